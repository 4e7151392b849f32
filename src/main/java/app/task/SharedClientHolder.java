package app.task;

import app.threading.CalendarRxThreadPool;

import java.util.concurrent.ExecutorService;

import mg.r_2;

/**
 * 基于线程池执行器创建调度器的单例包装
 */
public final class SharedClientHolder {

    private static volatile SharedClientHolder instance = null;
    private static ExecutorService executor;
    private static r_2 client;

    /**
     * executor and client are static yet set only in this constructor, so they stay null until
     * getInstance first runs.
     */
    private SharedClientHolder() {
        CalendarRxThreadPool rxThreadPool = CalendarRxThreadPool.getInstance();
        executor = rxThreadPool.getExecutorService();
        client = vg.a_2.a(executor);
    }

    public static SharedClientHolder getInstance() {
        if (instance == null) {
            synchronized (SharedClientHolder.class) {
                if (instance == null) {
                    // The volatile instance makes the fully built object visible to the unlocked
                    // first check.
                    instance = new SharedClientHolder();
                }
            }
        }
        return instance;
    }

    public r_2 getClient() {
        return client;
    }
}
