package com.evmerel.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.calendar.firstdayofweek.FirstDayOfWeekManager;
import app.util.CalLog;

/**
 * Registered by the application for its whole life. A locale change can change the region whose
 * first day of week the calendar follows, so the first day is resolved again.
 */
public class ApplicationBroadcastReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CalLog.debug("ApplicationBroadcastReceiver", intent.getAction());
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            FirstDayOfWeekManager.getInstance(context).refreshFirstDay(false);
        }
    }
}
