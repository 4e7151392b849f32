package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

// Stand-in for the outside UI toolkit's press-feedback background (com.torviria.widget.vclickdrawable), which no
// registry serves: only the members callers use. A rounded background that darkens while pressed or selected.
public class PressFeedbackDrawable extends GradientDrawable {
    static final int PRESSED = Color.argb(31, 0, 0, 0);

    private ColorStateList background = ColorStateList.valueOf(Color.TRANSPARENT);
    private int position;

    public PressFeedbackDrawable(Context context) {
        setBackgroundColorList(background);
    }

    // The background colour; pressed and selected states darken it.
    public void setBackgroundColorList(ColorStateList color) {
        background = color;
        int normal = color.getDefaultColor();
        int pressed = Color.alpha(normal) == 0 ? PRESSED : blend(normal);
        super.setColor(new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[] {pressed, pressed, normal}));
    }

    public ColorStateList getBackgroundColorList() {
        return background;
    }

    private static int blend(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 7 / 8, Color.green(color) * 7 / 8, Color.blue(color) * 7 / 8);
    }

    // Rounds the chosen corners.
    public void setRoundedCorners(float radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        float br = bottomRight ? radius : 0;
        setCornerRadii(new float[] {tl, tl, tr, tr, br, br, bl, bl});
    }

    // The position of the card in its group (1 alone, 2 top, 3 bottom, 4 middle).
    public void setCardPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
