package com.torviria.widget.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Stand-in for the outside UI toolkit's bottom bar (com.torviria.widget.navigation), which no registry serves: only
// the members callers use. A row of its children with a line on top; there is no blur.
public class VBottomNavigationView extends LinearLayout {
    private final Paint linePaint = new Paint();
    private boolean lineVisible;

    public VBottomNavigationView(Context context) {
        this(context, null);
    }

    public VBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        setWillNotDraw(false);
    }

    public void setDividerLineVisibility(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    public void setDividerLineAlpha(float alpha) {
        linePaint.setAlpha(Math.round(alpha * 255));
        invalidate();
    }

    public boolean isBlurSuccess() {
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineVisible) {
            canvas.drawRect(0, 0, getWidth(), 1, linePaint);
        }
    }
}
