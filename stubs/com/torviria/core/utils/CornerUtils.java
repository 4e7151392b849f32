package com.torviria.core.utils;

import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class CornerUtils {
    public static void applyCorner(View view, int radius) {
        DrawUtils.setCornerRadius(view, radius);
    }

    // Rounds the chosen corners: all four, or only the top or only the bottom pair (the outline reaches past the other
    // edge by the radius, so that edge stays square).
    public static void setRoundCorners(View view, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        final boolean top = topLeft || topRight;
        final boolean bottom = bottomLeft || bottomRight;
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                int extendTop = top ? 0 : radius;
                int extendBottom = bottom ? 0 : radius;
                outline.setRoundRect(0, -extendTop, v.getWidth(), v.getHeight() + extendBottom, radius);
            }
        });
        view.setClipToOutline(radius > 0 && (top || bottom));
    }
}
