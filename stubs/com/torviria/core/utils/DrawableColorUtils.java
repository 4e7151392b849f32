package com.torviria.core.utils;

import android.graphics.drawable.Drawable;

import java.util.Map;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DrawableColorUtils {
    // Vector drawables are tinted as a whole here: the colour of the first named path tints the drawable, which is returned.
    public static Drawable setPathColors(Drawable drawable, Map<?, ?> colors) {
        for (Object color : colors.values()) {
            if (color instanceof Integer) {
                drawable.setTint((Integer) color);
                return drawable;
            }
        }
        return drawable;
    }
}
