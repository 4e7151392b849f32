package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// This device runs no maker system: its features and styles are off (see DensityUtils2).
public class ScreenUtils {
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isFoldableDevice() {
        return false;
    }

    public static boolean isSizeBaseSupported() {
        return false;
    }

    public static boolean isNewRomStyle() {
        return DensityUtils2.isNewStyle();
    }

    public static boolean isTransparentBlurSupported() {
        return false;
    }
}
