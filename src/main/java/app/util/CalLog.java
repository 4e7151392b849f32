/*
 * Static front for android.util.Log: each logging method prefixes the tag through tag() and writes
 * at a fixed level, and nearly all pass the message through String.valueOf, so a null message
 * prints as the word null. Many methods are aliases that forward to debug, info, warn or error,
 * and the forms without a tag use the default tag Calendar. Writes happen without checking
 * isLoggable, so callers who want to skip costly message building must test isLoggable themselves.
 */
package app.util;

import android.util.Log;

public abstract class CalLog {
    /** Debug builds of the tracker add test markers to the reported props; release builds do not. */
    public static final boolean TTM_DEBUG = false;

    private static final String DEFAULT_TAG = "Calendar";

    /**
     * With the default tag the result is DisCal-Calendar.
     */
    private static String tag(String logTag) {
        // Every tag gets the "DisCal-" prefix.
        return "DisCal-" + logTag;
    }

    public static void logError(String logTag, Object log) {
        // logError always logs at error level.
        Log.e(tag(logTag), String.valueOf(log));
    }

    /** The module that logs (a provider's storage name) is named in each tag already: nothing to keep. */
    public static void init(String module) {
    }

    /**
     * Checks only the default tag at DEBUG level, so it reports whether debug output is enabled
     * for DisCal-Calendar, not for any other tag; isDebugEnabled and isDebug return the same
     * answer.
     */
    public static boolean isLoggable() {
        return Log.isLoggable(tag(DEFAULT_TAG), Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return isLoggable();
    }

    public static boolean isDebug() {
        return isLoggable();
    }

    public static void print(Object msg) {
        debug(DEFAULT_TAG, msg);
    }

    /**
     * Forwards to error with the throwable, so Log appends the stack trace after the message at
     * error level.
     */
    public static void logError(String logTag, Object log, Throwable tr) {
        error(logTag, String.valueOf(log), tr);
    }

    public static void logInfo(String logTag, Object msg) {
        info(logTag, msg);
    }

    public static void notice(String logTag, Object msg) {
        info(logTag, msg);
    }

    public static void debugWithThrowable(String logTag, String msg, Throwable tr) {
        Log.d(tag(logTag), String.valueOf(msg), tr);
    }

    public static void verbose(String logTag, Object msg) {
        Log.v(tag(logTag), String.valueOf(msg));
    }

    public static void debug(String logTag, Object msg) {
        Log.d(tag(logTag), String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String logTag, Object msg) {
        Log.i(tag(logTag), String.valueOf(msg));
    }

    public static void warn(String logTag, Object msg) {
        Log.w(tag(logTag), String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void error(String logTag, Object msg) {
        Log.e(tag(logTag), String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String logTag, Object msg, Throwable tr) {
        Log.e(tag(logTag), String.valueOf(msg), tr);
    }

    /**
     * Default-tag form of error with a throwable; errorWithThrowable, exception, logException, e
     * and MLOGE below give the same output with a caller-chosen tag.
     */
    public static void errorWithException(String msg, Throwable tr) {
        error(DEFAULT_TAG, msg, tr);
    }

    /**
     * Unlike its neighbours, this passes msg to Log.w directly rather than through String.valueOf.
     */
    public static void warnWithException(String msg, Throwable tr) {
        Log.w(tag(DEFAULT_TAG), msg, tr);
    }

    public static void errorWithThrowable(String logTag, Object msg, Throwable tr) {
        error(logTag, msg, tr);
    }

    public static void exception(String logTag, Object msg, Throwable tr) {
        error(logTag, msg, tr);
    }

    public static void logException(String logTag, Object msg, Throwable tr) {
        error(logTag, msg, tr);
    }

    /**
     * Writes through Log.wtf rather than Log.e, the platform level for conditions that should
     * never occur.
     */
    public static void wtf(String logTag, Object msg, Throwable tr) {
        Log.wtf(tag(logTag), String.valueOf(msg), tr);
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String logTag, Object msg) {
        debug(logTag, msg);
    }

    public static void v(String logTag, Object msg) {
        verbose(logTag, msg);
    }

    public static void d(String logTag, Object msg) {
        debug(logTag, msg);
    }

    /**
     * c routes to debug just as d does, so its output cannot be told apart from d's.
     */
    public static void c(String logTag, Object msg) {
        debug(logTag, msg);
    }

    public static void i(String logTag, Object msg) {
        info(logTag, msg);
    }

    public static void w(String logTag, Object msg) {
        warn(logTag, msg);
    }

    public static void w(String logTag, Object msg, Throwable tr) {
        Log.w(tag(logTag), String.valueOf(msg), tr);
    }

    public static void e(String logTag, Object msg) {
        error(logTag, msg);
    }

    public static void e(String logTag, Object msg, Throwable tr) {
        error(logTag, msg, tr);
    }

    public static void MLOGD(String logTag, Object msg) {
        debug(logTag, msg);
    }

    public static void MLOGE(String logTag, Object msg, Throwable tr) {
        error(logTag, msg, tr);
    }
}
