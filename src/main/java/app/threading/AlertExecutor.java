/*
 * Runs alert work one task at a time, in submission order, on a single named background thread
 * that is created lazily behind a singleton reached through getInstance.
 */
package app.threading;

import app.util.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AlertExecutor {

    private static volatile AlertExecutor sInstance;
    private ExecutorService executor;
    private AlertExecutor() {
        executor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory("alert-"));
    }
    public static AlertExecutor getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the locked recheck stops two threads from both constructing one.
        if (sInstance == null) {
            synchronized (AlertExecutor.class) {
                if (sInstance == null) {
                    sInstance = new AlertExecutor();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        Executor ex = executor;
        if (ex != null) {
            ex.execute(runnable);
        }
    }
}
