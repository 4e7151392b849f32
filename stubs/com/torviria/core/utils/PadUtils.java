package com.torviria.core.utils;

import android.content.res.Resources;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class PadUtils {
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPadDevice() {
        return isPad();
    }

    public static boolean isUseDefaultTheme() {
        return true;
    }
}
