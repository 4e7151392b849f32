package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FontConfigUtils {
    // Whether the system font has a medium weight: the platform's variable default font has.
    public static boolean isMediumWeightEnabled() {
        return true;
    }
}
