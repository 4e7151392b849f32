package com.evmerel.calendar.canvas;

import android.graphics.Paint;

import drawing.DrawCanvas;

/**
 * The grid views' drawing helper: a DrawCanvas (x given left to right, mirrored in a right-to-left
 * layout) that also draws a day's rest or work mark.
 */
public class CanvasHelper extends DrawCanvas {

    public CanvasHelper(boolean rtl) {
        super(rtl);
    }

    /**
     * Draws a day's mark text anchored at (x, y) in the mark paint.
     */
    public void drawMark(String mark, float x, float y, Paint paint) {
        drawText(mark, x, y, paint);
    }
}
