package com.torviria.core.utils;

import android.content.Context;
import android.widget.TextView;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
public class FontStyleUtils {
    // A text size in pixels, limited to what the font scale level maxLevel would give.
    public static float getLimitedTextSize(Context context, int sizePx, int maxLevel) {
        float scale = context.getResources().getConfiguration().fontScale;
        float limit = 1f + 0.15f * (maxLevel - 1);
        return scale > limit ? sizePx / scale * limit : sizePx;
    }

    // The toolkit's text style number as a font weight: style 5 is weight 500 (medium), 6 is 600.
    public static void setTextStyle(Context context, TextView view, int style) {
        FontWeightUtils.setFontWeight(view, style * 100);
    }
}
