package com.evmerel.calendar.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layer that takes every touch, so the views under it get no clicks while it is shown.
 */
public class NoClickRelativeLayout extends RelativeLayout {

    public NoClickRelativeLayout(Context context) {
        super(context);
    }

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
