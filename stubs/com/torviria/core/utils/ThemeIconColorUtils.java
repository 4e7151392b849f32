package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
public class ThemeIconColorUtils {
    // Whether a global theme colours the icons.
    public static boolean isIconColoredByTheme(Context context) {
        return false;
    }
}
