package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class NightModeUtils {
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setNightMode(View view, int mode) {
        FoldableUtils.setNightMode(view, mode);
    }
}
