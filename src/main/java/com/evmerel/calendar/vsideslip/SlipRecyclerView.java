/*
 * Extends a recycler view so that its touch events go to a multi-select listener, a side-slip
 * controller or plain dispatch, and tracks whether the current gesture counts as a horizontal
 * slip. setListAnimatorManager links the manager back to this view and takes its SideSlipListener,
 * which dispatchTouchEvent and isSlipAllowed then read. In the slip path, the controller sees each
 * event first, then handleSlipTouch updates isSlipping from finger distance and velocity. The flag
 * is cleared on the next down or 150 ms after the gesture ends. Until a manager is set, every
 * event takes the plain path.
 */
package com.evmerel.calendar.vsideslip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.recyclerview.VRecyclerView;

public class SlipRecyclerView extends VRecyclerView {
    private float touchDownX;
    /**
     * Origin of the current gesture, used on each move to compare horizontal and vertical travel.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Set during a gesture and not cleared by later moves, so one horizontal judgement marks the
     * whole gesture.
     */
    private boolean isSlipping;
    private int touchSlop;
    private SideSlipListener slipController;
    private ListEditModeManager listAnimatorManager;
    private SlipTouchListener multiSelectionListener;
    /**
     * Obtained on the first event and released on up or cancel, so each gesture measures its own
     * velocity.
     */
    private VelocityTracker velocityTracker;

    public SlipRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // System minimum travel, in pixels, before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // With splitting off, all pointers of a gesture go to one target instead of being split
        // across children.
        setMotionEventSplittingEnabled(false);
        ComponentVersionUtils.setComponentVersion(this, "6.1.0.1");
    }

    private boolean handleSlipTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Every action, including down, is recorded so that velocity covers the whole gesture.
        addVelocityTracking(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = touchDownX = x;
                touchStartY = y;
                isSlipping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    // Units of 1000 give velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                }
                float speed = velocityTracker.getXVelocity();
                float speedY = velocityTracker.getYVelocity();
                // Horizontal wins by speed or by distance: x speed 800 with y speed 300 passes,
                // and so does x travel of 40 against y travel of 10 when the slop is 24.
                if ((Math.abs(speed) > 600 && Math.abs(speed) > Math.abs(speedY)) || (Math.abs(x - touchStartX) >= touchSlop && Math.abs(x - touchStartX) > Math.abs(y - touchStartY))) {
                    isSlipping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 延时重置滑动标记
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSlipping = false;
                    }
                }, 150);
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return isSlipping;
    }

    private void addVelocityTracking(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * With no controller a slip is allowed; otherwise only status 0 or 2 allows it.
     */
    public boolean isSlipAllowed() {
        if (slipController == null) {
            return true;
        }
        int status = slipController.getStatus();
        return status == 0 || status == 2;
    }

    public boolean isSlipping() {
        return isSlipping;
    }

    public boolean isSlipEnabled() {
        if (listAnimatorManager != null) {
            return listAnimatorManager.isMultiSelectFlag();
        }
        return false;
    }

    /**
     * Passing null clears the manager but leaves slipController at its previous value; returns
     * this for chaining.
     */
    public SlipRecyclerView setListAnimatorManager(ListEditModeManager util) {
        this.listAnimatorManager = util;
        if (listAnimatorManager != null) {
            listAnimatorManager.setRecyclerView(this);
            slipController = listAnimatorManager.getSideSlipListener();
        }

        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean listAnimatorDispatch = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && LogUtils2.isDebug) {
            int status = slipController == null ? -1 : slipController.getStatus();
            boolean isMultiSelectEnable = listAnimatorManager != null && listAnimatorManager.hasMultiSelectHelper();
            boolean isMultiSelectionEnable = listAnimatorManager != null && listAnimatorManager.isMultiSelectEnabled();
            LogUtils2.log("dispatchTouchEvent isEditModeEnable: " + isMultiSelectEnable + " , isEnabled : " + isEnabled() + " , isSlipEnabled : " + isSlipEnabled() + " , getStatus : " + status + " , isMultiSelectionEnable : " + isMultiSelectionEnable);
        }
        // If the listener consumes the event, the short-circuit skips super, so child views do not
        // receive it.
        if (listAnimatorManager != null && listAnimatorManager.hasMultiSelectHelper()) {
            if (getOnMultiSelectionListener() != null && isEnabled()) {
                if (getOnMultiSelectionListener().onTouch(this, event)) {
                    listAnimatorDispatch = true;
                }
            }
            listAnimatorDispatch = listAnimatorDispatch || super.dispatchTouchEvent(event);
            return listAnimatorDispatch;
        }
        if (isSlipEnabled() && slipController != null) {
            slipController.onTouch(this, event);
            handleSlipTouch(event);
            // A controller already in a non-zero status at touch-down marks the gesture as
            // slipping, overriding the reset just done in handleSlipTouch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (slipController.getStatus() != 0) {
                    isSlipping = true;
                }
            }
            listAnimatorDispatch = super.dispatchTouchEvent(event);
            // Up and cancel always report false here, whatever super returned.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                listAnimatorDispatch = false;
            }
            return listAnimatorDispatch;
        }
        // Reached when no multi-select helper exists and slip is disabled or has no controller.
        listAnimatorDispatch = super.dispatchTouchEvent(event);
        return listAnimatorDispatch;
    }

    public ListEditModeManager getListAnimatorManager() {
        return listAnimatorManager;
    }

    public SlipTouchListener getOnMultiSelectionListener() {
        return multiSelectionListener;
    }

    public void setOnMultiSelectionListener(SlipTouchListener listener) {
        this.multiSelectionListener = listener;
    }
}
