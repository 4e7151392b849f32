package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class VBlurUtils {

    public static boolean isBlurSupported(android.content.Context a0) {
        return false;
    }

    public static boolean isGlobalBlurEnabled(android.content.Context a0) {
        return false;
    }

    public static void setBlurAlpha(android.view.View a0, float a1) {
    }
}
