/*
 * Wraps VLog with level filtering and a fixed NET- tag prefix. Every level method calls isLoggable
 * first. That check passes when the level is at or above the threshold set by setLogValue, or when
 * two system properties together enable debug output at any level. The Class overloads use the
 * class's simple name as the tag suffix, so d(Foo.class, msg) and d("Foo", msg) both log under
 * NET-Foo.
 */
package com.vivo.aisdk.net.utils;

import android.text.TextUtils;

import app.util.ConfigUtils;

import vivo.util.VLog;

public class LogUtil {
    public static final String LOG_CTRL = "persist.sys.log.ctrl";
    private static final boolean LOG_ON = false;
    private static final String DEBUG_LOG = "aisdk.debug.asr";
    private static final String IS_ROOT = "persist.sys.is_root";
    private static final String APPNAME = "NET-";
    /**
     * Threshold compared against android.util.Log levels. It defaults to INFO, so debug and
     * verbose calls are dropped unless the property override applies.
     */
    private static int sLogValue = android.util.Log.INFO;

    public static void d(Class<?> clazz, String msg) {
        if (isLoggable(android.util.Log.DEBUG)) {
            VLog.d(APPNAME + clazz.getSimpleName(), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable(android.util.Log.DEBUG)) {
            VLog.d(APPNAME + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (isLoggable(android.util.Log.DEBUG)) {
            VLog.d(APPNAME + tag, msg, throwable);
        }
    }

    public static void e(Class<?> clazz, String msg) {
        if (isLoggable(android.util.Log.ERROR)) {
            VLog.e(APPNAME + clazz.getSimpleName(), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggable(android.util.Log.ERROR)) {
            VLog.e(APPNAME + tag, msg);
        }
    }

    public static void e(Class<?> clazz, String msg, Throwable throwable) {
        if (isLoggable(android.util.Log.ERROR)) {
            VLog.e(APPNAME + clazz.getSimpleName(), msg, throwable);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (isLoggable(android.util.Log.ERROR)) {
            VLog.e(APPNAME + tag, msg, throwable);
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return VLog.getStackTraceString(throwable);
    }

    public static void i(Class<?> clazz, String msg) {
        if (isLoggable(android.util.Log.INFO)) {
            VLog.i(APPNAME + clazz.getSimpleName(), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(android.util.Log.INFO)) {
            VLog.i(APPNAME + tag, msg);
        }
    }

    /**
     * Example with the default INFO (4): a WARN call (5) passes. A DEBUG call (3) fails the
     * threshold and logs only if the debug property is exactly "true" and the root property is
     * exactly "1". Both properties are read on every call, so changing them takes effect without a
     * restart.
     */
    public static boolean isLoggable(int level) {
        boolean isLoggable = false;
        if (level >= sLogValue) {
            isLoggable = true;
        }


        boolean isDebugLogEnable = TextUtils.equals("true", ConfigUtils.getPropertyOrDefault(DEBUG_LOG,
                "unknow"));
        boolean isInternalUser = TextUtils.equals("1", ConfigUtils.getPropertyOrDefault(IS_ROOT,
                "unknow"));
        return isLoggable || (isDebugLogEnable && isInternalUser);
    }

    /**
     * Reports the property override alone and ignores the level threshold.
     */
    public static boolean isPrivateLog() {
        boolean isDebugLogEnable = TextUtils.equals("true", ConfigUtils.getPropertyOrDefault(DEBUG_LOG,
                "unknow"));
        boolean isInternalUser = TextUtils.equals("1", ConfigUtils.getPropertyOrDefault(IS_ROOT,
                "unknow"));
        return (isDebugLogEnable && isInternalUser);
    }

    /**
     * Only VERBOSE through ERROR are accepted. Anything else, including ASSERT (7) or 0, resets
     * the threshold to INFO instead of keeping the previous value.
     */
    public static void setLogValue(int logValue) {
        if (logValue < android.util.Log.VERBOSE || logValue > android.util.Log.ERROR) {
            sLogValue = android.util.Log.INFO;
        } else {
            sLogValue = logValue;
        }
    }

    public static void v(Class<?> clazz, String msg) {
        if (isLoggable(android.util.Log.VERBOSE)) {
            VLog.v(APPNAME + clazz.getSimpleName(), msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isLoggable(android.util.Log.VERBOSE)) {
            VLog.v(APPNAME + tag, msg);
        }
    }

    /**
     * Logs with the bare prefix as the tag and no suffix.
     */
    public static void v(String msg) {
        if (isLoggable(android.util.Log.VERBOSE)) {
            VLog.v(APPNAME, msg);
        }
    }

    public static void w(Class<?> clazz, String msg) {
        if (isLoggable(android.util.Log.WARN)) {
            VLog.w(APPNAME + clazz.getSimpleName(), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLoggable(android.util.Log.WARN)) {
            VLog.w(APPNAME + tag, msg);
        }
    }

    public static void w(Class<?> clazz, String msg, Throwable throwable) {
        if (isLoggable(android.util.Log.WARN)) {
            VLog.w(APPNAME + clazz.getSimpleName(), msg, throwable);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (isLoggable(android.util.Log.WARN)) {
            VLog.w(APPNAME + tag, msg, throwable);
        }
    }

}
