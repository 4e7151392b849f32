package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FontUtils {

    public static void getTypeface(int a0) {
    }

    public static void setFontWeight(android.widget.TextView a0, int a1) {
    }

    public static void applyFontStyle(android.widget.TextView a0) {
    }

    public static android.graphics.Typeface getVosTypeface(int a0) {
        return null;
    }

    public static android.graphics.Typeface getRomTypeface(int a0) {
        return null;
    }

    public static void applyTitleFont(android.widget.TextView a0) {
    }

    public static void applySubtitleFont(android.widget.TextView a0) {
    }

    public static void applyContentFont(android.widget.TextView a0) {
    }

    public static void applyFont(com.torviria.widget.selection.VCheckBox a0) {
    }
}
