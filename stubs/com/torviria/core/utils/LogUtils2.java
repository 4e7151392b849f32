package com.torviria.core.utils;

import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// Writes to the Android log; the debug switches follow the log level of the "VCore" tag.
public class LogUtils2 {
    private static final String TAG = "VCore";

    public static boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    public static boolean debugEnabled = DEBUG;
    public static boolean isDebug = DEBUG;
    public static boolean enabled = DEBUG;
    public static boolean logEnabled = DEBUG;
    public static boolean isDebugEnabled = DEBUG;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugStart(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugResult(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugMessage(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void infoWithThrowable(String tag, String msg, Exception e) {
        Log.i(tag, msg, e);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Exception e) {
        Log.w(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    public static void trace(String tag, String msg, Exception e) {
        Log.d(tag, msg, e);
    }

    public static Interpolator createBezierInterpolator(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, msg, tr);
        }
    }
}
