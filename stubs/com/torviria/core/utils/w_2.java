package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class w_2 {

    public static boolean u() {
        return false;
    }

    public static void y(android.view.View a0, int a1) {
    }
}
