package com.torviria.core.utils;

import android.content.Context;
import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class TextColorUtils {
    public static void setTextColor(Context context, TextView view, int colorRes) {
        view.setTextColor(context.getColorStateList(colorRes));
    }
}
