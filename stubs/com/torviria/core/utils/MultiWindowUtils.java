package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class MultiWindowUtils {
    // The side of a docked window: -1 when the app is not docked.
    public static int getDockedSide(Context context) {
        Activity activity = ViewCompatUtils.getActivity(context);
        return activity != null && activity.isInMultiWindowMode() ? 0 : -1;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
