/*
 * Fans onStart, onStop and onDestroy out to every registered LifecycleListener. The listeners sit
 * in a set backed by a WeakHashMap, so one no longer referenced elsewhere drops out without a call
 * to removeListener. Each event loops over ListUtils.snapshot of the set rather than over the set
 * itself.
 */
package request;

import collection.ListUtils;
import lifecycle.LifecycleListener;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleDispatcher implements LifecycleObserver {
    /**
     * The WeakHashMap-backed set is not synchronized and compares listeners by equals and
     * hashCode, so adding an equal listener twice leaves a single entry that is called once per
     * event.
     */
    private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());

    public void clearListeners() {
        this.listeners.clear();
    }

    public List<LifecycleListener> getListeners() {
        return ListUtils.snapshot(this.listeners);
    }

    public void addListener(LifecycleListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(LifecycleListener lifecycleListener) {
        this.listeners.remove(lifecycleListener);
    }

    @Override // request.LifecycleObserver
    public void onDestroy() {
        for (LifecycleListener lifecycleListener : ListUtils.snapshot(this.listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override // request.LifecycleObserver
    public void onStart() {
        for (LifecycleListener lifecycleListener : ListUtils.snapshot(this.listeners)) {
            lifecycleListener.onStart();
        }
    }

    @Override // request.LifecycleObserver
    public void onStop() {
        for (LifecycleListener lifecycleListener : ListUtils.snapshot(this.listeners)) {
            lifecycleListener.onStop();
        }
    }
}
