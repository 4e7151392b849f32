package com.torviria.core.utils;

import android.app.Activity;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class NavigationUtils {
    public static boolean hasNavigationBar(Activity activity) {
        return NavigationBarUtils.getNavigationBarHeight(activity) > 0;
    }
}
