/*
 * Gives AnimateCalendarView subclasses a DrawCanvas built with the layout direction read once at
 * construction. After every measure pass it passes the measured width on to that canvas.
 */
package com.evmerel.calendar.flip.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evmerel.calendar.baseview.AnimateCalendarView;

import drawing.DrawCanvas;

import app.util.LocaleUtils;

/**
 * An extension of {@link AnimateCalendarView} that uses a {@link DrawCanvas}
 * to adapt the layout for RTL locales.
 */
public class RtlAdaptedView extends AnimateCalendarView {

    /**
     * Read only in the constructors, so a later change of layout direction is not picked up by an
     * existing view.
     */
    protected final boolean isRtl;
    protected final DrawCanvas drawCanvas;

    public RtlAdaptedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRtl = LocaleUtils.isRtlLayout();
        drawCanvas = new DrawCanvas(isRtl);
    }

    public RtlAdaptedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isRtl = LocaleUtils.isRtlLayout();
        drawCanvas = new DrawCanvas(isRtl);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set after super.onMeasure, so the canvas gets this pass's final measured width.
        drawCanvas.setWidth(getMeasuredWidth());
    }

}
