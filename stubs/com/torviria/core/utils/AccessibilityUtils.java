package com.torviria.core.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class AccessibilityUtils {
    private static AccessibilityManager manager(Context context) {
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return manager(context) != null && manager(context).isEnabled();
    }

    public static boolean isScreenReaderEnabled(Context context) {
        return manager(context) != null && manager(context).isTouchExplorationEnabled();
    }

    public static boolean isHighTextContrastEnabled(Context context) {
        return false;
    }
}
