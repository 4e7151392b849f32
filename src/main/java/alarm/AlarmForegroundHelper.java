/*
 * Puts a service into the foreground with a visible notification. The notification is built one of
 * two ways, chosen by Utils.isDualPaneEnabled(). When it returns true, the builder comes from
 * NotificationChannels and is given extras that carry a summary icon. Otherwise a plain
 * Notification.Builder is used. Optional event text fills the title and body, and a failure in
 * startForeground is logged rather than thrown.
 */
package alarm;

import android.app.Notification;
import android.app.Service;
import android.graphics.Bitmap;
import android.os.Bundle;

import calendar.reminders.NotificationChannels;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.alerts.NotificationInfo;

import app.util.CalendarIconCache;
import app.util.CalLog;

/**
 * 功能:前台可见通知
 */
public abstract class AlarmForegroundHelper {

    private static final String TAG = "AlarmAlertHelper";

    /**
     * Passes no text, so the notification gets no title or body.
     */
    public static void startServiceForeground(Service service) {
        startServiceForeground(service, null);
    }

    /**
     * As above, with the ringing event's title and text when there is one.
     */
    public static void startServiceForeground(Service service, NotificationInfo.NotificationText text) {
        CalLog.debug(TAG, "start service foreground");
        Notification.Builder builder;
        if (Utils.isDualPaneEnabled()) {
            // Channels are created before the builder is given the "com.evmerel.calendar.quiet" id.
            NotificationChannels.createChannels(service);
            builder = NotificationChannels.createNotificationBuilder(service.getApplicationContext(), "com.evmerel.calendar.quiet");
            Bundle extras = new Bundle();
            // A cached bitmap goes into the extras together with the cache's enabledFlag. When
            // there is no bitmap, a drawable resource id is put in its place, so one form of
            // summary icon is always present.
            Bitmap bitmap = CalendarIconCache.getInstance(service).getPlainCalendarIcon();
            if (bitmap != null) {
                extras.putParcelable("vivo.summaryIconResBitmap", bitmap);
                String iconName = CalendarIconCache.getInstance(service).enabledFlag;
                extras.putString("com.vivo.updateSummaryIcon", iconName);
                CalLog.debug(TAG,"startServiceForeground:" + iconName);
            } else {
                extras.putInt("vivo.summaryIconRes", R.drawable.severver_alarm_icon_summaryicon_default);
            }
            builder.setSmallIcon(R.drawable.server_alarm_icon_statusbar);
            builder.setExtras(extras);
        } else {
            builder = new Notification.Builder(service.getApplicationContext());
            builder.setSmallIcon(R.drawable.alert_notifyhide);
        }
        // With null text the title and content stay unset, and the small icon alone identifies the
        // notification.
        if (text != null) {
            builder.setContentTitle(text.getTitle());
            builder.setContentText(text.getBody());
        }
        Notification notification = builder.build();
        // Any exception from startForeground is caught and logged, so the caller carries on, but
        // the service is then not in the foreground.
        try {
            service.startForeground(11002, notification);
        } catch (Exception e) {
            CalLog.error(TAG, "start foreground service error,e = " + e.getMessage());
        }
    }
}
