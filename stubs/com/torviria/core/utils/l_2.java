package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class l_2 {

    public static boolean f() {
        return false;
    }

    public static int r() {
        return 0;
    }
}
