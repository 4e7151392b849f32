package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// No blur is available here: a blurred view shows its plain background at the alpha.
public class VBlurUtils {
    public static boolean isBlurSupported(Context context) {
        return false;
    }

    public static boolean isGlobalBlurEnabled(Context context) {
        return false;
    }

    public static void setBlurAlpha(View view, float alpha) {
        if (view.getBackground() != null) {
            view.getBackground().setAlpha(Math.round(alpha * 255));
        }
    }
}
