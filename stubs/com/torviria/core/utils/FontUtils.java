package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Fonts by weight; titles medium, the rest regular.
public class FontUtils {
    public static Typeface getTypeface(int weight) {
        return FontWeightUtils.typeface(weight);
    }

    public static Typeface getVosTypeface(int weight) {
        return FontWeightUtils.typeface(weight);
    }

    public static Typeface getRomTypeface(int weight) {
        return FontWeightUtils.typeface(weight);
    }

    public static void setFontWeight(TextView view, int weight) {
        FontWeightUtils.setFontWeight(view, weight);
    }

    public static void applyTitleFont(TextView view) {
        FontWeightUtils.setFontWeight(view, 500);
    }

    public static void applySubtitleFont(TextView view) {
        FontWeightUtils.setFontWeight(view, 400);
    }

    public static void applyContentFont(TextView view) {
        FontWeightUtils.setFontWeight(view, 400);
    }

    public static void applyFontStyle(TextView view) {
        FontWeightUtils.setFontWeight(view, 400);
    }

    public static void applyFont(TextView view) {
        FontWeightUtils.setFontWeight(view, 400);
    }
}
