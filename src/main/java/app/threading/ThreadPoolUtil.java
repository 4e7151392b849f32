/*
 * Runs background work on a shared bounded pool and, through executeWithCallback, hands each
 * result back to the UI side. A CallbackTask wraps an AsyncCallable: call runs on a pool thread,
 * then onResult is posted through a live Activity if one is referenced, and otherwise through the
 * given Handler. When the threads and the queue are both full, the rejection handler drops the
 * oldest waiting task to admit the new one.
 */
package app.threading;

import android.app.Activity;
import android.os.Handler;

import app.util.CalLog;
import app.util.NamedThreadFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtil {

    private static volatile ThreadPoolUtil sInstance;
    private static ThreadPoolExecutor executor;
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(8);
    private ThreadPoolUtil() {
        // Two core threads, a maximum of twelve and eight queue slots: tasks 1 and 2 start
        // threads, tasks 3 to 10 queue, tasks 11 to 20 add threads, and the twenty-first goes to
        // RetryRejectionHandler.
        executor = new ThreadPoolExecutor(2, 12,
                30L,
                TimeUnit.SECONDS,
                workQueue,
                new NamedThreadFactory("threadpoolutil-"));
        executor.setRejectedExecutionHandler(new RetryRejectionHandler());
    }
    public static ThreadPoolUtil getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs the callable on the pool and delivers its result through the handler.
     */
    public void executeWithCallback(final AsyncCallable callable, Handler handler) {
        // With no pool, the callable is neither run nor answered, so onResult never fires.
        if (executor == null) {
            return;
        }
        final CallbackTask callbackTask = new CallbackTask(callable, handler);
        executor.execute(callbackTask);
    }

    public void execute(Runnable runnable) {
        ThreadPoolExecutor ex = executor;
        if (ex != null) {
            ex.execute(runnable);
        }
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }



    public static class CallbackTask implements Runnable {

        private WeakReference activityRef;
        private AsyncCallable callable;
        private Handler handler;

        public CallbackTask(AsyncCallable callable, Handler handler) {
            this.callable = callable;
            this.handler = handler;
        }

        @Override
        public void run() {
            Object result;
            try {
                // A null callable yields a null result. Any exception from call is logged and also
                // becomes null, so onResult cannot tell a failure from a null answer.
                result = null == callable ? null : callable.call();
            } catch (Exception e) {
                CalLog.error("ThreadPoolUtil", "CallableWrapper Exception\uff1a " + e.toString());
                result = null;
            }
            final Object finalResult = result;
            // The result is copied into a final local so the lambda can capture it. deliverResult
            // then runs on the UI side rather than on the pool thread.
            postToUi(() -> deliverResult(finalResult));
        }

        private void deliverResult(Object result) {
            if (null != callable) {
                callable.onResult(result);
            }
        }

        private void postToUi(Runnable runnable) {
            Reference ref = activityRef;
            // The weak reference lets a finished Activity be collected. A cleared or unset
            // reference falls back to the handler, and with no handler the result is dropped
            // without notice.
            Activity activity = null == ref ? null : (Activity) ref.get();
            if (null != activity) {
                activity.runOnUiThread(runnable);
            } else {
                if (null != handler) {
                    handler.post(runnable);
                }
            }
        }
    }

    /**
     * Implementations put background work in call and UI-side handling in onResult, which receives
     * null when call fails.
     */
    public static abstract class AsyncCallable {

        public abstract Object call();

        public abstract void onResult(Object object);
    }


    public static class RetryRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // The oldest waiting task is removed and discarded without running, then the rejected
            // task is resubmitted into the freed queue slot.
            Runnable queue_runnable = executor.getQueue().poll();
            CalLog.error("ThreadPoolUtil", "Task "
                    + runnable.toString()
                    + " rejected from mCachedThreadPool, And poll Task "
                    + (null == queue_runnable ? "null" : queue_runnable.toString()));
            executor.execute(runnable);
        }
    }
}
