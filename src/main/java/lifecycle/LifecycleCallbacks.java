/*
 * Callbacks for creation and for becoming visible or hidden.
 */
package lifecycle;

/**
 * LifecycleCallbacks
 */
public interface LifecycleCallbacks {
    /**
     * 可见
     */
    void onStart();

    /**
     * 不可见
     */
    void onStop();

    void onCreate();
}
