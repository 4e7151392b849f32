package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VToolbarSymbolBaseUtils {

    public static void invalidSymbolDrawable(android.graphics.drawable.Drawable a0) {
    }

    public static boolean isSymbolDrawable(android.graphics.drawable.Drawable a0) {
        return false;
    }
}
