package com.evmerel.calendar.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Blocks the touches that reach it, so the views below it get no clicks; accessibility reads
 * only the description set through setContentDes.
 */
public class NoClickRelativeLayout extends RelativeLayout {
    public NoClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setContentDes(String description) {
        setContentDescription(description);
    }
}
