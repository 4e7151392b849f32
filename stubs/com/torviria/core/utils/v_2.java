package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class v_2 {

    public static int a(float a0) {
        return 0;
    }

    public static int b(Object a0, float a1) {
        return 0;
    }
}
