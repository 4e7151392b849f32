package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class SystemFontUtils {
    // The system font size level.
    public static int getFontType(Context context) {
        return FontScaleUtils.getFontLevel(context);
    }
}
