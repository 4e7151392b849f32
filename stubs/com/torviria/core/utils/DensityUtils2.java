package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// The device here runs no maker system: its system version is 0, so every check for a maker system or style
// answers false; screen and font answers come from the context's display metrics and configuration.
public class DensityUtils2 {
    public static final float ROM_VERSION = 0f;

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static Configuration config(Context context) {
        return context.getResources().getConfiguration();
    }

    public static float getRomVersion() {
        return ROM_VERSION;
    }

    public static float getRomVersion(Context context) {
        return ROM_VERSION;
    }

    public static float getSystemRomVersion() {
        return ROM_VERSION;
    }

    public static float getMergedRomVersion(Context context) {
        return ROM_VERSION;
    }

    public static float getVersion(Context context) {
        return ROM_VERSION;
    }

    public static boolean isRomAtLeast(Context context, float version) {
        return ROM_VERSION >= version;
    }

    public static boolean checkRomVersion(float version) {
        return version >= 4.0f;
    }

    public static boolean isLegacyRomVersion(float version) {
        return version < 4.0f;
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        return ROM_VERSION > 6.0f;
    }

    public static boolean isRom14Plus() {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isRom14OrLater() {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isRom15(Context context) {
        return ROM_VERSION >= 15.0f;
    }

    public static boolean isRom16(Context context) {
        return ROM_VERSION >= 16.0f;
    }

    public static boolean isRom16OrLater(Context context) {
        return ROM_VERSION >= 16.0f;
    }

    public static boolean isRom16Style(Context context) {
        return ROM_VERSION >= 16.0f;
    }

    public static boolean isDomesticStyle16(Context context) {
        return ROM_VERSION >= 16.0f;
    }

    public static boolean isOverOs5(Context context) {
        return ROM_VERSION >= 5.0f;
    }

    public static boolean isVos5Style() {
        return ROM_VERSION >= 5.0f;
    }

    public static boolean isVos6(Context context) {
        return ROM_VERSION >= 6.0f;
    }

    public static boolean isVos7(Context context) {
        return ROM_VERSION >= 7.0f;
    }

    public static boolean isVosStyle() {
        return ROM_VERSION > 0f;
    }

    public static boolean isRomStyle(Context context) {
        return ROM_VERSION > 0f;
    }

    public static boolean isLegacySystem() {
        return ROM_VERSION == 0f;
    }

    public static boolean isNewStyle() {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isNewStyle(Context context) {
        return isNewStyle();
    }

    public static boolean isNewStyle(float version) {
        return version >= 14.0f;
    }

    public static boolean isLegacyStyle(float version) {
        return version < 14.0f;
    }

    public static boolean isNewLayout() {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isNewDesign(Context context) {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isNewUiStyle(Context context) {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isHighTextVersion(Context context) {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isHighTextSupported(Context context) {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isSymbolIconEnabled(Context context) {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isFilletEnabled(Context context) {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean followsSystemRadius(Context context) {
        return ROM_VERSION >= 14.0f;
    }

    public static boolean isSupported(Context context) {
        return ROM_VERSION > 0f;
    }

    public static boolean isApplicable(Context context) {
        return ROM_VERSION > 0f;
    }

    public static boolean isFontWeightSupported() {
        return ROM_VERSION > 0f;
    }

    public static boolean isTextOffsetEnabled(Context context) {
        return ROM_VERSION > 0f;
    }

    public static boolean useRobotoFont() {
        return ROM_VERSION == 0f;
    }

    public static boolean isFixedIconSizeMode(Context context) {
        return false;
    }

    public static boolean isForceImmersive(Context context) {
        return false;
    }

    public static boolean shouldLimitButtonWidth(Context context) {
        return isLargeFont(context);
    }

    public static boolean isMonthFirstLayout(Context context) {
        return !config(context).getLocales().get(0).getLanguage().equals("zh");
    }

    public static void refreshScreenInfo() {
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static float getUiScale(Context context) {
        return metrics(context).density;
    }

    public static int getDisplayScale(Context context) {
        return metrics(context).densityDpi;
    }

    public static float getScreenWidthDp(Context context) {
        return config(context).screenWidthDp;
    }

    public static float getDisplaySize(Context context) {
        return config(context).smallestScreenWidthDp;
    }

    // The diagonal of the screen in inches.
    public static float getScreenSize(Context context) {
        DisplayMetrics m = metrics(context);
        return (float) Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi);
    }

    public static boolean isLargeScreen() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        return config(context).smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet(Context context) {
        return config(context).smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isFold(Context context) {
        return false;
    }

    public static boolean isFoldUnfolded(Context context) {
        return false;
    }

    public static boolean isWideScreen(Context context) {
        return config(context).screenWidthDp >= 600;
    }

    public static boolean isWideLayout(Context context) {
        return config(context).screenWidthDp >= 600;
    }

    public static boolean isMaxDisplay(Context context) {
        return config(context).densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    public static boolean isSmallScreen(Context context) {
        return config(context).screenWidthDp < 360;
    }

    public static boolean isLargeFont(Context context) {
        return config(context).fontScale > 1.15f;
    }
}
