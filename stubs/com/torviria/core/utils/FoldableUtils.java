package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FoldableUtils {

    public static boolean isFoldable() {
        return false;
    }

    public static void invokeMethod(Object a0, String a1, Class[] a2, Object[] a3) {
    }

    public static Object invokeStaticMethod(String a0, String a1, Class[] a2, Object[] a3) {
        return null;
    }

    public static void setForceDarkMode(android.view.View a0, int a1) {
    }

    public static boolean isVos() {
        return false;
    }

    public static void setNightMode(android.view.View a0, int a1) {
    }

    public static void setViewMode(Object a0, int a1) {
    }

    public static void setCanvasMode(android.graphics.Canvas a0, int a1) {
    }

    public static void applyViewMode(android.view.View a0, int a1) {
    }

    public static boolean isFoldableDevice() {
        return false;
    }

    public static void setViewFlags(android.view.View a0, int a1) {
    }

    public static boolean isFoldDevice() {
        return false;
    }

    public static Object newInstance(String a0, Class[] a1, Object[] a2) {
        return null;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isOverseas() {
        return false;
    }

    public static int getField(Class a0, String a1) {
        return 0;
    }

    public static Object getFieldValue(Object a0, String a1) {
        return null;
    }

    public static boolean isVosSystem() {
        return false;
    }

    public static int getMethod(Object a0, String a1) {
        return 0;
    }

    public static void invokeMethod(Object a0, java.lang.reflect.Method a1) {
    }

    public static Boolean invokeSuperMethod(android.view.View a0, String a1, Class[] a2, Object[] a3, Boolean a4) {
        return null;
    }

    public static boolean isFilletUnavailable() {
        return false;
    }

    public static void applyCanvasMode(android.graphics.Canvas a0, int a1) {
    }

    public static Object createInstance(String a0, Class[] a1, Object[] a2) {
        return null;
    }

    public static void applyDisplayMode(android.widget.TextView a0, int a1) {
    }

    public static void setNightModeFlag(com.torviria.widget.responsive.VGridRelativeLayout a0, int a1) {
    }

    public static void prepareCanvas(android.graphics.Canvas a0, int a1) {
    }

    public static void invoke(android.view.View a0, String a1, int a2, int a3) {
    }

    public static void invoke(android.view.View a0, String a1, float a2) {
    }

    public static void invoke(android.view.View a0, String a1, float a2, float a3, int a4, float a5, int a6, int a7, float a8, int a9, int a10, float a11, int a12, float a13, int a14, int a15) {
    }
}
