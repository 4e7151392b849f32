package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FontWeightUtils {

    public static void setFontWeightLevel(android.widget.TextView a0, int a1) {
    }

    public static void setDefaultFontWeight(android.view.View a0) {
    }

    public static void setFontWeight(android.view.View a0, int a1) {
    }

    public static void applyDefaultWeight(android.widget.TextView a0) {
    }

    public static void setFontWeightCompat(android.widget.TextView a0, int a1) {
    }
}
