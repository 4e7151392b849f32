package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

// Stand-in for the outside UI toolkit's press-feedback background (com.torviria.widget.vclickdrawable), which no
// registry serves: only the members callers use. See PressFeedbackDrawable; with "press effect only" a selected row is not darkened.
public class ClickDrawable extends PressFeedbackDrawable {
    private boolean pressEffectOnly;

    public ClickDrawable(Context context) {
        super(context);
    }

    public ClickDrawable(Context context, int color) {
        super(context);
        setBackgroundColorList(ColorStateList.valueOf(color));
    }

    public ClickDrawable(Context context, int color, int rippleSize) {
        this(context, color);
    }

    public void setColor(ColorStateList color) {
        setBackgroundColorList(color);
    }

    public void setPressEffectOnly(boolean pressOnly) {
        pressEffectOnly = pressOnly;
        if (pressOnly) {
            int normal = getBackgroundColorList().getDefaultColor();
            super.setColor(new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
                    new int[] {Color.alpha(normal) == 0 ? PRESSED : normal, normal}));
        } else {
            setBackgroundColorList(getBackgroundColorList());
        }
    }
}
