package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewUtils {
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void applyAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static boolean isSupported() {
        return DensityUtils2.ROM_VERSION > 0f;
    }
}
