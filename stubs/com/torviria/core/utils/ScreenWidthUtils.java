package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ScreenWidthUtils {
    // 1 for phones, 2 for wide windows, 3 for tablets.
    public static int getWidthLevel(Context context) {
        int dp = context.getResources().getConfiguration().screenWidthDp;
        return dp >= 840 ? 3 : dp >= 600 ? 2 : 1;
    }
}
