package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class LayoutDirectionUtils {

    public static boolean isRtl(android.content.Context a0) {
        return false;
    }

    public static boolean isSystemRtl() {
        return false;
    }

    public static boolean isRtl() {
        return false;
    }

    public static boolean isLayoutRtl(android.content.Context a0) {
        return false;
    }
}
