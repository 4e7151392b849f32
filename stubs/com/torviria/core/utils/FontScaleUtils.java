package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FontScaleUtils {

    public static void limitFontSize(android.content.Context a0, android.widget.TextView a1, int a2) {
    }

    public static boolean getFontLevel(android.content.Context a0) {
        return false;
    }

    public static float getFontScale(android.content.Context a0, int a1) {
        return 0;
    }

    public static float[] getFontScales() {
        return null;
    }
}
