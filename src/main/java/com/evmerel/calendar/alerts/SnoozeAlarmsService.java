/*
 * Snooze work runs on a background thread: snoozeAlarms queues the alert list, and onHandleIntent
 * dismisses the old alerts, inserts a scheduled copy of each at one shared alarm time, and sets a
 * single wakeup for that time. The new rows must exist before the broadcast fires, since
 * AlertReceiver marks as fired only scheduled rows whose alarm time has passed.
 */
package com.evmerel.calendar.alerts;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import app.util.CalLog;

import java.util.ArrayList;

/**
 * Snoozes a ringing alarm: its alerts are dismissed and each event gets a new alert five minutes
 * from now, which the alarm manager hands to AlertReceiver as the provider's reminder broadcast.
 */
public class SnoozeAlarmsService extends IntentService {
    private static final String TAG = "SnoozeAlarmsService";
    /**
     * 5 * 60 * 1000 = 300000 ms; the long suffix keeps the product a long.
     */
    private static final long SNOOZE_DELAY = 5 * 60 * 1000L;

    public SnoozeAlarmsService() {
        super(TAG);
    }

    /**
     * from tells which alarm view asked: 10007 the full-screen alert, 10008 the float window.
     */
    public static void snoozeAlarms(Context context, ArrayList<NotificationInfo> alertEvents, int from) {
        CalLog.debug(TAG, "snoozeAlarms from " + from);
        Intent intent = new Intent(context, SnoozeAlarmsService.class);
        intent.putParcelableArrayListExtra("alert_events", alertEvents);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<NotificationInfo> alertEvents = intent == null ? null : intent.getParcelableArrayListExtra("alert_events");
        // An empty list still gets past this check and schedules a broadcast with no new rows.
        if (alertEvents == null) {
            return;
        }
        // Dismissing first keeps the old rows from being posted or rung again, since a refresh
        // reads only fired alerts.
        DismissAlarmsService.setState(this, alertEvents, CalendarContract.CalendarAlerts.STATE_DISMISSED);
        long now = System.currentTimeMillis();
        // One time for every event, for example now 1000000 gives 1300000, so one broadcast fires
        // them all together.
        long alarmTime = now + SNOOZE_DELAY;
        for (NotificationInfo info : alertEvents) {
            ContentValues values = new ContentValues();
            // The float view reads the event id back from the info's alarm time (see AlertReceiver).
            values.put(CalendarContract.CalendarAlerts.EVENT_ID, info.getAlarmTime());
            values.put(CalendarContract.CalendarAlerts.BEGIN, info.getTimeMillis());
            values.put(CalendarContract.CalendarAlerts.END, info.getRawTime());
            values.put(CalendarContract.CalendarAlerts.ALARM_TIME, alarmTime);
            values.put(CalendarContract.CalendarAlerts.CREATION_TIME, now);
            values.put(CalendarContract.CalendarAlerts.RECEIVED_TIME, 0);
            values.put(CalendarContract.CalendarAlerts.NOTIFY_TIME, 0);
            // Scheduled, with an alarm time at or before the broadcast's now, is what
            // fireDueAlerts looks for.
            values.put(CalendarContract.CalendarAlerts.STATE, CalendarContract.CalendarAlerts.STATE_SCHEDULED);
            values.put(CalendarContract.CalendarAlerts.MINUTES, 0);
            getContentResolver().insert(CalendarContract.CalendarAlerts.CONTENT_URI, values);
        }
        // The alarm time in the data URI makes each snooze's intent distinct, so request code 0
        // does not merge pending intents for different times.
        Intent reminder = new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                Uri.parse("content://" + CalendarContract.AUTHORITY + "/" + alarmTime));
        reminder.setClass(this, AlertReceiver.class);
        // RTC_WAKEUP with setAndAllowWhileIdle fires at wall-clock time even while the device
        // idles.
        getSystemService(AlarmManager.class).setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime,
                PendingIntent.getBroadcast(this, 0, reminder, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
