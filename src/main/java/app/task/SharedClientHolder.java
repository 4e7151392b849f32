/*
 * Lazily builds one shared RxJava Scheduler on top of the executor service held by the
 * CalendarRxThreadPool singleton, so work scheduled through getClient() runs on that pool.
 * getInstance() uses double-checked locking on a volatile field, and the private constructor fills
 * the static executor and scheduler.
 */
package app.task;

import app.threading.CalendarRxThreadPool;

import java.util.concurrent.ExecutorService;

import io.reactivex.Scheduler;

/**
 * 基于线程池执行器创建调度器的单例包装
 */
public final class SharedClientHolder {

    private static volatile SharedClientHolder instance = null;
    /**
     * These statics are assigned only in the private constructor, so getClient() returns a usable
     * value only after getInstance() has run once.
     */
    private static ExecutorService executor;
    private static Scheduler client;

    private SharedClientHolder() {
        CalendarRxThreadPool rxThreadPool = CalendarRxThreadPool.getInstance();
        executor = rxThreadPool.getExecutorService();
        client = io.reactivex.schedulers.Schedulers.from(executor);
    }

    public static SharedClientHolder getInstance() {
        if (instance == null) {
            synchronized (SharedClientHolder.class) {
                if (instance == null) {
                    instance = new SharedClientHolder();
                }
            }
        }
        return instance;
    }

    public Scheduler getClient() {
        return client;
    }
}
