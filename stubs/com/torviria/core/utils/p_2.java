package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class p_2 {

    public static int g(android.content.Context a0) {
        return 0;
    }

    public static int e(android.content.Context a0, String a1, String a2, String a3) {
        return 0;
    }
}
