/*
 * Turns raw touch events on a ViewGroup into drag callbacks on a MoveListener: begin, moving, end
 * and cancel. interceptTouchEvent decides whether to claim a gesture, and handleTouchEvent follows
 * it once claimed. Both share the active pointer, the down and last coordinates, the dragging flag
 * and one lazily obtained VelocityTracker. A drag starts at once on ACTION_DOWN when the
 * listener's canStartMove allows it, or after vertical travel beyond the touch slop. The tracker
 * is handed to onMoveEnd only when handleTouchEvent ends a drag with ACTION_UP. With no listener
 * set, both methods return false and change no state.
 */
package com.evmerel.calendar.util;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.util.CalLog;

public class CardMovementDetector {
    static String logTag = "CardMovementDetector";
    /**
     * INVALID_POINTER while no gesture is tracked; MOVE events are ignored in that state.
     */
    private int activePointerId = INVALID_POINTER;
    private boolean dragging = false;
    /**
     * Last processed position. Touch slop is measured from it, and canMove in interceptTouchEvent
     * compares against it.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Reference point passed to the listener. startDrag overwrites it with the point where the
     * drag starts, not the first touch.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * The listener that gets notified when view is dragged.
     */
    private CardLayoutSlideUtil.MoveListener listener = null;
    /**
     * When false, startDrag does nothing, so no new drag can begin; a drag already running
     * continues.
     */
    private boolean enabled = true;

    /**
     * Drag detector
     *
     * @param view The view that should be dragged
     */
    public CardMovementDetector(ViewGroup view) {
        // Setting willNotDraw to false lets the group's own onDraw run. The slop is the platform's
        // scaled touch slop for this context.
        this.view = view;
        view.setFocusable(true);
        view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        view.setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    private ViewGroup view;

    /**
     * Cancel drag operation, notify listener with the given coordinate.
     */
    private void endDrag(int x, int y) {
        // Only an active drag is cancelled, so the listener never gets onMoveCancel without an
        // earlier onMoveBegin.
        if (dragging) {
            dragging = false;
            if (listener != null) {
                listener.onMoveCancel(view, x, y);
            }
        }
    }

    private static final int INVALID_POINTER = -1;
    /**
     * Obtained on demand and recycled at the end of each gesture, so it may be null between
     * gestures.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;

    /**
     * Clear velocity buffer.
     */
    private void clearVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    /**
     * Make sure that velocity tracker object is available
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Handle pointer down motion event.
     */
    private void handlePointerDown(MotionEvent ev) {
        // A newly pressed finger becomes the active pointer. The down and last positions restart
        // at its point, and old velocity samples are cleared so two fingers' motion is not mixed.
        final int index = ev.getActionIndex();
        final int id = ev.getPointerId(index);
        final int y = (int) ev.getY(index);
        final int x = (int) ev.getX(index);
        activePointerId = id;
        downY = y;
        downX = x;
        lastY = y;
        lastX = x;
        clearVelocity();
    }

    /**
     * Handle pointer up motion event.
     */
    private void handlePointerUp(MotionEvent ev) {
        // Reads the index of the lifted pointer from the action bits. If that pointer was active,
        // control passes to index 1 when index 0 was lifted, or to index 0 otherwise. The
        // positions restart at the new finger so the drag does not jump.
        final int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(index);
        if (pointerId == activePointerId) {
            final int newIndex = index == 0 ? 1 : 0;
            final int y = (int) ev.getY(newIndex);
            final int x = (int) ev.getX(newIndex);
            downY = y;
            downX = x;
            lastY = y;
            lastX = x;
            activePointerId = ev.getPointerId(newIndex);
        }
    }

    /**
     * Recycle velocity tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Nulling the field after recycling makes ensureVelocityTracker obtain a fresh tracker
            // next time.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Reset velocity tracker.
     */
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        } else {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Start drag if enabled and notify listener when the drag begins.
     */
    private void startDrag(int x, int y) {
        // onMoveBegin fires only on the change from not dragging to dragging. Calling this again
        // during a drag still moves downX/downY to the given point.
        if (enabled) {
            this.downY = y;
            this.downX = x;
            if (!dragging) {
                if (listener != null) {
                    listener.onMoveBegin(view, x, y);
                }
                dragging = true;
            }
        }
    }

    /**
     * Notify listener to end drag.
     *
     * @param wasFling whether the velocity tracker is handed to the listener
     */
    private void finishDrag(int x, int y, boolean wasFling) {
        // wasFling decides whether the listener can read a velocity. interceptTouchEvent passes
        // false and handleTouchEvent passes true.
        if (dragging) {
            dragging = false;
            if (listener != null) {
                listener.onMoveEnd(view, x, y, downX, downY,
                        wasFling ? velocityTracker : null);
            }
        }
    }

    /**
     * Add new movement to velocity tracker by an event, using raw screen coordinates.
     */
    public static void addTrackerMovement(VelocityTracker velocityTracker, MotionEvent ev) {
        // The event is shifted to raw screen coordinates while it is recorded, so velocity is
        // measured on screen, independent of the view moving under the finger. It is shifted back
        // afterwards so later getX/getY calls still read view-local values.
        final float offsetX = ev.getRawX() - ev.getX();
        final float offsetY = ev.getRawY() - ev.getY();
        ev.offsetLocation(offsetX, offsetY);
        velocityTracker.addMovement(ev);
        ev.offsetLocation(-offsetX, -offsetY);
    }

    /**
     * Check whether the listener allows the view to be moved to the given position.
     */
    public boolean canDrag(int x, int y) {
        // With no listener, any position counts as draggable.
        return listener == null
                || listener.canMove(
                view,
                x,
                y,
                downX,
                downY);
    }

    /**
     * Check if view is dragging now.
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Intercept the motion.
     *
     * @return whether a drag is in progress
     */
    public boolean interceptTouchEvent(MotionEvent ev) {
        //has not listener ignore.
        if (listener == null)
            return false;
        //intercept pointer already dragged
        final int action = ev.getAction();
        // Once a drag is running, every MOVE is claimed without further checks.
        if (action == MotionEvent.ACTION_MOVE && dragging)
            return true;
        switch (action & MotionEvent.ACTION_MASK) {
            // A fresh gesture resets the tracker. If the listener allows it, the drag starts
            // immediately and this method returns true.
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                final int x = (int) ev.getX();
                activePointerId = ev.getPointerId(0);
                lastY = y;
                lastX = x;
                resetVelocityTracker();
                addTrackerMovement(velocityTracker, ev);
                if (listener.canStartMove(view, x, y)) {
                    startDrag(x, y);
                } else {
                    endDrag(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER)
                    break;
                //search pointer
                final int pointerId = activePointerId;
                final int pointerIndex = ev.findPointerIndex(pointerId);
                if (pointerIndex < 0) {
                    CalLog.error(logTag, "onInterceptTouchEvent Invalid pointerId=" + pointerId);
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                final int x = (int) ev.getX(pointerIndex);
                //search condition
                if (!listener.canMove(view, x, y, lastX, lastY)) {
                    clearVelocity();
                    break;
                }
                //check touch slop
                final int yDiff = y - lastY;
                final int distance = Math.abs(yDiff);
                if (distance > touchSlop) {
                    ensureVelocityTracker();
                    addTrackerMovement(velocityTracker, ev);
                    startDrag(x, y);
                    lastY = y;
                    lastX = x;
                    // Stops ancestors from intercepting the rest of this gesture.
                    final ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // If the active pointer is missing from the event, the last known position is used.
            // Cancel leads to onMoveCancel and up to onMoveEnd without a tracker. Both clear the
            // pointer and release the tracker.
            case MotionEvent.ACTION_UP: {
                final int index = ev.findPointerIndex(activePointerId);
                int x;
                int y;
                if (index >= 0) {
                    x = (int) ev.getX(index);
                    y = (int) ev.getY(index);
                } else {
                    x = lastX;
                    y = lastY;
                }
                if (action != MotionEvent.ACTION_UP) {
                    endDrag(x, y);
                } else {
                    finishDrag(x, y, false);
                }
                activePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                break;
            }
            // After handover, the last position follows the pointer that is now active.
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                final int pointerId = activePointerId;
                final int pointerIndex = ev.findPointerIndex(pointerId);
                if (pointerIndex < 0) {
                    CalLog.error(logTag, "onInterceptTouchEvent Invalid pointerId=" + pointerIndex);
                    break;
                }
                lastY = (int) ev.getY(pointerIndex);
                lastX = (int) ev.getX(pointerIndex);
                break;
            }
            default:
                break;
        }

        return dragging;
    }

    /**
     * Take control over motion.
     *
     * @param ev motion to handle
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        // Every event, including DOWN and UP, is recorded before it is handled, so the tracker
        // that onMoveEnd receives includes the final point.
        if (listener == null)
            return false;
        ensureVelocityTracker();
        addTrackerMovement(velocityTracker, ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // Unlike the intercept path, a drag started on DOWN here also blocks parent
            // interception straight away.
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                final int x = (int) ev.getX();
                lastY = y;
                lastX = x;
                activePointerId = ev.getPointerId(0);
                if (!listener.canStartMove(view, x, y)) {
                    endDrag(x, y);
                } else {
                    startDrag(x, y);
                    final ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                handlePointerDown(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER)
                    break;
                //search pointer
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    CalLog.error(logTag, "onTouchEvent Invalid pointerId=" + activePointerId);
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                final int x = (int) ev.getX(pointerIndex);
                // Positive when the finger has moved up.
                final int yDiff = lastY - y;
                int swipeYDiff = 0;
                //swipe.
                if (!dragging) {
                    if (Math.abs(yDiff) > touchSlop) {
                        // Only the move that starts the drag gets this offset. Example: lastY 100,
                        // y 120, slop 8 gives yDiff -20 and swipeYDiff +8. startDrag sets downY to
                        // 120, and onMoving receives 128, so the first report already shows
                        // touchSlop pixels in the direction of travel.
                        swipeYDiff = -Integer.compare(yDiff, 0) * touchSlop;
                        startDrag(x, y);
                        final ViewParent parent = view.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                //dragging.
                if (dragging) {
                    // A false return from the listener drops the velocity collected so far. The
                    // last position is updated either way.
                    if (!listener.onMoving(view, x, y + swipeYDiff, downX, downY)) {
                        clearVelocity();
                    }
                    lastY = y;
                    lastX = x;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Nothing happens unless a drag is running. The tracker given to onMoveEnd is
                // recycled right after the call returns, so the listener must not keep it.
                if (dragging) {
                    final int index = ev.findPointerIndex(activePointerId);
                    int x;
                    int y;
                    if (index >= 0) {
                        x = (int) ev.getX(index);
                        y = (int) ev.getY(index);
                    } else {
                        x = lastX;
                        y = lastY;
                    }
                    if ((ev.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
                        endDrag(x, y);
                    } else {
                        finishDrag(x, y, true);
                    }
                    activePointerId = INVALID_POINTER;
                    recycleVelocityTracker();
                }
                break;
            }
        }
        // Every event is consumed whenever a listener is set.
        return true;
    }

    /**
     * Enable/disable drag element.
     *
     * @param enabled {@code true} to enable drag
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Attach listener for drag events.
     *
     * @param listener listener for move events
     */
    public void setListener(CardLayoutSlideUtil.MoveListener listener) {
        // Passing null turns both event methods into no-ops that return false.
        this.listener = listener;
    }

}
