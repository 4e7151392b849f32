package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class RomUtils {

    public static boolean isNewRom() {
        return false;
    }

    public static Object getRomVersion(android.content.Context a0) {
        return null;
    }

    public static Object getSystemRomVersion() {
        return null;
    }

    public static boolean isRom17OrLater() {
        return false;
    }
}
