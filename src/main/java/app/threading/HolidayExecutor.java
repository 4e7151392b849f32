/*
 * Runs holiday work one task at a time, in submission order, on a single lazily created named
 * thread. execute submits tasks directly, while getExecutor exposes the same service for callers
 * that need futures or shutdown.
 */
package app.threading;

import app.util.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HolidayExecutor {

    private static volatile HolidayExecutor sInstance;
    private ExecutorService executor;
    private HolidayExecutor() {
        executor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory("holiday-"));
    }
    public static HolidayExecutor getInstance() {
        if (sInstance == null) {
            synchronized (HolidayExecutor.class) {
                if (sInstance == null) {
                    sInstance = new HolidayExecutor();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // Reads the field once into a local so that the null check and the submit use the same
        // reference.
        Executor ex = executor;
        if (ex != null) {
            ex.execute(runnable);
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
