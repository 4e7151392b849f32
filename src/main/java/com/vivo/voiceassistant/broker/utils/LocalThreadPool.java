/*
 * Runs background work on one shared thread pool that is built lazily. getInstance creates the
 * pool once, using double-checked locking on the volatile instance. submit hands each Runnable to
 * that pool. Each worker thread is named with an ASR- prefix and drops itself to background
 * priority before it runs tasks.
 */
package com.vivo.voiceassistant.broker.utils;

import android.os.Process;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalThreadPool {
    private static final int MAX_THREAD = Runtime.getRuntime().availableProcessors();
    private static volatile LocalThreadPool sInstance = null;
    private ThreadPoolExecutor threadPoolExecutor;

    public static LocalThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (LocalThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new LocalThreadPool();
                }
            }
        }
        return sInstance;
    }

    private LocalThreadPool() {
        // The LinkedBlockingQueue is unbounded, so the executor queues tasks instead of adding
        // threads beyond the three core ones, whatever the maximum works out to.
        threadPoolExecutor = new ThreadPoolExecutor(3, Math.max(3, MAX_THREAD), 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                final Runnable task = r;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setThreadPriority acts on the calling thread, so it has to run here
                        // inside the new thread, before the task, and not in newThread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        task.run();
                    }
                }, "ASR-" + mCount.getAndIncrement());
                return thread;
            }
        });
        // Lets even core threads end after 60 idle seconds. The name counter keeps counting, so a
        // thread created after three have timed out is named ASR-4.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public Future<?> submit(Runnable runnable) {
        return threadPoolExecutor.submit(runnable);
    }
}
