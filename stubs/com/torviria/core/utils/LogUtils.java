package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class LogUtils {

    public static void d(String a0, String a1) {
    }

    public static void i(String a0, String a1) {
    }

    public static void e(String a0, String a1, Exception a2) {
    }

    public static void e(String a0, String a1) {
    }
}
