package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class AccessibilityUtils {

    public static boolean isAccessibilityEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isScreenReaderEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isHighTextContrastEnabled(android.content.Context a0) {
        return false;
    }
}
