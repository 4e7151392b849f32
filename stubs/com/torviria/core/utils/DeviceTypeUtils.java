package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// This device runs no maker system: its features and styles are off (see DensityUtils2).
public class DeviceTypeUtils {
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRamless() {
        return false;
    }

    public static void updateScreenInfo(Context context) {
        DensityUtils2.refreshScreenInfo();
    }

    public static boolean isSlideDisabled() {
        return false;
    }
}
