package com.torviria.widget.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

/**
 * The toolkit's tab bar: the plain tab row of VTabLayoutInternal with a divider along its bottom
 * edge whose alpha follows the content's scroll. Blur, move and animation types, font scale levels
 * and the collapse progress of a large title have no drawing of their own here: the tabs keep one
 * look.
 */
public class VTabLayout extends VTabLayoutInternal {
    private final Paint dividerPaint = new Paint();
    private float dividerAlpha;
    private boolean cardStyle;

    public VTabLayout(Context context) {
        this(context, null);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    /**
     * The alpha (0 to 1) of the divider drawn along the bottom edge.
     */
    public void setDividerAlpha(float alpha) {
        dividerAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerAlpha > 0f) {
            dividerPaint.setAlpha(Math.round(dividerAlpha * 255));
            float y = getHeight() - dividerPaint.getStrokeWidth() / 2;
            canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, dividerPaint);
        }
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public void updateCollapseProgress(float progress, boolean animate) {
    }

    /**
     * The start and end insets of the tab row.
     */
    public void s4(int start, int end) {
        setPaddingRelative(start, getPaddingTop(), end, getPaddingBottom());
    }

    public void N0() {
    }

    public void setMoveType(int moveType) {
    }

    public void setAnimationType(int animationType) {
    }

    public void setBlurEnable(boolean blurEnable) {
    }

    public void setFontScaleLevel(int level) {
    }
}
