package com.torviria.core.utils;

import blur.BlurStateCallback;
import blur.BlurCallback;
import blur.BlurParamsBuilder;
import blur.CornerRadii;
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

    // Blurs a view's background; no blur is available here, so the callback hears "not blurred".
    public static void setViewBlur(View view, int type, boolean animate, boolean enabled, boolean globalTheme, boolean bottom, int level, BlurStateCallback callback) {
        callback.onBlurStateChanged(false);
    }

    public static void setMaterialBlur(View view, int type, boolean animate, boolean enabled, boolean globalTheme, boolean bottom, int level, BlurStateCallback callback) {
        callback.onBlurStateChanged(false);
    }

    public static void applyBlur(View view, int type, BlurParamsBuilder params, boolean animate, boolean enabled, boolean globalTheme, boolean customBackground, int bottomOffset, int level, int shadowLevel, BlurStateCallback callback) {
        callback.onBlurStateChanged(false);
    }

    public static void setBlur(View view, int type, CornerRadii corners, boolean animate, boolean enabled, boolean nightMode, boolean bottom, BlurCallback callback) {
        callback.onResult(false);
    }

    public static void setBlurWithMode(View view, int type, CornerRadii corners, boolean animate, boolean enabled, boolean nightMode, boolean mode, boolean bottom, int level, BlurCallback callback) {
        callback.onResult(false);
    }
}
