package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class y_2 {

    public static int c(Object a0) {
        return 0;
    }

    public static Object b() {
        return null;
    }

    public static Object g(android.content.Context a0) {
        return null;
    }

    public static boolean m() {
        return false;
    }

    public static boolean d() {
        return false;
    }

    public static Object j(android.content.Context a0) {
        return null;
    }

    public static Object i(android.content.Context a0) {
        return null;
    }
}
