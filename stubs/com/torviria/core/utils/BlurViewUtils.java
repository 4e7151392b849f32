package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// No blur is available here.
public class BlurViewUtils {
    public static boolean isViewBlurEnabled(Context context) {
        return false;
    }
}
