/*
 * Routes debug, info and error logging through VLog, prefixing each tag with "DCS_SDK." and a
 * fixed suffix, and drops every message while the shared static enabled flag is false.
 */
package app.dcs;

import vivo.util.VLog;

public abstract class DcsLog {
    
    /**
     * Public and mutable, so any caller can silence all four logging methods at once.
     */
    public static boolean enabled = true;
    
    private static String tagFor(String subTag) {
        return "DCS_SDK." + subTag + " Version 1009";
    }
    
    public static void debug(String tag, String message) {
        if (enabled) {
            VLog.d(tagFor(tag), message);
        }
    }
    
    public static void info(String tag, String message) {
        if (enabled) {
            VLog.i(tagFor(tag), message);
        }
    }
    
    public static void error(String tag, String message) {
        if (enabled) {
            VLog.e(tagFor(tag), message);
        }
    }
    
    public static void errorWithException(String tag, String message, Throwable log) {
        if (enabled) {
            VLog.e(tagFor(tag), message, log);
        }
    }
    
}
