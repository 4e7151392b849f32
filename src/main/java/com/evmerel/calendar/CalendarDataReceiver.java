/*
 * Waits for a unified-config update broadcast and responds by scheduling CalendarDataServiceForO
 * through JobScheduler.
 */
package com.evmerel.calendar;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.util.SystemServices;

import java.util.concurrent.TimeUnit;

public class CalendarDataReceiver extends BroadcastReceiver {
    /**
     * Job id 2 is fixed, so scheduling again replaces a pending job with that id. The job runs
     * within 1000 ms and uses a one-minute linear backoff, where policy 0 is linear.
     */
    private void scheduleUpdateJob(Context context) {
        JobScheduler jobScheduler = SystemServices.getInstance(context).getJobScheduler();
        JobInfo.Builder builder = new JobInfo.Builder(2, new ComponentName(context, CalendarDataServiceForO.class));
        builder.setOverrideDeadline(1000L);
        builder.setBackoffCriteria(TimeUnit.MINUTES.toMillis(1L), 0);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if ("com.vivo.action.calendar.UPDATE_UNIFIEDCONFIG_CALENDAR".equals(intent.getAction())) {
            scheduleUpdateJob(context);
        }
    }
}
