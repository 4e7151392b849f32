package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class BlurUtils {

    public static boolean isBlurSupported(android.content.Context a0, int a1) {
        return false;
    }

    public static void updateBlurCorner(Object a0, int a1) {
    }

    public static void clearBlur(Object a0) {
    }

    public static boolean isBlurSupported(android.content.Context a0) {
        return false;
    }

    public static boolean isBlurAvailable() {
        return false;
    }

    public static boolean isBlurEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isSystemBlurEnabled() {
        return false;
    }

    public static void setBlurAlpha(android.view.View a0, float a1) {
    }
}
