package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class PadUtils {

    public static boolean isUseDefaultTheme() {
        return false;
    }

    public static boolean isPad() {
        return false;
    }

    public static boolean isPadDevice() {
        return false;
    }
}
