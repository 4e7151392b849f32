/*
 * Custom view that paints a filled circle in a colour set through setColor. It starts transparent,
 * so nothing shows until a colour arrives. onSizeChanged records the size, and onDraw uses half
 * the width as both the centre and the radius.
 */
package com.evmerel.calendar.flip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmerel.calendar.R;

public class CalendarColor extends View {
    private Context context;
    private float borderWidth;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    public CalendarColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        borderWidth = context.getResources().getDimension(R.dimen.widget_color_border_width);
        // Anti-aliasing smooths the circle's edge.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
    }

    public CalendarColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as x, y and radius, so a 40 px wide view gets a circle at (20, 20)
        // with radius 20; in a view shorter than it is wide, the bottom of the circle is clipped.
        float center = (float) viewWidth /2;
        canvas.drawCircle(center,center,center,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        paint.setStrokeWidth(w);
    }

    public void setColor(int p) {
        // paint is created by the constructors. If it is missing, the color is ignored.
        if (paint != null) {
            paint.setColor(p);
            invalidate();
        }
    }
}
