package com.torviria.core.utils;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DrawableColorUtils {
    // Vector drawables are tinted as a whole here: the colour of the first named path tints the drawable.
    public static void setPathColors(Drawable drawable, HashMap<?, ?> colors) {
        for (Object color : colors.values()) {
            if (color instanceof Integer) {
                drawable.setTint((Integer) color);
                return;
            }
        }
    }
}
