package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewLocationUtils {

    public static void getLocationOnScreen(android.view.View a0, int[] a1) {
    }
}
