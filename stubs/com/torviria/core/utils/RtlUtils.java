package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class RtlUtils {
    public static boolean isRtl(Context context) {
        return LayoutDirectionUtils.isRtl(context);
    }
}
