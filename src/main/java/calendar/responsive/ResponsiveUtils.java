package calendar.responsive;

import android.content.Context;

/**
 * What the window and the device allow the grid to do.
 */
public class ResponsiveUtils {

    /**
     * Views lay themselves out on the grid through their grid delegate.
     */
    public static boolean isGridDelegateEnabled() {
        return true;
    }

    /**
     * True when the window shares the screen with another (split screen or multi-window).
     */
    public static boolean isSplitScreen(Context context) {
        return ThemeManagerFactory.getResponsiveState(context).getWindowType() == 4;
    }

    /**
     * True on a device whose smallest width is past the compact band (a tablet or an open foldable).
     */
    public static boolean isLargeScreen(Context context) {
        return ThemeManagerFactory.getResponsiveState(context).deviceType > 2;
    }
}
