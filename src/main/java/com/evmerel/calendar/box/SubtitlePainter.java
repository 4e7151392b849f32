/*
 * Draws a month's name as a title at a position from the environment, using a highlighted or plain
 * text paint at a shared title size. updateLayout copies the style paints, then updateDrawing
 * places the text and sizes both paints.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;

import com.evmerel.calendar.util.CalendarViewStyle;

import drawing.DrawCanvas;

/**
 * Draws the month name above the grid. It fades with monthTitleAlpha and is hidden at zero or below.
 */
public class SubtitlePainter extends BoxPainter {

    protected Paint subtitleTextPaint;
    protected Paint titleTextPaint;
    private boolean highlighted;
    private float textX, textY;

    public SubtitlePainter(int row, int column, BoxExternalEnvironment environment,
            BoxData dayData) {
        super(row, column, environment, dayData);
        // updateDrawing sets text sizes on the paints created by updateLayout, so this order is
        // required.
        updateLayout();
        updateDrawing();
    }


    public void setHighlighted(boolean state) {
        this.highlighted = state;
    }

    @Override
    public void draw(DrawCanvas canvas) {
        if (!isVisible() || getEnvironment().monthTitleAlpha <= 0) {
            return;
        }
        // The alpha is applied to the chosen paint on every draw, so fades track monthTitleAlpha.
        Paint paint = highlighted ? subtitleTextPaint : titleTextPaint;
        paint.setAlpha(getEnvironment().monthTitleAlpha);
        canvas.drawTitleText(getDayData().monthName, textX, textY,paint);
    }

    @Override
    void updateLayout() {
        CalendarViewStyle style = getEnvironment().dimens;
        // Copies are taken so the alpha and size changes here do not alter the style's paints.
        this.titleTextPaint = new Paint(style.getTitleTextPaint());
        this.subtitleTextPaint = new Paint(style.getSubtitleTextPaint());
    }

    @Override
    void updateDrawing() {

        final BoxExternalEnvironment env = getEnvironment();
        int offset = env.paddingTop + env.paddingBottom;
        this.textX = env.monthTitleX + env.baseOffsetX;
        // The title is shifted down by the box padding, like the day cells.
        this.textY = env.monthTitleY +env.baseOffsetY+ offset;

        this.titleTextPaint.setTextSize(getEnvironment().monthTitleSize);

        this.subtitleTextPaint.setTextSize(getEnvironment().monthTitleSize);

    }
}
