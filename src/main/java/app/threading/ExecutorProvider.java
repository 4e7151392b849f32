/*
 * Holds one process-wide cached thread pool. The pool is created along with the provider on the
 * first getInstance call, and no code here shuts it down.
 */
package app.threading;

import app.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Lazily created singleton holding the shared pool that the online loaders run their tasks on. */
public final class ExecutorProvider {
    private static volatile ExecutorProvider sInstance;
    private final ExecutorService executor;

    private ExecutorProvider() {
        // A cached pool makes threads as they are needed and reuses idle ones, so there is no
        // limit on concurrent tasks.
        executor = Executors.newCachedThreadPool(new NamedThreadFactory("executor-provider-"));
    }

    public static ExecutorProvider getInstance() {
        // Double-checked locking; the volatile field lets other threads see the instance only once
        // it is fully constructed.
        if (sInstance == null) {
            synchronized (ExecutorProvider.class) {
                if (sInstance == null) {
                    sInstance = new ExecutorProvider();
                }
            }
        }
        return sInstance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
