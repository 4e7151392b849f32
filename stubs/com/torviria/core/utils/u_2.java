package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class u_2 {

    public static int a(float a0, float a1, float a2, float a3) {
        return 0;
    }
}
