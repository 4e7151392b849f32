/*
 * Turns fast vertical flings on a month list into jumps of whole months. Touch handling tracks
 * velocity, and on lift a speed above flingThreshold goes to flingByVelocity. That method maps the
 * speed to a month count, stops the current gesture with a synthetic cancel and smooth-scrolls by
 * whole weeks to the target month. The thresholds are static and scaled by screen density, so all
 * instances share them, and WeakRefreshTask keeps the time zone of currentDate up to date.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;
import com.torviria.widget.recyclerview.VRecyclerView;

import java.lang.ref.WeakReference;

import app.analytics.VcdTracker;
import app.util.TimeZoneUtils;

public class FlingEventRecycleView extends VRecyclerView {


    /**
     * Unscaled base values. The four fields below hold copies of them multiplied by the density.
     */
    private static int baseFlingStep = 1000;
    private static int baseDistance = 900;
    private static int maxFlingSpeed = 13000;
    private static float density = 0;    //屏幕密度

    private static int flingThreshold = 1000;
    private static int flingSlop = 1000;
    private static int scaledDistanceBase = 900;
    private static int scaledMaxFling = 13000;


    VelocityTracker velocityTracker;
    Context context;
    /**
     * Time of the last ACTION_DOWN, reused as the down time of the synthetic cancel event.
     */
    private long downTime;

    private float lastX;
    private float lastY;

    /**
     * Movement since the previous ACTION_MOVE, not since the gesture began.
     */
    private float deltaX;
    private float deltaY;
    private final Rect visibleRect = new Rect();

    protected CalendarTime currentDate;

    private final WeakRefreshTask refreshTask = new WeakRefreshTask(this);

    /**
     * Runnable passed to TimeZoneUtils.getTimeZoneId; when it runs, it applies the returned zone
     * id to currentDate again. The weak reference keeps the task from holding the view alive.
     */
    private static class WeakRefreshTask implements Runnable {
        private WeakReference viewRef;

        WeakRefreshTask(FlingEventRecycleView v) {
            viewRef = new WeakReference(v);
        }

        @Override
        public void run() {
            FlingEventRecycleView v = (FlingEventRecycleView) viewRef.get();
            if (v == null) {
                return;
            }
            if (v.currentDate != null && v.context != null) {
                v.currentDate.setTimeZoneById(TimeZoneUtils.getTimeZoneId(v.context, v.refreshTask));
            }
        }
    }

    private boolean touchLocked = false;

    public FlingEventRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFling(context);
    }

    public FlingEventRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFling(context);
    }

    /**
     * Maps a vertical speed to a signed month count, where negative speeds give positive counts.
     * Speeds are clamped at scaledMaxFling and the count grows along a parabola. At density 1, a
     * speed of -5000 gives v = 1 - 4000/900/13 ≈ 0.658, then (1 - 0.433) * 40/3 ≈ 7.56, so 7 + 1 =
     * 8 months. A speed of +5000 gives -7 and -13000 gives 14. Returns false when the target is
     * out of range.
     */
    private boolean flingByVelocity(float velocity) {
        int diff = 0;
        // Below flingSlop, an upward (negative) speed moves one month and a downward speed moves
        // none.
        if (Math.abs(velocity) < flingSlop) {

            if (velocity < 0) {
                diff = 1;
            }
        } else {
            if (velocity < 0) {
                float v = velocity;
                if (v < -scaledMaxFling) {
                    v = -scaledMaxFling;
                }
                v = v + flingSlop;
                v = v / scaledDistanceBase / 13f;
                v = 1 + v;
                diff = (int) ((1 - Math.pow(v, 2)) * 40 / 3);
                diff = diff + 1;
            } else {
                float v = velocity;
                if (v > scaledMaxFling) {
                    v = scaledMaxFling;
                }
                v = v - flingSlop;
                v = v / scaledDistanceBase / 13f;
                v = 1 - v;
                diff = -(int) ((1 - Math.pow(v, 2)) * 40 / 3);
            }
        }

        // Starts from the Julian day of the top-right cell of the first child. getMillis(true)
        // normalizes the date after each change.
        int upperRightJulianDay = getUpperRightJulianDay();
        currentDate.setJulianDay(upperRightJulianDay);
        currentDate.getMillis(true);

        CalendarTime tempTime = new CalendarTime();
        tempTime.copyFrom(currentDate);
        tempTime.setMonth(tempTime.getMonth() + diff);
        tempTime.getMillis(true);
        // The target is tested on a copy, so currentDate is left as it was when the jump is
        // refused.
        if (isOutOfRange(tempTime)) {
            return false;
        }

        // The synthetic cancel ends the list's own handling of this gesture before the
        // programmatic scroll starts.
        MotionEvent cancelEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        onTouchEvent(cancelEvent);
        cancelEvent.recycle();

        // Stepping from the 1st avoids day overflow, such as 31 January plus one month. Each
        // one-month step is normalized before the next.
        currentDate.setDay(1);
        for (int i = 1; i < Math.abs(diff) + 1; i++) {
            if (diff < 0) {
                currentDate.setMonth(currentDate.getMonth() - 1);
                currentDate.getMillis(true);
            } else {
                currentDate.setMonth(currentDate.getMonth() + 1);
                currentDate.getMillis(true);
            }
        }

        // If the 1st's weekday index is 0 to 6, this lands on a day from the 1st to the 7th of the
        // target month.
        currentDate.setDay(7 - Utils.weekdayIndex(currentDate.getDayOfWeek()));

        int mViewStartJulianDay = CalendarTime.julianDayOffset(currentDate.getMillis(true), currentDate.getGmtOffset());

        BoxEventView view = (BoxEventView) getChildAt(0);
        view.getLocalVisibleRect(visibleRect);
        int offset = visibleRect.bottom - visibleRect.top;
        // Whole weeks between the target day and the current top-right day; integer division
        // truncates toward zero.
        int dif = (mViewStartJulianDay - upperRightJulianDay) / 7;
        // Either branch sets offset to the visible height minus the full height, which is the
        // negative of the first child's hidden part. With dif 4, a cell height of 200 and a
        // 1200-pixel child showing 900, the scroll is 800 - 300 = 500 pixels.
        if (dif > 0) {
            offset = -(view.getHeight() - offset);
        } else {
            offset = offset - view.getHeight();
        }
        smoothScrollBy(0, (int) (dif * view.getCellHeight() + offset));
        VcdTracker.getInstance(context).reportSlidingArea("2",
                "",
                "1");
        return true;
    }


    /**
     * Only the first instance computes the density-scaled thresholds, because density stays
     * non-zero after that. At density 1 the defaults are kept.
     */
    private void initFling(Context context) {
        this.context = context;
        velocityTracker = VelocityTracker.obtain();
        currentDate = new CalendarTime(TimeZoneUtils.getTimeZoneId(context, refreshTask));
        Resources resources = context.getResources();
        if (density == 0) {
            density = resources.getDisplayMetrics().density;
            if (density != 1) {
                flingThreshold = (int) (baseFlingStep * density);
                flingSlop = (int) (baseFlingStep * density);
                scaledDistanceBase = (int) (baseDistance * density);
                scaledMaxFling = (int) (maxFlingSpeed * density);
            }
        }
    }

    private boolean isOutOfRange(CalendarTime time) {
        // Times exactly on a bound count as in range, because only isAfter and isBefore are
        // tested.
        CalendarTime maxTime = new CalendarTime();
        maxTime.setDateTime(0, 59, 23, 31, 11, 2099);
        CalendarTime minTime = new CalendarTime();
        minTime.setDateTime(0, 0, 0, 1, 0, 1901);
        return time.isAfter(maxTime) || time.isBefore(minTime);
    }

    /**
     * Returns true only when an ACTION_UP fling was turned into a month jump. Otherwise
     * onTouchEvent falls through to the list's own handling.
     */
    private boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The down event itself is not added to the tracker; only the events after it are.
                velocityTracker.clear();
                downTime = SystemClock.uptimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {

                break;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.addMovement(ev);
                // A unit of 1000 ms gives the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity();
                if ((Math.abs(yVelocity) > flingThreshold)) {
                    if (flingByVelocity(yVelocity)) {
                        return true;
                    }
                }
                break;
            }
            default: {
                velocityTracker.addMovement(ev);
                break;
            }
        }
        return false;
    }

    /**
     * Follows the same fling path as handleTouchEvent and also tracks the change between moves. A
     * move whose leftward horizontal part outweighs its vertical part is not intercepted. A lift
     * after such a move skips the fling, which leaves horizontal swipes to the children.
     */
    private boolean interceptTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker.clear();
                downTime = SystemClock.uptimeMillis();
                deltaX = deltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(ev);
                float xCur = ev.getX();
                float yCur = ev.getY();
                deltaX = xCur - lastX;
                deltaY = yCur - lastY;
                lastX = xCur;
                lastY = yCur;

                if (deltaX < 0 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                break;
            }

            case MotionEvent.ACTION_UP: {
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity();

                if (!(deltaX < 0 && Math.abs(deltaX) > Math.abs(deltaY))
                        && (Math.abs(yVelocity) > flingThreshold)) {
                    if (flingByVelocity(yVelocity)) {
                        return true;
                    }
                }
                break;
            }
            default: {
                velocityTracker.addMovement(ev);
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private int getUpperRightJulianDay() {
        BoxEventView view = (BoxEventView) getChildAt(0);
        // Returns -1 when the list has no child.
        if (view == null) {
            return -1;
        }
        return view.getFirstJulianDayOfCol7();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touchLocked is set, every touch event is refused before it reaches the list or its
        // children.
        if (touchLocked) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        if (density != 1) {
            flingThreshold = (int) (baseFlingStep * density);
            flingSlop = (int) (baseFlingStep * density);
            scaledDistanceBase = (int) (baseDistance * density);
            scaledMaxFling = (int) (maxFlingSpeed * density);
        } else {
            flingThreshold = baseFlingStep;
            flingSlop = baseFlingStep;
            scaledDistanceBase = baseDistance;
            scaledMaxFling = maxFlingSpeed;
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }


}
