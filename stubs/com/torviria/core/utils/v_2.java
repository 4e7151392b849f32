package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// dp to pixels.
public class v_2 {
    public static float a(float dp) {
        return dp * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public static float b(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
