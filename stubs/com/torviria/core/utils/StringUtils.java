package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class StringUtils {

    public static void toBoolean(Boolean a0) {
    }

    public static int toInt(Object a0, int a1) {
        return 0;
    }

    public static String toLogString(android.graphics.drawable.Drawable a0) {
        return null;
    }

    public static String getSimpleName(android.view.View a0) {
        return null;
    }

    public static boolean hasFlag(int a0, int a1) {
        return false;
    }

    public static String toSimpleString(Object a0) {
        return null;
    }

    public static String toDetailString(android.view.View a0) {
        return null;
    }

    public static void parseBoolean(Object a0, boolean a1) {
    }

    public static String getViewName(android.view.View a0) {
        return null;
    }

    public static boolean isEmpty(String a0) {
        return false;
    }

    public static boolean isEqual(String a0, String a1) {
        return false;
    }

    public static boolean isNotEmpty(String a0) {
        return false;
    }

    public static String toDebugString(android.view.View a0) {
        return null;
    }

    public static boolean isTrue(Boolean a0) {
        return false;
    }

    public static int parseInt(String a0) {
        return 0;
    }

    public static String simpleName(Object a0) {
        return null;
    }

    public static int describe(android.view.View a0) {
        return 0;
    }
}
