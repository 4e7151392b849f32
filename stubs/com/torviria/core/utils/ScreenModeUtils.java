package com.torviria.core.utils;

import android.content.res.Resources;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ScreenModeUtils {
    public static boolean isWideScreen() {
        return Resources.getSystem().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
