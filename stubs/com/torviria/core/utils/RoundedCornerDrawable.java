package com.torviria.core.utils;

import android.graphics.drawable.GradientDrawable;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class RoundedCornerDrawable extends GradientDrawable {
    public RoundedCornerDrawable(float radius, int color) {
        setCornerRadius(radius);
        setColor(color);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }
}
