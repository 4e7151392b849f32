/*
 * Listens for the data-usage-excess broadcast and forwards its usage, threshold and type to
 * FfpmReporter.reportDuration, logging any failure instead of rethrowing it.
 */
package com.evmerel.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.FfpmReporter;
import app.util.CalLog;

public class DataWarningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.iqoo.secure.action.DATA_USAGE_EXCESS".equals(intent.getAction())) {
            try {
                // Missing extras fall back to 0, so a partial broadcast is still reported rather
                // than rejected.
                long curUage = intent.getLongExtra("cur_usage", 0);
                long threshold = intent.getLongExtra("threshold", 0);
                int type = intent.getIntExtra("type", 0);
                FfpmReporter.fromContext(context).reportDuration(curUage, threshold, type);
            } catch (Exception e) {
                CalLog.error("DataWarningReceiver", "onReceive exception=" + e.getMessage());
            }
        }
    }
}
