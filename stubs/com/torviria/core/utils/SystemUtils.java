package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class SystemUtils {

    public static boolean isPad() {
        return false;
    }

    public static boolean isSpecialStyle() {
        return false;
    }

    public static int getScreenWidth(android.content.Context a0) {
        return 0;
    }

    public static boolean supportsWindowBlur() {
        return false;
    }
}
