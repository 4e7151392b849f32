/*
 * Wraps ConstraintLayout with a flag that, when true, claims each touch event before the children
 * see it.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class InterceptableConstraintLayout extends ConstraintLayout {

    // 是否拦截事件
    private boolean mIntercept = false;

    public InterceptableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With mIntercept true, the superclass check is skipped and the gesture goes to this
        // layout's own onTouchEvent.
        return mIntercept || super.onInterceptTouchEvent(ev);
    }
}
