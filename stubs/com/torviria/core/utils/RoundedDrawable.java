package com.torviria.core.utils;

import android.graphics.drawable.GradientDrawable;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class RoundedDrawable extends GradientDrawable {
    public void updateAlpha(int alpha) {
        setAlpha(alpha);
    }

    public void updateCornerRadius(float radius) {
        setCornerRadius(radius);
    }
}
