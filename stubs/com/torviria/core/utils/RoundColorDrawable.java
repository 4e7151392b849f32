package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// A rounded rectangle filled with a colour resource, read through the view that shows the drawable.
public class RoundColorDrawable extends GradientDrawable {
    private final int colorRes;
    private boolean resolved;

    public RoundColorDrawable(float radius, int colorRes) {
        this.colorRes = colorRes;
        setCornerRadius(radius);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!resolved && getCallback() instanceof View) {
            resolved = true;
            setColor(((View) getCallback()).getContext().getColor(colorRes));
        }
        super.draw(canvas);
    }
}
