/*
 * Draws a filled, anti-aliased circle in the given color, centred in the view with a radius of
 * half the measured width. Nothing is drawn while the color is 0, so setting 0 clears the circle.
 * setCircleColor stores the color and invalidates the view so onDraw runs again.
 */
package com.evmerel.calendar.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorRoundView extends View {

    private int height;
    private Paint paint;
    private int width;
    private int circleColor = 0;

    public ColorRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circleColor != 0) {
            paint.setColor(circleColor);
            // The radius depends on width only: a 40 by 30 view gets radius 20 around (20, 15), so
            // the top and bottom of the circle are clipped.
            canvas.drawCircle(width / 2.0f, height / 2.0f, width / 2.0f, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        invalidate();
    }
}
