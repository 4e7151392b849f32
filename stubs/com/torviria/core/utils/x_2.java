package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class x_2 {

    public static int b(int a0) {
        return 0;
    }

    public static int a(float a0) {
        return 0;
    }

    public static boolean z(int a0) {
        return false;
    }

    public static int q(android.view.View a0) {
        return 0;
    }

    public static int r(android.content.Context a0, String a1, String a2) {
        return 0;
    }

    public static int e(android.content.Context a0, int a1) {
        return 0;
    }

    public static void F(int a0, int a1) {
    }

    public static int B(android.content.Context a0) {
        return 0;
    }

    public static Object A(android.content.Context a0) {
        return null;
    }

    public static int s(android.content.Context a0, String a1, String a2, String a3) {
        return 0;
    }
}
