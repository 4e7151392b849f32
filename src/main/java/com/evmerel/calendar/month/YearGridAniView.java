/*
 * Draws one month as a 6×7 day grid and animates every element between its slot in a year overview
 * and its full-size month-grid position, mixing the two positions by progress (0 = year slot, 1 =
 * month cell). setSelectedTime must run first: it builds monthHelper, firstJulianDay, the selected
 * cell and trailingRows, which refreshCache, distributeEvents and onDraw all read. setEvent
 * spreads events into 42 per-cell lists, refreshCache fills the label arrays, and setAnimState
 * supplies visibility and progress for each frame. onDraw walks the 42 cells and sends each to
 * drawPrevMonthCell, drawDay or drawMonthStart; all three call drawEvents, which calls
 * drawEventBackground and drawEventText. The static insets are shared by every instance of the
 * view.
 */
package com.evmerel.calendar.month;

import app.util.LocaleUtils;

import com.evmerel.calendar.CalendarUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.util.ViewStyle;

import drawing.RtlCanvas;
import labels.AltLabelProvider;
import lunar.LunarManager;
import region.RegionSettings;
import app.util.CalLog;
import app.util.SettingsUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The rtlCanvas used in onDraw is not declared here, so it comes from RtlAdaptedView; onDraw
 * points it at the frame's Canvas and detaches it afterwards.
 */
public class YearGridAniView extends RtlAdaptedView {

    /**
     * Sixteen icon drawables in four sets of four, all re-read from the activity's view style each
     * time loadResources runs.
     */
    protected Drawable holidayIcon;
    protected Drawable workIcon;
    protected Drawable restIcon;
    protected Drawable adjustIcon;
    protected Drawable holidayIconAlt;
    protected Drawable workIconAlt;
    protected Drawable restIconAlt;
    protected Drawable adjustIconAlt;
    protected Drawable holidayIconSelected;
    protected Drawable workIconSelected;
    protected Drawable restIconSelected;
    protected Drawable adjustIconSelected;
    protected Drawable holidayIconPast;
    protected Drawable workIconPast;
    protected Drawable restIconPast;
    protected Drawable adjustIconPast;
    protected Paint connectorPaint;
    /**
     * Null until setSelectedTime runs; refreshCache, onDraw and getDisplayNumber dereference it,
     * so none of them may run before the first setSelectedTime.
     */
    protected MonthDisplayHelper monthHelper;
    protected MainActivity activity;
    protected ViewFragment fragment;
    /**
     * Grid row and column of the selected day, set by setSelectedTime through setSelectedCell;
     * drawDay paints a selection background only where (week, day_week) matches this pair.
     */
    protected int selectedRow;
    protected int selectedColumn;
    protected Drawable cellBackground;
    protected Drawable todayBackground;
    /**
     * Row of the month's last day and one past its column, both set in setSelectedTime.
     */
    protected int lastRow;
    protected int lastColumn;
    /**
     * Month-grid cell size, recomputed by every onMeasure; setCellWidth can override the width
     * until the next measure pass.
     */
    protected float cellWidth;
    protected float cellHeight;
    protected float viewWidth;
    protected float viewHeight;
    /**
     * Static, so every instance shares these; onDraw rewrites leftInset on every frame from the
     * RTL flag, and setSelectedTime rewrites topInset and headerOffset from the activity's year
     * layout.
     */
    protected static int leftInset;
    protected static int topInset;
    protected static int headerOffset;
    protected Paint dayPaint;
    protected Paint lunarPaint;
    protected Paint cellPaint;
    protected TextPaint eventTextPaint;
    protected TextPaint eventCountPaint;
    protected Paint markPaint;
    protected Paint markFillPaint;
    private Paint eventFillPaint;
    private Paint eventAlphaPaint;
    private Paint eventStripePaint;
    /**
     * Julian day of the top-left grid cell; cell index 0 in cellEvents and the starting value of
     * the day counter in onDraw.
     */
    protected int firstJulianDay;
    /**
     * Julian day of the current clock time, taken in setSelectedTime; onDraw and drawDay treat
     * cells below it as past days.
     */
    protected int todayJulian;
    /**
     * Animation mix in the range 0 to 1; the constructor sets 1, so a view with no animation state
     * draws in plain month layout.
     */
    protected float progress;
    /**
     * Number of grid rows that follow the last day's row; drawMonthStart and drawEvents slide
     * following-month cells down by this many rows scaled by (1 - progress).
     */
    protected int trailingRows;
    /**
     * onDraw returns at once while this is false; setAnimState is the only place in the class that
     * sets it.
     */
    protected boolean visible = false;
    private Paint weekNumberPaint;
    private Paint todayWeekPaint;
    private Paint linePaint;
    private Paint framePaint;
    /**
     * Label grids indexed [row][column] with 6 rows and 7 columns, built by refreshCache; labels
     * is null while lunar labels are hidden.
     */
    protected String[][] altLabels = null;
    protected String[][] labels = null;
    /**
     * selectedDate holds the full selected date; cellDate is a cursor that onDraw walks across the
     * 42 cells on every frame.
     */
    protected CalendarTime selectedDate = new CalendarTime();
    protected CalendarTime cellDate = new CalendarTime();
    protected int firstColumn;
    /**
     * One list per grid cell, indexed row * 7 + column; distributeEvents replaces the whole list
     * rather than editing it, and drawEvents skips drawing unless it has exactly 42 entries.
     */
    protected ArrayList<ArrayList<Event>> cellEvents = new ArrayList<>();
    private EventListener eventListener;
    /**
     * Starting at -1 makes the first refreshCache rebuild the labels, because a real year and
     * month never compare equal to -1.
     */
    private int lastYear = -1;
    private int lastMonth = -1;

    /**
     * Public flag that forces the next refreshCache to rebuild even when year, month and region
     * key are unchanged; refreshCache clears it.
     */
    public boolean dirty = false;
    String lastKey = "";
    /**
     * Default-locale formatter, so day and week numbers are drawn with the locale's digits.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Value from Utils.getQuantityDays for the first of the month; getDisplayNumber uses it as the
     * number for row 0 and as the base for later rows.
     */
    private int weekStartDay = -1;
    private boolean compactLayout = false;
    private boolean isRtl = false;
    /**
     * Zero means unset; getYearCellWidth then falls back to the activity's default width.
     */
    private float yearCellWidth = 0;
    /**
     * Set from the label-mode setting in loadResources: labelModeTwo when it equals "2",
     * labelModeThree when it equals "3". They choose which source fills altLabels.
     */
    private boolean labelModeTwo;
    private boolean labelModeThree;

    /**
     * The context is cast to MainActivity, so any other context type throws ClassCastException
     * here; activity must be assigned before loadResources, which reads every paint and drawable
     * from it.
     */
    public YearGridAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewStyle.init(getContext());
        activity = (MainActivity) context;
        progress = 1;
        loadResources();
    }

    /**
     * Returns the width set through setYearCellWidth when it is positive; otherwise it returns the
     * activity's default, so a zero or negative setting falls back.
     */
    private float getYearCellWidth() {
        if (yearCellWidth > 0) {
            return yearCellWidth;
        }
        return activity.getDefaultYearCellWidth();
    }

    protected void setSelectedCell(int row, int column) {
        selectedRow = row;
        selectedColumn = column;
    }

    protected int getFirstJulianDay() {
        return firstJulianDay;
    }

    /**
     * Rebuilds the label grids only when the dirty flag is set, or when the year, month or region
     * cache key differs from the last build; otherwise the call does nothing. altLabels is rebuilt
     * only in modes two and three, and the draw methods read it only in those modes.
     */
    public void refreshCache() {
        String key = RegionSettings.getCacheKey();
        if (dirty || lastYear != monthHelper.getYear() || lastMonth != monthHelper.getMonth() || !lastKey.equals(key)) {
            LunarManager mgr = LunarManager.getInstance(activity);
            // When lunar labels are hidden, labels is cleared so no lunar label is drawn.
            if (!RegionSettings.isLunarHidden()) {
                labels = new String[6][7];
                mgr.fillLunarLabels(monthHelper, labels, RegionSettings.getRegion());
            } else {
                labels = null;
            }
            if (labelModeTwo) {
                altLabels = new String[6][7];
                mgr.fillAltLabels(monthHelper, altLabels, RegionSettings.getRegion());
            } else if (labelModeThree) {
                altLabels = new String[6][7];
                AltLabelProvider.fillLabels(activity, monthHelper, altLabels, null);
            }
            // Recording these values makes repeated calls for the same month and region skip the
            // rebuild.
            lastYear = monthHelper.getYear();
            lastMonth = monthHelper.getMonth();
            lastKey = key;
            dirty = false;
        }
    }

    /**
     * Re-reads paints, drawables, the RTL direction and the label mode so that the next frame uses
     * values for the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.visible) {
            return;
        }

        // Counts the Julian day of the current cell, starting from firstJulianDay, so each cell
        // can be checked against todayJulian to pick the past-day color.
        int numCells = firstJulianDay;
        rtlCanvas.setCanvas(canvas);

        // The left inset is picked on every frame because the static field is shared and the RTL
        // flag can change in loadResources.
        if (isRtl) {
            leftInset = ViewStyle.rtlGridLeft;
        } else {
            leftInset = ViewStyle.gridLeft;
        }

        final int year = monthHelper.getYear();
        final int month = monthHelper.getMonth();
        // Slot of the selected month in the year grid: column is month % columns and row is month
        // / columns. With 3 columns, month index 7 lands in column 1, row 2.
        final int columnOfSelectedDay = selectedDate.getMonth() % activity.getYearColumnCount();
        final int rowOfSelectedDay = selectedDate.getMonth() / activity.getYearColumnCount();
        // Top-left of that month's mini grid in the year layout; this x and y are the progress-0
        // end of every interpolation below.
        final float y = rowOfSelectedDay * activity.getYearRowHeight() + headerOffset + topInset - ViewStyle.yearTitleOffset - ViewStyle.yearGridTopAdjust
                + ViewStyle.gridTopPadding;
        final float x = columnOfSelectedDay * getYearCellWidth() + ViewStyle.yearPageStart + ViewStyle.yearMonthStart;

        cellDate.setJulianDay(firstJulianDay);
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                // Colors and sizes are reset for each cell because drawDay changes dayPaint's
                // color and size and lunarPaint's size.
                if (numCells < todayJulian) {
                    dayPaint.setColor(ViewStyle.pastTextColor);
                    lunarPaint.setColor(ViewStyle.pastTextColor);
                } else {
                    dayPaint.setColor(ViewStyle.normalTextColor);
                    lunarPaint.setColor(ViewStyle.normalTextColor);
                }
                dayPaint.setTextSize(ViewStyle.dayTextSize);
                lunarPaint.setTextSize(ViewStyle.lunarTextSize);
                // Cells in row 0 outside the month belong to the previous month; cells in the
                // month go to drawDay; any others belong to the next month, which is why
                // drawMonthStart gets month + 1.
                if (i == 0 && cellDate.getMonth() != month) {
                    drawPrevMonthCell(cellDate.getMonthDay(), i, j, rtlCanvas, x, y);
                } else if (cellDate.getMonth() == month) {
                    drawDay(cellDate.getMonthDay(), i, j, rtlCanvas, year, month, x, y, numCells < todayJulian);
                } else {
                    drawMonthStart(month + 1, cellDate.getMonthDay(), i, j, rtlCanvas, x, y);
                }
                // cellDate and numCells advance together, once per cell, so the date and the
                // Julian counter stay in step across all 42 cells.
                cellDate.add(6, 1);
                numCells++;
            }
            // Week numbers are drawn per row only once the animation passes halfway and the layout
            // is RTL.
            if ((progress > 0.5 && isRtl)) {
                drawWeekNumber(rtlCanvas, i, x, y);
            }
        }
        // Detaching the canvas after the frame keeps rtlCanvas from holding the Canvas between
        // draws.
        rtlCanvas.setCanvas(null);
    }

    /**
     * Cell width is the measured width minus both side insets, divided by 7; for example a width
     * of 1080 with insets 40 and 20 gives 1020 / 7, about 145.7. With no fragment a fixed default
     * width is used in place of the measured one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fragment == null) {
            viewWidth = ViewStyle.defaultViewWidth;
        } else {
            viewWidth = getMeasuredWidth();
        }

        // The top padding is removed before the height is split into 6 rows, because every drawing
        // position adds gridTopPadding back.
        viewHeight = getMeasuredHeight() - ViewStyle.gridTopPadding;
        float xStart;
        float xEnd;
        if (isRtl) {
            xStart = ViewStyle.rtlGridLeft;
            xEnd = ViewStyle.rtlGridRight;
        } else {
            xStart = ViewStyle.gridLeft;
            xEnd = ViewStyle.gridRight;
        }
        cellWidth = (viewWidth - (xStart + xEnd)) / 7.0f;
        cellHeight = viewHeight / 6.0f;
    }

    /**
     * Assigns each event to every grid cell its day range covers. The lists are filled in a new
     * structure and assigned only at the end. Example: firstJulianDay 100 and an event from day 98
     * to day 101 gives start -2 and end 2, clipped to 0, so cells 0 and 1 receive it.
     */
    protected void distributeEvents(ArrayList<Event> list) {
        ArrayList<ArrayList<Event>> tempCellEvents = new ArrayList<ArrayList<Event>>();
        for (int i = 0; i < 42; i++) {
            tempCellEvents.add(new ArrayList<Event>());
        }
        // 分散事件到每天
        for (Event event : list) {
            final int startDay = event.startDay - firstJulianDay;
            // The +1 makes the end exclusive, so a one-day event covers exactly one cell in the
            // loop below.
            final int endDay = event.endDay - firstJulianDay + 1;
            // Events that lie entirely before the grid, or start after it, are skipped; an event
            // starting exactly at 42 passes this test but adds nothing, since the clipped range is
            // empty.
            if ((startDay >= 42 && endDay < 0)
                    || startDay > 42 || endDay < 0) {
                continue;
            }

            // Clamping to 0..42 keeps events that cross either edge of the grid within the 42
            // lists.
            final int clippedStart = (startDay < 0) ? 0 : startDay;
            final int clippedEnd = (endDay > 42) ? 42 : endDay;

            for (int day = clippedStart; day < clippedEnd; day++) {
                tempCellEvents.get(day).add(event);
            }
        }
        cellEvents = tempCellEvents;
    }

    /**
     * Draws a day of the displayed month: day is the day of month, week the grid row, day_week the
     * column, x and y the year-layout origin of the month, and past marks days before today.
     */
    protected void drawDay(int day, int week, int day_week, RtlCanvas cv, int year, int month, float x, float y, boolean past) {

        boolean drawBg = false;
        boolean hasEvent = false;
        boolean fog = labelModeTwo;
        boolean offjob = labelModeThree;

        // Today's cell always takes today's text colors through hasEvent, whether or not it is
        // selected.
        if (day == activity.getToday().getMonthDay()
                && year == activity.getToday().getYear()
                && month == activity.getToday().getMonth()) {
            // Both rectangles are built: the month-grid selection rectangle and the year-layout
            // one. They are mixed by progress. With progress 0.25, left 100 and startLeft 20, the
            // left edge is 100*0.25 + 20*0.75 = 40, plus the centring term (cellWidth -
            // selectionWidth)/2.
            if (selectedRow == week && selectedColumn == day_week) {
                if (todayBackground != null && fragment != null && fragment.isActive) {
                    float left = leftInset + day_week * cellWidth;
                    float top = ViewStyle.selectionTop
                            + ViewStyle.gridTopPadding
                            + week * cellHeight;
                    float right = left + cellWidth;
                    float bottom = top + ViewStyle.selectionHeight;
                    float startLeft = x + ViewStyle.yearDayCellWidth * day_week - ViewStyle.yearSelectionLeft;
                    float startTop = y + ViewStyle.yearDayCellHeight * week - ViewStyle.yearSelectionTop;
                    float startRight = x + ViewStyle.yearDayCellWidth * day_week + ViewStyle.yearSelectionRight;
                    float startBottom = y + ViewStyle.yearDayCellHeight * week + ViewStyle.yearSelectionBottom;
                    // The compact adjustments apply only to the month-grid rectangle, so they fade
                    // out as progress falls toward 0.
                    if (compactLayout) {
                        top -= ViewStyle.compactSelectionTopShift;
                        left -= ViewStyle.compactSelectionWidthExtend;
                        right += ViewStyle.compactSelectionWidthExtend;
                    }

                    if (todayBackground != null && fragment != null && fragment.isActive) {
                        float rateTop = progress;
                        float rateBottom = 1 - progress;
                        todayBackground.setBounds((int) ((left * rateTop + startLeft * rateBottom) + (cellWidth - ViewStyle.selectionWidth) / 2f),
                                (int) ((top * rateTop + startTop * rateBottom)), (int) ((right * rateTop + startRight * rateBottom) - (cellWidth - ViewStyle.selectionWidth) / 2f),
                                (int) ((bottom * rateTop + startBottom * rateBottom)));
                        
                    }
                    cv.drawDrawable(todayBackground);
                }
                drawBg = true;
            }
            hasEvent = true;
        } else if (selectedRow == week && selectedColumn == day_week) {
            if (cellBackground != null && fragment != null && fragment.isActive) {
                cellBackground.setBounds((int) ((leftInset + (day_week * cellWidth )) * progress
                                + (x + ViewStyle.yearDayCellWidth * day_week - ViewStyle.yearSelectionLeft) * (1 - progress)
                                + (cellWidth - ViewStyle.selectionWidth) / 2f),
                        (int) ((ViewStyle.gridTopPadding + ViewStyle.selectionTop + (week * cellHeight)) * progress 
                                + (y + ViewStyle.yearDayCellHeight * week - ViewStyle.yearSelectionTop) * (1 - progress)),
                        (int) ((leftInset + (day_week * cellWidth ) + cellWidth) * progress
                                + (x + ViewStyle.yearDayCellWidth * day_week + ViewStyle.yearSelectionRight) * (1 - progress)
                                - (cellWidth - ViewStyle.selectionWidth) / 2f),
                        (int) ((ViewStyle.gridTopPadding + ViewStyle.selectionTop + (week * cellHeight ) + ViewStyle.selectionHeight) * progress 
                                + (y + ViewStyle.yearDayCellHeight * week + ViewStyle.yearSelectionBottom ) * (1 - progress)));
                cv.drawDrawable(cellBackground);
            }
            // drawBg is set even when no background was drawn because the fragment is inactive;
            // the selected day still gets the larger selected text size.
            drawBg = true;
        }

        // Labels and events appear only past the halfway point. A missing lunar label falls back
        // to the alternate label, but only in label modes two and three.
        if (progress > 0.5) {
            String lunar = labels == null ? null : labels[week][day_week];
            if (lunar == null && (fog || offjob)) {
                lunar = (altLabels == null) ? null : altLabels[week][day_week];
            }
            if (lunar != null) {
                if (past) {
                    lunarPaint.setColor(ViewStyle.pastTextColor); // 已过去日期
                } else {
                    lunarPaint.setColor(ViewStyle.normalTextColor);
                }
                // Label text grows with the animation; at progress 0.6 it is 60% of the full lunar
                // size.
                lunarPaint.setTextSize(ViewStyle.lunarTextSize * progress);
                // 画农历或者关⻔放假等
                cv.drawText(lunar, (day_week * cellWidth + leftInset
                                + cellWidth / 2f) * progress
                                + (x + ViewStyle.yearDayCellWidth * day_week) * (1 - progress),
                        (cellHeight * week
                                + ViewStyle.lunarTextTop
                                + ViewStyle.gridTopPadding) * progress
                                + (y + ViewStyle.yearDayCellHeight * week) * (1 - progress),
                        lunarPaint);
            }
            // Offset 0 tells drawEvents to interpolate this cell's events between the year slot
            // and the month cell.
            drawEvents(cv, week, day_week, 0, x, y);
        }

        // Text size is mixed linearly from the year size to the month size; with 10 and 16 at
        // progress 0.5 it is 13. The int cast drops any fraction.
        if (drawBg) {
            dayPaint.setTextSize((int) (ViewStyle.yearSelectedDayTextSize + (ViewStyle.selectedDayTextSize
                    - ViewStyle.yearSelectedDayTextSize) * progress));
        } else {
            dayPaint.setTextSize((int) (ViewStyle.yearDayTextSize + (ViewStyle.dayTextSize
                    - ViewStyle.yearDayTextSize) * progress));
        }

        // Today uses the selected-today color only when selected and the fragment is active; other
        // days use the past color only while the fragment is active.
        if (hasEvent) {
            if (drawBg) {
                if (fragment != null && fragment.isActive) {
                    dayPaint.setColor(ViewStyle.todaySelectedTextColor);
                } else {
                    dayPaint.setColor(ViewStyle.todayTextColor);
                }
            } else {
                dayPaint.setColor(ViewStyle.todayTextColor);
            }
        } else {
            if (fragment != null && fragment.isActive) {
                if (past) {
                    dayPaint.setColor(ViewStyle.pastTextColor); // 已过去日期
                } else {
                    dayPaint.setColor(ViewStyle.normalTextColor);
                }
            } else {
                dayPaint.setColor(ViewStyle.normalTextColor);
            }
        }

        // Adding (descent - ascent)/2 - descent centres the glyph box on the target line: with
        // ascent -30 and descent 8 the baseline sits 11 below it, so the box spans 19 above and 19
        // below.
        Paint.FontMetrics fontMetrics = dayPaint.getFontMetrics();
        cv.drawText(numberFormat.format(day),
                (day_week * cellWidth
                        + leftInset
                        + cellWidth / 2f) * progress
                        + (x + ViewStyle.yearDayCellWidth * day_week) * (1 - progress),
                (cellHeight * week
                        + ViewStyle.dayTextTop
                        + (fontMetrics.descent - fontMetrics.ascent) / 2f
                        - fontMetrics.descent
                        + ViewStyle.gridTopPadding) * progress
                        + (y
                        + ViewStyle.yearDayCellHeight * week
                        + (fontMetrics.descent - fontMetrics.ascent) / 2f
                        - fontMetrics.descent
                        - ViewStyle.yearDayTextShift) * (1 - progress),
                dayPaint);
    }

    /**
     * Draws a next-month cell. These cells are not moved sideways; they slide down by trailingRows
     * rows scaled by (1 - progress), so they start below the grid and reach their place at
     * progress 1.
     */
    protected void drawMonthStart(int showMonth, int day, int week, int day_week, RtlCanvas cv, float x, float y) {

        boolean fog = labelModeTwo;
        boolean offjob = labelModeThree;
        // Only the alternate labels are drawn here; the lunar labels array is not read for
        // next-month cells.
        if (progress > 0.5) {
            if (fog || offjob) {
                String lunar = (altLabels == null) ? null : altLabels[week][day_week];
                if (lunar != null) {
                    cv.drawText(lunar, day_week * cellWidth
                                    + leftInset + cellWidth / 2f,
                            cellHeight * week
                                    + ViewStyle.lunarTextTop
                                    + ViewStyle.gridTopPadding
                                    + cellHeight * trailingRows * (1 - progress), lunarPaint);
                }
            }
            drawEvents(cv, week, day_week, 1, x, y);
        }

        Paint.FontMetrics fontMetrics = dayPaint.getFontMetrics();
        // The first day of the next month is drawn as two numbers joined by a slanted connector.
        // oldMonth is (showMonth % 12) + 1, so showMonth 5 shows "6" and showMonth 12 wraps to
        // "1". newMonth is always "1".
        if (day == 1) {
            String oldMonth = NumberFormat.getInstance().format(showMonth % 12 + 1);
            String newMonth = NumberFormat.getInstance().format(1);
            float oldMonthWidth = dayPaint.measureText(oldMonth);
            float newMonthWidth = dayPaint.measureText(newMonth);
            float newMonthLeft = cellWidth * day_week + leftInset
                    + (cellWidth / 2f + ViewStyle.monthLabelGap);
            float oldMonthX = day_week * cellWidth + leftInset
                    + (cellWidth / 2f - ViewStyle.monthLabelGap);
            float oldMonthRight = oldMonthWidth / 2f + oldMonthX;
            float textTop = cellHeight * week
                    + ViewStyle.dayTextTop
                    + cellHeight * trailingRows * (1 - progress)
                    + ViewStyle.gridTopPadding;
            float textBaseY = (fontMetrics.descent - fontMetrics.ascent) / 2f
                    - fontMetrics.descent
                    + textTop;
            float startX = ViewStyle.connectorHalfWidth;
            float startY = ViewStyle.connectorHalfHeight;
            cv.drawText(oldMonth, oldMonthX, textBaseY,
                    dayPaint);
            // The connector is centred in the gap between oldMonth's right edge and newMonth's
            // left edge; with oldMonthRight 50, newMonthLeft 70 and newMonthWidth 10, the centre
            // is 50 + (65 - 50)/2 = 57.5.
            float oldMonthCenter = oldMonthRight
                    + (newMonthLeft - newMonthWidth / 2.0f - oldMonthRight)
                    / 2;
            // The line runs from upper right to lower left around that centre, using the connector
            // half width and half height from ViewStyle.
            float startX2 = oldMonthCenter + startX;
            float startY2 = textTop - startY;
            float stopX = oldMonthCenter - startX;
            float stopY = startY + textTop;
            // 月份之间的连接线
            cv.drawLine(startX2, startY2, stopX, stopY, connectorPaint);
            cv.drawText(newMonth, newMonthLeft, textBaseY,
                    dayPaint);

        } else {
            // Other next-month days use the same vertical centring as drawDay, plus the
            // trailing-row slide.
            float x1 = day_week * cellWidth + leftInset
                    + cellWidth / 2f;
            float y1 = cellHeight * week
                    + ViewStyle.dayTextTop
                    + (fontMetrics.descent - fontMetrics.ascent) / 2f
                    - fontMetrics.descent 
                    + ViewStyle.gridTopPadding;
            cv.drawText(numberFormat.format(day), x1, y1 + cellHeight * trailingRows * (1 - progress), dayPaint);
        }
    }

    /**
     * Draws a previous-month cell, which onDraw sends here only for row 0. It slides up by one
     * full row scaled by (1 - progress); at progress 0.5 it sits half a row above its place.
     */
    protected void drawPrevMonthCell(int day, int week, int day_week, RtlCanvas cv, float x, float y) {

        boolean fog = labelModeTwo;
        boolean offjob = labelModeThree;
        if (progress > 0.5) {
            if (fog || offjob) {
                String lunar = (altLabels == null) ? null : altLabels[week][day_week];
                if (lunar != null) {
                    cv.drawText(lunar, day_week * cellWidth
                                    + leftInset + cellWidth / 2f,
                            week * cellHeight
                                    + ViewStyle.lunarTextTop
                                    + ViewStyle.gridTopPadding - cellHeight
                                    * (1 - progress), lunarPaint);
                }
            }
            // Offset -1 makes drawEvents apply the same one-row upward slide to this cell's
            // events.
            drawEvents(cv, week, day_week, -1, x, y);
        }

        Paint.FontMetrics fontMetrics = dayPaint.getFontMetrics();
        cv.drawText(numberFormat.format(day),
                day_week * cellWidth
                        + leftInset
                        + cellWidth / 2f,
                cellHeight * week
                        + ViewStyle.dayTextTop
                        + (fontMetrics.descent - fontMetrics.ascent) / 2f
                        - fontMetrics.descent + ViewStyle.gridTopPadding - cellHeight * (1 - progress), dayPaint);
    }

    /**
     * The value lasts only until the next onMeasure, which recomputes cellWidth.
     */
    public void setCellWidth(float mCellWidth) {
        this.cellWidth = mCellWidth;
    }

    /**
     * A null list is ignored and the previous cell lists stay. The list should follow
     * setSelectedTime, since distributeEvents indexes cells from firstJulianDay.
     */
    protected void setEvent(ArrayList<Event> list) {
        if (list == null) {
            return;
        }
        distributeEvents(list);
    }

    protected void setFragment(ViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Anchors the grid on the selected date's month. The date is first moved to day 1 to compute
     * the week base and the first cell; then the full date is restored for the selection and the
     * helper.
     */
    public void setSelectedTime(CalendarTime date) {
        selectedDate.set(date);
        selectedDate.setMonthDay(1);
        weekStartDay = Utils.getQuantityDays(selectedDate, Utils.getFirstDayOfWeek());
        // The grid starts at the first's Julian day minus its weekday offset; if the offset is 3,
        // the grid opens with three previous-month cells.
        firstJulianDay = CalendarTime.getJulianDay(selectedDate.toMillis(true), selectedDate.getGmtOffset())
                - CalendarUtils.getWeekDayOffset(selectedDate.getWeekDay());
        // Restoring the full date is needed because the selected cell below is found from the real
        // day of the month, not from day 1.
        selectedDate.set(date);
        CalLog.debug("YearGridAniView","============setSelectedTime="+selectedDate.getYear()+"-"+selectedDate.getMonth()+"-"+selectedDate.getMonthDay());
        monthHelper = new MonthDisplayHelper(selectedDate.getYear(), selectedDate.getMonth(), Utils.getFirstDayOfWeek());
        // Today is taken from the current clock with the selected date's GMT offset, so it stays
        // fixed until setSelectedTime runs again.
        todayJulian = CalendarTime.getJulianDay(System.currentTimeMillis(), selectedDate.getGmtOffset());
        firstColumn = monthHelper.getColumnOf(1);
        setSelectedCell(monthHelper.getRowOf(selectedDate.getMonthDay()),
                monthHelper.getColumnOf(selectedDate.getMonthDay()));
        lastRow = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());
        lastColumn = monthHelper.getColumnOf(monthHelper.getNumberOfDaysInMonth()) + 1;
        // Counts the rows after the last day's row: a month ending in row 4, column 2 gives 6 - 4
        // = 2; if it ends in column 6 the count drops to 1.
        trailingRows = 6 - monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());
        if (monthHelper.getColumnOf(monthHelper.getNumberOfDaysInMonth())
                + 1 == 7) {
            trailingRows--;
        }
        // These static offsets feed the year-layout y origin computed in onDraw.
        if (activity.isAltYearLayout()) {
            headerOffset = ViewStyle.yearHeaderOffsetAlt;
            topInset = ViewStyle.yearTopInsetAlt;
        } else {
            headerOffset = ViewStyle.yearHeaderOffset;
            topInset = ViewStyle.yearTopInset;
        }
    }

    /**
     * A positive width overrides the activity default in getYearCellWidth; zero restores the
     * fallback.
     */
    public void setYearCellWidth(float w) {
        yearCellWidth = w;
    }

    /**
     * Draws the events of one cell. offset 0 interpolates between the cell and its year-layout
     * slot; -1 slides up one row; 1 slides down trailingRows rows. x and y are first moved from
     * the month origin to this cell's year-layout slot.
     */
    protected void drawEvents(RtlCanvas cv, int week, int cellIndex, int offset, float x, float y) {
        if (cellEvents == null) {
            return;
        }
        if (cellEvents.size() != 42) {
            return;
        }

        x = x + ViewStyle.yearDayCellWidth * cellIndex;
        y = y + ViewStyle.yearDayCellHeight * week;
        ArrayList<Event> events = cellEvents.get(week * 7 + cellIndex);
        // An empty or missing list for this cell leaves it without events.
        if (events == null || events.size() == 0) {
            return;
        }

        //event item初始化
        float left = cellIndex * cellWidth + leftInset;
        float top = week * cellHeight + ViewStyle.eventTop;
        float right = cellWidth + left - ViewStyle.eventMargin;
        float bottom = ViewStyle.eventLineHeight + top;
        // Left and right both move toward the same x, so at progress 0 the bar collapses to zero
        // width at the year slot; top and bottom move toward y in the same way.
        if (offset == 0) {
            // 在年视图位置与月视图位置之间插值
            left = (left * progress) + ((1 - progress) * x);
            right = (right * progress) + (x * (1 - progress));
            bottom = (bottom * progress) + (y * (1 - progress));
            top = (top * progress) + ((1 - progress) * y);
        } else if (offset < 0) {
            top -= ((1 - progress) * cellHeight);
            bottom -= (cellHeight * (1 - progress));
        } else {
            top += (trailingRows * cellHeight * (1 - progress));
            bottom += (cellHeight * trailingRows * (1 - progress));
        }

        int numItem = ViewFragment.maxEventLines;
        // numEvents is at most maxEventLines, so no more than that many events are drawn.
        int numEvents = events.size() < numItem ? events.size() : numItem;
        // Current-month text shrinks while progress is below 0.8; at 0.5 it is half size. Other
        // cells always use full size.
        if (offset == 0 && progress < 0.8) {
            eventCountPaint.setTextSize(ViewStyle.moreTextSize * progress);
            eventTextPaint.setTextSize(ViewStyle.eventTextSize * progress);
        } else {
            eventCountPaint.setTextSize(ViewStyle.moreTextSize);//字号
            eventTextPaint.setTextSize(ViewStyle.eventTextSize);//字号
        }
        // A lone event may wrap over up to maxEventLines lines, and its background grows by (lines
        // - 1) * (lineHeight + spacing); with 3 lines, height 20 and spacing 2 that adds 44.
        if (numEvents == 1) {
            Event event = events.get(0);
            String title = event.getTitle();
            ArrayList<String> wordList1 = CalendarUtils.splitLines(eventTextPaint, title,
                    (cellWidth - ViewStyle.eventTextPadding - 2 * ViewStyle.eventMargin), ViewFragment.maxEventLines);
            if (wordList1 != null) {
                drawEventBackground(cv, event.allDay, event.color, left, top, right, bottom + (wordList1.size() - 1) * (ViewStyle.eventLineHeight + ViewStyle.eventLineSpacing), offset);
                for (int i = 0; i < wordList1.size(); i++) {
                    // Each line's baseline is centred in its own line box, then the box moves down
                    // one line plus spacing.
                    float baseY = top + (bottom - top) / 2f;
                    float baseline = TextLayoutUtils.getBaselineY(eventTextPaint.getFontMetrics(), baseY);
                    drawEventText(cv, wordList1.get(i), left, top, right, bottom,
                            baseline, false, offset);
                    top = bottom + ViewStyle.eventLineSpacing;
                    bottom = top + ViewStyle.eventLineHeight;
                }
            }
        } else {
            ArrayList<String> wordList;
            // Each event may use the lines the earlier events left, keeping one line for each
            // later event. For example, with a maximum of 4 and 3 events, the first gets 2 lines,
            // and if it uses 2, the next gets 1.
            if (numEvents <= ViewFragment.maxEventLines - 1) {
                int numWords = ViewFragment.maxEventLines - (numEvents - 1);
                for (int i = 0; i < numEvents; i++) {
                    Event event = events.get(i);
                    String title = event.getTitle();
                    wordList = CalendarUtils.splitLines(eventTextPaint, title,
                            (cellWidth - ViewStyle.eventTextPadding - 2 * ViewStyle.eventMargin), numWords);
                    if (wordList != null) {
                        // Subtracting the lines used and adding 1 returns this event's reserved
                        // line, so the next event's budget covers whatever this one left unused.
                        numWords = numWords - wordList.size() + 1;
                        drawEventBackground(cv, event.allDay, event.color, left, top, right, bottom + (wordList.size() - 1) * (ViewStyle.eventLineHeight + ViewStyle.eventLineSpacing), offset);
                        for (int j = 0; j < wordList.size(); j++) {
                            float baseY = top + (bottom - top) / 2f;
                            float baseline = TextLayoutUtils.getBaselineY(eventTextPaint.getFontMetrics(), baseY);
                            drawEventText(cv, wordList.get(j), left, top, right, bottom,
                                    baseline, false, offset);
                            top = bottom + ViewStyle.eventLineSpacing;
                            bottom = top + ViewStyle.eventLineHeight;
                        }
                    }
                }

            } else {
                // This branch runs only when numEvents equals maxEventLines, so each event gets
                // exactly one line. Overflow shows as "+N": 6 events with a maximum of 4 draw four
                // bars and "+2".
                for (int i = 0; i < numEvents; i++) {
                    Event event = events.get(i);
                    drawEventBackground(cv, event.allDay, event.color, left, top, right, bottom, offset);
                    float baseY = top + (bottom - top) / 2f;
                    float eventBaseLine = TextLayoutUtils.getBaselineY(eventTextPaint.getFontMetrics(), baseY);
                    drawEventText(cv, event.getTitle(), left, top, right, bottom,
                            eventBaseLine, false, offset);
                    top = bottom + ViewStyle.eventLineSpacing;
                    bottom = top + ViewStyle.eventLineHeight;
                }
                if (events.size() > numEvents) {
                    bottom = top + ViewStyle.moreLineHeight;
                    float plusBaseY = top + (bottom - top) / 2f;
                    float baseline = TextLayoutUtils.getBaselineY(eventCountPaint.getFontMetrics(), plusBaseY);
                    drawEventText(cv, "+" + (events.size() - numEvents), left, top, right,
                            bottom, baseline, true, offset);
                }
            }
        }
    }

    /**
     * Draws an event's colored shapes. When noa is true (callers pass event.allDay) a full-width
     * translucent bar is drawn with a narrow strip on its left; otherwise only the strip, one line
     * tall whatever bottom is. The strip is borderWidth + 1 wide, so 5 px for a margin of 4.
     */
    protected void drawEventBackground(RtlCanvas cv, boolean noa, int color, float left, float top, float right, float bottom, int offset) {
        float borderWidth = ViewStyle.eventMargin;
        // Current-month events use a solid strip and a bar at alpha 51 of 255. Other-month events
        // use a strip at 175 and a bar at 36 on the stripe paint.
        if (offset == 0) {
            if (noa) {
                eventFillPaint.setColor(color);
                eventAlphaPaint.setColor(color);
                eventAlphaPaint.setAlpha(51);
            } else {
                eventFillPaint.setColor(color);
            }
        } else {
            if (noa) {
                eventAlphaPaint.setColor(color);
                eventAlphaPaint.setAlpha(175);
                eventStripePaint.setColor(color);
                eventStripePaint.setAlpha(36);
            } else {
                eventAlphaPaint.setColor(color);
                eventAlphaPaint.setAlpha(175);
            }
        }
        if (noa) {
            if (offset == 0) {
                // 事件条背景
                cv.drawRoundRect((int) (left + borderWidth), (int) top, (int) (right - borderWidth),
                        (int) bottom, ViewStyle.eventCornerRadius, ViewStyle.eventCornerRadius,
                        eventAlphaPaint);
                // 事件条突出的边
                cv.drawRoundRect((int) (left + borderWidth), (int) top, (int) (left + borderWidth * 2 + 1),
                        (int) bottom, ViewStyle.eventCornerRadius, ViewStyle.eventCornerRadius,
                        eventFillPaint);
            } else {
                // 事件条背景
                cv.drawRoundRect((int) (left + borderWidth), (int) top, (int) (right - borderWidth),
                        (int) bottom, ViewStyle.eventCornerRadius, ViewStyle.eventCornerRadius,
                        eventStripePaint);
                // 事件条突出的边
                cv.drawRoundRect((int) (left + borderWidth), (int) top, (int) (left + borderWidth * 2 + 1),
                        (int) bottom, ViewStyle.eventCornerRadius, ViewStyle.eventCornerRadius,
                        eventAlphaPaint);
            }
        } else {
            if (offset == 0) {
                cv.drawRoundRect((int) (left + borderWidth), (int) top, (int) (left + borderWidth * 2 + 1),
                        (int) top + ViewStyle.eventLineHeight, ViewStyle.eventCornerRadius,
                        ViewStyle.eventCornerRadius, eventFillPaint);
            } else {
                cv.drawRoundRect((int) (left + borderWidth), (int) top, (int) (left + borderWidth * 2 + 1),
                        (int) top + ViewStyle.eventLineHeight, ViewStyle.eventCornerRadius,
                        ViewStyle.eventCornerRadius, eventAlphaPaint);
            }
        }
    }


    /**
     * The clip confines the text to the event rectangle; save and restore keep the clip from
     * reaching later draws. startTime selects the count paint for "+N" text; otherwise the title
     * is ellipsized to the cell width and colored by whether the cell is in the current month.
     */
    protected void drawEventText(RtlCanvas cv, String text,
                                 float left, float top, float right, float bottom, float baseline,
                                 boolean startTime, int offset) {
        cv.save();
        cv.clipRect(left, top, right, bottom);
        if (startTime) {
            cv.drawText(text,
                    left + ViewStyle.eventMargin + ViewStyle.moreTextPadding * progress,
                    baseline, eventCountPaint);

        } else {
            String title = CalendarUtils.ellipsize(
                    eventTextPaint,
                    text,
                    cellWidth - ViewStyle.eventTextPadding - 2 * ViewStyle.eventMargin);

            if (offset == 0) {
                eventTextPaint.setColor(ViewStyle.eventTextColor);
            } else {
                eventTextPaint.setColor(ViewStyle.otherMonthEventTextColor);
            }

            // Left padding scales with progress, so text hugs the bar edge while the view is
            // small.
            cv.drawText(title, left + ViewStyle.eventMargin 
                    + ViewStyle.eventTextPadding * progress,
                    baseline, eventTextPaint);
        }
        cv.restore();
    }

    /**
     * Places the row's week number with both axes mixed: x moves from the year slot to leftInset
     * minus padding, and row spacing from yearDayCellHeight to cellHeight. With 20 and 100 at
     * progress 0.5 the rows are 60 apart.
     */
    protected void drawWeekNumber(RtlCanvas cv, int week, float x, float y) {
        int weekNumber = getDisplayNumber(week);

        Paint textPaint = weekNumberPaint;
        // The today paint is used only when the number matches the activity's current week and the
        // shown month is today's month and year.
        if (activity.getTodayWeekNumber() == weekNumber
                && activity.getToday().getYear() == selectedDate.getYear()
                && activity.getToday().getMonth() == selectedDate.getMonth()) {
            textPaint = todayWeekPaint;
        }

        String dayString = numberFormat.format(weekNumber);
        cv.drawText(dayString,
                x + (leftInset - ViewStyle.weekNumberPadding - x) * progress,
                (ViewStyle.yearDayCellHeight + (cellHeight - ViewStyle.yearDayCellHeight) * progress) * week
                        + y + (ViewStyle.weekNumberTop - y) * progress,
                textPaint);

    }

    /**
     * Row 0 shows weekStartDay. In January with weekStartDay other than 1, the row index is shown
     * as is. In December, rows from the one holding day 31 show that day's computed number if
     * column 6 is still in the month, else 1. Any other row shows weekStartDay + row, so 14 and
     * row 3 give 17.
     */
    protected int getDisplayNumber(int row) {
        int result;
        result = weekStartDay;
        if (row == 0) {
            result = weekStartDay;
        } else if ((monthHelper.getMonth() == 0) && weekStartDay != 1) {
            result = row;
        } else if ((11 == monthHelper.getMonth()) && (monthHelper.getRowOf(31) <= row)) {
            if (monthHelper.isWithinCurrentMonth(row, 6)) {
                CalendarTime nyt = new CalendarTime();
                nyt.setDate(31, 11, monthHelper.getYear());
                result = Utils.getQuantityDays(nyt, Utils.getFirstDayOfWeek());
            } else {
                result = 1;
            }
        } else {
            result += row;
        }
        return result;
    }

    /**
     * Applies the view mode first, then re-reads every paint and drawable from the activity's view
     * style, plus the RTL flag and the label mode; the constructor and onConfigurationChanged both
     * call it.
     */
    void loadResources() {
        ScreenUtils.applyViewMode(this, 0);
        holidayIcon = activity.getCalendarViewStyle().getHolidayIcon();
        workIcon = activity.getCalendarViewStyle().getWorkIcon();
        restIcon = activity.getCalendarViewStyle().getRestIcon();
        adjustIcon = activity.getCalendarViewStyle().getAdjustIcon();
        holidayIconAlt = activity.getCalendarViewStyle().getHolidayIconAlt();
        workIconAlt = activity.getCalendarViewStyle().getWorkIconAlt();
        restIconAlt = activity.getCalendarViewStyle().getRestIconAlt();
        adjustIconAlt = activity.getCalendarViewStyle().getAdjustIconAlt();
        holidayIconSelected = activity.getCalendarViewStyle().getHolidayIconSelected();
        workIconSelected = activity.getCalendarViewStyle().getWorkIconSelected();
        restIconSelected = activity.getCalendarViewStyle().getRestIconSelected();
        adjustIconSelected = activity.getCalendarViewStyle().getAdjustIconSelected();
        holidayIconPast = activity.getCalendarViewStyle().getHolidayIconPast();
        workIconPast = activity.getCalendarViewStyle().getWorkIconPast();
        restIconPast = activity.getCalendarViewStyle().getRestIconPast();
        adjustIconPast = activity.getCalendarViewStyle().getAdjustIconPast();
        dayPaint = activity.getCalendarViewStyle().getDayPaint();
        lunarPaint = activity.getCalendarViewStyle().getLunarPaint();
        cellPaint = activity.getCalendarViewStyle().getCellPaint();
        eventTextPaint = activity.getCalendarViewStyle().getEventTextPaint();
        eventCountPaint = activity.getCalendarViewStyle().getEventCountPaint();
        markPaint = activity.getCalendarViewStyle().getMarkPaint();
        markFillPaint = activity.getCalendarViewStyle().getMarkFillPaint();
        eventFillPaint = activity.getCalendarViewStyle().getEventFillPaint();
        eventAlphaPaint = activity.getCalendarViewStyle().getEventAlphaPaint();
        eventStripePaint = activity.getCalendarViewStyle().getEventStripePaint();
        cellBackground = activity.getCalendarViewStyle().getCellBackground();
        compactLayout = activity.getCalendarViewStyle().isCompactLayout();
        todayBackground = activity.getCalendarViewStyle().getTodayBackground();
        weekNumberPaint = activity.getCalendarViewStyle().getWeekNumberPaint();
        todayWeekPaint = activity.getCalendarViewStyle().getTodayWeekPaint();
        linePaint = activity.getCalendarViewStyle().getLinePaint();
        framePaint = activity.getCalendarViewStyle().getFramePaint();
        connectorPaint = activity.getCalendarViewStyle().getConnectorPaint();
        isRtl = LocaleUtils.isRtl();
        final String labelMode = SettingsUtils.getLabelMode(activity);
        labelModeTwo = "2".equals(labelMode);
        labelModeThree = "3".equals(labelMode);
    }

    /**
     * Only stores the values; nothing here schedules a redraw, so onDraw sees them on its next
     * pass.
     */
    public void setAnimState(boolean visible, float progress) {
        this.visible = visible;
        this.progress = progress;
    }

    /**
     * A null listener is ignored, keeping any listener set before.
     */
    public void setEvent(EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        this.eventListener = eventListener;
    }

}
