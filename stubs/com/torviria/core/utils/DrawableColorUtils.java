package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DrawableColorUtils {

    public static void setPathColors(android.graphics.drawable.Drawable a0, java.util.HashMap a1) {
    }
}
