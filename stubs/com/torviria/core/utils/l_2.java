package com.torviria.core.utils;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
public class l_2 {
    // Whether the system's bold title font is in use.
    public static boolean f() {
        return DensityUtils2.ROM_VERSION > 0f;
    }

    // The window width in dp.
    public static int e(android.content.Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    // Whether list check boxes use the toolkit's compat style.
    public static boolean r() {
        return DensityUtils2.ROM_VERSION > 0f;
    }
}
