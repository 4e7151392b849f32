package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class r_2 {

    public static void f(String a0, String a1, Exception a2) {
    }

    public static void b(String a0, String a1) {
    }

    public static boolean b;

    public static void e(String a0, String a1) {
    }

    public static void a(String a0) {
    }

    public static void i(String a0, String a1) {
    }

    public static void m(String a0, String a1) {
    }
}
