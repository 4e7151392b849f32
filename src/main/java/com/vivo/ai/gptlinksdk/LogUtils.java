package com.vivo.ai.gptlinksdk;

import android.util.Log;

/** The AI link kit's log: the parts of a message are joined and written under the caller's tag. */
public class LogUtils {
    public static void d(String tag, String... msg) {
        Log.d(tag, String.join("", msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
