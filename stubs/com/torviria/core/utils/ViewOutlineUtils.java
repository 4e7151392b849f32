package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ViewOutlineUtils {

    public static void setCornerRadius(android.view.View a0, float a1) {
    }
}
