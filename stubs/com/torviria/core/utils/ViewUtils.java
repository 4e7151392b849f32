package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewUtils {
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // Fades the view's background (a title or bottom bar's blur layer), as BlurMaterialUtils.setBlurAlpha does; its content stays shown.
    public static void applyAlpha(View view, float alpha) {
        BlurMaterialUtils.setBlurAlpha(view, alpha);
    }

    public static boolean isSupported() {
        return DensityUtils2.ROM_VERSION > 0f;
    }
}
