// Stand-in for the ad-monitoring (MMA) SDK's executor: runs each submitted task on one background
// thread.
package mma;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MmaTrackExecutor {
    private static final MmaTrackExecutor INSTANCE = new MmaTrackExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static MmaTrackExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
