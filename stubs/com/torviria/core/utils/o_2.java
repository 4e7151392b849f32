package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class o_2 {

    public static float d(android.content.Context a0, int a1, int a2) {
        return 0;
    }
}
