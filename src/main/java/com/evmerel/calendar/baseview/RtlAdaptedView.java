/*
 * Mirrors x coordinates, offsets, rectangles and text alignment for right-to-left layouts, based
 * on the locale direction read once at construction. A single CanvasHelper serves as both
 * layoutHelper and canvasHelper and receives the measured width on each measure pass. The
 * mirroring methods use getMeasuredWidth, so they are meaningful only after measurement.
 */
package com.evmerel.calendar.baseview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import drawing.DrawCanvas;

import com.evmerel.calendar.canvas.CanvasHelper;

import app.util.LocaleUtils;

public class RtlAdaptedView extends AnimateCalendarView {
    protected final boolean rtl;
    protected final DrawCanvas layoutHelper;
    protected final CanvasHelper canvasHelper;

    public RtlAdaptedView(Context context) {
        super(context);
        this.rtl = LocaleUtils.isRtlLayout();
        // One object is shared under both field types, so a width set through either field is
        // visible through the other.
        this.layoutHelper = this.canvasHelper = new CanvasHelper(this.rtl);
    }

    public RtlAdaptedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rtl = LocaleUtils.isRtlLayout();
        this.layoutHelper = this.canvasHelper = new CanvasHelper(this.rtl);
    }

    public RtlAdaptedView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.rtl = LocaleUtils.isRtlLayout();
        this.layoutHelper = this.canvasHelper = new CanvasHelper(this.rtl);
    }

    public RtlAdaptedView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.rtl = LocaleUtils.isRtlLayout();
        this.layoutHelper = this.canvasHelper = new CanvasHelper(this.rtl);
    }

    /**
     * Reads the layout direction on every call rather than the rtl field, because it is static.
     * CENTER always passes through unchanged.
     */
    public static Paint.Align mirrorAlign(Paint.Align align) {
        if (LocaleUtils.isRtlLayout()) {
            if (Paint.Align.LEFT == align) {
                return Paint.Align.RIGHT;
            }
            if (Paint.Align.RIGHT == align) {
                return Paint.Align.LEFT;
            }
        }
        return align;
    }

    public float mirrorOffset(float f) {
        return this.rtl ? -f : f;
    }

    /**
     * Mutates and returns the given rect. The mirrored right becomes the new left, so left stays
     * below right: with width 100, left 10 and right 30 become 70 and 90.
     */
    public Rect mirrorRect(Rect rect) {
        if (this.rtl) {
            rect.set(mirrorIntX(rect.right), rect.top, mirrorIntX(rect.left), rect.bottom);
        }
        return rect;
    }

    public float mirrorFloatX(float f) {
        return this.rtl ? ((float) getMeasuredWidth()) - f : f;
    }

    public int mirrorIntX(int i) {
        return this.rtl ? getMeasuredWidth() - i : i;
    }

    /**
     * Passes the new width to the shared helper so its mirroring matches this view's size.
     */
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        this.layoutHelper.setViewWidth(getMeasuredWidth());
    }
}
