package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class NavigationBarUtils {

    public static int getNavigationBarHeight(android.content.Context a0) {
        return 0;
    }

    public static int getGestureBarHeight() {
        return 0;
    }
}
