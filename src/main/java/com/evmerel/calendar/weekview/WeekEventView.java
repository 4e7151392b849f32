/*
 * Builds the lower part of the week view from a layout: an all-day (cross-day) strip and an hourly
 * (cross-hour) grid, each in its own scroll view and paired with a drag overlay view. init links
 * every event view to its drag counterpart and reads the sizes used to compute the all-day strip
 * height. setWeekData sets the row count from a WeekEventLayout, sizes the strip, works out the
 * first Julian day and passes the layout to both event views. setWeekViewFragment binds the
 * fragment to all four views and sets the hour grid's divider background after the first layout.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.DividerDrawable;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public class WeekEventView extends LinearLayout {

    private Context context;
    /**
     * Number of all-day rows for the week, set in setWeekData. A value of 0 gives a height of 0,
     * which hides the strip.
     */
    private int row;

    private int cellHeight;
    private int gapHeight;
    private int currentAllDayHeight;
    private int padding;

    private NestedScrollView crossDayScroll;
    private NestedScrollView crossHourScroll;
    private CrossHourEventView crossHourView;
    private DragCrossDayEventView dragCrossDayView;
    private DragCrossHourEventView dragCrossHourView;
    private CrossDayEventView crossDayView;
    private NestedScrollLayout nestedHourLayout;
    private NestedScrollLayout crossDayLayout;
    private int firstJulianDay;
    private int preAllDayHeight;
    private int nextAllDayHeight;

    /**
     * A value of 7 makes setWeekData derive firstJulianDay from the calendar. Any other value uses
     * startDay directly.
     */
    private int weekCellType = 7;

    public WeekEventView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WeekEventView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekEventView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor calls this. The casts require the inflated layout to hold views of those
     * classes under these ids.
     */
    private void init(Context aContext) {
        context = aContext;
        LayoutInflater.from(aContext).inflate(R.layout.scrollable_bottom_view, this);
        crossHourView = (CrossHourEventView) findViewById(R.id.cross_hour_inner_view);
        crossHourScroll = findViewById(R.id.cross_hour_scroll);
        crossDayView = (CrossDayEventView) findViewById(R.id.cross_day_inner_view);
        crossDayScroll = findViewById(R.id.cross_day_scroll);
        nestedHourLayout = findViewById(R.id.nested_layout);
        crossDayLayout = findViewById(R.id.cross_day_layout);
        dragCrossHourView = (DragCrossHourEventView) findViewById(R.id.drag_hour_inner_view);
        dragCrossDayView = (DragCrossDayEventView) findViewById(R.id.drag_day_inner_view);
        LinearLayout hourSquare = (LinearLayout) findViewById(R.id.cross_hour_square);
        ScreenUtils.setViewNightMode(hourSquare, 0);
        // The event views and drag views are linked in both directions so each can reach its
        // partner during a drag.
        crossHourView.setDragCrossHourEventView(dragCrossHourView);
        dragCrossHourView.setCrossHourEventView(crossHourView);
        ScreenUtils.setViewNightMode(crossHourView, 0);
        ScreenUtils.setViewNightMode(crossDayView, 0);
        ScreenUtils.setViewNightMode(dragCrossHourView, 0);
        ScreenUtils.setViewNightMode(dragCrossDayView, 0);

        crossDayView.setScrollDayEventView(dragCrossDayView);
        dragCrossDayView.setCrossDayEventView(crossDayView);

        crossDayView.setScrollView(crossDayScroll);

        // These three sizes feed getCrossDayScrollViewHeight.
        cellHeight = getResources().getDimensionPixelSize(R.dimen.week_view_cross_day_cell_height);
        gapHeight = getResources().getDimensionPixelSize(R.dimen.week_view_cross_day_gap);
        padding = context.getResources().getDimensionPixelSize(R.dimen.week_view_cross_day_padding);
    }

    public void hideDragCrossDayView() {
        if (dragCrossDayView != null && dragCrossDayView.getVisibility() != View.GONE) {
            dragCrossDayView.setVisibility(GONE);
        }
    }

    public void hideDragCrossHourView() {
        if (dragCrossHourView != null && dragCrossHourView.getVisibility() != View.GONE) {
            dragCrossHourView.setVisibility(GONE);
        }
    }

    public void invalidateCrossHour() {
        crossHourView.invalidate();
    }

    public void invalidateCrossDay() {
        crossDayView.invalidate();
    }

    public void refreshEvents() {
        crossHourView.resetState();
        crossDayView.cancelPress();
    }

    public CrossDayEventView getCrossDayEventView() {
        return crossDayView;
    }

    public NestedScrollView getCrossDayScrollView() {
        return crossDayScroll;
    }

    /**
     * The row count is capped at 3. With cellHeight 40, padding 8 and gap 4, one row gives 56, two
     * rows give 100, and three or more give 2*40 + 8 + 8 + 20 = 116, which leaves half a row
     * showing to hint at scrolling.
     */
    public int getCrossDayScrollViewHeight() {
        if (row == 0) {
            return 0;
        }
        int rows = Math.min(row, 3);
        int height;
        if (rows < 3) {
            height = rows * cellHeight + 2 * padding + gapHeight * (rows - 1);
        } else {
            // Three or more rows: show two full rows and half of the next
            height = cellHeight * (rows - 1) + padding + gapHeight * 2 + cellHeight / 2;
        }
        return height;
    }

    public CrossHourEventView getCrossHourEventView() {
        return crossHourView;
    }

    public NestedScrollView getCrossHourScrollView() {
        return crossHourScroll;
    }

    public int getCurrentAllDayHeight() {
        return currentAllDayHeight;
    }

    public DragCrossDayEventView getDragCrossDayEventView() {
        return dragCrossDayView;
    }

    public DragCrossHourEventView getDragCrossHourEventView() {
        return dragCrossHourView;
    }

    /**
     * Returns this view's current size, which is 0 before the first layout.
     */
    public int getDragPopHeight() {
        return getHeight();
    }

    public int getDragPopWidth() {
        return getWidth();
    }

    public int getFirstJulianDay() {
        return firstJulianDay;
    }

    public NestedScrollLayout getNestedHourScrollLayout() {
        return nestedHourLayout;
    }

    public int getNextAllDayHeight() {
        return nextAllDayHeight;
    }

    public int getPreAllDayHeight() {
        return preAllDayHeight;
    }

    public int getRow() {
        return row;
    }

    public void reloadEvents() {
        crossHourView.startEditPanel();
        crossDayView.scheduleReset();
    }

    /**
     * Rows must be set before the height is computed, since getCrossDayScrollViewHeight reads row.
     */
    public void setWeekData(WeekEventLayout layout, int startDay) {
        row = layout.getRowsForDay(startDay);
        currentAllDayHeight = getCrossDayScrollViewHeight();
        setCrossDayScrollViewHeight(currentAllDayHeight);
        // Utils.getFirstDayOfWeek is 1-based, hence the -1 when indexing WEEK_START_CODES.
        int index = com.evmerel.calendar.month.MonthFragment.WEEK_START_CODES[Utils.getFirstDayOfWeek() - 1];
        CalendarTime time = new CalendarTime();
        time.setJulianDay(startDay * 7 + index);
        long millis = time.getMillis(true);
        // When weekCellType is 7, the Julian day startDay * 7 + index is turned into millis and
        // then back into a day with the GMT offset. Otherwise startDay is used as is.
        firstJulianDay = weekCellType == 7 ? CalendarTime.julianDayOffset(millis,
                time.getGmtOffset()) : startDay;
        // Both views receive the same first day that is stored in firstJulianDay.
        crossDayView.setFirstJulianDay(weekCellType == 7 ? firstJulianDay
                : startDay);
        crossHourView.setFirstJulianDay(weekCellType == 7 ? firstJulianDay
                : startDay);
        crossDayView.setData(layout, row, startDay);
        crossHourView.setEventData(layout, startDay);
    }

    public void setTodayIncluded(int dayOfMonth, boolean todayInclude) {
        crossHourView.setTodayInclude(todayInclude);
    }

    public void setAccessibilityListener(MainActivity aActivity) {
        crossDayView.setAccessibilityListener(aActivity);
        crossHourView.setAccessibilityListener(aActivity);
        crossDayView.setClickableForAccessibility(true);
        crossHourView.setClickableForAccessibility(true);
    }

    /**
     * A height of 0 hides the layout with GONE, and the height is still written to its layout
     * params. The layout must already have layout params.
     */
    public void setCrossDayScrollViewHeight(int height) {
        if (height == 0) {
            crossDayLayout.setVisibility(GONE);
        } else {
            crossDayLayout.setVisibility(VISIBLE);
        }

        ViewGroup.LayoutParams params = crossDayLayout.getLayoutParams();
        params.height = height;
        crossDayLayout.setLayoutParams(params);
    }

    /**
     * 日历日程编辑
     */
    void setCrossHourEventEditing(WeekLayoutHolder aEditState) {
        crossHourView.setCrossHourEventEditing(aEditState);
    }

    public void setNextAllDayHeight(int nextAllDayHeight) {
        this.nextAllDayHeight = nextAllDayHeight;
    }

    public void setPreAllDayHeight(int preAllDayHeight) {
        this.preAllDayHeight = preAllDayHeight;
    }

    public void setWeekCell(int type) {
        weekCellType = type;
    }

    /**
     * Gives all four child views the same fragment.
     */
    public void setWeekViewFragment(final WeekViewFragment fragment) {
        crossDayView.setWeekViewFragment(fragment);
        crossHourView.setWeekViewFragment(fragment);

        dragCrossDayView.bindWeekView(fragment, false);
        dragCrossHourView.bindFragment(fragment, false);

        // The listener removes itself on its first call, so the DividerDrawable is created once,
        // after the first layout pass.
        nestedHourLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        nestedHourLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        DividerDrawable d = new DividerDrawable(nestedHourLayout, context,
                                fragment.getWeekCellType(), false);
                        nestedHourLayout.setBackground(d);
                    }
                });
    }
}
