/*
 * Schedules a daily job that runs only while the device is idle and, when started, issues a
 * database delete for this package with the current time as its timestamp. scheduleJob hands a
 * cached JobInfo to JobScheduler. The system later calls onStartJob, which starts the delete and
 * keeps the job open until JobFinishCallback reports the response and calls jobFinished.
 */
package com.vivo.vipc.internal.producer.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import app.util.CalLog;
import com.vivo.vipc.common.util.PackageUtil;
import com.vivo.vipc.common.database.callback.DatabaseCallback;
import com.vivo.vipc.common.database.action.delete.DeleteAction;
import com.vivo.vipc.common.database.config.DatabaseConfig;

import java.util.concurrent.TimeUnit;

/**
 * 清理过期通知的JobService
 */
public class AutoDeleteExpiredJobService extends JobService {
    private static final String TAG = "AutoDeleteExpiredJobService";
    private static final long periodMillis = TimeUnit.HOURS.toMillis(24);
    /**
     * Built on the first scheduleJob call and reused afterwards, so the component comes from the
     * first caller's context.
     */
    private static JobInfo jobInfo;

    /**
     * 定期清理过期通知
     */
    public static void scheduleJob(Context context) {
        CalLog.d(TAG, "scheduleJob");
        try {
            JobScheduler scheduler = context.getSystemService(JobScheduler.class);
            JobInfo jobInfo = buildJobInfo(context);
            scheduler.schedule(jobInfo);
        } catch (IllegalArgumentException e) {
            CalLog.e(TAG, "scheduleJob: e=" + e);
        } catch (Exception e) {
            CalLog.e(TAG, "scheduleJob: e=" + e);
            e.printStackTrace();
        }
        CalLog.d(TAG, "scheduleJob done");
    }

    /**
     * 该任务需要在设备空闲（息屏）的时候执行
     * @param context
     * @return JobInfo
     */
    private static JobInfo buildJobInfo(Context context) {
        if (jobInfo == null) {
            // Scheduling again with the same job id 1001 replaces the pending job instead of
            // adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(1001,
                    new ComponentName(context, AutoDeleteExpiredJobService.class));
            builder.setPeriodic(periodMillis).setRequiresDeviceIdle(true);
            jobInfo = builder.build();
        }
        return jobInfo;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        CalLog.d(TAG, "onStartJob invoke");
        DatabaseConfig config = DatabaseConfig.create(PackageUtil.getPackageName(this));
        DeleteAction deleteAction = DeleteAction.create(this, config,
                8002, new JobFinishCallback(params),
                PackageUtil.getPackageName(this), null, null, false)
                .sqlBuilder().setTimestamp(System.currentTimeMillis()).done();
        deleteAction.setArgument(null).execute();
        // Returning true keeps the job running until the callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means the system does not reschedule a job that was stopped early.
        return false;
    }

    /**
     * job执行完成的回调
     */
    private final class JobFinishCallback extends DatabaseCallback {
        private JobParameters jobParameters;

        private JobFinishCallback(JobParameters jobParameters) {
            this.jobParameters = jobParameters;
        }

        @Override
        public void onResponse(int rspCode, int from, String connid, String rspBody, String reqBody, int metaCode) {
            super.onResponse(rspCode, from, connid, rspBody, reqBody, metaCode);
            // Passing false to jobFinished asks for no retry, whatever the response code.
            jobFinished(jobParameters, false);
            CalLog.d(TAG, "onDeleteNotificationDone job finished");
        }
    }
}
