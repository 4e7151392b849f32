/*
 * List view whose touch interception can be switched off at run time. While it is off, its
 * children keep receiving touch events that the list would otherwise capture for its own
 * scrolling.
 */
package com.evmerel.calendar.event.repeat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.scrollbar.VFastListView;

import app.util.CalLog;

/**
 * 自定义ListView，可按需禁止拦截触摸事件
 */
public class ChildScrollListView extends VFastListView {
    /**
     * Starts true, so the list behaves like its superclass until
     * setAgreeInterceptTouchEvent(false) is called.
     */
    private boolean agreeInterceptTouchEvent = true;

    public ChildScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 事件拦截，未允许拦截时不拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (agreeInterceptTouchEvent) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public void setAgreeInterceptTouchEvent(boolean agreeInterceptTouchEvent) {
        this.agreeInterceptTouchEvent = agreeInterceptTouchEvent;
        CalLog.debug("Agree Intercept Touch : " + agreeInterceptTouchEvent);
    }
}
