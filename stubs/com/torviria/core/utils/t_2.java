package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class t_2 {

    public static void b(android.view.View a0, int a1) {
    }

    public static float a(android.content.Context a0) {
        return 0;
    }
}
