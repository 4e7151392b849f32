// Stand-in for the system UI style helper (utils.StyleUtils), which no registry serves. A plain
// Android device has none of the system's custom page styles, so each style query answers no and
// the week pager keeps its own setup.
package utils;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

public class StyleUtils {
    public static boolean useCustomBlankIcon() {
        return false;
    }

    public static boolean needsListTopPadding() {
        return false;
    }

    public static boolean useTitleBackground() {
        return false;
    }

    public static void setupViewPager(Activity activity, ViewPager2 pager) {
    }
}
