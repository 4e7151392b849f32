package com.torviria.core.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// Stand-in for the outside UI toolkit's blurred bar (com.torviria.core.blur), which no registry serves: only the
// members callers use. A plain RelativeLayout that keeps the blur alpha and draws its bottom divider with the
// divider alpha.
public class VBlurRelativeLayout extends RelativeLayout {
    private final Paint dividerPaint = new Paint();
    private float blurAlpha = 1f;
    private float dividerAlpha;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dividerPaint.setColor(Color.LTGRAY);
        setWillNotDraw(false);
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
        invalidate();
    }

    public void setDividerAlpha(float alpha, boolean unused) {
        setDividerAlpha(alpha);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerAlpha > 0) {
            dividerPaint.setAlpha(Math.round(dividerAlpha * 255));
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }
}
