package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.graphics.Color;

// Stand-in for the outside UI toolkit's press-feedback colours (com.torviria.widget.vclickdrawable), which no registry
// serves: only the members callers use.
public class ClickColorUtils {
    // The card background that goes with a text colour: a faint wash of it (8%) on white.
    public static int getCardBackgroundColor(Context context, int textColor) {
        float f = 0.08f;
        return Color.rgb(Math.round(255 * (1 - f) + Color.red(textColor) * f), Math.round(255 * (1 - f) + Color.green(textColor) * f),
                Math.round(255 * (1 - f) + Color.blue(textColor) * f));
    }
}
