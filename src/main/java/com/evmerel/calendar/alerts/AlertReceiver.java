package com.evmerel.calendar.alerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import com.evmerel.calendar.R;

import app.util.CalLog;
import calendar.reminders.NotificationChannels;

/**
 * Shows the reminders of events: each alert the calendar provider has fired and not yet dismissed
 * gets one notification that opens its event. The provider's EVENT_REMINDER broadcast, a refresh
 * after unlock and the cancel action sent after a delete all post the fired alerts again, so
 * alerts of deleted events disappear.
 */
public class AlertReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "com.evmerel.calendar.notify";
    private static final String[] ALERT_PROJECTION = {
            CalendarContract.CalendarAlerts._ID,
            CalendarContract.CalendarAlerts.EVENT_ID,
            CalendarContract.CalendarAlerts.BEGIN,
            CalendarContract.CalendarAlerts.END,
            CalendarContract.CalendarAlerts.TITLE,
            CalendarContract.CalendarAlerts.EVENT_LOCATION,
            CalendarContract.CalendarAlerts.ALL_DAY,
    };
    private static final String FIRED_SELECTION = CalendarContract.CalendarAlerts.STATE + "=?";

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshAlertNotifications(context, intent.getAction());
    }

    public static void removeNotifications(Context context, String action) {
        CalLog.debug("AlertReceiver", "removeNotifications: " + action);
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    /**
     * Sends the action to this app's receivers, with the extras when there are any.
     */
    public static void sendNotificationAction(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Posts one notification per fired alert, replacing those already shown.
     */
    public static void refreshAlertNotifications(Context context, String action) {
        CalLog.debug("AlertReceiver", "refreshAlertNotifications: " + action);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.CalendarAlerts.CONTENT_URI,
                ALERT_PROJECTION, FIRED_SELECTION,
                new String[]{String.valueOf(CalendarContract.CalendarAlerts.STATE_FIRED)},
                CalendarContract.CalendarAlerts.BEGIN + " ASC")) {
            manager.cancelAll();
            while (cursor != null && cursor.moveToNext()) {
                manager.notify((int) cursor.getLong(0), buildNotification(context, cursor));
            }
        } catch (RuntimeException e) {
            CalLog.error("AlertReceiver", "refreshAlertNotifications failed", e);
        }
    }

    private static Notification buildNotification(Context context, Cursor cursor) {
        long eventId = cursor.getLong(1);
        long begin = cursor.getLong(2);
        long end = cursor.getLong(3);
        String title = cursor.getString(4);
        boolean allDay = cursor.getInt(6) != 0;
        Intent open = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
        open.setPackage(context.getPackageName());
        open.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
        open.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
        String when = DateUtils.formatDateRange(context, begin, end, allDay
                ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_UTC : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        String location = cursor.getString(5);
        Notification.Builder builder = NotificationChannels.createNotificationBuilder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.stat_notify_vocation_today);
        builder.setContentTitle(title == null || title.isEmpty() ? context.getString(R.string.no_title_label) : title);
        builder.setContentText(location == null || location.isEmpty() ? when : when + "  " + location);
        builder.setWhen(begin);
        builder.setAutoCancel(true);
        builder.setContentIntent(PendingIntent.getActivity(context, (int) cursor.getLong(0), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder.build();
    }
}
