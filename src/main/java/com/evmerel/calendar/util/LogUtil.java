/*
 * Sends log messages to android.util.Log at debug, info, warn and error levels. Each logging
 * method turns its message into text with String.valueOf, so a null message prints as "null", and
 * adds a prefix to the tag through tag(). The short names d, i, w and e and the aliases log and
 * debugText forward to the long-named methods. The d and e overloads that take a Throwable call
 * Log directly so the stack trace is passed on.
 */
package com.evmerel.calendar.util;

import android.util.Log;

/** Logs any object's text under the caller's tag, prefixed with the app's name. */
public class LogUtil {
    private static String tag(String tag) {
        return "Calendar-" + tag;
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void log(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void debugText(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        Log.d(tag(tag), String.valueOf(msg), tr);
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void w(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }

    public static void info(String tag, Object msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }
}
