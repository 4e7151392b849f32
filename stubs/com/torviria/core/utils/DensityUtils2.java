package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DensityUtils2 {

    public static int getUiScale(android.content.Context a0) {
        return 0;
    }

    public static void refreshScreenInfo() {
    }

    public static boolean isVos7(android.content.Context a0) {
        return false;
    }

    public static boolean isTablet(android.content.Context a0) {
        return false;
    }

    public static boolean isFontWeightSupported() {
        return false;
    }

    public static boolean shouldLimitButtonWidth(android.content.Context a0) {
        return false;
    }

    public static boolean isVos6(android.content.Context a0) {
        return false;
    }

    public static boolean getRomVersion(android.content.Context a0) {
        return false;
    }

    public static boolean isLegacySystem() {
        return false;
    }

    public static boolean isTextOffsetEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean useRobotoFont() {
        return false;
    }

    public static int getDensity(android.content.Context a0) {
        return 0;
    }

    public static boolean isNewStyle(Object a0) {
        return false;
    }

    public static Object followsSystemRadius(android.content.Context a0) {
        return null;
    }

    public static boolean isLegacyStyle(float a0) {
        return false;
    }

    public static boolean isNewStyle() {
        return false;
    }

    public static boolean isLargeScreen() {
        return false;
    }

    public static boolean isNewUiStyle(android.content.Context a0) {
        return false;
    }

    public static boolean isForceImmersive(android.content.Context a0) {
        return false;
    }

    public static boolean isOverOs5(android.content.Context a0) {
        return false;
    }

    public static boolean isPad(android.content.Context a0) {
        return false;
    }

    public static float getSystemRomVersion() {
        return 0;
    }

    public static int getDisplayScale(android.content.Context a0) {
        return 0;
    }

    public static int getVersion(android.content.Context a0) {
        return 0;
    }

    public static boolean isWideScreen(android.content.Context a0) {
        return false;
    }

    public static boolean isNewDesign(android.content.Context a0) {
        return false;
    }

    public static boolean isRom14OrLater() {
        return false;
    }

    public static boolean isRom16OrLater(android.content.Context a0) {
        return false;
    }

    public static boolean isLargeFont(android.content.Context a0) {
        return false;
    }

    public static boolean isRom16(android.content.Context a0) {
        return false;
    }

    public static boolean isRom15(android.content.Context a0) {
        return false;
    }

    public static boolean isFold(android.content.Context a0) {
        return false;
    }

    public static float getDisplaySize(android.content.Context a0) {
        return 0;
    }

    public static int getScreenWidthDp(android.content.Context a0) {
        return 0;
    }

    public static boolean isMaxDisplay(android.content.Context a0) {
        return false;
    }

    public static boolean isSmallScreen(android.content.Context a0) {
        return false;
    }

    public static boolean isWideLayout(android.content.Context a0) {
        return false;
    }

    public static boolean getScreenSize(android.content.Context a0) {
        return false;
    }

    public static boolean isMonthFirstLayout(android.content.Context a0) {
        return false;
    }

    public static boolean isVosStyle() {
        return false;
    }

    public static boolean isVos5Style() {
        return false;
    }

    public static boolean isRom16Style(android.content.Context a0) {
        return false;
    }

    public static boolean isRomStyle(android.content.Context a0) {
        return false;
    }

    public static boolean isDomesticStyle16(android.content.Context a0) {
        return false;
    }

    public static boolean isFoldUnfolded(android.content.Context a0) {
        return false;
    }

    public static boolean isGreaterThanVos6_0(android.content.Context a0) {
        return false;
    }

    public static boolean isNewLayout() {
        return false;
    }

    public static boolean isRomAtLeast(android.content.Context a0, float a1) {
        return false;
    }

    public static boolean isSupported(android.content.Context a0) {
        return false;
    }

    public static boolean isHighTextVersion(android.content.Context a0) {
        return false;
    }

    public static boolean getMergedRomVersion(android.content.Context a0) {
        return false;
    }

    public static Object getRomVersion() {
        return null;
    }

    public static boolean isFixedIconSizeMode(android.content.Context a0) {
        return false;
    }

    public static boolean isFilletEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isHighTextSupported(android.content.Context a0) {
        return false;
    }

    public static boolean isRom14Plus() {
        return false;
    }

    public static boolean isSymbolIconEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isApplicable(android.content.Context a0) {
        return false;
    }
}
