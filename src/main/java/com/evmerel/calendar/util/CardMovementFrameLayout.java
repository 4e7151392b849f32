package com.evmerel.calendar.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The month view's card of events: a frame that the user drags up and down. A CardMovementDetector
 * turns its touches into moves for the tactics that CardLayoutSlideUtil sets.
 */
public class CardMovementFrameLayout extends FrameLayout {
    private final CardMovementDetector detector;
    private boolean touchLocked = false;

    public CardMovementFrameLayout(Context context) {
        this(context, null);
    }

    public CardMovementFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardMovementFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        detector = new CardMovementDetector(this);
    }

    public void setMovementTactics(CardLayoutSlideUtil.MoveListener listener) {
        detector.setListener(listener);
    }

    /**
     * The fragments pass false while the card is shown in the week row (where it is dragged) and
     * true once it is hidden behind the month list, so true stops the card following the finger.
     */
    public void setLayoutEnableDragged(boolean hidden) {
        detector.setEnabled(!hidden);
    }

    /** True drops every touch (during page transitions); false takes them again. */
    public void setTouchStatus(boolean locked) {
        touchLocked = locked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detector.interceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return detector.handleTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
