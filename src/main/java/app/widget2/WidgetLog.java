/*
 * Sends messages to android.util.Log under one fixed tag, each prefixed with the module name and a
 * comma. Nothing is logged unless the static enabled flag is true.
 */
package app.widget2;

import android.util.Log;

public abstract class WidgetLog {
    /**
     * Public and mutable, and read on every call. While it is false, each method drops its
     * message, and module and msg are not even joined.
     */
    public static boolean enabled = false;

    public static void debugWithThrowable(String module, String msg, Throwable throwable) {
        if (enabled) {
            Log.d("VivoWidgetSDK", module + "," + msg, throwable);
        }
    }

    public static void errorWithThrowable(String module, String msg, Throwable throwable) {
        if (enabled) {
            Log.e("VivoWidgetSDK", module + "," + msg, throwable);
        }
    }

    public static void warnWithThrowable(String module, String msg, Throwable throwable) {
        if (enabled) {
            Log.w("VivoWidgetSDK", module + "," + msg, throwable);
        }
    }

    public static void warn(String module, String msg) {
        if (enabled) {
            Log.w("VivoWidgetSDK", module + "," + msg);
        }
    }

    public static void error(String module, String msg) {
        if (enabled) {
            Log.e("VivoWidgetSDK", module + "," + msg);
        }
    }

    public static void debug(String module, String msg) {
        if (enabled) {
            Log.d("VivoWidgetSDK", module + "," + msg);
        }
    }

    public static void info(String module, String msg) {
        if (enabled) {
            Log.i("VivoWidgetSDK", module + "," + msg);
        }
    }
}
