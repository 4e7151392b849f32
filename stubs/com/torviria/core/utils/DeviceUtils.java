package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DeviceUtils {

    public static int getThemeColorRes(android.content.Context a0, int a1, boolean a2, String a3) {
        return 0;
    }

    public static int getIdentifier(android.content.Context a0, String a1, String a2, String a3) {
        return 0;
    }

    public static boolean isGlobalThemeEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean needsIsolateResource(android.content.Context a0) {
        return false;
    }

    public static boolean isTargetDevice(android.content.Context a0) {
        return false;
    }

    public static boolean isCustomColorEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isFixedColorMode(android.content.Context a0) {
        return false;
    }

    public static int getGlobalThemeColorRes(android.content.Context a0, int a1, boolean a2, String a3) {
        return 0;
    }

    public static boolean isApplyGlobalTheme(android.content.Context a0) {
        return false;
    }

    public static boolean isCustomResEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isPad() {
        return false;
    }

    public static int getGlobalThemeId(android.content.Context a0, int a1, boolean a2, String a3) {
        return 0;
    }

    public static boolean isGlobalThemeApplied(android.content.Context a0) {
        return false;
    }

    public static boolean isNightMode(android.content.Context a0) {
        return false;
    }

    public static int getGlobalColorResId(android.content.Context a0, int a1, boolean a2, String a3, String a4, String a5) {
        return 0;
    }

    public static boolean isSupportedRom() {
        return false;
    }

    public static boolean isCustomTextSize() {
        return false;
    }

    public static int getScreenWidth(android.content.Context a0) {
        return 0;
    }

    public static int getGlobalIdentifier(android.content.Context a0, String a1, String a2, String a3) {
        return 0;
    }
}
