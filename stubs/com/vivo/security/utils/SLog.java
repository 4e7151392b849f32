// Stand-in for the security SDK's log helper (com.vivo.security.utils.SLog): it writes to Android's
// log.
package com.vivo.security.utils;

import android.util.Log;

public class SLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
