package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// This device runs no maker system: its features and styles are off (see DensityUtils2).
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class FilletUtils {
    public static boolean isFilletDisabled() {
        return true;
    }

    /**
     * A button background of the given height with corners of the given radius.
     */
    public static GradientDrawable createButtonBackground(Context context, int height, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setSize(-1, height);
        return drawable;
    }
}
