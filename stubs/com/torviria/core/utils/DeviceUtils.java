package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// This device runs no maker system: its features and styles are off (see DensityUtils2).
public class DeviceUtils {
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isGlobalThemeEnabled(Context context) {
        return false;
    }

    public static boolean isGlobalThemeApplied(Context context) {
        return false;
    }

    public static boolean isApplyGlobalTheme(Context context) {
        return false;
    }

    public static boolean needsIsolateResource(Context context) {
        return false;
    }

    public static boolean isTargetDevice(Context context) {
        return false;
    }

    public static boolean isCustomColorEnabled(Context context) {
        return false;
    }

    public static boolean isFixedColorMode(Context context) {
        return false;
    }

    public static boolean isCustomResEnabled(Context context) {
        return false;
    }

    public static boolean isSupportedRom() {
        return DensityUtils2.ROM_VERSION > 0f;
    }

    public static boolean isCustomTextSize() {
        return false;
    }

    // With no global theme the app's own colour resource stands.
    public static int getThemeColorRes(Context context, int resId, boolean globalTheme, String themeName) {
        return resId;
    }

    public static int getGlobalThemeColorRes(Context context, int resId, boolean globalTheme, String themeName) {
        return resId;
    }

    public static int getGlobalThemeId(Context context, int resId, boolean globalTheme, String themeName) {
        return resId;
    }

    public static int getGlobalColorResId(Context context, int resId, boolean night, String name, String type, String pkg) {
        return resId;
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /** The system's colour of that name when following the system colour and it has one, else defaultResId. */
    public static int getSystemColorId(Context context, int defaultResId, boolean followSystem, String name) {
        int id = followSystem ? getIdentifier(context, name, "color", "vivo") : 0;
        return id != 0 ? id : defaultResId;
    }

    public static int getGlobalIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    // The global theme's resource of that name when the theme is applied and has one, else resId.
    public static int getGlobalIdentifier(Context context, int resId, boolean globalTheme, String name, String type, String pkg) {
        int id = globalTheme ? getGlobalIdentifier(context, name, type, pkg) : 0;
        return id != 0 ? id : resId;
    }

    public static int getThemeResId(Context context, int resId, boolean night, String name, String type, String pkg) {
        return resId;
    }

    public static int getThemedResId(Context context, int resId, boolean night, String name, String type, String pkg) {
        return resId;
    }
}
