/*
 * Lazily builds one shared Handler on a worker HandlerThread, using double-checked locking on a
 * volatile field so it is created only once.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;

import app.util.CalLog;

/**
 * 线程工作调度器
 */
public abstract class WorkerHandler {
    private static volatile Handler  handler;
    private static int threadIndex;

    /**
     * 获取handler对象
     */
    public static Handler getHandler() {
        if (handler == null) {
            synchronized (WorkerHandler.class) {
                if (handler == null) {
                    // threadIndex is private and never assigned, so the tag is always
                    // WorkerThread_0, at priority 10.
                    HandlerThread workThread = HandlerThreads.obtainThread("WorkerThread_" + threadIndex, 10);
                    // getLooper waits until the started thread has prepared its looper.
                    handler = new Handler(workThread.getLooper());
                    CalLog.debug("WorkerThread", "getHandler: sHandler = " + handler.hashCode());
                }
            }
        }
        return handler;
    }
}
