package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ScreenModeUtils {

    public static boolean isWideScreen() {
        return false;
    }

    public static boolean isLargeScreen() {
        return false;
    }
}
