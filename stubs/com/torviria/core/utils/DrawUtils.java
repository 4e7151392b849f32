package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DrawUtils {
    public static void setCornerRadius(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
    }

    public static boolean isSmallerThanCorner(int width, int height, float radius) {
        return Math.min(width, height) < radius * 2;
    }

    public static void drawRoundRect(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }
}
