package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// No blur is available here.
public class BlurUtils {
    public static boolean isBlurSupported(Context context, int level) {
        return false;
    }

    public static boolean isBlurSupported(Context context) {
        return false;
    }

    public static boolean isBlurAvailable() {
        return false;
    }

    public static boolean isBlurEnabled(Context context) {
        return false;
    }

    public static boolean isSystemBlurEnabled() {
        return false;
    }

    public static void updateBlurCorner(View view, int radius) {
        DrawUtils.setCornerRadius(view, radius);
    }

    public static void clearBlur(View view) {
    }

    public static void setBlurAlpha(View view, float alpha) {
        VBlurUtils.setBlurAlpha(view, alpha);
    }
}
