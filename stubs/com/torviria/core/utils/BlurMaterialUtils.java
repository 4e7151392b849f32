package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

import blur.BlurCallback;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// Window blur and materials. No blur is available here: a request answers "not blurred" through its
// callback, so callers fall back to plain backgrounds.
public class BlurMaterialUtils {
    private static boolean enabled;

    public static void L(boolean enable) {
        enabled = enable;
    }

    // Whether the system's blur switch is on.
    public static boolean isSystemBlurOn(Context context) {
        return false;
    }

    // Whether the system uses the spatial (blurred) design.
    public static boolean isSpatialSystem() {
        return false;
    }

    // Whether rows are drawn as cards.
    public static boolean e(Context context) {
        return false;
    }

    public static void applyBlur(View view, int type, Object params, boolean animate, BlurCallback callback) {
        callback.onResult(false);
    }

    public static void applyBlur(View view, int type, Object params, boolean a, boolean b, boolean c, boolean d, BlurCallback callback) {
        callback.onResult(false);
    }

    public static void setBlurAlpha(View view, float alpha) {
        // A page without that view (no footer, no divider) passes null.
        if (view != null && view.getBackground() != null) {
            view.getBackground().setAlpha(Math.round(alpha * 255));
        }
    }

    public static void T(View view, boolean blur) {
    }

    public static void U(View view, boolean blur) {
    }

    public static void setMaterialGroup(View view, int materialGroup) {
    }
}
