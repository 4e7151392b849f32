package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// This device runs no maker system: its features and styles are off (see DensityUtils2).
public class FilletUtils {
    public static boolean isFilletDisabled() {
        return true;
    }
}
