package androidx.window.java.layout;

import android.app.Activity;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;

// Stand-in for the window library's Java callback adapter (androidx.window:window-java), which the
// registry does not serve: it collects the served WindowInfoTracker's layout flow of an activity on
// the given executor and hands each WindowLayoutInfo to the listener, until the listener is removed.
public class WindowInfoTrackerCallbackAdapter {
    private final WindowInfoTracker tracker;
    private final Map<Consumer<WindowLayoutInfo>, Job> jobs = new HashMap<>();

    public WindowInfoTrackerCallbackAdapter(WindowInfoTracker tracker) {
        this.tracker = tracker;
    }

    public void addWindowLayoutInfoListener(Activity activity, Executor executor, Consumer<WindowLayoutInfo> consumer) {
        Flow<WindowLayoutInfo> flow = tracker.windowLayoutInfo(activity);
        synchronized (jobs) {
            if (jobs.containsKey(consumer)) {
                return;
            }
            Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(executor)), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, (scope, continuation) -> flow.collect((info, emitted) -> {
                        consumer.accept(info);
                        return Unit.INSTANCE;
                    }, continuation));
            jobs.put(consumer, job);
        }
    }

    public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        Job job;
        synchronized (jobs) {
            job = jobs.remove(consumer);
        }
        if (job != null) {
            job.cancel(null);
        }
    }
}
