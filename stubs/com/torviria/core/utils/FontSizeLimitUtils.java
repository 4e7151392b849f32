package com.torviria.core.utils;

import android.content.Context;
import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class FontSizeLimitUtils {
    public static int getSystemFontLevel(Context context) {
        return FontScaleUtils.getFontLevel(context);
    }

    public static float getLimitedTextSize(Context context, int sizePx, int maxLevel) {
        return FontScaleUtils.getLimitedSize(context, sizePx, maxLevel);
    }

    public static float getLimitedFontSize(Context context, float sizePx, int maxLevel) {
        return FontScaleUtils.getLimitedSize(context, sizePx, maxLevel);
    }

    // A size that grows with the font scale, up to the level.
    public static float getScaledSize(Context context, int sizePx, int maxLevel) {
        float scale = Math.min(context.getResources().getConfiguration().fontScale, FontScaleUtils.getFontScale(context, maxLevel));
        return sizePx * scale;
    }

    public static void limitFontSize(Context context, TextView view, int maxLevel) {
        FontScaleUtils.limitFontSize(context, view, maxLevel);
    }
}
