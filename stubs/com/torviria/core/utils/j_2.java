package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class j_2 {

    public static int p(java.util.List a0) {
        return 0;
    }

    public static android.view.View i(java.util.List a0, int a1) {
        return null;
    }

    public static void t(Object a0, int a1, int a2) {
    }
}
