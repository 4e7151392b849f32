package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// No window blur is available here.
public class VBlurCompat {
    public static boolean isOpenBlurAndAlphaWindows(Context context) {
        return false;
    }

    public static boolean isAndroidS() {
        return android.os.Build.VERSION.SDK_INT >= 31;
    }
}
