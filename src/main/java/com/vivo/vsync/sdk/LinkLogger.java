/*
 * Forwards each call to android.util.Log at the matching level, with the tag prefixed by "VSync-"
 * so the device link's entries can be filtered together. For example, the tag "DeviceLinkManager"
 * is logged as "VSync-DeviceLinkManager".
 */
package com.vivo.vsync.sdk;

import android.util.Log;

/**
 * The device link's log, written to Android's log under one tag prefix.
 */
public final class LinkLogger {
    private static final String PREFIX = "VSync-";

    private LinkLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    /**
     * Log appends the throwable's stack trace after the message.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
