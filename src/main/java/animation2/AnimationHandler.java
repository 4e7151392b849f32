/*
 * Drives animation frames for each thread: each thread gets its own handler, which keeps a list of
 * frame callbacks and asks the Choreographer for a frame while any callback is registered. On each
 * frame the runner stamps the time, runs each callback whose optional start delay has passed,
 * sweeps removed slots and posts again if the list is still non-empty. Removal only nulls a slot,
 * so list indices stay stable while callbacks run.
 */
package animation2;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

/**
 * Handles the frame timing pulse that is shared by all active animation callbacks of a thread.
 */
class AnimationHandler {
    /**
     * Callback that receives notifications for animation frames.
     */
    interface AnimationFrameCallback {
        /**
         * Performs the tasks of a frame.
         *
         * @param frameTime frame time taken from {@link SystemClock#uptimeMillis()}
         */
        boolean doAnimationFrame(long frameTime);
    }

    /**
     * Each thread sees its own handler, so a callback must be added and removed on the thread
     * whose instance it uses.
     */
    public static final ThreadLocal<AnimationHandler> THREAD_INSTANCE =
            new ThreadLocal<AnimationHandler>();

    /**
     * Maps a delayed callback to the uptime at which it may first run; the entry is dropped once
     * the callback runs or is removed.
     */
    private final SmallArrayMap
            startTimes = new SmallArrayMap();

    final ArrayList<AnimationFrameCallback> animationCallbacks = new ArrayList<AnimationFrameCallback>();

    private final FrameCallbackRunner frameCallback;

    /**
     * Uptime of the latest frame, which is the frameTime handed to callbacks instead of the
     * Choreographer's own nanosecond frame time.
     */
    long lastFrameTime = 0;

    private FrameCallbackProvider provider;

    /**
     * Set when removeCallback leaves a null slot; tells removeNullCallbacks that a sweep is
     * needed.
     */
    private boolean needsCleanup = false;

    // 清理已经被移除的callback
    private void removeNullCallbacks() {
        if (needsCleanup) {
            for (int i = animationCallbacks.size() - 1; i >= 0; i--) {
                if (animationCallbacks.get(i) == null) {
                    animationCallbacks.remove(i);
                }
            }
            needsCleanup = false;
        }
    }

    abstract static class FrameCallbackProvider {
        final FrameCallbackRunner callbackRunner;

        FrameCallbackProvider(FrameCallbackRunner runner) {
            callbackRunner = runner;
        }

        abstract void postFrameCallback();
    }

    class FrameCallbackRunner {
        void onFrame() {
            lastFrameTime = SystemClock.uptimeMillis();
            doAnimationFrame2(lastFrameTime);
            // Checked after the null sweep, so a frame in which every callback was removed posts
            // nothing and the pulse stops until the next add.
            if (animationCallbacks.size() > 0) {
                getProvider().postFrameCallback();
            }
        }
    }

    public static AnimationHandler getInstance() {
        if (THREAD_INSTANCE.get() == null) {
            THREAD_INSTANCE.set(new AnimationHandler());
        }
        return THREAD_INSTANCE.get();
    }

    AnimationHandler() {
        frameCallback = new FrameCallbackRunner();
    }

    private static class ChoreographerProvider extends FrameCallbackProvider {

        private final Choreographer choreographer = Choreographer.getInstance();

        private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                callbackRunner.onFrame();
            }
        };

        ChoreographerProvider(FrameCallbackRunner runner) {
            super(runner);
        }

        @Override
        void postFrameCallback() {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    /**
     * Created lazily, so the Choreographer is fetched on the thread that first posts a frame, and
     * that thread must have a Looper.
     */
    FrameCallbackProvider getProvider() {
        if (provider == null) {
            provider = new ChoreographerProvider(frameCallback);
        }
        return provider;
    }

    /**
     * Adds a AnimationFrameCallback and posts the first choreographer callback if animationCallbacks is empty
     */
    public void addAnimationFrameCallback(final AnimationFrameCallback callback, long delay) {
        if (animationCallbacks.size() == 0) {
            getProvider().postFrameCallback();
        }
        if (!animationCallbacks.contains(callback)) {
            animationCallbacks.add(callback);
        }

        // Example: a delay of 100 added at uptime 1000 stores 1100, and the callback is skipped on
        // every frame until the current time is strictly above 1100. A zero or negative delay
        // stores nothing, so it runs on the next frame.
        if (delay > 0) {
            startTimes.put(callback, (SystemClock.uptimeMillis() + delay));
        }
    }

    private boolean shouldRunCallback(AnimationFrameCallback callback, long currentTime) {
        Long startTime = (Long) startTimes.get(callback);
        if (null == startTime) {
            return true;
        }
        if (startTime < currentTime) {
            startTimes.remove(callback);
            return true;
        }
        return false;
    }

    /**
     * Runs the callbacks whose start delay has passed
     */
    void doAnimationFrame2(long frameTime) {
        long currentTime = SystemClock.uptimeMillis();
        for (int i = 0; i < animationCallbacks.size(); i++) {
            final AnimationFrameCallback callback = animationCallbacks.get(i);
            if (callback == null) {
                continue;
            }

            if (shouldRunCallback(callback, currentTime)) {
                callback.doAnimationFrame(frameTime);
            }
        }
        removeNullCallbacks();
    }

    /**
     * Removes the given callback from the list, so it will no longer be called for frame related
     * timing.
     */
    public void removeCallback(AnimationFrameCallback callback) {
        startTimes.remove(callback);
        int id = animationCallbacks.indexOf(callback);
        if (id >= 0) {
            // Nulls the slot instead of removing it, so a callback that removes itself inside
            // doAnimationFrame2's index loop does not shift the list and make the next callback
            // get skipped.
            animationCallbacks.set(id, null);
            needsCleanup = true;
        }
    }
}
