package com.torviria.core.utils;

import android.graphics.drawable.GradientDrawable;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// The background of a help or tips card: a rounded fill with a stroke.
public class HelpGuideBgDrawable extends GradientDrawable {
    public HelpGuideBgDrawable(int cornerRadius, int solidColor, int strokeColor, int strokeWidth) {
        setCornerRadius(cornerRadius);
        setColor(solidColor);
        setStroke(strokeWidth, strokeColor);
    }

    public void setSolidColor(int color) {
        setColor(color);
    }
}
