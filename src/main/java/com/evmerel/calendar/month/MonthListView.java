/*
 * A ListView whose first child is read as a BoxMultiMonthsView, turning a vertical fling into a
 * scroll by whole months. The intercept path and the touch path both feed one VelocityTracker; on
 * release, a Y velocity above minFlingVelocity goes to flingMonths, which converts it into a month
 * count, checks the target month against the 1901 to 2099 range and smooth-scrolls by a distance
 * built from the child's cell height and gaps. The fling thresholds are static, scaled by screen
 * density and shared by all instances.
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
import android.widget.ListView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.CalendarViewStyle;

import app.analytics.VcdTracker;
import app.util.TimeZoneUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class MonthListView extends ListView {

    private float lastTouchY;

    /**
     * Working date for the fling math; flingMonths overwrites it on each call, and RefreshRunnable
     * resets its time zone.
     */
    protected CalendarTime currentDate;
    
    /**
     * Holds the view only weakly, so keeping this runnable does not keep the view alive; run after
     * the view is collected, it does nothing.
     */
    private static class RefreshRunnable implements Runnable {
        private WeakReference socRef;

        RefreshRunnable(final MonthListView socView) {
            socRef = new WeakReference(socView);
        }

        @Override
        public void run() {
            final MonthListView socView = (MonthListView) socRef.get();
            if (socView == null) {
                return;
            }

            if (socView.currentDate != null && socView.context != null) {
                socView.currentDate
                        .setTimeZoneById(TimeZoneUtils.getTimeZone(
                                socView.context, socView.refreshTask));
            }
        }
    }
    
    /**
     * Base values at density 1; init and onConfigurationChanged multiply them by density into the
     * static thresholds below.
     */
    private static int baseSize = 1000;

    private static int baseDayHeight = 900;
    private static int baseInterval = 13000;

    private static int dayHeightDivisor = 900;
    Context context;

    private float lastTouchX;
    private float lastDeltaY;
    /**
     * Static, so the first instance's init computes it and the scaled thresholds for all later
     * instances.
     */
    private static float density;

    private static int minFlingVelocity = 1000;
    private static int flingSlop = 1000;
    VelocityTracker velocityTracker;
    private float lastDeltaX;

    private static int flingDuration = 1000;
    private static int maxFlingDistance = 13000;
    private long downTime;
    /**
     * Reused by flingMonths to read how much of the first child is scrolled off.
     */
    private final Rect visibleRect = new Rect();

    public MonthListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MonthListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 竖向滑动月份惯性滑动逻辑代码 fling 意思为丢弃，投
     * @param velocity 速度
     * @return true if the fling scrolled the list
     */
    private boolean flingMonths(final float velocity) {
        final int firstDayOfWeek = Utils.getFirstDayOfWeek();
        int vDistance;

        // Below flingSlop an upward fling (negative velocity) moves one month and a downward one
        // none.
        if (Math.abs(velocity) < flingSlop) {
            vDistance = (velocity < 0) ? 1 : 0;
        } else {
            if (velocity < 0) {
                // Capped at maxFlingDistance; at density 1 a velocity of -5000 gives (1 - (1 -
                // 4000/900/13)^2) * 40 / 3 ≈ 7.56, truncated to 7, plus 1: 8 months forward, and
                // -13000 gives 14.
                vDistance = (int)((1.0 - Math.pow((1
                        + (Math.max(velocity, -maxFlingDistance)
                            + flingSlop) / dayHeightDivisor
                               / (8 + 5)), 2)) * (8 * 5) / 3) + 1;
            } else {
                // Mirror of the upward case without the extra month: 5000 gives -7 and 13000 gives
                // -13.
                vDistance = -(int)((1.0 - Math.pow(1
                      - (Math.min(velocity, maxFlingDistance) - flingSlop)
                              / dayHeightDivisor / (8 + 5), 2)) * (8 * 5) / 3);
            }
        }

        int upperRightJulianDay = getUpperRightJulianDay();
        // The month step starts from the first julian day of the first child's seventh column.
        currentDate.setJulianDay(upperRightJulianDay);
        currentDate.getMillis(true);
        CalendarTime tempTime = new CalendarTime();
        // The target month is tested on a copy; out of range returns false, so the gesture falls
        // back to ListView's own handling.
        tempTime.copyFrom(currentDate);
        tempTime.setMonth(tempTime.getMonth() + vDistance);
        tempTime.getMillis(true);
        if (isOutOfRange(tempTime)) {
            return false;
        }
        // Cancel the current touch gesture before scrolling
        onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0));

        // From the 1st, step one month at a time |vDistance| times, counting in weekGap the months
        // whose 1st falls on the first day of the week; going back the check runs before each
        // step, going forward after it.
        currentDate.setDay(1);

        int weekGap = 0;
        int matchedWeek = 1;
        while (matchedWeek < Math.abs(vDistance) + 1) {
            if (vDistance < 0) {
                if (currentDate.getDayOfWeek() == firstDayOfWeek) {
                    weekGap--;
                }
                currentDate.setMonth(currentDate.getMonth() - 1);
                currentDate.getMillis(true);
            } else {
                currentDate.setMonth(currentDate.getMonth() + 1);
                currentDate.getMillis(true);
                if (currentDate.getDayOfWeek() == firstDayOfWeek) {
                    weekGap++;
                }
            }
            matchedWeek++;
        }
        currentDate.setDay(7 - Utils.weekdayIndex(currentDate.getDayOfWeek()));
        int targetJulianDay = CalendarTime.julianDayOffset(currentDate.getMillis(true), currentDate.getGmtOffset());

        BoxMultiMonthsView monthView = (BoxMultiMonthsView)getChildAt(0);
        monthView.getLocalVisibleRect(visibleRect);
        // height is the visible part, so monthView.getHeight() - height equals visibleRect.top,
        // the part scrolled above the list.
        int height = monthView.getHeight() - visibleRect.top;

        // Whole weeks from the anchor to the target day, plus one row per month stepped, minus the
        // weeks counted in weekGap.
        int visibleWeeks = (targetJulianDay - upperRightJulianDay) / 7 + vDistance - weekGap;
        // fixScroll is minus visibleRect.top, so the distance is measured from the child's top
        // edge.
        int fixScroll = (visibleWeeks > 0) ? -(monthView.getHeight() - height)
                : -(monthView.getHeight() - height);
        int dist = fixScroll + visibleWeeks * monthView.getCellHeight();
        // Each month stepped adds one row gap and one column gap; the top padding is added once.
        dist += vDistance * (CalendarViewStyle.ROW_GAP + CalendarViewStyle.COLUMN_GAP) + CalendarViewStyle.TOP_PADDING;
        // A positive distance scrolls the content up, toward later months.
        smoothScrollBy(dist, flingDuration);
        VcdTracker.getInstance(context).reportSlidingArea("2", "", "1");
        return true;
    }

    public static int monthIndex(final CalendarTime date) {
        // Months since January 1901; for example year 1902 with month 3 gives 12 + 3 = 15.
        return (date.getYear() - 1901) * 12 + date.getMonth();
    }

    private void init(final Context socContext) {
        context = socContext;
        velocityTracker = VelocityTracker.obtain();
        currentDate = new CalendarTime(TimeZoneUtils.getTimeZone(socContext, refreshTask));
        final Resources resources = socContext.getResources();
        // Runs only while density is unset; at density 1 the scaling is skipped because the
        // defaults already equal the base values, while at density 2.75 flingSlop becomes 2750 and
        // maxFlingDistance 35750.
        if (density == 0.0F) {
            density = resources.getDisplayMetrics().density;
            if (density != 1) {
                flingSlop = (int)(baseSize * density);
                minFlingVelocity = (int)(baseSize * density);
                maxFlingDistance = (int)(baseInterval * density);
                dayHeightDivisor = (int)(baseDayHeight * density);
            }
        }
    }

    private boolean isOutOfRange(final CalendarTime timeToCheck) {
        final CalendarTime maxDate = new CalendarTime();
        maxDate.setDateTime(0, 59, 23, 31, Calendar.DECEMBER, 2099);
        final CalendarTime minDate = new CalendarTime();
        // The allowed range runs from the start of 1 January 1901 to 23:59 on 31 December 2099,
        // matching monthIndex's 1901 base.
        minDate.setDateTime(0, 0, 0, 1, Calendar.JANUARY, 1901);

        if (timeToCheck.isAfter(maxDate) || timeToCheck.isBefore(minDate)) {
            return true;
        }

        return false;
    }

    private boolean handleFlingTouch(final MotionEvent event) {
        final int actionMasked = event.getActionMasked();
        // Feeds the tracker on this view's own touch path; ACTION_DOWN clears it without adding
        // the down event.
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                downTime = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, the unit the thresholds use.
                velocityTracker.computeCurrentVelocity(1000);
                final float velocityY = velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // Returning false lets onTouchEvent pass the event on to ListView.
                    if (flingMonths(velocityY)) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                return false;
        }
        return false;
    }

    /**
     * Tracks the last move's X and Y deltas to tell a leftward horizontal swipe from a vertical
     * fling.
     */
    private boolean interceptTouch(final MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                downTime = SystemClock.uptimeMillis();
                lastDeltaY = 0;
                lastDeltaX = 0;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                final float x = event.getX();
                final float y = event.getY();
                lastDeltaX = x - lastTouchX;
                lastDeltaY = y - lastTouchY;
                lastTouchX = x;
                lastTouchY = y;
                // A move more leftward than vertical is not intercepted and skips ListView's own
                // intercept logic.
                if ((lastDeltaX < 0) && (Math.abs(lastDeltaX) > Math.abs(lastDeltaY))) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                final float velocityY = velocityTracker.getYVelocity();
                if ((lastDeltaX < 0) && (Math.abs(lastDeltaX) > Math.abs(lastDeltaY))) {
                    // Leftward horizontal swipe, no vertical fling
                    break;
                }
                if (Math.abs(velocityY) > minFlingVelocity) {
                    if (flingMonths(velocityY)) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                velocityTracker.addMovement(event);
                break;
        }
        // Every case that breaks ends in ListView's intercept decision.
        return super.onInterceptTouchEvent(event);
    }

    private int getUpperRightJulianDay() {
        final BoxMultiMonthsView v = (BoxMultiMonthsView)getChildAt(0);
        // -1 when the list has no children.
        if (v == null) {
            return -1;
        } else {
            return v.getFirstJulianDayOfCol7();
        }
    }

    private boolean touchLocked = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While locked, every touch is dropped before it reaches children or this list.
        if (touchLocked) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing true locks touch; false unlocks it.
     */
    public void setTouchStatus(boolean can_touch) {
        touchLocked = can_touch;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes all thresholds unconditionally, so density 1 values are also written here.
        density = getResources().getDisplayMetrics().density;
        flingSlop = (int)(baseSize * density);
        minFlingVelocity = (int)(baseSize * density);
        maxFlingDistance = (int)(baseInterval * density);
        dayHeightDivisor = (int)(baseDayHeight * density);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return interceptTouch(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return handleFlingTouch(ev) || super.onTouchEvent(ev);
    }

    /**
     * Field initializers run after the ListView constructor but before init, so this is already
     * set when init passes it to TimeZoneUtils.
     */
    private final RefreshRunnable refreshTask = new RefreshRunnable(this);
}
