package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// Resource and density helpers.
public class x_2 {
    // dp to pixels with the system density.
    public static int b(int dp) {
        return DensityUtils.dp2Px(dp);
    }

    public static float a(float dp) {
        return dp * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean z(int resId) {
        return ColorResUtils.isValidResId(resId);
    }

    public static String q(View view) {
        return view == null ? "null" : view.getClass().getSimpleName() + "-" + ColorResUtils.getIdName(view);
    }

    public static int r(Context context, String name, String type) {
        return ColorResUtils.getIdentifier(context, name, type);
    }

    public static int s(Context context, String name, String type, String pkg) {
        return ColorResUtils.getIdentifier(context, name, type, pkg);
    }

    public static int e(Context context, int colorRes) {
        return ColorResUtils.getColor(context, colorRes);
    }

    public static String v(Context context, int stringRes) {
        return context.getString(stringRes);
    }

    public static Drawable l(Context context, int drawableRes) {
        return ColorResUtils.getDrawable(context, drawableRes);
    }

    public static float i(Context context, int dimenRes) {
        return ColorResUtils.getDimension(context, dimenRes);
    }

    // The colour with the given alpha (0-255).
    public static int F(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    // Night mode.
    public static boolean B(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // A large font scale.
    public static boolean A(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.15f;
    }
}
