package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FeatureUtils {

    public static boolean isSizeBaseSupported() {
        return false;
    }

    public static boolean isFeatureOffice6_0() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }

    public static boolean isSearchLayoutSupported() {
        return false;
    }
}
