package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class MultiWindowUtils {

    public static int getDockedSide(android.content.Context a0) {
        return 0;
    }

    public static boolean isPortrait(android.content.Context a0) {
        return false;
    }
}
