package calendar.responsive;

import android.content.Context;

/**
 * The responsive state of the window a context shows in.
 */
public class ThemeManagerFactory {

    public static ResponsiveConfig getResponsiveState(Context context) {
        return ResponsiveConfig.from(context.getResources().getConfiguration());
    }

    /**
     * The system theme of the device: 0, none of the maker's themes.
     */
    public static int getThemeId(Context context) {
        return 0;
    }

    /**
     * The window type of Android's windowing mode: 2 picture-in-picture, 4 split screen (the split
     * and multi-window modes), 256 free-form, 1 any other (full screen).
     */
    public static int toWindowType(int windowingMode) {
        switch (windowingMode) {
            case 2:
                return 2;
            case 3:
            case 4:
            case 6:
                return 4;
            case 5:
                return 256;
            default:
                return 1;
        }
    }

    /**
     * Whether a window of this width level keeps the app bar collapsed: a compact window (2)
     * leaves no room for an expanded bar.
     */
    public static boolean isKeepCollapsedStatus(int windowStatus) {
        return windowStatus == 2;
    }
}
