package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class LogUtils2 {

    public static void error(String a0, String a1) {
    }

    public static Object debug(String a0, String a1) {
        return null;
    }

    public static void info(String a0, String a1) {
    }

    public static void warn(String a0, String a1) {
    }

    public static boolean debugEnabled;

    public static boolean isDebug;

    public static boolean DEBUG;

    public static void error(String a0, String a1, Exception a2) {
    }

    public static void d(String a0, String a1) {
    }

    public static void w(String a0, String a1) {
    }

    public static void debugResult(String a0, String a1) {
    }

    public static void infoWithThrowable(String a0, String a1, Exception a2) {
    }

    public static void debugStart(String a0, String a1) {
    }

    public static boolean enabled;

    public static boolean logEnabled;

    public static boolean isDebugEnabled;

    public static void debugMessage(String a0) {
    }

    public static void i(String a0, String a1) {
    }

    public static void e(String a0, String a1) {
    }

    public static void log(String a0) {
    }

    public static void v(String a0, String a1) {
    }

    public static void print(String a0) {
    }

    public static void logDebug(String a0, String a1) {
    }

    public static void log(String a0, String a1) {
    }

    public static int createBezierInterpolator(float a0, float a1, float a2, float a3) {
        return 0;
    }

    public static void trace(String a0, String a1, Exception a2) {
    }

    public static void warn(String a0, String a1, Exception a2) {
    }

    public static void logError(String a0) {
    }

    public static void logException(String a0, String a1, Exception a2) {
    }
}
