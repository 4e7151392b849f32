package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
public class GlobalThemeUtils {
    // Whether a global theme is applied.
    public static boolean isGlobalThemeApplied(Context context) {
        return false;
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
