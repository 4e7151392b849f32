package com.evmerel.calendar.alerts;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import app.util.CalLog;

import java.util.ArrayList;

/**
 * Dismisses the alerts of a ringing alarm: each one is marked dismissed in the calendar provider,
 * so it neither rings nor shows again.
 */
public class DismissAlarmsService extends IntentService {
    private static final String TAG = "DismissAlarmsService";

    public DismissAlarmsService() {
        super(TAG);
    }

    /**
     * from tells which alarm view asked: 10007 the full-screen alert, 10008 the float window.
     */
    public static void dismissAlarms(Context context, ArrayList<NotificationInfo> alertEvents, int from) {
        CalLog.debug(TAG, "dismissAlarms from " + from);
        Intent intent = new Intent(context, DismissAlarmsService.class);
        intent.putParcelableArrayListExtra("alert_events", alertEvents);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<NotificationInfo> alertEvents = intent == null ? null : intent.getParcelableArrayListExtra("alert_events");
        if (alertEvents != null) {
            setState(this, alertEvents, CalendarContract.CalendarAlerts.STATE_DISMISSED);
        }
    }

    /**
     * Sets the state of the alerts, each found by its id (the info's notify id).
     */
    static void setState(Context context, ArrayList<NotificationInfo> alertEvents, int state) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.CalendarAlerts.STATE, state);
        for (NotificationInfo info : alertEvents) {
            context.getContentResolver().update(CalendarContract.CalendarAlerts.CONTENT_URI, values,
                    CalendarContract.CalendarAlerts._ID + "=?", new String[]{String.valueOf(info.getNotifyId())});
        }
    }
}
