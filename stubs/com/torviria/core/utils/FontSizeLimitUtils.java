package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FontSizeLimitUtils {

    public static float getLimitedTextSize(android.content.Context a0, int a1, int a2) {
        return 0;
    }

    public static int getLimitedFontSize(android.content.Context a0, float a1, int a2) {
        return 0;
    }

    public static boolean getSystemFontLevel(android.content.Context a0) {
        return false;
    }

    public static void limitFontSize(android.content.Context a0, android.view.View a1, int a2) {
    }

    public static float getScaledSize(android.content.Context a0, int a1, int a2) {
        return 0;
    }
}
