package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
public class t_2 {
    // Night mode.
    public static boolean a(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void b(View view, int elevation) {
        view.setElevation(elevation);
    }
}
