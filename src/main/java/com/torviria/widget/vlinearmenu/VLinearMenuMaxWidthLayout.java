package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of a linear menu's item list. It is never wider than the screen's shorter side,
 * so in landscape the items stay grouped in the middle.
 */
public class VLinearMenuMaxWidthLayout extends FrameLayout {
    public VLinearMenuMaxWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        if (MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
