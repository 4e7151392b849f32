package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DeviceTypeUtils {

    public static boolean isRamless() {
        return false;
    }

    public static void updateScreenInfo(android.content.Context a0) {
    }

    public static boolean isSlideDisabled() {
        return false;
    }

    public static boolean isPad() {
        return false;
    }
}
