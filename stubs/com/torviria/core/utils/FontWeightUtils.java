package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Font weights: 100-900, or the same in tens (50 is 500).
public class FontWeightUtils {
    static Typeface typeface(int weight) {
        int w = weight < 100 ? weight * 10 : weight;
        return Typeface.create(Typeface.DEFAULT, Math.max(1, Math.min(1000, w)), false);
    }

    public static void setFontWeight(TextView view, int weight) {
        view.setTypeface(typeface(weight));
    }

    public static void setFontWeightLevel(TextView view, int weight) {
        setFontWeight(view, weight);
    }

    public static void setFontWeightCompat(TextView view, int weight) {
        setFontWeight(view, weight);
    }

    public static void setDefaultFontWeight(TextView view) {
        setFontWeight(view, 400);
    }

    public static void applyDefaultWeight(TextView view) {
        setFontWeight(view, 400);
    }
}
