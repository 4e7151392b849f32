package com.vivo.common.core.utils;

import android.util.Log;

// Stand-in for the phone maker's log helper (com.vivo.common.core.utils), which no registry serves: only the members
// callers use.
public class LogUtils {
    public static void d(String msg) {
        Log.d("VivoCommon", msg);
    }
}
