package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

import java.util.Locale;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class LayoutDirectionUtils {
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLayoutRtl(Context context) {
        return isRtl(context);
    }

    public static boolean isRtl() {
        return android.text.TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isSystemRtl() {
        return isRtl();
    }
}
