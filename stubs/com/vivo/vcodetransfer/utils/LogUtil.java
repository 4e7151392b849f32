// Stand-in for the usage-analytics transfer helper's log class (com.vivo.vcodetransfer.utils): it
// writes to Android's log.
package com.vivo.vcodetransfer.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
