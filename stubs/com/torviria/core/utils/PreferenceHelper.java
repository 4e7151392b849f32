package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Blur and materials: none are available here, so blurred views keep their plain background.
public class PreferenceHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void applyAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void clearMaterial(View view) {
    }

    public static boolean isSystemBlurEnabled(Context context) {
        return false;
    }

    public static boolean isBlurSupported() {
        return false;
    }

    public static void applyBlur(View view, int type, boolean a, boolean b, boolean c, boolean d, int level, blur.BlurCallback callback) {
        callback.onResult(false);
    }

    public static void setBlurAlpha(View view, float alpha) {
        VBlurUtils.setBlurAlpha(view, alpha);
    }

    public static void setMaterialEnabled(View view, boolean enabled) {
    }

    public static void setMaterialGroupId(View view, int id) {
    }

    public static boolean isSupportBlurMaterial(Context context) {
        return false;
    }
}
