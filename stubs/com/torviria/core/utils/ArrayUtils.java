package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ArrayUtils {

    public static void addAll(Object a0, Object a1) {
    }

    public static int size(Object a0) {
        return 0;
    }

    public static Object get(Object a0, int a1) {
        return null;
    }

    public static int length(Object a0) {
        return 0;
    }

    public static Object getFromArray(Object a0, int a1) {
        return null;
    }

    public static boolean isEmpty(Object a0) {
        return false;
    }

    public static void replaceAll(java.util.List a0, java.util.List a1) {
    }

    public static int getInt(int[] a0, int a1, int a2) {
        return 0;
    }

    public static void setAll(java.util.List a0, java.util.List a1) {
    }

    public static boolean contains(java.util.List a0, Object a1) {
        return false;
    }

    public static void add(java.util.List a0, Object a1) {
    }

    public static Object getItem(java.util.List a0, int a1) {
        return null;
    }

    public static void remove(java.util.List a0, Object a1) {
    }

    public static android.graphics.drawable.Drawable getOrDefault(Object a0, int a1, Object a2) {
        return null;
    }

    public static int getIntOrDefault(int[] a0, int a1, int a2) {
        return 0;
    }

    public static Object getSafely(java.util.List a0, int a1) {
        return null;
    }

    public static void safeAdd(java.util.List a0, Object a1) {
    }
}
