/*
 * Submits tasks to a small shared pool that is built the first time execute touches the holder
 * class. Submissions the pool cannot accept are logged and dropped instead of reaching the caller.
 */
package app.threading;

import app.util.CalLog;
import app.util.NamedThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class IcsEventThreadPool {


    private static final int processorCount = Runtime.getRuntime().availableProcessors();

    private static final BlockingQueue workQueue = new LinkedBlockingQueue(8);

    public static void execute(Runnable runnable) {

        try {
            IcsExecutorHolder.executor.execute(runnable);
        } catch (RejectedExecutionException ex) {
            CalLog.error("IcsEventThreadPoolUtil", "ThreadPoolUtils rejectedExecutionException, "
                    + ex.toString());
        }
    }

    // Lazily creates the pool the first time a task is submitted
    private abstract static class IcsExecutorHolder {
        /**
         * Initialised only when the holder class is first used, and the JVM class initialisation
         * makes that first build lazy and thread-safe without locking.
         */
        private static Executor executor;

        static {

            ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 3,
                    30L,
                    TimeUnit.SECONDS,
                    workQueue,
                    new NamedThreadFactory("ics-"));
            // Lets even the two core threads exit after 30 idle seconds, so an idle pool holds no
            // threads.
            THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
            executor = THREAD_POOL_EXECUTOR;
            CalLog.debug("IcsEventThreadPoolUtil", "THREAD_POOL_EXECUTOR init");
        }
    }
}
