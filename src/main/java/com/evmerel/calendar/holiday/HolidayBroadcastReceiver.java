/*
 * For each broadcast it receives, refreshes the stored provider info and, if a holiday provider is
 * present, runs a new HolidayCacheTask with no arguments.
 */
package com.evmerel.calendar.holiday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmerel.calendar.Utils;

import app.util.CalLog;

public class HolidayBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CalLog.debug("HolidayBroadcastReceive", "HolidayBroadcastReceiver onReceive...");
        Utils.initProviderInfo(context);
        if (Utils.hasHolidayProvider(context)) {
            HolidayCacheTask cacheTask = new HolidayCacheTask(context);
            cacheTask.execute(new Void[0]);
        }
    }
}
