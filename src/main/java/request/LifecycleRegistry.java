/*
 * Lets a LifecycleObserver be attached to or detached from a lifecycle source.
 */
package request;

public interface LifecycleRegistry {
    void addListener(LifecycleObserver lifecycleObserver);

    void removeListener(LifecycleObserver lifecycleObserver);
}
