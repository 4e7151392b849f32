package com.torviria.core.utils;

import android.util.Log;

// Stand-in for the outside UI toolkit's short-named log helper (com.torviria.core.utils), which no registry
// serves: only the members callers use. DEBUG is the debug switch; the methods write to the Android log.
public class CoreLog {
    private static final String TAG = "VCore";

    public static boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
