/*
 * Runs the job scheduled by CalendarDataReceiver: on a pool thread it refreshes TorteTorUtil data
 * using the device-protected storage context, then reports the job as finished.
 */
package com.evmerel.calendar;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import app.threading.ThreadPoolUtil;
import app.util.StorageContextHolder;
import tortetor.TorteTorUtil;

public class CalendarDataServiceForO extends JobService {
    private Context mContext;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CalendarDataServiceForO calendarDataServiceForO = CalendarDataServiceForO.this;
                calendarDataServiceForO.mContext = StorageContextHolder.getInstance(calendarDataServiceForO.getApplicationContext()).getDeviceProtectedContext();
                TorteTorUtil.refreshTorteTorData(CalendarDataServiceForO.this.mContext);
                CalendarDataServiceForO.this.jobFinished(jobParameters, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
