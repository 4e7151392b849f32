package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

// Stand-in for the outside UI toolkit's press-feedback background (com.torviria.widget.vclickdrawable), which no
// registry serves: only the members callers use. See c_2; with "press effect only" a selected row is not darkened.
public class ClickDrawable extends c_2 {
    private boolean pressEffectOnly;

    public ClickDrawable(Context context) {
        super(context);
    }

    public void setColor(ColorStateList color) {
        P(color);
    }

    public void setPressEffectOnly(boolean pressOnly) {
        pressEffectOnly = pressOnly;
        if (pressOnly) {
            int normal = w().getDefaultColor();
            super.setColor(new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
                    new int[] {Color.alpha(normal) == 0 ? PRESSED : normal, normal}));
        } else {
            P(w());
        }
    }
}
