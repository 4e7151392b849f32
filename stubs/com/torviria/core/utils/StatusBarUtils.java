package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class StatusBarUtils {
    private static int systemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static int getStatusBarHeight(Activity activity) {
        return systemDimen(activity, "status_bar_height");
    }
}
