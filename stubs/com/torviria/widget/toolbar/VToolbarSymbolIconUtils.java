package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VToolbarSymbolIconUtils {

    public static android.graphics.drawable.Drawable get() {
        return null;
    }
}
