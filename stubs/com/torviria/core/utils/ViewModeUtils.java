package com.torviria.core.utils;

import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewModeUtils {
    public static void setMode(View view, int mode) {
        FoldableUtils.setNightMode(view, mode);
    }
}
