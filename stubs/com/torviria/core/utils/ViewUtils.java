package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewUtils {

    public static boolean isLargeScreen(android.content.Context a0) {
        return false;
    }

    public static void applyAlpha(android.view.View a0, float a1) {
    }

    public static boolean isSupported() {
        return false;
    }
}
