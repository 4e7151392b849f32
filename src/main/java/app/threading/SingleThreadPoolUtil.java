/*
 * Provides a lazily built shared pool that keeps one core thread and grows toward twelve threads
 * only once its eight-slot queue is full.
 */
package app.threading;

import app.util.NamedThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SingleThreadPoolUtil {

    private static volatile SingleThreadPoolUtil sInstance;
    private static ThreadPoolExecutor executor;
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(8);

    private SingleThreadPoolUtil() {
        // Growth order: task 1 starts the core thread, tasks 2 to 9 queue, tasks 10 to 20 add
        // threads 2 to 12, and task 21 is rejected by the default policy, which throws to the
        // caller of execute.
        executor = new ThreadPoolExecutor(1, 12,
                30L,
                TimeUnit.SECONDS,
                workQueue,
                new NamedThreadFactory("singlethreadpoolutil-"));
    }

    public static SingleThreadPoolUtil getInstance() {
        if (sInstance == null) {
            synchronized (SingleThreadPoolUtil.class) {
                if (sInstance == null) {
                    sInstance = new SingleThreadPoolUtil();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        ThreadPoolExecutor ex = executor;
        if (ex != null) {
            ex.execute(runnable);
        }
    }
}
