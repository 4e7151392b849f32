package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// Rounded corners: outlines, clips and rounded rectangles.
public class RoundCornerUtils {
    // Clips the view to a rounded rectangle of the radius.
    public static void clipRoundCorners(View view, int radius) {
        clipRoundCorners(view, radius, true, true, true, true);
    }

    // Clips the view to a rectangle whose chosen corners are rounded.
    public static void clipRoundCorners(View view, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        boolean top = topLeft || topRight;
        boolean bottom = bottomLeft || bottomRight;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int extraTop = top ? 0 : radius;
                int extraBottom = bottom ? 0 : radius;
                outline.setRoundRect(0, -extraTop, v.getWidth(), v.getHeight() + extraBottom, radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundRectOutline(Outline outline, int left, int top, int right, int bottom, int radius, View view) {
        outline.setRoundRect(left, top, right, bottom, radius);
    }

    public static void drawRoundRect(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    public static void clipPath(Canvas canvas, Path path, View view) {
        canvas.clipPath(path);
    }
}
