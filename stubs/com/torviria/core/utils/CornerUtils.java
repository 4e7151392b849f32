package com.torviria.core.utils;

import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class CornerUtils {
    public static void applyCorner(View view, int radius) {
        DrawUtils.setCornerRadius(view, radius);
    }
}
