package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class NavigationUtils {

    public static boolean hasNavigationBar(android.app.Activity a0) {
        return false;
    }
}
