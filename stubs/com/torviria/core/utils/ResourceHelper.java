package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// Resource and density helpers.
public class ResourceHelper {
    // dp to pixels with the system density.
    public static int dp2Px(int dp) {
        return DensityUtils.dp2Px(dp);
    }

    public static float dp2PxFloat(float dp) {
        return dp * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isValidResId(int resId) {
        return ColorResUtils.isValidResId(resId);
    }

    public static String describeView(View view) {
        return view == null ? "null" : view.getClass().getSimpleName() + "-" + ColorResUtils.getIdName(view);
    }

    public static int getIdentifier(Context context, String name, String type) {
        return ColorResUtils.getIdentifier(context, name, type);
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return ColorResUtils.getIdentifier(context, name, type, pkg);
    }

    public static int getColor(Context context, int colorRes) {
        return ColorResUtils.getColor(context, colorRes);
    }

    public static String getString(Context context, int stringRes) {
        return context.getString(stringRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ColorResUtils.getDrawable(context, drawableRes);
    }

    public static float getDimension(Context context, int dimenRes) {
        return ColorResUtils.getDimension(context, dimenRes);
    }

    // The colour with the given alpha (0-255).
    public static int colorWithAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    // Night mode.
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // A large font scale.
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.15f;
    }
}
