package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DensityUtils {

    public static int dp2Px(float a0) {
        return 0;
    }

    public static int dp2px(Object a0, float a1) {
        return 0;
    }

    public static int dp2pxBySystem(float a0) {
        return 0;
    }

    public static void px2dpBySystem(int a0) {
    }

    public static int px2dp(android.content.Context a0, int a1) {
        return 0;
    }

    public static int dpToPx(float a0) {
        return 0;
    }

    public static Object convertForContext(android.content.Context a0, int a1) {
        return null;
    }

    public static Object convert(int a0) {
        return null;
    }

    public static int toPixels(android.content.Context a0, float a1) {
        return 0;
    }

    public static int dp2Px(android.content.Context a0, float a1) {
        return 0;
    }

    public static int dp2px(float a0) {
        return 0;
    }

    public static int dp2PxNoScale(android.content.Context a0, float a1) {
        return 0;
    }

    public static int dpToPx(android.content.Context a0, float a1) {
        return 0;
    }

    public static int px2Dp(android.content.Context a0, int a1) {
        return 0;
    }
}
