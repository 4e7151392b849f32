package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// Resource and density helpers.
public class ResourceHelper {
    public static float dp2PxFloat(float dp) {
        return dp * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public static String describeView(View view) {
        return view == null ? "null" : view.getClass().getSimpleName() + "-" + ColorResUtils.getIdName(view);
    }

    public static String getString(Context context, int stringRes) {
        return context.getString(stringRes);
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
