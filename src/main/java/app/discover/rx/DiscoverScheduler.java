/*
 * Lazily creates one shared RxJava Scheduler backed by a fixed pool of eight threads named with
 * the "discover-rx-" prefix. The executor and scheduler are static but assigned only in the
 * private constructor.
 */
package app.discover.rx;

import app.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class DiscoverScheduler {
    private static volatile DiscoverScheduler instance;
    private static ExecutorService executor;
    private static Scheduler scheduler;

    private DiscoverScheduler() {
        executor = Executors.newFixedThreadPool(8, new NamedThreadFactory("discover-rx-"));
        scheduler = Schedulers.from(executor);
    }

    /**
     * Uses double-checked locking on a volatile field, so at most one instance and one thread pool
     * are created. Calling getInstance before getScheduler guarantees the scheduler exists.
     */
    public static DiscoverScheduler getInstance() {
        if (instance == null) {
            synchronized (DiscoverScheduler.class) {
                if (instance == null) {
                    instance = new DiscoverScheduler();
                }
            }
        }
        return instance;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
