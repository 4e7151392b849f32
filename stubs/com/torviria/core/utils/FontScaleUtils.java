package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// The system font scale as a level 1-7 (level 3 is the standard size), and text sizes limited to a level.
public class FontScaleUtils {
    private static final float[] SCALES = {0.8f, 0.9f, 1.0f, 1.15f, 1.3f, 1.45f, 1.7f};

    public static float[] getFontScales() {
        return SCALES.clone();
    }

    public static int getFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        for (int i = 0; i < SCALES.length; i++) {
            if (scale >= SCALES[i] - 0.01f) {
                level = i + 1;
            }
        }
        return level;
    }

    public static float getFontScale(Context context, int level) {
        return SCALES[Math.max(1, Math.min(level, SCALES.length)) - 1];
    }

    // A text size in pixels as it would be at most at the level.
    public static float getLimitedSize(Context context, float sizePx, int maxLevel) {
        if (maxLevel <= 0 || getFontLevel(context) <= maxLevel) {
            return sizePx;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        return sizePx / scale * getFontScale(context, maxLevel);
    }

    public static void limitFontSize(Context context, TextView view, int maxLevel) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getLimitedSize(context, view.getTextSize(), maxLevel));
    }
}
