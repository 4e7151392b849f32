package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * The behavior of a header that scrolls with the content: its offset moves between a minimum
 * (scrolled away) and a maximum (shown), by nested scrolls, by dragging the header itself and by
 * flinging it.
 */
public abstract class HeaderBehavior<V extends View> extends ViewOffsetBehavior<V> {
    private OverScroller scroller;
    private Runnable flingRunnable;
    private VelocityTracker velocityTracker;
    private boolean isBeingDragged;
    private int activePointerId = -1;
    private int lastMotionY;
    private int touchSlop = -1;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The offset the content below follows; the header's own offset here. */
    public int getTopBottomOffsetForScrollingSibling() {
        return getTopAndBottomOffset();
    }

    /** A locked header ignores drags and flings. */
    public boolean isScrollLocked(V header) {
        return false;
    }

    public boolean canDragView(V header) {
        return false;
    }

    /** How far up a drag may move the header: its whole height. */
    public int getMaxDragOffset(V header) {
        return -header.getHeight();
    }

    public int getScrollRangeForDragFling(V header) {
        return header.getHeight();
    }

    public void onFlingFinished(CoordinatorLayout parent, V header) {
    }

    /**
     * Moves the header to the offset, clamped to min..max, and returns how far it moved. Nothing
     * moves when the current offset is outside the range already.
     */
    public int setHeaderTopBottomOffset(CoordinatorLayout parent, V header, int newOffset, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        int consumed = 0;
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            newOffset = Math.max(minOffset, Math.min(maxOffset, newOffset));
            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                consumed = curOffset - newOffset;
            }
        }
        return consumed;
    }

    /**
     * Scrolls the header by dy within min..max, where max may go extraMaxOffset past the shown
     * position (a pull past the top). Returns the part of dy used.
     */
    public final int scroll(CoordinatorLayout parent, V header, int dy, int minOffset, int maxOffset, int extraMaxOffset) {
        return setHeaderTopBottomOffset(parent, header, getTopBottomOffsetForScrollingSibling() - dy, minOffset, maxOffset + extraMaxOffset);
    }

    /**
     * The content pulled past its top by offset pixels: a shown header follows the pull, a
     * scrolled-away one stays.
     */
    public void onOverscrollOffset(CoordinatorLayout parent, V header, int offset) {
        if (getTopAndBottomOffset() >= 0) {
            setTopAndBottomOffset(Math.max(0, offset));
        }
    }

    /** Flings the header from its offset; returns whether a fling started. */
    final boolean fling(CoordinatorLayout parent, V header, int minOffset, int maxOffset, float velocityY) {
        if (flingRunnable != null) {
            header.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (scroller == null) {
            scroller = new OverScroller(header.getContext());
        }
        scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);
        if (!scroller.computeScrollOffset()) {
            onFlingFinished(parent, header);
            return false;
        }
        flingRunnable = new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    setHeaderTopBottomOffset(parent, header, scroller.getCurrY(), Integer.MIN_VALUE, Integer.MAX_VALUE);
                    ViewCompat.postOnAnimation(header, this);
                } else {
                    onFlingFinished(parent, header);
                }
            }
        };
        ViewCompat.postOnAnimation(header, flingRunnable);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isBeingDragged) {
            int index = ev.findPointerIndex(activePointerId);
            if (index == -1) {
                return false;
            }
            int y = (int) ev.getY(index);
            if (Math.abs(y - lastMotionY) > touchSlop) {
                lastMotionY = y;
                return true;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isBeingDragged = false;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (canDragView(child) && !isScrollLocked(child) && parent.isPointInChildBounds(child, x, y)) {
                lastMotionY = y;
                activePointerId = ev.getPointerId(0);
                isBeingDragged = true;
                trackVelocity(ev);
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        boolean consumed = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index == -1 || !isBeingDragged) {
                    return false;
                }
                int y = (int) ev.getY(index);
                int dy = lastMotionY - y;
                lastMotionY = y;
                scroll(parent, child, dy, getMaxDragOffset(child), 0, 0);
                consumed = true;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null && isBeingDragged) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float yvel = velocityTracker.getYVelocity(activePointerId);
                    fling(parent, child, -getScrollRangeForDragFling(child), 0, yvel);
                    consumed = true;
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return consumed;
            default:
                break;
        }
        trackVelocity(ev);
        return consumed || isBeingDragged;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
