/*
 * Decides in the evening whether to post a next-day holiday or workday reminder, and clears that
 * reminder after midnight. onReceive handles two pairs of broadcast actions. The notify pair runs
 * only between 20:00 and 23:59, once per target day, on Chinese-language devices whose stored
 * holiday data is new enough. It then starts HolidayService under a shared wake lock, or in
 * dual-pane mode runs HolidayNotifier on a pool thread. The cancel pair removes notification
 * 11001. HolidayService calls back into buildHolidayNotification for the notification and into
 * releaseWakeLock when its work ends, so the static lock and wake lock are shared by both classes.
 */
package com.evmerel.calendar.alerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.PowerManager;

import calendar.reminders.NotificationChannels;
import calendar.reminders.HolidayNotifier;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.threading.ThreadPoolUtil;

import app.util.LocaleUtils;
import util.LogUtils2;
import app.util.MMKVUtils;
import app.util.SystemServices;

import java.util.Calendar;

public class HolidayReceiver extends BroadcastReceiver {
    /**
     * Guards the creation, acquisition and release of the static wake lock, which
     * startServiceWithWakeLock and releaseWakeLock reach from different threads.
     */
    static final Object lock = new Object();
    private Context context;
    static PowerManager.WakeLock wakeLock = null;

    /**
     * Keeps the device awake while HolidayService starts and runs. The lock is created once and is
     * not reference counted, so repeated acquires do not stack and one release frees it. The
     * 300000 ms (5 minute) timeout frees it if no release comes.
     */
    public static void startServiceWithWakeLock(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                SystemServices systemServices = SystemServices.getInstance(context);
                PowerManager powerManager = systemServices.getPowerManager();
                wakeLock = powerManager.newWakeLock(1, "StartingHolidayService");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire(300000L);
            context.startService(intent);
        }
    }

    /**
     * True only for hours 20 to 23 of the device's local time: 19:59 gives false and 20:00 gives
     * true.
     */
    private boolean isLateNight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour > 19 && hour < 24;
    }

    /**
     * HolidayService calls this after each message. The wake lock is released only when
     * stopSelfResult accepts this startId as the latest start. If a later start is already queued,
     * the earlier message finishing leaves the lock held.
     */
    public static void releaseWakeLock(Service service, int i) {
        synchronized (lock) {
            if (wakeLock != null && service.stopSelfResult(i)) {
                wakeLock.release();
            }
        }
    }

    /**
     * Builds the notification for both reminder kinds. A null or empty title falls back to
     * event_info. A title equal to clock_market_time picks the clock icon, and any other title
     * picks the holiday icon. A tap opens an explicit clock Timer component.
     */
    public static Notification buildHolidayNotification(Context context, String str, String str2) {
        Resources resources = context.getResources();
        if (str == null || str.length() <= 0) {
            str = resources.getString(R.string.event_info);
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.BBKClock", "com.android.BBKClock.Timer"));
        Notification.Builder builderCreateNotificationBuilder = NotificationChannels.createNotificationBuilder(context, "com.evmerel.calendar.notify");
        if (!Utils.isDualPaneEnabled()) {
            if (resources.getString(R.string.clock_market_time).equals(str)) {
                builderCreateNotificationBuilder.setSmallIcon(R.drawable.stat_notify_vocation_clock);
            } else {
                builderCreateNotificationBuilder.setSmallIcon(R.drawable.stat_notify_vocation_today);
            }
        } else {
            Bundle bundle = new Bundle();
            builderCreateNotificationBuilder.setSmallIcon(R.drawable.acec_color_calendar_event_holiday_workday);
            if (resources.getString(R.string.clock_market_time).equals(str)) {
                bundle.putInt("vivo.summaryIconRes", R.drawable.acec_small_icon_main_holiday_clock);
            } else {
                bundle.putInt("vivo.summaryIconRes", R.drawable.acec_small_icon_main_holiday);
            }
            builderCreateNotificationBuilder.setExtras(bundle);
        }
        builderCreateNotificationBuilder.setContentTitle(str);
        builderCreateNotificationBuilder.setContentText(str2);
        builderCreateNotificationBuilder.setWhen(System.currentTimeMillis());
        builderCreateNotificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builderCreateNotificationBuilder.getNotification();
        // Red LED, 200 ms on and 5000 ms off.
        notification.ledARGB = -65536;
        notification.ledOffMS = 5000;
        notification.ledOnMS = 200;
        // The flags are assigned rather than OR-ed in, so any flags the builder set are replaced.
        // Auto-cancel removes the notification once it is tapped.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Intent intent2;
        // On ROM version 4.0 or later the receiver does nothing at all.
        if (FtBuild.getRomVersion() >= 4.0d) {
            return;
        }
        String action = intent.getAction();
        this.context = context;
        LogUtils2.debug("HolidayReceiver", "onReceive : " + action);
        // Any action other than the two notify actions goes to the cancel check, and unknown
        // actions simply return.
        if (!"com.evmerel.calendar.holiday.notify".equals(action) && !"com.vivo.action.calendar.HOLIDAY_NOTIFY".equals(action)) {
            if ("com.evmerel.calendar.cancel".equals(action) || "com.vivo.action.calendar.HOLIDAY_CANCEL_NOTIFY".equals(action)) {
                CalendarTime calendarTime = new CalendarTime();
                calendarTime.setNow();
                calendarTime.getMillis(true);
                int i = 0;
                int i2 = 0;
                try {
                    i = intent.getIntExtra("year", 0);
                    i2 = intent.getIntExtra("day", 0);
                } catch (Exception e) {
                    LogUtils2.error("HolidayReceiver", "error.");
                }
                // Cancels only when the year and day extras equal the current year and
                // getDayOfYearNumber()+1, and the hour is 19 or earlier. A stale alarm from
                // another day, or one firing late in the evening when a fresh reminder may be
                // showing, leaves the notification alone. Missing extras read as 0.
                if (i != calendarTime.getYear() || i2 != calendarTime.getDayOfYearNumber() + 1 || calendarTime.getHourOfDay() > 19) {
                    return;
                }
                SystemServices.getInstance(context).getNotificationManager().cancel(11001);
                return;
            }
            return;
        }
        CalendarTime calendarTime2 = new CalendarTime();
        calendarTime2.setNow();
        calendarTime2.getMillis(true);
        SharedPreferences sharedPreferences2 = MMKVUtils.getSharedPreferences2(context, "holiday_alarm");
        // Notify broadcasts outside 20:00 to 23:59 are dropped without recording anything.
        if (!isLateNight()) {
            LogUtils2.debug("HolidayReceiver", "checkAlarm error!");
            return;
        }
        // The dedup key is the year followed directly by getDayOfYearNumber()+1, with no
        // separator: year Y and 45 give "Y45". A match means this target day was already handled.
        if (sharedPreferences2.getString("date", "").equals("" + calendarTime2.getYear() + (calendarTime2.getDayOfYearNumber() + 1))) {
            LogUtils2.debug("HolidayReceiver", "has same date!");
            return;
        }
        SystemServices systemServices = SystemServices.getInstance(context);
        NotificationManager notificationManager = systemServices.getNotificationManager();
        // Clears any earlier reminder before the locale and version checks, so it goes away even
        // when no new one follows.
        notificationManager.cancel(11001);
        if (!LocaleUtils.isChineseLanguage()) {
            return;
        }
        // The stored holiday data version must be at least the year minus 2013. A year three past
        // 2013 needs version 3 or more, which the default of 3 meets.
        int i = MMKVUtils.getPreferencesByScopeAndMode("holiday", true, 2).getInt("version", 3);
        if (i >= calendarTime2.getYear() - 2013) {
            SharedPreferences.Editor editorEdit = sharedPreferences2.edit();
            // The date is recorded only after every check has passed and just before the work is
            // handed off. A later failure in the service does not clear it.
            editorEdit.putString("date", "" + calendarTime2.getYear() + (calendarTime2.getDayOfYearNumber() + 1));
            editorEdit.apply();
            // Single-pane devices run HolidayService under the wake lock. Dual-pane devices run
            // HolidayNotifier on the thread pool with no wake lock.
            if (!Utils.isDualPaneEnabled()) {
                intent2 = new Intent();
                intent2.setClass(context, HolidayService.class);
                startServiceWithWakeLock(context, intent2);
            } else {
                ThreadPoolUtil.getInstance().execute(new HolidayNotifier(context));
            }
        }
    }
}
