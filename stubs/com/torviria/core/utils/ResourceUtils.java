package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ResourceUtils {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
