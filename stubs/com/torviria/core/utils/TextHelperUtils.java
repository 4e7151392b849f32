package com.torviria.core.utils;

import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class TextHelperUtils {
    public static void setFontWeight(TextView view, int weight) {
        FontWeightUtils.setFontWeight(view, weight);
    }

    public static void resetFontWeight(TextView view) {
        FontWeightUtils.setDefaultFontWeight(view);
    }
}
