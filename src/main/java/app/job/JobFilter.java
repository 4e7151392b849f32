package app.job;

import com.vivo.vcodeimpl.job.JobStatus;

/**
 * 作业过滤器
 **/
public interface JobFilter {
    /**
     * 判断作业状态
     *
     * @param job               作业状态
     * @param forceBatchingOk   是否强制批量
     * @return 是否接受
     */
    boolean accept(JobStatus job, boolean forceBatchingOk);
}
