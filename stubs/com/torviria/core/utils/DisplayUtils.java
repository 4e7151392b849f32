package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DisplayUtils {
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isRtl(Context context) {
        return LayoutDirectionUtils.isRtl(context);
    }

    public static boolean isPadStyleEnabled() {
        return isPad();
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2Px(context, dp);
    }
}
