package com.torviria.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

// Stand-in for the outside UI toolkit's page dots (com.torviria.widget.pageindicator), which no registry serves: only
// the members callers use. One dot a page, the selected one dark; a long press goes to the listener with the page.
public class VPageIndicator extends View {
    public interface b_2 {
        void a(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private int count;
    private int selected;
    private b_2 longPressListener;

    public VPageIndicator(Context context) {
        this(context, null);
    }

    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null && count > 0) {
                    longPressListener.a(Math.min(count - 1, (int) (e.getX() / dotSpace())));
                }
            }
        });
    }

    private float dotSpace() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selected = position;
        invalidate();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setOnPageLongPressListener(b_2 listener) {
        longPressListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(count * dotSpace()) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(dotSpace()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float space = dotSpace();
        float startX = (getWidth() - count * space) / 2f + space / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * space, getHeight() / 2f, space / 4f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
