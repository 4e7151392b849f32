package com.torviria.core.utils;

import blur.BlurStateCallback;
import android.view.View;
import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// No window blur is available here.
public class VBlurCompat {
    public static boolean isOpenBlurAndAlphaWindows(Context context) {
        return false;
    }

    public static boolean isAndroidS() {
        return android.os.Build.VERSION.SDK_INT >= 31;
    }

    // Blurs a view's background; no blur is available here, so the callback hears "not blurred".
    public static void setBlurBackground(View view, int type, boolean animate, boolean enabled, boolean globalTheme, boolean bottom, int level, BlurStateCallback callback) {
        callback.onBlurStateChanged(false);
    }
}
