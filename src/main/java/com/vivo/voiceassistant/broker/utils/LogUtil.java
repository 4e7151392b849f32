/*
 * Filters log output by level and forwards it to VLog, with every tag prefixed by NET-. Each
 * overload calls isLoggable with its own level. A message passes when its level is at or above the
 * current threshold, or when the debug and root system properties both hold; these are read
 * through SystemPropertiesUtil on every call. setLogValue changes the threshold for all later
 * calls.
 */
package com.vivo.voiceassistant.broker.utils;

import android.text.TextUtils;
import android.util.Log;

import vivo.util.VLog;

public class LogUtil {
    public static final String LOG_CTRL = "persist.sys.log.ctrl";
    private static final String DEBUG_LOG = "aisdk.debug.asr";
    private static final String IS_ROOT = "persist.sys.is_root";
    private static final boolean LOG_ON = false;

    /**
     * 默认值Log.INFO
     */
    private static int sLogValue = Log.INFO;
    private static final String APPNAME = "NET-";

    /**
     * Tags the message with the simple class name, so a call from SharedPrefsUtil logs under
     * NET-SharedPrefsUtil.
     */
    public static void v(Class<?> cls, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            VLog.v(APPNAME + cls.getSimpleName(), msg);
        }
    }

    public static void d(Class<?> cls, String msg) {
        if (isLoggable(Log.DEBUG)) {
            VLog.d(APPNAME + cls.getSimpleName(), msg);
        }
    }

    public static void i(Class<?> cls, String msg) {
        if (isLoggable(Log.INFO)) {
            VLog.i(APPNAME + cls.getSimpleName(), msg);
        }
    }

    public static void w(Class<?> cls, String msg) {
        if (isLoggable(Log.WARN)) {
            VLog.w(APPNAME + cls.getSimpleName(), msg);
        }
    }

    public static void w(Class<?> cls, String msg, Throwable tr) {
        if (isLoggable(Log.WARN)) {
            VLog.w(APPNAME + cls.getSimpleName(), msg, tr);
        }
    }

    public static void e(Class<?> cls, String msg) {
        if (isLoggable(Log.ERROR)) {
            VLog.e(APPNAME + cls.getSimpleName(), msg);
        }
    }

    public static void e(Class<?> cls, String msg, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            VLog.e(APPNAME + cls.getSimpleName(), msg, tr);
        }
    }

    /**
     * Formats a throwable's stack trace through VLog, with no level check.
     */
    public static String getStackTraceString(Throwable tr) {
        return VLog.getStackTraceString(tr);
    }

    public static void v(String TAG, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            VLog.v(APPNAME + TAG, msg);
        }
    }

    /**
     * Uses the bare NET- prefix as the tag, with no class or caller name appended.
     */
    public static void v(String msg) {
        if (isLoggable(Log.VERBOSE)) {
            VLog.v(APPNAME, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (isLoggable(Log.DEBUG)) {
            VLog.d(APPNAME + TAG, msg);
        }
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (isLoggable(Log.DEBUG)) {
            VLog.d(APPNAME + TAG, msg, tr);
        }
    }

    public static void i(String TAG, String msg) {
        if (isLoggable(Log.INFO)) {
            VLog.i(APPNAME + TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (isLoggable(Log.WARN)) {
            VLog.w(APPNAME + TAG, msg);
        }
    }

    public static void w(String TAG, String msg, Throwable tr) {
        if (isLoggable(Log.WARN)) {
            VLog.w(APPNAME + TAG, msg, tr);
        }
    }

    public static void e(String TAG, String msg) {
        if (isLoggable(Log.ERROR)) {
            VLog.e(APPNAME + TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            VLog.e(APPNAME + TAG, msg, tr);
        }
    }

    /**
     * Example with the default INFO threshold: e() at ERROR passes at once. d() at DEBUG falls
     * through to the property check and is dropped unless aisdk.debug.asr is "true" and
     * persist.sys.is_root is "1".
     */
    public static boolean isLoggable(int level) {
        if (level >= sLogValue) {
            return true;
        }
        // The "unknow" default matches neither expected value, so a missing property turns the
        // fallback off.
        return TextUtils.equals("true", SystemPropertiesUtil.getSystemProperty(DEBUG_LOG, "unknow"))
               && TextUtils.equals("1", SystemPropertiesUtil.getSystemProperty(IS_ROOT, "unknow"));
    }

    /**
     * Runs the same two-property test as the fallback in isLoggable, without any level comparison.
     */
    public static boolean isPrivateLog() {
        return TextUtils.equals("true", SystemPropertiesUtil.getSystemProperty(DEBUG_LOG, "unknow")) &&
                TextUtils.equals("1", SystemPropertiesUtil.getSystemProperty(IS_ROOT, "unknow"));
    }

    public static void setLogValue(int value) {
        // Values outside the VERBOSE to ERROR range, such as ASSERT (7), are replaced with INFO
        // rather than rejected.
        if (value < Log.VERBOSE || value > Log.ERROR)
            value = Log.INFO;
        sLogValue = value;
    }
}
