package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Converts between dp and pixels with the display density of the context, or of the system where none is given.
public class DensityUtils {
    private static float density(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
    }

    public static int dp2Px(float dp) {
        return Math.round(dp * density(null));
    }

    public static int dp2px(float dp) {
        return dp2Px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2Px(dp);
    }

    public static int dp2pxBySystem(float dp) {
        return dp2Px(dp);
    }

    public static int convert(int dp) {
        return dp2Px(dp);
    }

    public static int dp2Px(Context context, float dp) {
        return Math.round(dp * density(context));
    }

    public static int dp2px(Context context, float dp) {
        return dp2Px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2Px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2Px(context, dp);
    }

    public static int convertForContext(Context context, int dp) {
        return dp2Px(context, dp);
    }

    public static int dp2PxNoScale(Context context, float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, int px) {
        return Math.round(px / density(context));
    }

    public static int px2Dp(Context context, int px) {
        return px2dp(context, px);
    }

    public static int px2dpBySystem(int px) {
        return px2dp(null, px);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics());
    }
}
