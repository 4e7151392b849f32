package com.torviria.core.utils;

import android.graphics.Typeface;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class TypefaceUtils {
    public static Typeface getTypeface(int weight) {
        return FontWeightUtils.typeface(weight);
    }
}
