package app.discover;

import android.app.Activity;

/**
 * Helpers of the discover pages.
 */
public final class DiscoverUtils {

    private DiscoverUtils() {
    }

    /**
     * A discover page closes with a swipe only while it fills its window by itself: not when the
     * activity is already finishing, and not in split-screen, where the swipe belongs to the
     * divider.
     */
    public static boolean canSwipeBack(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isInMultiWindowMode();
    }
}
