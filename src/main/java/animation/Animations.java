package animation;

import animation2.DynamicAnimation;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out a new spring animation for a target and remembers the latest one of each target, so
 * that a later cancel of the target stops it.
 */
public final class Animations {

    private static final Map<Object, WeakReference<DynamicAnimation>> ANIMATIONS = new WeakHashMap<>();

    private Animations() {
    }

    public static DynamicAnimation of(Object target) {
        DynamicAnimation animation = new DynamicAnimation(target, null);
        ANIMATIONS.put(target, new WeakReference<>(animation));
        return animation;
    }

    /** Cancels the running springs of the target; they stay so that they can run again. */
    public static void cancel(Object target) {
        WeakReference<DynamicAnimation> ref = ANIMATIONS.get(target);
        DynamicAnimation animation = ref == null ? null : ref.get();
        if (animation != null) {
            animation.cancelAll();
        }
    }
}
