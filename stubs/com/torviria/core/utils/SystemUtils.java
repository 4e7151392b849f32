package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class SystemUtils {
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isSpecialStyle() {
        return false;
    }

    public static boolean supportsWindowBlur() {
        return false;
    }

    public static boolean isSmallWindow(boolean multiWindow) {
        return multiWindow;
    }
}
