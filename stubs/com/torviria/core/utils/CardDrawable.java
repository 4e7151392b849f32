package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// A card background: a filled rectangle whose top and bottom corners can be rounded, inset from the top and
// bottom, with an optional stroke.
public class CardDrawable extends GradientDrawable {
    private final float radius;
    private final int insetTop;
    private final int insetBottom;

    public CardDrawable(float radius, int color, int insetTop, int insetBottom) {
        this.radius = radius;
        this.insetTop = insetTop;
        this.insetBottom = insetBottom;
        setColor(color);
        setCornerRadius(radius);
    }

    // Whether the card follows the system's corner radius; this one keeps its own.
    public void setFollowSystemRadius(boolean followSystem) {
    }

    // Which corners are rounded.
    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float br = bottomRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        setCornerRadii(new float[] {tl, tl, tr, tr, br, br, bl, bl});
    }

    // Rounds the corners for the card's place in its group: 1 alone, 2 top, 3 bottom, 4 middle.
    public void setCardPosition(int position) {
        setRoundedCorners(position == 1 || position == 2, position == 1 || position == 2, position == 1 || position == 3, position == 1 || position == 3);
    }

    public void setCardStroke(int width, ColorStateList color) {
        setStroke(width, color);
    }

    // The bounds given are the card's outer edge; the inset bounds set here are not inset again.
    private boolean insetting;

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if ((insetTop != 0 || insetBottom != 0) && !insetting) {
            insetting = true;
            setBounds(r.left, r.top + insetTop, r.right, r.bottom - insetBottom);
            insetting = false;
        }
    }

    // The card's shadow, drawn as a faint edge of the given width.
    public void setShadowWidth(int shadowWidth) {
        setStroke(shadowWidth, 0x1A000000);
    }
}
