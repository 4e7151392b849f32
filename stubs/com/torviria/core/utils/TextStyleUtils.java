package com.torviria.core.utils;

import android.content.Context;
import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Text styles: a title and emphasis are medium, the rest regular.
public class TextStyleUtils {
    public static void applyTextStyle(Context context, TextView view, int style) {
        if (style != 0) {
            view.setTextAppearance(style);
        }
    }

    public static void applyTextStyle(TextView view) {
        FontWeightUtils.setFontWeight(view, 400);
    }

    public static void applyNormalStyle(TextView view) {
        FontWeightUtils.setFontWeight(view, 400);
    }

    public static void applyEmphasisStyle(TextView view) {
        FontWeightUtils.setFontWeight(view, 500);
    }

    public static void applyTitleStyle(TextView view) {
        FontWeightUtils.setFontWeight(view, 500);
    }
}
