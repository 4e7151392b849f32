/*
 * TextView that reads a color, a stroke width and an extra spacing from its ListTitleView
 * attributes and builds a Paint from the color and stroke width. Drawing is left to TextView.
 */
package com.evmerel.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evmerel.calendar.R;

@SuppressLint("AppCompatCustomView")
public class ListTitleView extends TextView {

    float extraSpacing = 0;
    int color = 0;
    float strokeWidth = 0;
    Paint paint;

    public ListTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ListTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With null attrs all three values stay 0, and the Paint is still created.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ListTitleView);
            // Raw indices 0, 1 and 2 follow the order of entries in the ListTitleView styleable,
            // so reordering the declared attributes changes which value lands in which field.
            extraSpacing = attributes.getDimension(2, 0);
            color = attributes.getInt(0, 0);
            strokeWidth = attributes.getDimension(1, 0);
            attributes.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
