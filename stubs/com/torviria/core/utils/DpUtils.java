package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// dp to pixels.
public class DpUtils {
    public static int dp2Px(float dp) {
        return DensityUtils.dp2Px(dp);
    }

    public static int dp2Px(Context context, float dp) {
        return DensityUtils.dp2Px(context, dp);
    }
}
