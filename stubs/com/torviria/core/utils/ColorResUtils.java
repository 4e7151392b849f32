package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Reads resources through the context; colours, dimensions and names come from the app's resources.
public class ColorResUtils {
    public static boolean isValidResId(int resId) {
        return resId != 0 && resId != -1;
    }

    public static boolean isValidRes(int resId) {
        return isValidResId(resId);
    }

    public static boolean isResIdValid(int resId) {
        return isValidResId(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    public static String getResourceName(Context context, int resId) {
        try {
            return context.getResources().getResourceName(resId);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(resId);
        }
    }

    public static String getIdName(View view) {
        return view.getId() == View.NO_ID ? "no-id" : getResourceName(view.getContext(), view.getId());
    }

    public static int applyAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int withAlpha(int color, int alpha) {
        return applyAlpha(color, alpha);
    }

    public static int dp2Px(int dp) {
        return DensityUtils.dp2Px(dp);
    }

    public static int dp2px(int dp) {
        return DensityUtils.dp2Px(dp);
    }

    public static int px2dp(Context context, int px) {
        return DensityUtils.px2dp(context, px);
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeMode(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.15f;
    }

    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.15f;
    }

    public static boolean isSmallScreenFontLimit(Context context) {
        return context.getResources().getConfiguration().screenWidthDp < 360;
    }

    public static boolean isFontLimitScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp < 400;
    }

    public static int getDimenPixelSize(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static String getFormattedString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
