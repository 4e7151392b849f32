/*
 * Draws one month as a 6-by-7 grid of day cells and animates that grid to and from its small place
 * in a year overview. setSelectedTime must run before the first draw, because it builds the
 * MonthDisplayHelper, the selected cell, the first day's Julian day and the lunar or event labels
 * that drawing and hit testing read. While animating, onDraw places every cell, number and label
 * between year-overview and month-grid coordinates by animProgress; otherwise it draws plain
 * cells, markers and week numbers. Taps become a row and column, then a date sent through the
 * CalendarController. After a draw, the events that overlap the selected day are filtered and
 * handed to the settings object.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import calendar.util.CalendarHelper;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.MonthDisplayHelper;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;

import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.event.EventDataLoader;
import com.evmerel.calendar.feature.FeatureConfig;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Subclasses supply the drawing hooks and the starting value of the per-cell day counter; this
 * class owns layout, hit testing, label caching and the year-to-month interpolation.
 */
public abstract class BaseMonthView extends AccessibilityView {
    /**
     * The static layout fields are shared by every month view in the process, so the last view
     * measured, drawn or given a date decides them for all.
     */
    protected static int cellHeightPx;
    protected static int gridTop;
    protected static int gridLeft;
    /**
     * Added to the cell size only when a touch is turned into a row or column, so a cell 99 px
     * high is hit-tested as 100 px.
     */
    protected static int cellGap = 1;
    /**
     * Set by setSelectedTime from the portrait or landscape year-overview values and used only as
     * animation start offsets.
     */
    protected static int labelOffsetBottom;
    protected static int labelOffsetRight;
    protected CalendarController eventController;
    protected Drawable todayDrawable;
    protected Drawable dayDrawable;
    protected Drawable markerDrawable;
    protected Drawable restDayDrawable;
    protected Drawable holidayDrawable;
    protected Paint dayTextPaint;
    protected Paint holidayPaint;
    protected Paint titleTextPaint;
    protected Paint lunarTextPaint;
    protected Paint todayTextPaint;
    protected Paint selectedTextPaint;
    protected Paint selectedPaint;
    protected Paint weekTitlePaint;
    protected Paint selectedRestTextPaint;
    protected Paint selectedRestPaint;
    protected Paint selectedRestLunarPaint;
    protected Paint weekdayPaint;
    protected Paint weekdayHighlightPaint;
    protected Paint restDayTextPaint;
    protected Paint restDayBackgroundPaint;
    protected Paint lunarMonthPaint;
    protected boolean animating;
    /**
     * Lets the selected-day event list load at most once per animation: drawMonth clears it on the
     * first animated frame that has events.
     */
    protected boolean firstAnimFrame;
    /**
     * 0 places everything at its year-overview position and 1 at its month-grid position; every
     * animated coordinate is start + (end - start) * animProgress.
     */
    protected float animProgress;
    /**
     * Fades the week-number column when not animating: alpha is (1 - weekAnimProgress) * 255.
     */
    protected float weekAnimProgress;
    protected boolean enterAnim;
    protected Handler handler;
    protected CalendarSettings settings;
    protected MonthDisplayHelper displayHelper;
    protected final String logTag;
    protected boolean selectionDrawn;
    protected int weekRowCount;
    protected int dayColumnCount;
    protected MainActivity mainActivity;
    protected boolean reloadPending;
    /**
     * Holds the value getWeekNumber2 gives for the first of the month; getDayAtRow adds the row to
     * it to label each week row.
     */
    protected int todayIndex;
    /**
     * Julian day of the first of the displayed month, computed in setSelectedTime.
     */
    protected int firstDayIndex;
    protected CalendarTime selectedTime;
    /**
     * Together with cachedMonth and cachedArea, the key that decides whether loadHolidays must
     * reload labels; -1 makes the first call always load.
     */
    protected int cachedYear;
    protected int cachedMonth;
    protected int cellHeight;
    protected int viewWidth;
    protected int cellWidth;
    protected boolean hasEvents;
    /**
     * Events of the whole month; each is matched against the selected day by its inclusive
     * startDay to endDay range.
     */
    protected ArrayList<Event> events;
    protected ArrayList<Event> dayEvents;
    /**
     * Julian day of the selected cell, written while drawing; -1 means no cell has been drawn as
     * selected yet.
     */
    protected int selectedIndex;
    /**
     * Column (0 to 6) that holds day 1, i.e. how many leading cells belong to the previous month.
     */
    protected int firstDayColumn;
    protected int selectedRow;
    protected int selectedColumn;
    /**
     * Per-cell flags loaded with holiday marks; drawMarkers puts a marker on any cell whose flag
     * is set, even without an event.
     */
    protected boolean[][] markedGrid;
    protected int selectedPosition;
    /**
     * Zero-based row of the month's last day, so a month filling five rows gives 4; the
     * week-number loops run through it inclusively.
     */
    protected int maxRowIndex;
    private NumberFormat numberFormat;
    /**
     * Label for each grid cell, indexed [row][col]; stays null until lunar or event labels have
     * been loaded, and a null entry draws nothing.
     */
    protected String[][] holidayLabels;
    protected boolean forceReloadHoliday;
    private String cachedArea;
    /**
     * Keyed by Julian day; a true entry puts a marker on that date. Null disables markers.
     */
    protected SparseBooleanArray markedDays;
    private boolean[][] markerGrid;
    protected Runnable loadEventsRunnable;
    protected Runnable refreshRunnable;

    public BaseMonthView(Activity activity, CalendarController controller, CalendarSettings calSettings) {
        super(activity);
        // Runs first because dimension values such as paddings and cell sizes are read by
        // measuring and drawing later.
        DimenConfig.init(getContext());
        holidayLabels = (String[][]) null;
        markedGrid = (boolean[][]) null;
        reloadPending = false;
        forceReloadHoliday = false;
        cachedYear = -1;
        cachedMonth = -1;
        hasEvents = false;
        events = new ArrayList();
        dayEvents = new ArrayList();
        todayIndex = -1;
        selectedIndex = -1;
        cachedArea = "";
        logTag = "MonthView";
        weekRowCount = 6;
        dayColumnCount = 7;
        selectedTime = new CalendarTime();
        markerGrid = new boolean[weekRowCount][dayColumnCount];
        // Picks the day to list events for, falling back to 0 when no selected cell has been drawn
        // yet.
        loadEventsRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                filterEventsForDay(selectedIndex);
            }
        };
        selectedPosition = -1;
        handler = new Handler();
        animating = false;
        firstAnimFrame = true;
        animProgress = 1.0f;
        weekAnimProgress = 0.0f;
        enterAnim = false;
        selectionDrawn = false;
        numberFormat = NumberFormat.getInstance();
        // Labels are reloaded before invalidate so that the redraw already sees the new labels;
        // reloadPending is cleared last.
        refreshRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                loadHolidays();
                invalidate();
                reloadPending = false;
            }
        };
        // Must be assigned before reloadPaints below, which reads every paint and drawable from
        // the activity's view style.
        mainActivity = (MainActivity) activity;
        eventController = controller;
        settings = calSettings;
        setFocusable(true);
        setClickable(true);
        animating = false;
        maxRowIndex = 6;
        clearMarkedDays();
        reloadPaints();
    }

    protected void clearMarkedDays() {
        markedDays = null;
    }

    protected void setSelectedCell(int row, int col) {
        selectedRow = row;
        selectedColumn = col;
    }

    /**
     * Setting hasEvents is what makes drawMonth post the day-event filtering after the next draw.
     */
    protected void setEvents(ArrayList<Event> eventList, SparseBooleanArray markDays) {
        events = eventList;
        hasEvents = true;
        markedDays = markDays;
    }

    protected boolean hasEventData() {
        return hasEvents;
    }

    @Override // android.view.View
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Paints come from the activity's style, which can change with the configuration, so they
        // are fetched again.
        reloadPaints();
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is split evenly over seven columns after removing both paddings, with integer
        // division: 1080 px wide minus 40 + 40 padding gives 1000 / 7 = 142 px per cell. Height
        // comes from a fixed grid height, not from the view height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        cellWidth = (viewWidth - DimenConfig.monthPaddingStart - DimenConfig.monthPaddingEnd) / dayColumnCount;
        cellHeight = DimenConfig.monthGridHeight / weekRowCount;
        mainActivity.setMonthCellSize(cellWidth, cellHeight);
        // Accessibility rectangles depend on the cell size just computed, so they are rebuilt
        // here.
        updateAccessibilityNodes();
    }

    protected void reloadPaints() {
        ScreenUtils.applyViewStyle(this, 0);
        dayTextPaint = mainActivity.getCalendarViewStyle().getDayTextPaint();
        restDayTextPaint = mainActivity.getCalendarViewStyle().getRestDayTextPaint();
        restDayBackgroundPaint = mainActivity.getCalendarViewStyle().getRestDayBackgroundPaint();
        holidayPaint = mainActivity.getCalendarViewStyle().getHolidayPaint();
        titleTextPaint = mainActivity.getCalendarViewStyle().getTitleTextPaint();
        lunarTextPaint = mainActivity.getCalendarViewStyle().getLunarTextPaint();
        weekTitlePaint = mainActivity.getCalendarViewStyle().getWeekTitlePaint();
        selectedTextPaint = mainActivity.getCalendarViewStyle().getSelectedTextPaint();
        todayTextPaint = mainActivity.getCalendarViewStyle().getTodayTextPaint();
        selectedRestTextPaint = mainActivity.getCalendarViewStyle().getSelectedRestTextPaint();
        selectedPaint = mainActivity.getCalendarViewStyle().getSelectedPaint();
        weekdayPaint = mainActivity.getCalendarViewStyle().getWeekdayPaint();
        weekdayHighlightPaint = mainActivity.getCalendarViewStyle().getWeekdayHighlightPaint();
        lunarMonthPaint = mainActivity.getCalendarViewStyle().getLunarMonthPaint();
        restDayDrawable = mainActivity.getCalendarViewStyle().getRestDayDrawable();
        selectedRestPaint = mainActivity.getCalendarViewStyle().getSelectedRestPaint();
        selectedRestLunarPaint = mainActivity.getCalendarViewStyle().getSelectedRestLunarPaint();
        dayDrawable = mainActivity.getCalendarViewStyle().getDayDrawable();
        markerDrawable = mainActivity.getCalendarViewStyle().getMarkerDrawable();
    }

    /**
     * Taps on cells that belong to the previous or next month are ignored. The date keeps the
     * selected time's year, month and time of day and takes the tapped day of month, then is
     * normalized before it is sent with this view as the source.
     */
    protected void dispatchDayClick(MotionEvent event) {
        int row = getRowAt(event);
        int col = getColumnAt(event);
        if (!displayHelper.isWithinCurrentMonth(row, col)) {
            return;
        }
        CalendarTime date = new CalendarTime();
        date.set(selectedTime);
        date.setMonthDay(displayHelper.getDayAt(row, col));
        date.normalize(true);
        eventController.sendEvent(this, 16384L, date, (CalendarTime) null, -1L, 0);
    }

    @Override // android.view.View
    protected void onDraw(Canvas rawCanvas) {
        canvasHelper.setCanvas(rawCanvas);
        // Week numbers need a wider left margin, so the grid's left edge moves right when they are
        // shown; every x position drawn after this depends on it.
        if (settings.showWeekNumber) {
            gridLeft = DimenConfig.monthPaddingStartWithWeek;
        } else {
            gridLeft = DimenConfig.monthPaddingStart;
        }
        drawBeforeContent();
        drawMonth(canvasHelper);
        drawAfterContent();
        // The helper only wraps the canvas for this one pass and is cleared so it keeps no canvas
        // between draws.
        canvasHelper.setCanvas((Canvas) null);
    }

    private void drawMonth(CanvasHelper canvas) {
        // Julian day of cell (0,0): if day 1 has Julian day J and sits in column 3, the first cell
        // gets J - 3 and the index rises by one per cell, so cell (0,3) gets J again.
        int dayIndex = firstDayIndex - firstDayColumn;
        if (!animating) {
            // Markers are only drawn at their final grid positions, so they are skipped while
            // cells are moving.
            drawMarkers(canvas);
        }
        boolean showHoliday = settings.showLunar;
        if (animating) {
            // Text size grows linearly from the year-overview size to the month size; halfway
            // through (0.5) it sits midway between the two.
            titleTextPaint.setTextSize((int) (DimenConfig.yearDayTextSize + ((DimenConfig.monthDayTextSize - DimenConfig.yearDayTextSize) * animProgress)));
            weekTitlePaint.setTextSize((int) (DimenConfig.yearDayTextSize + ((DimenConfig.monthDayTextSize - DimenConfig.yearDayTextSize) * animProgress)));
            applyAnimationState(showHoliday, animProgress);
        }
        int year = displayHelper.getYear();
        int month = displayHelper.getMonth();
        if (animating) {
            // The year overview lays months out three per row: zero-based month 7 lands in column
            // 1, row 2, and startX and startY give that small month's top-left.
            int monthX = month % 3;
            int monthY = month / 3;
            int startX = mainActivity.getYearMonthWidth() * monthX + DimenConfig.yearMarginLeft + DimenConfig.yearGridOffsetX;
            int startY = mainActivity.getYearMonthHeight() * monthY + gridTop + labelOffsetRight - DimenConfig.yearOffsetY;
            // The month title slides out of its year-overview place and fades: at animProgress
            // 0.25 its alpha is (1 - 0.25) * 255 = 191, and it moves toward the x of day 1's
            // column and toward y 0.
            if (!enterAnim) {
                int smallCellW = mainActivity.getYearMonthWidth();
                int smallCellH = mainActivity.getYearMonthHeight();
                float monthStartX = (smallCellW * monthX) + DimenConfig.yearMarginLeft + DimenConfig.yearTitleOffsetX;
                float monthStartY = (smallCellH * monthY) + gridTop + labelOffsetBottom - DimenConfig.yearOffsetY;
                // The inner sum reduces to cellWidth, so the end point is cellWidth *
                // firstDayColumn + dayTextOffsetX, the x of day 1's number in the month grid.
                float monthEndX = (DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth)) * firstDayColumn + DimenConfig.dayTextOffsetX;
                lunarMonthPaint.setAlpha((int) ((1.0f - animProgress) * 255.0f));
                if (year == mainActivity.getToday().getYear() && month == mainActivity.getToday().getMonth()) {
                    lunarMonthPaint.setColor(DimenConfig.currentMonthTitleColor);
                } else {
                    lunarMonthPaint.setColor(DimenConfig.monthTitleColor);
                }
                canvas.drawText(mainActivity.getString(Utils.monthNameResIds[month]), monthStartX + ((monthEndX - monthStartX) * animProgress), monthStartY + (0.0f - monthStartY) * animProgress, lunarMonthPaint);
            }
            if (settings.showWeekNumber) {
                drawWeekNumbers(canvas, startX, startY);
            }
        } else if (settings.showWeekNumber) {
            drawWeekNumbers(canvas, 0, 0);
        }
        boolean isCurrentMonth = year == mainActivity.getToday().getYear() && month == mainActivity.getToday().getMonth();
        // A running counter passed on to drawWeekRow; it starts from the subclass value and rises
        // by one per grid cell, including cells outside the month.
        int dayNumber = getDaysOfYear();
        for (int row = 0; row < weekRowCount; row++) {
            for (int col = 0; col < dayColumnCount; col++) {
                drawDayCell(dayIndex, dayNumber, row, col, canvas, showHoliday, year, month, isCurrentMonth);
                dayNumber++;
                dayIndex++;
            }
        }
        // After drawing, the selected day's events are loaded asynchronously, only for the month
        // the settings mark as current and never during scrolling. During an animation this
        // happens on the first frame only.
        if (hasEvents) {
            if (animating) {
                if (!firstAnimFrame) {
                    return;
                }
                firstAnimFrame = false;
            }
            if (settings.currentMonth == displayHelper.getMonth() && !settings.isScrolling()) {
                handler.post(loadEventsRunnable);
            }
        }
    }

    /**
     * Draws one cell either at its fixed month-grid place or, while animating, at a place
     * interpolated from its year-overview position. Cells outside the displayed month draw nothing
     * in either mode. Each selected cell also records its Julian day in selectedIndex for event
     * filtering.
     */
    private void drawDayCell(int cellIndex, int dayNumber, int row, int col, CanvasHelper canvas, boolean showHoliday, int year, int month, boolean isCurrentMonth) {
        boolean isTodayCell;
        boolean isSelectedCell;
        Paint textPaint;
        Paint textPaint2;
        int dayOfMonth = displayHelper.getDayAt(row, col);
        String dayStr = numberFormat.format(dayOfMonth);
        boolean showEvents = settings.showEventLabels;
        if (!animating) {
            if (!displayHelper.isWithinCurrentMonth(row, col)) {
                return;
            }
            // Background square of the cell: left is shifted by the background offset and the
            // square has a fixed size, independent of cellWidth.
            int left = (col * cellWidth) + gridLeft + (-DimenConfig.cellBackgroundOffsetX);
            int top = (row * cellHeight) + DimenConfig.cellBackgroundOffsetY;
            int right = left + DimenConfig.cellBackgroundSize;
            int bottom = top + DimenConfig.cellBackgroundSize;
            boolean isRestDay = false;
            // Holiday cells always get a background: the selected drawable when selected, the
            // highlight drawable otherwise. Their text later uses the rest-day paints.
            if (mainActivity.getHolidayManager().isHoliday(year, month, dayOfMonth)) {
                if (dayOfMonth == mainActivity.getToday().getMonthDay() && year == mainActivity.getToday().getYear() && month == mainActivity.getToday().getMonth()) {
                    isTodayCell = true;
                    if (selectedRow == row && selectedColumn == col) {
                        selectedIndex = cellIndex;
                        isSelectedCell = true;
                    } else {
                        isSelectedCell = false;
                    }
                } else if (selectedRow == row && selectedColumn == col) {
                    selectedIndex = cellIndex;
                    isTodayCell = false;
                    isSelectedCell = true;
                } else {
                    isTodayCell = false;
                    isSelectedCell = false;
                }
                if (selectedRow == row && selectedColumn == col) {
                    selectedIndex = cellIndex;
                    mainActivity.getCalendarViewStyle().getSelectedDrawable().setBounds(left, top, right, bottom);
                    canvas.drawDrawable(mainActivity.getCalendarViewStyle().getSelectedDrawable());
                } else {
                    mainActivity.getCalendarViewStyle().getHighlightDrawable().setBounds(left, top, right, bottom);
                    canvas.drawDrawable(mainActivity.getCalendarViewStyle().getHighlightDrawable());
                }
                selectionDrawn = true;
                isRestDay = true;
            } else if (dayOfMonth == mainActivity.getToday().getMonthDay() && year == mainActivity.getToday().getYear() && month == mainActivity.getToday().getMonth()) {
                isTodayCell = true;
                if (selectedRow == row && selectedColumn == col) {
                    selectedIndex = cellIndex;
                    todayDrawable.setBounds(left, top, right, bottom);
                    canvas.drawDrawable(todayDrawable);
                    if (selectedPosition == settings.getCurrentPosition()) {
                        if (settings.firstLayout) {
                            settings.setTodayBounds(left, top, right, bottom, true, true);
                            settings.firstLayout = false;
                        } else {
                            settings.setTodayBounds(-1, -1, -1, -1, true, false);
                        }
                    }
                    isSelectedCell = true;
                } else {
                    isSelectedCell = false;
                }
            } else {
                // Ordinary days get a background only when selected.
                isTodayCell = false;
                if (selectedRow == row && selectedColumn == col) {
                    selectedIndex = cellIndex;
                    restDayDrawable.setBounds(left, top, right, bottom);
                    canvas.drawDrawable(restDayDrawable);
                    isSelectedCell = true;
                } else {
                    isSelectedCell = false;
                }
            }
            int textX2 = (col * cellWidth) + gridLeft + DimenConfig.dayTextOffsetX;
            // Labels are drawn when lunar text or event labels are on; both read the same
            // holidayLabels grid, which loadHolidays fills from the matching source.
            if (showHoliday || showEvents) {
                String customDesc = null;
                if (showHoliday) {
                    if (this.holidayLabels != null) {
                        customDesc = this.holidayLabels[row][col];
                    }
                } else if (showEvents && this.holidayLabels != null) {
                    customDesc = this.holidayLabels[row][col];
                }
                if (customDesc != null) {
                    // Paint priority is holiday, then selected, then today, then a rest-day
                    // column, then normal; the rest-day test uses only the column index, so a
                    // whole weekday column shares it.
                    if (isRestDay) {
                        if (isSelectedCell) {
                            textPaint = selectedPaint;
                        } else {
                            textPaint = selectedRestLunarPaint;
                        }
                    } else if (isSelectedCell) {
                        textPaint = selectedPaint;
                    } else if (isTodayCell) {
                        textPaint = todayTextPaint;
                    } else if (RestDayManager.getInstance().isRestDay(col)) {
                        textPaint = holidayPaint;
                    } else {
                        textPaint = restDayBackgroundPaint;
                    }
                    canvas.drawText(customDesc, textX2, (row * cellHeight) + DimenConfig.lunarTextOffsetY, textPaint);
                }
                // The subclass hook runs only with lunar display on and receives the running day
                // counter and a point offset from the day-number position.
                if (showHoliday) {
                    drawWeekRow(dayNumber, canvas, DimenConfig.eventDotOffsetX + textX2, (row * cellHeight) + DimenConfig.eventDotOffsetY);
                }
            }
            // Same priority order as for the label, applied to the day number itself.
            if (isRestDay) {
                if (isSelectedCell) {
                    textPaint2 = selectedRestTextPaint;
                } else {
                    textPaint2 = selectedRestPaint;
                }
            } else if (isSelectedCell) {
                textPaint2 = selectedRestTextPaint;
            } else if (isTodayCell) {
                textPaint2 = selectedTextPaint;
            } else if (RestDayManager.getInstance().isRestDay(col)) {
                textPaint2 = restDayTextPaint;
            } else {
                textPaint2 = dayTextPaint;
            }
            canvas.drawText(dayStr, textX2, (row * cellHeight) + DimenConfig.dayTextOffsetY, textPaint2);
            return;
        }
        if (!displayHelper.isWithinCurrentMonth(row, col)) {
            return;
        }
        // Positions are interpolated between the cell in the year overview and the cell in the month grid
        int monthX = month % 3;
        int monthY = month / 3;
        int startX = (mainActivity.getYearMonthWidth() * monthX) + DimenConfig.yearMarginLeft + DimenConfig.yearGridOffsetX;
        int startY = (mainActivity.getYearMonthHeight() * monthY) + gridTop + labelOffsetRight - DimenConfig.yearOffsetY;
        boolean isToday = false;
        boolean isSelectedToday = false;
        // In the current month, today's background is always drawn: at full alpha when selected,
        // otherwise fading out from 255 at the start to 0 at animProgress 1.
        if (isCurrentMonth) {
            if (dayOfMonth == mainActivity.getToday().getMonthDay()) {
                if (selectedRow == row && selectedColumn == col) {
                    selectedIndex = cellIndex;
                    // At animProgress 1 the left bound is cellWidth * col + gridLeft -
                    // cellBackgroundOffsetX, the same as the static grid; at 0 it is yearCellWidth
                    // * col + startX - animLeftAdjust. The adjust terms cancel at 1, so they only
                    // shape the start of the transition.
                    todayDrawable.setBounds((int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.animLeftAdjust - startX) * animProgress - DimenConfig.animLeftAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY - startY + DimenConfig.animTopAdjust) * animProgress - DimenConfig.animTopAdjust), (int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.cellBackgroundSize - startX - DimenConfig.animRightAdjust) * animProgress + DimenConfig.animRightAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY + DimenConfig.cellBackgroundSize - startY - DimenConfig.animBottomAdjust) * animProgress) + DimenConfig.animBottomAdjust);
                    canvas.drawDrawable(todayDrawable);
                    isToday = true;
                    isSelectedToday = true;
                } else {
                    todayDrawable.setAlpha((int) ((1.0f - animProgress) * 255.0f));
                    todayDrawable.setBounds((int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.animLeftAdjust - startX) * animProgress - DimenConfig.animLeftAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY - startY + DimenConfig.animTopAdjust) * animProgress - DimenConfig.animTopAdjust), (int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.cellBackgroundSize - startX - DimenConfig.animRightAdjust) * animProgress + DimenConfig.animRightAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY + DimenConfig.cellBackgroundSize - startY - DimenConfig.animBottomAdjust) * animProgress) + DimenConfig.animBottomAdjust);
                    canvas.drawDrawable(todayDrawable);
                    isToday = true;
                }
            } else if (selectedRow == row && selectedColumn == col) {
                selectedIndex = cellIndex;
                // Going from year to month, the selection is shown at full alpha from the first
                // frame; otherwise it fades in with progress, 128 at 0.5.
                if (settings.yearToMonth) {
                    dayDrawable.setAlpha(255);
                } else {
                    dayDrawable.setAlpha((int) (animProgress * 255.0f));
                }
                dayDrawable.setBounds((int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.animLeftAdjust - startX) * animProgress - DimenConfig.animLeftAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY - startY + DimenConfig.animTopAdjust) * animProgress - DimenConfig.animTopAdjust), (int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.cellBackgroundSize - startX - DimenConfig.animRightAdjust) * animProgress + DimenConfig.animRightAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY + DimenConfig.cellBackgroundSize - startY - DimenConfig.animBottomAdjust) * animProgress) + DimenConfig.animBottomAdjust);
                canvas.drawDrawable(dayDrawable);
            }
        } else if (selectedRow == row && selectedColumn == col) {
            selectedIndex = cellIndex;
            if (settings.yearToMonth) {
                dayDrawable.setAlpha(255);
            } else {
                dayDrawable.setAlpha((int) (animProgress * 255.0f));
            }
            dayDrawable.setBounds((int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.animLeftAdjust - startX) * animProgress - DimenConfig.animLeftAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY - startY + DimenConfig.animTopAdjust) * animProgress - DimenConfig.animTopAdjust), (int) ((DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.cellBackgroundSize - startX - DimenConfig.animRightAdjust) * animProgress + DimenConfig.animRightAdjust), (int) ((DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.cellBackgroundOffsetY + DimenConfig.cellBackgroundSize - startY - DimenConfig.animBottomAdjust) * animProgress) + DimenConfig.animBottomAdjust);
            canvas.drawDrawable(dayDrawable);
        }
        // Number colours switch once progress passes 0.5, so a cell keeps its year-overview colour
        // for the first half and takes its month colour for the second.
        if (isToday) {
            if (isSelectedToday) {
                titleTextPaint.setColor(DimenConfig.selectedTextColor);
            } else if (animProgress > 0.5d) {
                titleTextPaint.setColor(DimenConfig.todayTextColor);
            } else {
                titleTextPaint.setColor(DimenConfig.selectedTextColor);
            }
        } else if (selectedRow == row && selectedColumn == col) {
            if (settings.yearToMonth) {
                titleTextPaint.setColor(DimenConfig.selectedTextColor);
            } else if (animProgress > 0.5d) {
                titleTextPaint.setColor(DimenConfig.selectedTextColor);
            } else {
                titleTextPaint.setColor(DimenConfig.normalTextColor);
            }
        } else if (settings.yearToMonth) {
            if (RestDayManager.getInstance().isRestDay(col)) {
                titleTextPaint.setColor(DimenConfig.weekendTextColor);
            } else {
                titleTextPaint.setColor(DimenConfig.normalTextColor);
            }
        } else {
            titleTextPaint.setColor(DimenConfig.normalTextColor);
        }
        // The number moves from yearCellWidth * col + startX to cellWidth * col + gridLeft +
        // dayTextOffsetX, the static text position.
        canvas.drawText(dayStr, (DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + DimenConfig.dayTextOffsetX - startX) * animProgress, (DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.dayTextOffsetY - startY) * animProgress, titleTextPaint);
        // Labels only appear in the second half of the animation, where the cell is large enough
        // to hold them.
        if (animProgress > 0.5d && (showHoliday || showEvents) && this.holidayLabels != null) {
            String customDesc2 = this.holidayLabels[row][col];
            if (customDesc2 != null) {
                if (isToday) {
                    if (isSelectedToday) {
                        lunarTextPaint.setColor(DimenConfig.selectedTextColor);
                    } else {
                        lunarTextPaint.setColor(DimenConfig.todayTextColor);
                    }
                } else if (selectedRow == row && selectedColumn == col) {
                    lunarTextPaint.setColor(DimenConfig.selectedTextColor);
                } else if (RestDayManager.getInstance().isRestDay(col)) {
                    lunarTextPaint.setColor(DimenConfig.weekendTextColor);
                } else {
                    lunarTextPaint.setColor(DimenConfig.normalTextColor);
                }
                canvas.drawText(customDesc2, (DimenConfig.yearCellWidth + (this.cellWidth - DimenConfig.yearCellWidth) * animProgress) * col + startX + (gridLeft + DimenConfig.dayTextOffsetX - startX) * animProgress, (DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row + startY + (DimenConfig.lunarTextOffsetY - startY) * animProgress, lunarTextPaint);
            }
        }
    }

    /**
     * Draws one week number per used row, centred in the left margin at gridLeft / 2, with the
     * current week highlighted. Animated numbers appear only after progress 0.5 and fade in twice
     * as fast: at 0.75 the alpha is (0.75 - 0.5) * 2 * 255 = 127.
     */
    protected void drawWeekNumbers(CanvasHelper canvas, int startX, int startY) {
        if (!animating) {
            weekdayPaint.setAlpha((int) ((1.0f - weekAnimProgress) * 255.0f));
            for (int row = 0; row <= maxRowIndex; row++) {
                int dayNum = getDayAtRow(row);
                if (mainActivity.getCurrentWeekNumber() == dayNum) {
                    weekdayHighlightPaint.setAlpha((int) ((1.0f - weekAnimProgress) * 255.0f));
                    canvas.drawText(numberFormat.format(dayNum), gridLeft / 2.0f, (row * cellHeight) + DimenConfig.weekNumberOffsetY, weekdayHighlightPaint);
                } else {
                    canvas.drawText(numberFormat.format(dayNum), gridLeft / 2.0f, (row * cellHeight) + DimenConfig.weekNumberOffsetY, weekdayPaint);
                }
            }
        } else if (animProgress > 0.5f) {
            weekdayPaint.setAlpha((int) ((animProgress - 0.5d) * 2.0d * 255.0d));
            for (int row2 = 0; row2 <= maxRowIndex; row2++) {
                int dayNum2 = getDayAtRow(row2);
                if (mainActivity.getCurrentWeekNumber() == dayNum2) {
                    weekdayHighlightPaint.setAlpha((int) ((animProgress - 0.5d) * 2.0d * 255.0d));
                    canvas.drawText(numberFormat.format(dayNum2), startX + ((gridLeft / 2.0f) - startX) * animProgress, (DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row2 + startY + (DimenConfig.weekNumberOffsetY - startY) * animProgress, weekdayHighlightPaint);
                } else {
                    canvas.drawText(numberFormat.format(dayNum2), startX + ((gridLeft / 2.0f) - startX) * animProgress, (DimenConfig.yearCellHeight + (cellHeight - DimenConfig.yearCellHeight) * animProgress) * row2 + startY + (DimenConfig.weekNumberOffsetY - startY) * animProgress, weekdayPaint);
                }
            }
        }
    }

    protected boolean isCurrentMonthShown() {
        return settings.currentMonth == displayHelper.getMonth();
    }

    /**
     * Reloads holiday marks and cell labels only when forced or when the year, month or region
     * code differs from the cached values, and returns whether it reloaded. A new 6-by-7 label
     * array is made on each reload when lunar or event labels are on; when both are off, the
     * previous array is left as it was.
     */
    protected boolean loadHolidays() {
        LogUtil.debug(this.logTag, (Object) ("mForceReCalHoliday:" + forceReloadHoliday + " mPreLunarYear:" + cachedYear + " mPreLunarMonth:" + cachedMonth + " mPreArea:" + cachedArea));
        LogUtil.debug(this.logTag, (Object) ("mDisplayHelper.getMonth():" + displayHelper.getMonth()));
        String currentArea = Utils.getRegionCode();
        if (forceReloadHoliday || cachedYear != displayHelper.getYear() || cachedMonth != displayHelper.getMonth() || !cachedArea.equals(currentArea)) {
            CalendarManager dataHelper = CalendarManager.getInstance(mainActivity.getApplicationContext());
            if (FeatureConfig.isHolidayMarkSupported()) {
                dataHelper.loadHolidayMarks(displayHelper, markerGrid, currentArea, false);
            }
            if (settings.showLunar) {
                holidayLabels = (String[][]) Array.newInstance(String.class, weekRowCount, dayColumnCount);
                dataHelper.loadLunarLabels(displayHelper, holidayLabels, (boolean[][]) null);
            } else if (settings.showEventLabels) {
                holidayLabels = (String[][]) Array.newInstance(String.class, weekRowCount, dayColumnCount);
                EventDataLoader.loadLabels(mainActivity, displayHelper, holidayLabels, (boolean[][]) null);
            }
            // Cache keys are saved only after the loads, so the next call with the same month and
            // region skips the work.
            cachedYear = displayHelper.getYear();
            cachedMonth = displayHelper.getMonth();
            cachedArea = currentArea;
            forceReloadHoliday = false;
            return true;
        }
        LogUtil.debug(this.logTag, (Object) "Holiday already loaded");
        return false;
    }

    /**
     * Puts a marker under each day of the month that has an entry in markedDays, keyed by that
     * day's Julian day, or a holiday mark in markerGrid. The marker is a square of twice
     * markerRadius centred on the day-number column.
     */
    private void drawMarkers(CanvasHelper canvas) {
        if (markedDays == null) {
            return;
        }
        int numOfDays = displayHelper.getNumberOfDaysInMonth();
        for (int day = 1; day <= numOfDays; day++) {
            int rowFromCell = displayHelper.getRowOf(day);
            int columnFromCell = displayHelper.getColumnOf(day);
            // Day 1 maps to firstDayIndex, so day d is looked up at firstDayIndex + d - 1.
            if (markedDays.get((firstDayIndex + day) - 1, false) || markerGrid[rowFromCell][columnFromCell]) {
                markerDrawable.setBounds((cellWidth * columnFromCell) + gridLeft + DimenConfig.dayTextOffsetX + (-DimenConfig.markerRadius), (cellHeight * rowFromCell) + DimenConfig.markerOffsetY + (-DimenConfig.markerRadius), (cellWidth * columnFromCell) + gridLeft + DimenConfig.dayTextOffsetX + DimenConfig.markerRadius, (cellHeight * rowFromCell) + DimenConfig.markerOffsetY + DimenConfig.markerRadius);
                canvas.drawDrawable(markerDrawable);
            }
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // With accessibility on, all touches are consumed here and taps arrive through onDayTouch
        // instead.
        if (accessibilityEnabled) {
            return true;
        }
        if (settings.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected CalendarTime getTime() {
        return selectedTime;
    }

    protected int getSelectRow() {
        return selectedRow;
    }

    /**
     * Builds all per-month state from the given date. The time is first moved to the first of the
     * month to compute the week value and the Julian day, then reset to the full date before the
     * display helper, selected cell, row count and labels are derived from it. Alphas that an
     * animation may have lowered are restored to full, and animation is switched off.
     */
    public void setSelectedTime(CalendarTime date, boolean optimizeOnly) {
        selectedTime.set(date);
        // Has to come before both computations below; both describe the first of the month, not
        // the selected day.
        selectedTime.setMonthDay(1);
        todayIndex = CalendarHelper.getWeekNumber2(selectedTime, Utils.getFirstDayOfWeek());
        firstDayIndex = CalendarTime.getJulianDay(selectedTime.normalize(true), selectedTime.getGmtOffset());
        LogUtil.debugText(this.logTag, "============setSelectedTime=" + selectedTime.getYear() + "-" + selectedTime.getMonth() + "-" + selectedTime.getMonthDay());
        // Restores the full date, because selectedTime was changed to the first of the month
        // above.
        selectedTime.set(date);
        displayHelper = new MonthDisplayHelper(selectedTime.getYear(), selectedTime.getMonth(), Utils.getFirstDayOfWeek());
        setSelectedCell(displayHelper.getRowOf(selectedTime.getMonthDay()), displayHelper.getColumnOf(selectedTime.getMonthDay()));
        maxRowIndex = displayHelper.getRowOf(displayHelper.getNumberOfDaysInMonth());
        firstDayColumn = displayHelper.getColumnOf(1);
        selectedPosition = settings.getPosition(selectedTime);
        loadHolidays();
        animating = false;
        weekdayPaint.setAlpha(255);
        weekdayHighlightPaint.setAlpha(255);
        todayDrawable.setAlpha(255);
        restDayDrawable.setAlpha(255);
        // When set, the old markers are dropped until new events are given through setEvents.
        if (optimizeOnly) {
            clearMarkedDays();
        }
        if (mainActivity.isPortraitLayout()) {
            gridTop = DimenConfig.yearTopPortrait;
            labelOffsetBottom = DimenConfig.yearTitleOffsetPortrait;
            labelOffsetRight = DimenConfig.yearGridOffsetPortrait;
        } else {
            gridTop = DimenConfig.yearTopLandscape;
            labelOffsetBottom = DimenConfig.yearTitleOffsetLandscape;
            labelOffsetRight = DimenConfig.yearGridOffsetLandscape;
        }
        selectionDrawn = false;
    }

    /**
     * Divides by cell height plus the gap and clamps to the last row: with cellHeight 99, y 250
     * gives 250 / 100 = 2.
     */
    protected int getRowAt(MotionEvent event) {
        int row = ((int) event.getY()) / (cellGap + cellHeight);
        if (row > 5) {
            return 5;
        }
        return row;
    }

    /**
     * Measured from the grid's left edge and clamped to 0 through 6; right-to-left layouts mirror
     * it, so column 1 becomes 5.
     */
    protected int getColumnAt(MotionEvent event) {
        int col = (((int) event.getX()) - gridLeft) / (cellGap + cellWidth);
        if (col > 6) {
            col = 6;
        }
        if (col < 0) {
            col = 0;
        }
        if (isRtl) {
            int col2 = 6 - col;
            return col2;
        }
        int col3 = col;
        return col3;
    }

    protected int getDisplayRow() {
        return maxRowIndex;
    }

    /**
     * Keeps events whose inclusive startDay to endDay range contains the given Julian day, e.g. an
     * event spanning days 100 to 102 matches day 101. The shared dayEvents list is reused and
     * handed to the settings. Nothing happens when no event list is set.
     */
    protected void filterEventsForDay(int day) {
        if (events == null) {
            return;
        }
        dayEvents.clear();
        for (Event event : events) {
            if (event.startDay <= day && event.endDay >= day) {
                dayEvents.add(event);
            }
        }
        settings.showDayEvents(dayEvents);
    }

    public void setWeekAniStatus(float progress) {
        weekAnimProgress = progress;
    }

    public void setEnterAnim(boolean enterAnim2) {
        this.enterAnim = enterAnim2;
    }

    /**
     * Row 0 always shows the stored week value. In January, when that value is not 1, the first
     * row counts as the previous year's last week, so the other rows just use the row index. In
     * December the row holding day 31 uses the week of 31 December. Other rows add the row to the
     * first row's value.
     */
    protected int getDayAtRow(int row) {
        if (row == 0) {
            return todayIndex;
        }
        if (displayHelper.getMonth() == 0 && todayIndex != 1) {
            return row;
        }
        if (11 == displayHelper.getMonth() && displayHelper.getRowOf(31) == row) {
            CalendarTime date = new CalendarTime();
            date.setDate(31, 11, displayHelper.getYear());
            return CalendarHelper.getWeekNumber2(date, Utils.getFirstDayOfWeek());
        }
        return todayIndex + row;
    }

    /**
     * One virtual node per grid cell, 42 in total, with id row * 7 + col; each covers the cell's
     * background square, and the id is also used as its text.
     */
    public void updateAccessibilityNodes() {
        if (accessibilityEnabled) {
            accessibilityNodes.clear();
            for (int i = 0; i < weekRowCount; i++) {
                for (int j = 0; j < dayColumnCount; j++) {
                    nodeLeft = (cellWidth * j) + gridLeft + (-DimenConfig.cellBackgroundOffsetX);
                    nodeTop = (cellHeight * i) + DimenConfig.cellBackgroundOffsetY;
                    nodeRight = (cellWidth * j) + gridLeft + (-DimenConfig.cellBackgroundOffsetX) + DimenConfig.cellBackgroundSize;
                    nodeBottom = (cellHeight * i) + DimenConfig.cellBackgroundOffsetY + DimenConfig.cellBackgroundSize;
                    addVirtualNode((i * dayColumnCount) + j, new Rect(nodeLeft, nodeTop, nodeRight, nodeBottom), 0, 0, numberFormat.format((i * dayColumnCount) + j));
                }
            }
        }
    }

    @Override // com.evmerel.calendar.baseview.AccessibilityView
    public void setCurrentMotionEventTime(MotionEvent event) {
        int row = getRowAt(event);
        int col = getColumnAt(event);
        // The spoken date takes the selected year and month with the tapped cell's day.
        accessibilityDate.set(selectedTime);
        accessibilityDate.setMonthDay(displayHelper.getDayAt(row, col));
    }

    @Override // com.evmerel.calendar.baseview.AccessibilityView
    public StringBuilder getBaseViewContentDescription() {
        StringBuilder desBuilder = new StringBuilder();
        // Month is zero-based internally, so one is added for the spoken text.
        return desBuilder.append(accessibilityDate.getYear()).append(fieldSeparator1).append(accessibilityDate.getMonth() + 1).append(fieldSeparator2).append(accessibilityDate.getMonthDay()).append(fieldSeparator3);
    }

    @Override // com.evmerel.calendar.baseview.AccessibilityView
    public boolean onDayTouch(MotionEvent event) {
        dispatchDayClick(event);
        // Returns false after sending the day-click event.
        return false;
    }

    /**
     * Called once per cell with lunar display on, with the running day counter and a point offset
     * from the day number.
     */
    abstract void drawWeekRow(int i, CanvasHelper canvas, float f, float f2);

    /**
     * Called on each animated frame before anything is drawn, with the lunar flag and the current
     * animProgress.
     */
    abstract void applyAnimationState(boolean z, float f);

    abstract void drawBeforeContent();

    abstract void drawAfterContent();

    /**
     * Starting value of the counter that drawMonth raises by one per grid cell and passes to
     * drawWeekRow.
     */
    abstract int getDaysOfYear();
}
