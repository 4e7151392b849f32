package com.evmerel.calendar.alerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.Constants;
import com.evmerel.calendar.R;
import com.evmerel.calendar.alerts.alarm.AlarmKlaxon;
import com.evmerel.calendar.event.AlertTypeFragment;

import app.calendar.MeetingLinkUtils;
import app.util.CalLog;
import calendar.reminders.NotificationChannels;

import java.util.ArrayList;

/**
 * Shows the reminders of events: each alert the calendar provider has fired and not yet dismissed
 * gets one notification that opens its event. The provider's EVENT_REMINDER broadcast, a refresh
 * after unlock and the cancel action sent after a delete all post the fired alerts again, so
 * alerts of deleted events disappear. When the provider's broadcast fires alerts whose events
 * remind by alarm (reminder_alert_type 1, or the "alarm" reminder setting for events without
 * one), AlarmKlaxon rings for them instead: full screen when the phone is locked or dark, a float
 * window when it is in use.
 */
public class AlertReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "com.evmerel.calendar.notify";
    private static final String NOTIFICATION_TAG = "calendar_alert";
    private static final String[] ALERT_PROJECTION = {
            CalendarContract.CalendarAlerts._ID,
            CalendarContract.CalendarAlerts.EVENT_ID,
            CalendarContract.CalendarAlerts.BEGIN,
            CalendarContract.CalendarAlerts.END,
            CalendarContract.CalendarAlerts.TITLE,
            CalendarContract.CalendarAlerts.EVENT_LOCATION,
            CalendarContract.CalendarAlerts.ALL_DAY,
            CalendarContract.CalendarAlerts.ALARM_TIME,
            CalendarContract.CalendarAlerts.DESCRIPTION,
    };
    private static final String FIRED_SELECTION = CalendarContract.CalendarAlerts.STATE + "=?";

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshAlertNotifications(context, intent.getAction());
    }

    public static void removeNotifications(Context context, String action) {
        CalLog.debug("AlertReceiver", "removeNotifications: " + action);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (NOTIFICATION_TAG.equals(shown.getTag())) {
                manager.cancel(NOTIFICATION_TAG, shown.getId());
            }
        }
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
        boolean reminder = CalendarContract.ACTION_EVENT_REMINDER.equals(action);
        if (reminder) {
            fireDueAlerts(context);
        }
        ArrayList<NotificationInfo> alarms = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.CalendarAlerts.CONTENT_URI,
                ALERT_PROJECTION, FIRED_SELECTION,
                new String[]{String.valueOf(CalendarContract.CalendarAlerts.STATE_FIRED)},
                CalendarContract.CalendarAlerts.BEGIN + " ASC")) {
            removeNotifications(context, action);
            while (cursor != null && cursor.moveToNext()) {
                // An alarm rings once, when it fires; it ends snoozed or dismissed.
                if (!remindsByAlarm(context, cursor.getLong(1))) {
                    manager.notify(NOTIFICATION_TAG, (int) cursor.getLong(0), buildNotification(context, cursor));
                } else if (reminder) {
                    alarms.add(buildAlarmInfo(cursor));
                }
            }
        } catch (RuntimeException e) {
            CalLog.error("AlertReceiver", "refreshAlertNotifications failed", e);
        }
        if (!alarms.isEmpty()) {
            Intent klaxon = new Intent(context, AlarmKlaxon.class);
            klaxon.putExtra("alert_view", isScreenInUse(context) ? Constants.AlertView.FLOAT_VIEW : Constants.AlertView.FULL_VIEW);
            klaxon.putParcelableArrayListExtra("alert_events", alarms);
            context.startForegroundService(klaxon);
        }
    }

    /**
     * Marks the scheduled alerts whose time has come as fired, as the reminder broadcast says.
     */
    private static void fireDueAlerts(Context context) {
        ContentValues values = new ContentValues();
        // With reminders turned off in the settings ("2"), the due alerts are dismissed unseen.
        values.put(CalendarContract.CalendarAlerts.STATE, "2".equals(CalendarSettingsFragment2.getAlertsType(context))
                ? CalendarContract.CalendarAlerts.STATE_DISMISSED : CalendarContract.CalendarAlerts.STATE_FIRED);
        context.getContentResolver().update(CalendarContract.CalendarAlerts.CONTENT_URI, values,
                CalendarContract.CalendarAlerts.STATE + "=? AND " + CalendarContract.CalendarAlerts.ALARM_TIME + "<=?",
                new String[]{String.valueOf(CalendarContract.CalendarAlerts.STATE_SCHEDULED),
                        String.valueOf(System.currentTimeMillis())});
    }

    private static boolean remindsByAlarm(Context context, long eventId) {
        int alertType = -1;
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.ExtendedProperties.CONTENT_URI,
                new String[]{CalendarContract.ExtendedProperties.VALUE},
                CalendarContract.ExtendedProperties.EVENT_ID + "=? AND " + CalendarContract.ExtendedProperties.NAME + "=?",
                new String[]{String.valueOf(eventId), "reminder_alert_type"}, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                alertType = Integer.parseInt(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            CalLog.error("AlertReceiver", "reminder_alert_type of " + eventId, e);
        }
        return AlertTypeFragment.normalizeAlertType(context, alertType) == 1;
    }

    /**
     * The ringing alert as the alarm views read it: the notify id is the alert's id, and the alarm
     * time field holds the event id, which the float window opens.
     */
    private static NotificationInfo buildAlarmInfo(Cursor cursor) {
        long begin = cursor.getLong(2);
        long end = cursor.getLong(3);
        return new NotificationInfo(cursor.getString(4), null, cursor.getString(5), null, begin, end, begin,
                cursor.getLong(7), cursor.getLong(1), cursor.getInt(6) != 0, false, 0, 0, null, 0, meetingLink(cursor),
                (int) cursor.getLong(0), null);
    }

    /**
     * The meeting link in the event's location, else in its description; empty when there is none.
     */
    private static String meetingLink(Cursor cursor) {
        return MeetingLinkUtils.firstNonEmptyText(cursor.getString(5), cursor.getString(8));
    }

    private static boolean isScreenInUse(Context context) {
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        return context.getSystemService(PowerManager.class).isInteractive()
                && (keyguard == null || !keyguard.isKeyguardLocked());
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
        // Cleared from the shade or opened, the alert is dismissed, so that no refresh posts it again.
        ArrayList<NotificationInfo> alert = new ArrayList<>(java.util.Collections.singletonList(buildAlarmInfo(cursor)));
        open.putParcelableArrayListExtra("alert_events", alert);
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
        Intent dismiss = new Intent(context, DismissAlarmsService.class).putParcelableArrayListExtra("alert_events", alert);
        builder.setDeleteIntent(PendingIntent.getService(context, (int) cursor.getLong(0), dismiss,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        String link = meetingLink(cursor);
        if (!TextUtils.isEmpty(link)) {
            Intent attend = new Intent(context, MeetingRouteActivity.class).putExtra("meeting_url", link);
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.common_process_meeting),
                    PendingIntent.getActivity(context, (int) cursor.getLong(0), attend,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        }
        return builder.build();
    }
}
