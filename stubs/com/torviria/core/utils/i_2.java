package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class i_2 {

    public static void P(android.view.View a0, float a1) {
    }

    public static int e(Object a0) {
        return 0;
    }

    public static void V(android.view.View a0, int a1) {
    }

    public static void T(android.view.View a0, boolean a1) {
    }

    public static void L(boolean a0) {
    }

    public static int u() {
        return 0;
    }

    public static int t(android.content.Context a0) {
        return 0;
    }

    public static void F(android.widget.LinearLayout a0, int a1, Object a2, boolean a3, boolean a4, boolean a5, boolean a6, Object a7) {
    }

    public static void U(android.widget.LinearLayout a0, boolean a1) {
    }
}
