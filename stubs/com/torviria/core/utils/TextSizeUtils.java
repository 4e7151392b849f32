package com.torviria.core.utils;

import android.content.Context;
import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class TextSizeUtils {
    public static void applyMaxFontLevel(Context context, TextView view, int maxLevel) {
        FontScaleUtils.limitFontSize(context, view, maxLevel);
    }
}
