package romstyle;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.PadUtils;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.ScreenTypeUtils;
import com.torviria.core.utils.VThemeIconUtils;

// Stand-in for the outside UI toolkit (romstyle), which no registry serves: only the members callers use.
// The system style follows the toolkit's ROM version stand-in (DensityUtils2.ROM_VERSION); the
// screen checks read the configuration.
public class RomStyleUtils {

    public static boolean isSystemColorEnabled(Context context) {
        return VThemeIconUtils.isSystemColorEnabled(context);
    }

    /** Night mode can change while the app runs from API 29 on. */
    public static boolean supportsNightModeChange() {
        return android.os.Build.VERSION.SDK_INT >= 29;
    }

    /** A small layout is a window narrower than 360dp. */
    public static boolean isSmallLayout(Context context) {
        return DensityUtils2.isSmallScreen(context);
    }

    public static boolean isFos15(Context context) {
        return RomUtils.getRomVersion(context) >= 15.0f;
    }

    /** Button minimum widths apply from the new style on, or on large screens. */
    public static boolean usesButtonMinWidth(Context context) {
        return isNewRomStyle() || isLargeScreen(context);
    }

    /** Adaptive button widths scale with the window on the new style's wide windows. */
    public static boolean isAdaptiveWidth(Context context) {
        return isNewRomStyle() && isWideWindow(context);
    }

    public static boolean isLargeScreen(Context context) {
        return ScreenTypeUtils.isLargeScreen(context);
    }

    public static boolean isWideWindow(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isPadScreen(Context context) {
        return PadUtils.isPad() && isLargeScreen(context);
    }

    public static boolean isNewRomStyle() {
        return RomUtils.isNewRom();
    }

    /** A flip phone's outer screen: a small square-ish window. */
    public static boolean isFlip(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.screenWidthDp > 0 && configuration.screenHeightDp > 0
                && Math.max(configuration.screenWidthDp, configuration.screenHeightDp) < 480;
    }
}
