/*
 * Holds one process-wide fixed pool of eight named threads for reactive calendar work, built by
 * getInstance and handed out through getExecutorService. Its queue holds at most eight waiting
 * tasks. When the queue is full, the rejection handler discards the oldest waiting task to make
 * room for the new one.
 */
package app.threading;

import app.util.CalLog;
import app.util.NamedThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CalendarRxThreadPool {

    private static volatile CalendarRxThreadPool sInstance;
    private static ThreadPoolExecutor executor;
    /**
     * The capacity of eight bounds the waiting tasks: with all eight threads busy and eight tasks
     * queued, the seventeenth submission goes to PollingRejectionHandler.
     */
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(8);
    private CalendarRxThreadPool() {
        executor = new ThreadPoolExecutor(8, 8,
                30L, TimeUnit.SECONDS,
                workQueue,
                new NamedThreadFactory("calendar-rx-"));
        executor.setRejectedExecutionHandler(new PollingRejectionHandler());
    }
    public static CalendarRxThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (CalendarRxThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new CalendarRxThreadPool();
                }
            }
        }
        return sInstance;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    /**
     * 任务拒绝时的处理方式：移除一个旧任务，并执行
     */
    private final static class PollingRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor kexecutor) {
            // Removes the head of the queue, which is the oldest waiting task. That task is logged
            // and dropped rather than run, and poll returns null if the queue is already empty.
            Runnable queue_runnable = kexecutor.getQueue().poll();
            CalLog.error("RxjavaExecutorFactory", "Task "
                    + runnable.toString()
                    + " rejected from mCachedThreadPool, And poll Task "
                    + (null == queue_runnable ? "null" : queue_runnable.toString()));
            kexecutor.execute(runnable);
        }
    }
}
