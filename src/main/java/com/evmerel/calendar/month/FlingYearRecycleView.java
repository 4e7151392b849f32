/*
 * A vertically scrolling year list that turns a fast vertical fling into a jump of whole years.
 * Touch events pass through interceptFlingTouch and onFlingTouch, which both feed one shared
 * VelocityTracker. On ACTION_UP, a Y speed above the density-scaled threshold goes to
 * flingByVelocity. That method maps the speed to a year step, checks the target year against fixed
 * bounds, cancels the current drag and smooth-scrolls by that many year pages. The fling
 * thresholds are static, so all instances share them, and they are rescaled from display density.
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
import com.evmerel.calendar.year.YearView;
import com.torviria.widget.recyclerview.VRecyclerView;
import app.analytics.VcdTracker;
import app.calendar.year.YearFragment;
import app.util.TimeZoneUtils;

import java.lang.ref.WeakReference;

public class FlingYearRecycleView extends VRecyclerView {
    /**
     * Display density shared by all instances; 0 means not yet read, so only the first init scales
     * the thresholds.
     */
    private static float density = 0.0f;
    private static int baseMinFling = 1000;
    private static int baseDistance = 900;
    private static int baseMaxFling = 13000;
    /**
     * Minimum Y speed in pixels per second for a release to count as a fling.
     */
    private static int minFlingVelocity = 1000;
    /**
     * Subtracted from the speed in flingByVelocity, so the step curve starts near zero right at
     * the threshold.
     */
    private static int minFlingDistance = 1000;
    /**
     * Divisor in the step curve; together with the factor 13 it sets how fast the step grows with
     * speed.
     */
    private static int flingDistanceScale = 900;
    /**
     * Cap on the speed fed into the step curve, which bounds the step to between -6 and 7 years.
     */
    private static int maxFlingVelocity = 13000;
    private final Rect visibleRect;
    Context context;
    /**
     * Holds only the last ACTION_MOVE's movement, not the total since ACTION_DOWN; it is read on
     * ACTION_UP to skip leftward swipes.
     */
    private float deltaX;
    private float deltaY;
    private YearFragment.DragListener filingListener;
    /**
     * Uptime of the last ACTION_DOWN, reused as the down time of the synthetic cancel event.
     */
    private long downTime;
    private float lastX;
    private float lastY;
    protected CalendarTime currentTime;
    private final RefreshTask refresher;
    VelocityTracker velocityTracker;
    private boolean touchDisabled;

    /** Re-applies the current time zone to the view's time when run. */
    private static class RefreshTask implements Runnable {
        /**
         * Held weakly so a pending task does not keep the view alive; run does nothing once the
         * view is collected.
         */
        private WeakReference viewRef;

        RefreshTask(FlingYearRecycleView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override // java.lang.Runnable
        public void run() {
            FlingYearRecycleView view = (FlingYearRecycleView) this.viewRef.get();
            if (view == null) {
                return;
            }
            if (view.currentTime != null && view.context != null) {
                // Passes this task to the time zone lookup again, the same way init does.
                view.currentTime.setTimeZoneById(TimeZoneUtils.getTimeZoneId(view.context, view.refresher));
            }
        }
    }

    public FlingYearRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.visibleRect = new Rect();
        this.touchDisabled = false;
        this.refresher = new RefreshTask(this);
        init(context);
    }

    public FlingYearRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.visibleRect = new Rect();
        this.touchDisabled = false;
        this.refresher = new RefreshTask(this);
        init(context);
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While set, every event is dropped and reported as unhandled.
        if (this.touchDisabled) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean flingByVelocity(float velocity) {
        // Number of years to move, derived from the fling velocity
        int step;
        float v = Math.abs(velocity);
        // Below the threshold, an upward (negative) fling still moves one year and a downward one
        // moves none.
        if (v < minFlingDistance) {
            if (velocity < 0.0f) {
                step = 1;
            } else {
                step = 0;
            }
        } else if (velocity < 0.0f) {
            // At density 1, velocity -5000 gives s = -4000/900/13 ≈ -0.342, then (1 - 0.658²) * 40
            // / 6 ≈ 3.78, which truncates to 3, so the step is 4. At -13000 the step is 7.
            float distance = velocity < -maxFlingVelocity ? -maxFlingVelocity : velocity;
            float s = (distance + minFlingDistance) / flingDistanceScale / 13.0f;
            step = (int) (((1.0d - Math.pow((s + 1.0f), 2.0d)) * 40.0d) / 6.0d) + 1;
        } else {
            // Mirror of the upward case: 5000 gives ≈ 3.78, truncated and negated to -3, and a
            // speed of 1001 gives 0.
            float distance2 = velocity > maxFlingVelocity ? maxFlingVelocity : velocity;
            float s2 = (distance2 - minFlingDistance) / flingDistanceScale / 13.0f;
            step = -(int) (((1.0d - Math.pow((1.0f - s2), 2.0d)) * 40.0d) / 6.0d);
        }
        // The first attached child's year is the base the step is added to.
        CalendarTime time = getYearVivoTime();
        if (time == null) {
            return false;
        }
        this.currentTime.copyFrom(time);
        this.currentTime.getMillis(true);
        CalendarTime time2 = new CalendarTime();
        time2.copyFrom(this.currentTime);
        time2.setYear(time2.getYear() + step);
        time2.getMillis(true);
        // A target outside the bounds aborts without scrolling, and returning false leaves the
        // event to normal handling.
        if (isOutOfRange(time2)) {
            return false;
        }
        // ACTION_CANCEL ends the drag in progress so that the programmatic smooth scroll below
        // is not fought by the touch handling.
        MotionEvent event = MotionEvent.obtain(this.downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        onTouchEvent(event);
        // currentTime now holds January 1 of the base year.
        this.currentTime.setMonth(0);
        this.currentTime.setDay(1);
        YearView view = (YearView) getChildAt(0);
        view.getLocalVisibleRect(this.visibleRect);
        int visibleHeight = this.visibleRect.bottom - this.visibleRect.top;
        // Both branches give visibleHeight minus the child height, the hidden part of the first
        // child. With step 4, totalWidth 1000, child height 1000 and 600 visible, the scroll is
        // 4000 - 400 = 3600.
        int scrolldy = step > 0 ? -(view.getHeight() - visibleHeight) : visibleHeight - view.getHeight();
        // filingListener must be set through setFilingListener before a fling reaches this point.
        this.filingListener.onDragStart();
        // totalWidth serves as the height of one year page, so the scroll covers step pages plus
        // the scrolldy alignment.
        smoothScrollBy(0, (int) ((step * view.getYearViewLayoutConfig().totalWidth) + scrolldy));
        VcdTracker.getInstance(this.context).reportSlidingArea("2", "", "1");
        return true;
    }

    private void init(Context context) {
        this.context = context;
        this.velocityTracker = VelocityTracker.obtain();
        this.currentTime = new CalendarTime(TimeZoneUtils.getTimeZoneId(context, this.refresher));
        Resources res = context.getResources();
        // With density 2, the minimum speed and the offset become 2000, the scale 1800 and the cap
        // 26000.
        if (density == 0.0f) {
            density = res.getDisplayMetrics().density;
            if (density != 1.0f) {
                minFlingVelocity = (int) (baseMinFling * density);
                minFlingDistance = (int) (baseMinFling * density);
                flingDistanceScale = (int) (baseDistance * density);
                maxFlingVelocity = (int) (baseMaxFling * density);
            }
        }
    }

    private boolean isOutOfRange(CalendarTime time) {
        CalendarTime max = new CalendarTime();
        // Target years are accepted only between these bounds, set in 2099 and 1901.
        max.setDateTime(0, 59, 23, 31, 11, 2099);
        CalendarTime min = new CalendarTime();
        min.setDateTime(0, 0, 0, 1, 0, 1901);
        boolean outF = time.isAfter(max) || time.isBefore(min);
        return outF;
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptFlingTouch(event);
    }

    @Override // android.view.View
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources res = getResources();
        // Unlike init, this rereads density each time, so the shared thresholds follow the new
        // configuration for every instance.
        density = res.getDisplayMetrics().density;
        if (density != 1.0f) {
            minFlingVelocity = (int) (baseMinFling * density);
            minFlingDistance = (int) (baseMinFling * density);
            flingDistanceScale = (int) (baseDistance * density);
            maxFlingVelocity = (int) (baseMaxFling * density);
        }
        invalidate();
    }

    private boolean onFlingTouch(MotionEvent event) {
        // Masking drops the pointer index.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The tracker restarts at each down, so the speed covers only the current gesture.
                this.velocityTracker.clear();
                this.downTime = SystemClock.uptimeMillis();
                return false;
            case MotionEvent.ACTION_UP:
                this.velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, the unit of the thresholds.
                this.velocityTracker.computeCurrentVelocity(1000);
                float finalYVelocity = this.velocityTracker.getYVelocity();
                // Returning true makes onTouchEvent skip the RecyclerView's own handling of this
                // up event.
                return Math.abs(finalYVelocity) > ((float) minFlingVelocity) && flingByVelocity(finalYVelocity);
            case MotionEvent.ACTION_CANCEL:
                // The synthetic cancel from flingByVelocity lands here, and false lets super end
                // its drag.
                return false;
            default:
                this.velocityTracker.addMovement(event);
                return false;
        }
    }

    private boolean interceptFlingTouch(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.velocityTracker.clear();
                this.downTime = SystemClock.uptimeMillis();
                // Deltas are cleared so an up with no move counts as neither leftward nor
                // vertical.
                this.deltaY = 0.0f;
                this.deltaX = 0.0f;
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                this.velocityTracker.addMovement(event);
                this.velocityTracker.computeCurrentVelocity(1000);
                float finalYVelocity = this.velocityTracker.getYVelocity();
                // A mostly leftward horizontal swipe is not handled as a year fling
                if (!(this.deltaX < 0.0f && Math.abs(this.deltaX) > Math.abs(this.deltaY))
                        && Math.abs(finalYVelocity) > minFlingVelocity && flingByVelocity(finalYVelocity)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.velocityTracker.addMovement(event);
                float x = event.getX();
                float y = event.getY();
                this.deltaX = x - this.lastX;
                this.deltaY = y - this.lastY;
                this.lastX = x;
                this.lastY = y;
                // A leftward-dominant move is never intercepted here, which leaves it to the
                // children.
                if (this.deltaX < 0.0f && Math.abs(this.deltaX) > Math.abs(this.deltaY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                this.velocityTracker.addMovement(event);
                break;
        }
        // All other cases fall back to the RecyclerView's own interception of drags.
        return super.onInterceptTouchEvent(event);
    }

    private CalendarTime getYearVivoTime() {
        // Returns null while no child is attached, which makes flingByVelocity give up.
        YearView v = (YearView) getChildAt(0);
        if (v == null) {
            return null;
        }
        return v.getTime();
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // Fling handling runs first; super sees the event only when no fling was started.
        return onFlingTouch(event) || super.onTouchEvent(event);
    }

    public void setFilingListener(YearFragment.DragListener filingListener) {
        this.filingListener = filingListener;
    }
}
