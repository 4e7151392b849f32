/*
 * Lets a caller make this RelativeLayout take all touch events from its children through
 * setIntercept; otherwise interception is left to RelativeLayout.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
    private boolean mIntercept = false;

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the gesture to this layout's own onTouchEvent, and any child
        // already receiving it gets ACTION_CANCEL.
        if (mIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }
}
