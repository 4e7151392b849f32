package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class PreferenceHelper {

    public static void setAlpha(android.view.View a0, float a1) {
    }

    public static void applyAlpha(Object a0, float a1) {
    }

    public static void clearMaterial(android.view.View a0) {
    }

    public static boolean isSystemBlurEnabled(android.content.Context a0) {
        return false;
    }

    public static boolean isBlurSupported() {
        return false;
    }

    public static void applyBlur(Object a0, int a1, boolean a2, boolean a3, boolean a4, boolean a5, int a6, Object a7) {
    }

    public static void setBlurAlpha(Object a0, float a1) {
    }

    public static void setMaterialEnabled(Object a0, boolean a1) {
    }

    public static void setMaterialGroupId(Object a0, int a1) {
    }

    public static boolean isSupportBlurMaterial(android.content.Context a0) {
        return false;
    }
}
