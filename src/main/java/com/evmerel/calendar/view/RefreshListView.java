/*
 * ListView that acts as a nested-scrolling child through NestedScrollingChildHelper, offering
 * vertical moves to a nested-scrolling parent before handling them itself. onTouchEvent tracks one
 * active pointer and starts a vertical nested scroll on down and on the first move of each
 * gesture. It calls dispatchNestedPreScroll for each move whose direction matches the previous
 * one. The offset the parent reports is subtracted from the stored touch point, so later deltas
 * stay in the view's shifted coordinates. Events other than the first move or a move with a lost
 * pointer still reach ListView's own handling.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChildHelper;

import app.util.CalLog;

public class RefreshListView extends ListView {
    private static final String TAG = "RefreshListView";

    private NestedScrollingChildHelper nestedHelper;
    private int[] scrollOffset = new int[2];
    private int[] consumed = new int[2];
    private int[] offsetInWindow = new int[2];
    private int lastTouchX;
    private int lastTouchY;
    private int activePointerId;
    private int lastDeltaY;
    /**
     * Only ACTION_UP sets this back to true.
     */
    private boolean firstMove = true;  //down后的第一次move

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScroll(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScroll(context);
    }

    private void initNestedScroll(Context context) {
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * True only when one value is positive and the other negative; zero matches either sign, so
     * (0, -4) gives false.
     */
    private boolean signsDiffer(int dxA, int dxB) {
        return dxA > 0 && dxB < 0 || dxA < 0 && dxB > 0;
    }

    /**
     * Clears the deltas and offsets and takes the first pointer's rounded position as the
     * reference; adding 0.5f before truncating rounds positive coordinates to the nearest pixel.
     */
    private void startTouch(MotionEvent e) {
        lastDeltaY = 0;
        scrollOffset[1] = 0;
        scrollOffset[0] = 0;
        activePointerId = e.getPointerId(0);
        lastTouchX = (int) (e.getX() + 0.5f);
        lastTouchY = (int) (e.getY() + 0.5f);
        startNestedScroll(SCROLL_AXIS_VERTICAL);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        MotionEvent vtev = MotionEvent.obtain(e);
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();
        if (action == MotionEvent.ACTION_DOWN) {
            // Offsets are cleared before they are applied, so a new gesture does not inherit the
            // shift from the previous one.
            scrollOffset[1] = 0;
            scrollOffset[0] = 0;
        }
        vtev.offsetLocation(scrollOffset[0], scrollOffset[1]);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startTouch(e);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = e.getPointerId(actionIndex);
                lastTouchX = (int) (e.getX(actionIndex) + 0.5f);
                lastTouchY = (int) (e.getY(actionIndex) + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (e.getPointerId(actionIndex) == activePointerId) {
                    // With two pointers the remaining one is at the other index; with more
                    // pointers, index 0 or 1 is taken.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = e.getPointerId(newIndex);
                    lastTouchX = (int) (e.getX(newIndex) + 0.5f);
                    lastTouchY = (int) (e.getY(newIndex) + 0.5f);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(activePointerId);
                // The active pointer is missing from this event, so the move is dropped and
                // ListView never sees it.
                if (index < 0) {
                    CalLog.d(TAG, "Error processing scroll; pointer index for id " + activePointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }
                final int x = (int) (e.getX(index) + 0.5f);
                final int y = (int) (e.getY(index) + 0.5f);
                // Deltas are the previous position minus the current one, so dragging the finger
                // up gives a positive dy.
                int dx = (lastTouchX - x);
                int dy = (lastTouchY - y);
                // The first move of a gesture restarts tracking from this point and is consumed,
                // so the distance from down to the first move is neither dispatched nor passed to
                // ListView.
                if (firstMove) {
                    CalLog.d(TAG, "FIRST");
                    firstMove = false;
                    startTouch(e);
                    return true;
                } else if (!signsDiffer(lastDeltaY, dy)) {
                    lastDeltaY = dy;
                    CalLog.d(TAG, "move lastY" + lastTouchY + ",y=" + y + ",dy=" + dy);
                    if (dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)) {
                        vtev.offsetLocation(offsetInWindow[0], offsetInWindow[1]);
                        scrollOffset[0] += offsetInWindow[0];
                        scrollOffset[1] += offsetInWindow[1];
                    }
                    // offsetInWindow holds how far the parent moved this view, and subtracting it
                    // keeps the next delta relative to the view's new position.
                    lastTouchX = x - offsetInWindow[0];
                    lastTouchY = y - offsetInWindow[1];
                } else {
                    lastDeltaY = dy;
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                firstMove = true;
                break;
        }
        vtev.recycle();
        // The original event goes to ListView, not the offset copy.
        return super.onTouchEvent(e);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }
}
