package com.torviria.core.utils;

import blur.BlurStateCallback;
import blur.BlurParamsBuilder;
import android.view.View;
import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// No blur is available here.
public class BlurViewUtils {
    public static boolean isViewBlurEnabled(Context context) {
        return false;
    }

    // Blurs a view's background; no blur is available here, so the callback hears "not blurred".
    public static void setBlurEffect(View view, int type, BlurParamsBuilder params, boolean animate, boolean enabled, boolean globalTheme, boolean disableBottom, int materialMode, int level, BlurStateCallback callback) {
        callback.onBlurStateChanged(false);
    }

    public static void clearBlur(View view) {
        BlurUtils.clearBlur(view);
    }

    public static void setBlurAlpha(View view, float alpha) {
        VBlurUtils.setBlurAlpha(view, alpha);
    }
}
