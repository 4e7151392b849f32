package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ColorResUtils {

    public static int dp2Px(int a0) {
        return 0;
    }

    public static int getColor(android.content.Context a0, Object a1) {
        return 0;
    }

    public static boolean isValidResId(int a0) {
        return false;
    }

    public static int getDimensionPixelSize(android.content.Context a0, Object a1) {
        return 0;
    }

    public static int applyAlpha(int a0, int a1) {
        return 0;
    }

    public static int getDimension(android.content.Context a0, Object a1) {
        return 0;
    }

    public static boolean isValidRes(int a0) {
        return false;
    }

    public static android.graphics.drawable.Drawable getDrawable(android.content.Context a0, Object a1) {
        return null;
    }

    public static String getIdName(Object a0) {
        return null;
    }

    public static int getIdentifier(android.content.Context a0, String a1, String a2) {
        return 0;
    }

    public static android.content.res.ColorStateList getColorStateList(android.content.Context a0, int a1) {
        return null;
    }

    public static boolean isLargeMode(android.content.Context a0) {
        return false;
    }

    public static String getString(android.content.Context a0, Object a1) {
        return null;
    }

    public static boolean isLargeScreen(android.content.Context a0) {
        return false;
    }

    public static boolean isLargeFontScale(android.content.Context a0) {
        return false;
    }

    public static int px2dp(android.content.Context a0, int a1) {
        return 0;
    }

    public static String getResourceName(android.content.Context a0, int a1) {
        return null;
    }

    public static void withAlpha(int a0, int a1) {
    }

    public static int dp2px(int a0) {
        return 0;
    }

    public static boolean isResIdValid(int a0) {
        return false;
    }

    public static boolean isSmallScreenFontLimit(android.content.Context a0) {
        return false;
    }

    public static boolean isFontLimitScreen(android.content.Context a0) {
        return false;
    }

    public static int getIdentifier(android.content.Context a0, String a1, String a2, String a3) {
        return 0;
    }
}
