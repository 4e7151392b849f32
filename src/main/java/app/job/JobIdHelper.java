/*
 * Generates job ids inside a fixed band of 10000 values and records which process made each one.
 * Each id adds a process-name hash bucket and a shared counter to the base, then folds the sum
 * back into the band. LOCK guards the counter and the id-to-pid map, and isOwnJob reads that same
 * map under it. For example, a hash bucket of 1234 on the first call, when the counter moves from
 * 1 to 2, gives 7355608 + 1234 + 2 = 7356844.
 */
package app.job;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import util.MapHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 作业ID生成器
 */
public abstract class JobIdHelper {
    private static final List jobIds = new ArrayList();
    private static ArrayMap jobIdMap;
    private static final Object LOCK;
    public static int pid;
    public static int cachedPid;
    private static AtomicInteger idCounter;

    /**
     * 生成JobID
     * @return 作业ID
     */
    public static int generateJobId() {
        int newId = 0;
        String processName;
        synchronized (LOCK) {
            // The process name is read on every call, so two processes with different names start
            // from different offsets within the band.
            processName = SystemUtil.getProcessName(TrackerConfigImpl.getInstance().getContext());

            // The counter is created lazily at 1, so the first id uses an increment of 2.
            if (idCounter == null) {
                idCounter = new AtomicInteger(1);
            }

            if (TextUtils.isEmpty(processName)) {
                // 如果进程名为空，则仅使用计数器生成ID
                newId = 7355608 + idCounter.incrementAndGet();
            } else {
                // 使用进程名生成ID
                newId = 7355608 + (Math.abs(processName.hashCode()) % 10000) + idCounter.incrementAndGet();

                // Example: hash part 9999 with counter 2 gives 7365609, which wraps back into
                // the range as 7355609.
                if (newId >= 7365608) {
                    newId = 7355608 + (newId - 7355608) % 10000;
                }
            }

            LogUtil.i("JobIdHelper", "newId=" + newId + " process=" + processName + " pid=" + pid);
            // Records the pid captured when the class was loaded, which isOwnJob later compares
            // with the current process id.
            jobIdMap.put(newId, pid);
        }
        return newId;
    }

    /**
     * 判断是否为自己的Job
     * @param jobId 作业ID
     * @return 是否为自己的Job
     */
    public static boolean isOwnJob(int jobId) {
        synchronized (LOCK) {
            if (jobIdMap.isEmpty()) {
                return false;
            }

            Integer pid = null;
            pid = MapHelper.get(jobIdMap, jobId);
            // True only when the id was generated in this class and the recorded pid matches the
            // calling process; unknown ids return false.
            if ((pid != null) && (pid.intValue() == android.os.Process.myPid())) {
                return true;
            }

        }

        return false;
    }

    /**
     * 判断是否为有效的Job
     * @param jobId 作业ID
     * @return Job是否有效
     */
    public static boolean isValidJobId(int jobId) {
        // Accepts exactly the 10000 ids from 7355608 up to 7365607.
        return (jobId >= 7355608) && (jobId < 7365608);
    }

    static {
        // Room for 10 entries at first; the map grows as ids are added.
        jobIdMap = new ArrayMap(10);
        LOCK = new Object();
        pid = android.os.Process.myPid();
        cachedPid = -1;
        idCounter = null;
    }
}
