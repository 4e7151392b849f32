package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class TextStyleUtils {

    public static void applyTextStyle(android.content.Context a0, android.widget.TextView a1, int a2) {
    }

    public static void applyTextStyle(android.widget.TextView a0) {
    }

    public static void applyEmphasisStyle(android.widget.TextView a0) {
    }

    public static void applyNormalStyle(android.widget.TextView a0) {
    }

    public static void applyTitleStyle(android.widget.TextView a0) {
    }
}
