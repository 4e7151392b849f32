/*
 * Holds one fixed pool of eight threads, named with the caldav-rx- prefix, and exposes it as an
 * RxJava Scheduler so CalDAV work can run off the caller's thread.
 */
package app.caldav2;

import app.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * CalDAV 异步处理线程池
 */
public final class CalDavExecutor {
    private static volatile CalDavExecutor instance;
    private static ExecutorService executor;
    private static Scheduler rxScheduler;

    /**
     * The static executor and scheduler are filled only here, so getRxScheduler returns a usable
     * value only after getInstance has run once.
     */
    private CalDavExecutor() {
        executor = Executors.newFixedThreadPool(8,
                new NamedThreadFactory("caldav-rx-"));
        rxScheduler = Schedulers.from(executor);
    }

    public static CalDavExecutor getInstance() {
        if (instance == null) {
            synchronized (CalDavExecutor.class) {
                if (instance == null) {
                    instance = new CalDavExecutor();
                }
            }
        }
        return instance;
    }

    public Scheduler getRxScheduler() {
        return rxScheduler;
    }
}
