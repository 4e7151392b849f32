/*
 * Thin static wrappers over android.util.Log, one per level. Every message passes through
 * String.valueOf, so a null message is logged as the text "null" instead of being handed to Log as
 * null.
 */
package util;

import android.util.Log;

/** Logs under the caller's tag, unchanged; tag-less calls use "Calendar". */
public class LogUtils2 {
    private static final String DEFAULT_TAG = "Calendar";

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    /**
     * Same as the tag-less debug: both go to Log.d under the default tag.
     */
    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Only forwards to the three-argument error, so the throwable's stack trace is logged with the
     * message.
     */
    public static void errorWithException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
