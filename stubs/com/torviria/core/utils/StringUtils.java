/*
 * Wraps TextUtils for null-safe string checks and converts loosely typed objects to booleans and
 * numbers, falling back when the type or text doesn't fit. For example, parseInt gives 0 for null
 * or bad text because the exception is caught. It also builds log labels from a class name, hash
 * or id name, where a null view or object gives the text "null".
 */
package com.torviria.core.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Null-safe conversions and short descriptions of views for logs.
public class StringUtils {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isTrue(Boolean b) {
        return b != null && b;
    }

    public static boolean toBoolean(Boolean b) {
        return b != null && b;
    }

    public static boolean toBoolean(Object o, boolean fallback) {
        return o instanceof Boolean ? (Boolean) o : fallback;
    }

    public static boolean parseBoolean(Object o, boolean fallback) {
        return toBoolean(o, fallback);
    }

    public static int toInt(Object o, int fallback) {
        return o instanceof Number ? ((Number) o).intValue() : fallback;
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static String getSimpleName(View view) {
        return view == null ? "null" : view.getClass().getSimpleName();
    }

    public static String simpleName(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName() + "@" + Integer.toHexString(o.hashCode());
    }

    public static String toLogString(Drawable drawable) {
        return simpleName(drawable);
    }

    public static String getViewName(View view) {
        return view == null ? "null" : getSimpleName(view) + "-" + ColorResUtils.getIdName(view);
    }

    public static String toSimpleString(View view) {
        return simpleName(view);
    }

    public static String describe(View view) {
        return getViewName(view);
    }

    public static String toDebugString(Object o) {
        return String.valueOf(o);
    }

    public static String toDetailString(View view) {
        return view == null ? "null" : getViewName(view) + " [" + view.getLeft() + "," + view.getTop() + "," + view.getRight() + ","
                + view.getBottom() + "] visibility=" + view.getVisibility() + " alpha=" + view.getAlpha();
    }

    /** Whether value lies in [min, max]. */
    public static boolean isInRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /** A number, or a text holding one; anything else gives the fallback. */
    public static float parseFloat(Object o, float fallback) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        try {
            return o == null ? fallback : Float.parseFloat(o.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
