package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class TextHelperUtils {

    public static void setFontWeight(android.widget.TextView a0, int a1) {
    }

    public static void resetFontWeight(android.widget.TextView a0) {
    }
}
