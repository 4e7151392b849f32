/*
 * Lazily creates one holder that wraps the shared calendar thread pool's executor in an RxJava
 * Scheduler. Double-checked locking on the volatile instance means the pool is looked up only
 * once, on the first getInstance call.
 */
package discover;

import app.threading.CalendarRxThreadPool;

import java.util.concurrent.ExecutorService;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * scheduler 持有者
 */
public final class SchedulerHolder {

    private volatile static SchedulerHolder instance;

    /**
     * Static but set only by the constructor, so it is null until getInstance has run once.
     */
    private static Scheduler scheduler;
    private static ExecutorService executorService;

    private SchedulerHolder() {
        executorService = CalendarRxThreadPool.getInstance().getExecutorService();
        scheduler = Schedulers.from(executorService);
    }

    public static SchedulerHolder getInstance() {
        if (null == instance) {
            synchronized (SchedulerHolder.class) {
                if (null == instance) {
                    instance = new SchedulerHolder();
                }
            }
        }
        return instance;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
