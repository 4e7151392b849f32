package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class DrawUtils {

    public static void setCornerRadius(android.view.View a0, float a1) {
    }

    public static boolean isSmallerThanCorner(int a0, int a1, float a2) {
        return false;
    }

    public static void drawRoundRect(android.graphics.Canvas a0, android.graphics.RectF a1, float a2, float a3, android.graphics.Paint a4) {
    }
}
