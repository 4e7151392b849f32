package com.torviria.widget.toolbar;

import android.graphics.drawable.Drawable;

// Stand-in for the outside UI toolkit's toolbar symbol icons (com.torviria.widget.toolbar), which no registry serves:
// only the members callers use. Symbol icons are drawn from the system's symbol font, which this device lacks: no
// drawable is one.
public class VToolbarSymbolBaseUtils {
    public static boolean isSymbolDrawable(Drawable drawable) {
        return false;
    }

    public static void invalidSymbolDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }
}
