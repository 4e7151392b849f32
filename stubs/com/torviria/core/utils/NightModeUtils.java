package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class NightModeUtils {

    public static boolean isNightMode(android.content.Context a0) {
        return false;
    }

    public static void setNightMode(android.view.View a0, int a1) {
    }
}
