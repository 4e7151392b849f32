/*
 * Draws one week row of a month calendar as a custom view and turns taps on it into date
 * selections. setSelectedTime builds a MonthDisplayHelper for the selected month, records the
 * selected row and column, and reloads holiday flags and label texts only when the month, row,
 * region or force flag changes. onMeasure splits the width into dayCount cells. onDraw binds the
 * canvas to canvasHelper, picks the grid start margin and calls the subclass hooks for background,
 * cells and overlay, which can use drawDayCell to paint one cell. A tap maps x to a column in the
 * selected row, resolves the date and sends it to the controller, while setEventData feeds
 * loadEventsForDay.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.MonthDisplayHelper;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.data.EventDataLoader;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.feature.AppFeatures;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.baseview.AccessibilityView;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The basic View to show a week's days. Draws the background, day numbers, and
 * today highlight.
 */
public abstract class BaseWeekView  extends AccessibilityView {

    /**
     * Rows in this view; onMeasure divides the measured height by it to get cellHeight.
     */
    protected int rowCount = 1;
    /**
     * Number of columns; it sets cellWidth, the loop count in updateDayRects and the second size
     * of holidayFlags and lunarTexts.
     */
    protected int dayCount = 7;
    /**
     * When true, the next loadHolidays reloads even if the month, row and region are unchanged,
     * then resets it to false.
     */
    protected boolean forceReloadHoliday = false;
    protected boolean ready = false;
    protected  CalendarTime selectedTime  = new CalendarTime();
    protected Drawable normalDayDrawable;
    protected Drawable selectedTodayDrawable;
    protected Drawable dotSelectedDrawable;
    protected Drawable eventDotDrawable;
    /**
     * Set in setSelectedTime to the selected time's weekday offset minus its column in
     * monthHelper, so it is 0 when both agree.
     */
    protected int weekRowOffset;

    protected Paint dayTextPaint;
    protected Paint restDayTextPaint;
    protected Paint lunarTextPaint;
    protected Paint lunarRestTextPaint;
    protected Paint todayTextPaint;
    protected Paint todayLunarTextPaint;
    protected Paint selectedTextPaint;
    protected Paint selectedLunarTextPaint;
    protected Paint outOfMonthTextPaint;
    protected Paint outOfMonthLunarTextPaint;

    /**
     * Row and column of the selected cell in monthHelper's grid; the row also fixes which week a
     * tap resolves into, as taps only supply the column.
     */
    protected int selectedRow;
    protected int selectedColumn;
    protected MonthDisplayHelper monthHelper;

    protected MainActivity mainActivity;
    protected CalendarController controller;
    protected Resources resources;
    protected CalendarSettings calendarController;

    /**
     * Allocated as 6 rows by dayCount columns in loadHolidays; it stays null until one of the text
     * flags is on at a reload, and keeps its old contents if neither flag is on.
     */
    protected String[][] lunarTexts = null; // [week of month][day]
    /**
     * Cache keys for loadHolidays; -1 never matches a real month, so the first call always loads.
     */
    protected int preLunarYear = -1;
    protected int preLunarMonth  = -1;
    protected boolean hasEventData  = false;
    protected ArrayList<Event> eventList  = new ArrayList<Event>();
    protected ArrayList<Event> dayEventList  = new ArrayList<Event>();
    protected int cellWidth;
    protected int cellHeight;
    /**
     * Set by drawDayCell to the dayPositoin of the selected cell; loadDayEventsRunnable treats the
     * initial -1 as 0.
     */
    protected int selectedDay  = -1;
    /**
     * Recomputed from selectedTime at the start of each onDraw and compared in drawDayCell to
     * decide whether to show the popup.
     */
    protected int currentDayPosition  = -1;
    protected Handler handler = new Handler();
    protected final String logTag = "WeekView";
    protected SparseBooleanArray eventDayFlags;
    /**
     * Reset before each draw and on each new selection; drawDayCell sets it when it paints a
     * holiday cell.
     */
    protected boolean lunarDrawn  = false;
    protected static int sFirstDayOffset;
    protected static int sColumnGap = 1;

    /**
     * Formats day numbers and virtual view labels with the default locale's digits.
     */
    private NumberFormat numberFormat  = NumberFormat.getInstance();
    /**
     * Field initializers run in order, so dayCount is already 7 here; a later change to dayCount
     * does not resize this array.
     */
    protected boolean[] holidayFlags = new boolean[dayCount];
    /**
     * Region code and row used at the last reload, compared by loadHolidays with the current
     * values.
     */
    private String preArea = "";
    private int preRow = -1;

    // Loads the events of the selected day, falling back to the first day
    protected Runnable loadDayEventsRunnable = new Runnable() {
        @Override
        public void run() {
            // No cell has been drawn as selected yet, so the first day of the event range is used.
            if (selectedDay < 0) {
                selectedDay = 0;
            }
            loadEventsForDay(selectedDay);
        }
    };

    /**
     * Static, so every instance shares it; onDraw rewrites it on each pass and getColumnAt,
     * drawDayCell and updateDayRects read whatever value was set last.
     */
    protected static int sGridStartX = 0;

    /**
     * The activity must be a MainActivity, otherwise the cast throws ClassCastException.
     * DimenConfig is set up first because measuring and drawing read its sizes.
     */
    public BaseWeekView(Activity activity, CalendarController controller,
                        CalendarSettings calendarController) {
        super(activity);
        DimenConfig.init(getContext());
        mainActivity = (MainActivity) activity;
        this.controller = controller;
        resources = activity.getResources();
        this.calendarController = calendarController;
        setFocusable(true);
        setClickable(true);
        // Needs mainActivity assigned above, since all paints and drawables come from its calendar
        // view style.
        initPaints();
    }

    protected void setSelectedCell(int row, int column) {
        selectedRow = row;
        selectedColumn = column;
    }

    /**
     * Pulls the shared drawables and paints from the activity's style; onConfigurationChanged
     * calls it again so a new theme or configuration is picked up.
     */
    protected void initPaints(){
	    ScreenUtils.setLayerType(this, View.LAYER_TYPE_NONE);
        normalDayDrawable = mainActivity.getCalendarViewStyle().getNormalDayDrawable();
        eventDotDrawable = mainActivity.getCalendarViewStyle().getEventDotDrawable();

        dayTextPaint = mainActivity.getCalendarViewStyle().getDayTextPaint();
        restDayTextPaint = mainActivity.getCalendarViewStyle().getRestDayTextPaint();
        lunarTextPaint = mainActivity.getCalendarViewStyle().getLunarTextPaint();
        lunarRestTextPaint = mainActivity.getCalendarViewStyle().getLunarRestTextPaint();
        todayTextPaint = mainActivity.getCalendarViewStyle().getTodayTextPaint();
        todayLunarTextPaint = mainActivity.getCalendarViewStyle().getTodayLunarTextPaint();
        selectedTextPaint = mainActivity.getCalendarViewStyle().getSelectedTextPaint();
        selectedLunarTextPaint = mainActivity.getCalendarViewStyle().getSelectedLunarTextPaint();
        outOfMonthTextPaint = mainActivity.getCalendarViewStyle().getOutOfMonthTextPaint();
        outOfMonthLunarTextPaint = mainActivity.getCalendarViewStyle().getOutOfMonthLunarTextPaint();
    }

    /**
     * Copies selectedTime so this view's selection stays unchanged; the resolved date only reaches
     * the controller through sendEvent.
     */
    protected void handleTapSelection(MotionEvent eventTemp) {
        int row = selectedRow;
        int column = getColumnAt(eventTemp);
        CalendarTime time = new CalendarTime();
        time.copyFrom(selectedTime);

        // A spill-over cell belongs to the month before or after, so the copy is moved a month
        // with Utils.shiftMonth, row 0 using one argument form and any other row the other.
        if (!monthHelper.isWithinCurrentMonth(row, column)) {
            time.setMonth(monthHelper.getMonth());
            boolean outOfRange = false;
            if (row < 1) {
                Utils.shiftMonth(time, true, false);
            } else {
                Utils.shiftMonth(time, false, true);
            }
            // A tap in row 0 of January 1970, or in a later row of December 2037, returns without
            // sending anything.
            outOfRange = ((row < 1 && monthHelper.getYear() == 1970 && monthHelper.getMonth() == 0) || (row > 1
                    && monthHelper.getYear() == 2037 && monthHelper.getMonth() == 11));
            if (outOfRange) {
                return;
            }
            // The day becomes the smaller of time.get(5) and the grid's day number for the tapped
            // cell.
            if (time.get(5) < monthHelper.getDayAt(row, column)) {
                time.setDay(time.get(5));
            } else {
                time.setDay(monthHelper.getDayAt(row, column));
            }
            time.toMillis(true);
        } else {
            time.setMonth(monthHelper.getMonth());
            time.setDay(monthHelper.getDayAt(row, column));
            time.toMillis(true);
        }
        time.toMillis(true);
        // Hands the resolved time to the controller; the event id and the trailing arguments are
        // passed as fixed values.
        controller.sendEvent(this, 16384L, time, null, -1L, 0);

    }

    /**
     * Keeps the given list and flags by reference, so later changes by the caller show up here;
     * loadEventsForDay filters this list.
     */
    public void setEventData(ArrayList<Event> events, SparseBooleanArray array) {
        eventList = events;
	    eventDayFlags = array;
        hasEventData = true;
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division drops the remainder: with a width of 1080 and margins of 24 each, (1080
        // - 48) / 7 = 147, and 3 pixels stay unused.
        cellWidth = (getMeasuredWidth() - DimenConfig.marginStart - DimenConfig.marginEnd) / dayCount;
        cellHeight = getMeasuredHeight() / rowCount;
        // Runs after the cell sizes are known because the virtual view rectangles depend on
        // cellWidth.
        updateDayRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	    canvasHelper.setCanvas(canvas);
	    currentDayPosition = calendarController.getDayPosition(selectedTime);

        // The grid start is chosen per draw, so switching isWideMargin takes effect on the next
        // invalidate.
        if (calendarController.isWideMargin) {
            sGridStartX = DimenConfig.wideMarginStart;
        } else {
            sGridStartX = DimenConfig.marginStart;
        }

        lunarDrawn = false;

        drawWeekBackground();

        drawCells(canvasHelper);

	    drawOverlay();

	    // Clearing the canvas keeps the helper from holding it past this draw pass.
	    canvasHelper.setCanvas(null);
    }

    /**
     * Centres a square of side 2 * markerHalfSize at the column's text inset: with positon 2,
     * cellWidth 147, start 24, inset 40 and half size 6, left is 294 + 24 + 40 - 6 = 352 and right
     * is 364.
     */
    protected void drawTodayMarker(int positon, CanvasHelper helper) {
        eventDotDrawable.setBounds(cellWidth * positon + sGridStartX + DimenConfig.cellInset - DimenConfig.markerHalfSize,
		        DimenConfig.markerCenterY - DimenConfig.markerHalfSize,
		        cellWidth * positon + sGridStartX + DimenConfig.cellInset + DimenConfig.markerHalfSize,
		        DimenConfig.markerCenterY + DimenConfig.markerHalfSize);
        helper.drawDrawable(eventDotDrawable);
    }

    /**
     * Subclass hooks that onDraw calls in order: background, then cells, then overlay on top.
     */
    abstract void drawWeekBackground();

    abstract void drawCells(CanvasHelper canvasHelper);

    abstract void drawOverlay();

    abstract void drawLunarText(int dayOfMonth, boolean isCurrentMonth, int weekPosition, CanvasHelper canvasHelper, float x, float y);

    /**
     * weekStartDayPosition is the grid row and weekDaysPosition the column; dayPositoin is only
     * stored into selectedDay, and dayOfMonth is only passed on to drawLunarText.
     */
    protected void drawDayCell(int dayPositoin, int dayOfMonth, int weekStartDayPosition, int weekDaysPosition,
                               CanvasHelper canvasHelper) {
        boolean boolShowHoliday = calendarController.showHolidayText;
        boolean boolShowLunar = calendarController.showEventText;

        boolean isCurrentMonth = monthHelper.isWithinCurrentMonth(weekStartDayPosition, weekDaysPosition);

        // Despite the names, monthAtCurrent holds the year and monthAtCurrentMonth the zero-based
        // month; for a spill-over cell rows 0 and 1 step back a month and later rows step forward,
        // wrapping the year, so row 0 of January 2024 maps to month 11 of 2023.
        int monthAtCurrent = monthHelper.getYear();
        int monthAtCurrentMonth = monthHelper.getMonth();
        int  dayAtcurrentMonth;
        if (!isCurrentMonth) {
            if (weekStartDayPosition < 2) {
                monthAtCurrentMonth = monthAtCurrentMonth - 1;
                if (monthAtCurrentMonth == -1) {
                    monthAtCurrent = monthAtCurrent - 1;
                    monthAtCurrentMonth = 11;
                }
            } else {
                monthAtCurrentMonth = monthAtCurrentMonth + 1;
                if (monthAtCurrentMonth == 12) {
                    monthAtCurrent = monthAtCurrent + 1;
                    monthAtCurrentMonth = 0;
                }
            }
        }
        dayAtcurrentMonth = monthHelper.getDayAt(weekStartDayPosition, weekDaysPosition);
        // Square cell box of side cellSize, the same geometry updateDayRects gives the virtual
        // views.
        int left=cellWidth * weekDaysPosition + sGridStartX + -DimenConfig.cellOffsetX;
	    int top= DimenConfig.cellTopY;
        int right  =
           left+DimenConfig.cellSize;
        int bottom = top + DimenConfig.cellSize;
        boolean isShowHoliday = false;
        boolean boolToday = false;
        boolean isSelectedToday = false;

        // The holiday check runs first, so a holiday that is also today takes holiday styling and
        // never reaches the popup code below.
        if ((mainActivity.getHolidayChecker().isHoliday(monthAtCurrent, monthAtCurrentMonth, dayAtcurrentMonth))) {
            if (dayAtcurrentMonth == mainActivity.getToday().getDay()
                    && monthAtCurrent == mainActivity.getToday().getYear()
                    && monthAtCurrentMonth == mainActivity.getToday().getMonth()) {
                boolToday = true;
                if (selectedRow == weekStartDayPosition && selectedColumn == weekDaysPosition) {
                    selectedDay = dayPositoin;
                    isSelectedToday = true;
                }
            } else if (selectedRow == weekStartDayPosition && selectedColumn == weekDaysPosition) {
                selectedDay = dayPositoin;
                isSelectedToday = true;
            }
            if (selectedRow == weekStartDayPosition && selectedColumn == weekDaysPosition) {
                Drawable drawable = mainActivity.getCalendarViewStyle().getTodayDrawable();
		        drawable.setBounds(left,top,right,
				        bottom);
                canvasHelper.drawDrawable(drawable);
            } else {
                Drawable drawable = mainActivity.getCalendarViewStyle().getSelectedDrawable();
		        drawable.setBounds(left,top,right,
				        bottom);
                canvasHelper.drawDrawable(drawable);
            }
            lunarDrawn = true;
            isShowHoliday = true;
        } else if (dayAtcurrentMonth == mainActivity.getToday().getDay()
                && monthAtCurrent == mainActivity.getToday().getYear()
                && monthAtCurrentMonth == mainActivity.getToday().getMonth()) {
            // The selected-today drawable is painted only when today's cell is also the selected
            // one.
            if (selectedRow == weekStartDayPosition && selectedColumn == weekDaysPosition) {
                selectedDay = dayPositoin;
                selectedTodayDrawable.setBounds(left,top,right,
		                bottom);
                canvasHelper.drawDrawable(selectedTodayDrawable);
                // The popup is shown only while selectedTime's position equals the controller's
                // selected position; the first such draw passes the cell box and clears hasPopup,
                // and later draws pass -1 for every edge.
                if (currentDayPosition == calendarController.getSelectedDayPosition()) {
                    if (calendarController.hasPopup) {
                        calendarController.showPopup(left,top,right,
                                bottom, true, true);
                        calendarController.hasPopup = false;
                    } else {
                        calendarController.showPopup(-1, -1, -1,-1, true, false);
                    }
                }
                isSelectedToday = true;
                boolToday = true;
            } else {
                boolToday = true;
            }
        } else {
            // Any other selected cell gets the normal highlight; isSelectedToday here just means
            // the cell is selected.
            if (selectedRow == weekStartDayPosition && selectedColumn == weekDaysPosition) {
                selectedDay = dayPositoin;
                normalDayDrawable.setBounds(left,top,right,
		                bottom);
                canvasHelper.drawDrawable(normalDayDrawable);
                isSelectedToday = true;
            }

        }
        // Either flag reads the same lunarTexts array; loadHolidays fills it with holiday texts
        // when showHolidayText is on and otherwise with the texts from EventDataLoader.
        if (boolShowHoliday || boolShowLunar) {
            String text = null;
            if (boolShowHoliday) {
                if  (lunarTexts != null) {
                    text = lunarTexts[weekStartDayPosition][weekDaysPosition];
                }

            } else if (boolShowLunar) {
                if (lunarTexts != null) {
                    text = lunarTexts[weekStartDayPosition][weekDaysPosition];
                }

            }
            if (text != null) {
                // Paint order is selected, then today, then rest day, then normal; holiday cells
                // use the out-of-month paint unless selected.
                Paint textPaint = lunarTextPaint;

                if (isShowHoliday) {
                    textPaint = isSelectedToday ? selectedLunarTextPaint
                            : outOfMonthLunarTextPaint;
                } else {
                    textPaint = isSelectedToday ? selectedLunarTextPaint
                            : (boolToday ? todayLunarTextPaint : (RestDayManager
                            .getInstance().isRestDay(weekDaysPosition)) ? lunarRestTextPaint
                            : lunarTextPaint);
                }
                canvasHelper.drawText(text, cellWidth * weekDaysPosition + sGridStartX + DimenConfig.cellInset,
		                DimenConfig.holidayTextY, textPaint);
            }
            // The second label line is drawn by the subclass and only while holiday texts are on.
            if (boolShowHoliday) {
                drawLunarText(dayOfMonth, isCurrentMonth, weekStartDayPosition,
                        canvasHelper,
                        cellWidth * weekDaysPosition + sGridStartX + DimenConfig.cellInset + DimenConfig.lunarOffsetX,
		                DimenConfig.lunarTextY);
            }
        }
        // The day number follows the same paint order as the label above.
        Paint textPaint = restDayTextPaint;

        if (isShowHoliday) {
            textPaint = isSelectedToday ? selectedTextPaint : outOfMonthTextPaint;
        } else {
            textPaint = isSelectedToday ? selectedTextPaint : (boolToday ? todayTextPaint : (RestDayManager
                    .getInstance().isRestDay(weekDaysPosition)) ? restDayTextPaint
                    : dayTextPaint);
        }
        String dateStr = numberFormat.format(dayAtcurrentMonth);
        canvasHelper.drawText(dateStr, cellWidth * weekDaysPosition + sGridStartX + DimenConfig.cellInset,
		        DimenConfig.dayTextY, textPaint);
    }

    /**
     * True when the controller's selected position is the position of this view's selectedTime.
     */
    protected boolean isTodaySelected() {
        return calendarController.getSelectedDayPosition() == calendarController.getDayPosition(selectedTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With accessibility on, every touch is consumed here without reaching the gesture
        // detector.
        if (accessibilityEnabled) {
            return true;
        }
        if (calendarController.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected CalendarTime getTime() {
        return selectedTime;
    }

    /**
     * Sets the selected time and updates the month layout, the selected cell
     * and the holiday texts.
     *
     * @param time The time that is selected
     */
    protected void setSelectedTime(CalendarTime time) {
        // The date is copied and the hour and minute are replaced with the current time of day
        // before converting to millis.
        selectedTime.copyFrom(time);
        selectedTime.setHour(mainActivity.getToday().getHour());
        selectedTime.setMinute(mainActivity.getToday().getMinute());
        long millis = selectedTime.toMillis(true);
        LogUtil.d(logTag, "============setSelectedTime=" + selectedTime.getYear() + "-" + selectedTime.getMonth() + "-"
                + selectedTime.getDay());

        // A new helper is built for every selection, using the app's first day of week, so the row
        // and column below refer to the new month's grid.
        monthHelper = new MonthDisplayHelper(selectedTime.getYear(), selectedTime.getMonth(),
                Utils.getFirstDayOfWeek());
        setSelectedCell(monthHelper.getRowOf(selectedTime.getDay()),
                monthHelper.getColumnOf(selectedTime.getDay()));
        // Example: if the weekday offset is 3 and the day sits in column 3, the offset is 0.
        weekRowOffset =
                CalendarTime.getWeekDayOffset(millis, selectedTime.getFirstDayOfWeek())
                        - monthHelper.getColumnOf(selectedTime.getDay());
        // Must run after setSelectedCell and the new helper, because its cache check compares
        // selectedRow and monthHelper's year and month.
        loadHolidays();
        lunarDrawn = false;
    }



    /**
     * Calculates the column that the touch x position is in, clamped to
     * [0-6] and mirrored for right-to-left layouts.
     *
     * @param event The touch event
     * @return The column index
     */

    public int getColumnAt(MotionEvent event) {

        // Each column is cellWidth wide. With sGridStartX 24, cellWidth 147 and x
        // 400: (400 - 24) / 147 = 2.
        int position = ((int) event.getX() - sGridStartX) / cellWidth;
        // Clamping uses 6 whatever dayCount is, so x values left or right of the grid select the
        // first or last column.
        if (position > 6) {
            position = 6;
        }
        if (position < 0) {
            position = 0;
        }
        // For right-to-left layouts the column is mirrored: position 2 becomes 4.
        position = isRtl ? 6 - position : position;
        return position;
    }

    /**
     * The bounds test is inclusive, so an event spanning several days is listed on each of them;
     * dayEventList is cleared and reused, and if eventList is null the controller keeps the list
     * it had.
     */
    public void loadEventsForDay(int selectedDay2) {
        if (eventList != null) {
            dayEventList.clear();
            Iterator<Event> iter = eventList.iterator();
            while (iter.hasNext()) {
                Event event = iter.next();
                if (event.startDay <= selectedDay2 && event.endDay >= selectedDay2) {
                    dayEventList.add(event);
                }
            }
            calendarController.setDayEvents(dayEventList);
        }
    }

    @Override
    public void setCurrentMotionEventTime(MotionEvent eventTemp) {
        int row = selectedRow;
        int column = getColumnAt(eventTemp);
        tempTime.copyFrom(selectedTime);

        if (!monthHelper.isWithinCurrentMonth(row, column)) {
            tempTime.setMonth(monthHelper.getMonth());
            boolean outOfRange = false;
            if (row < 1) {
                Utils.shiftMonth(tempTime, true, false);
            } else {
                Utils.shiftMonth(tempTime, false, true);
            }
            outOfRange = ((row < 1 && monthHelper.getYear() == 1970 && monthHelper.getMonth() == 0) || (row > 1
                    && monthHelper.getYear() == 2037 && monthHelper.getMonth() == 11));
            if (outOfRange) {
                return;
            }
            if (tempTime.get(5) < monthHelper.getDayAt(row, column)) {
                tempTime.setDay(tempTime.get(5));
            } else {
                tempTime.setDay(monthHelper.getDayAt(row, column));
            }
            tempTime.toMillis(true);
        } else {
            tempTime.setMonth(monthHelper.getMonth());
            tempTime.setDay(monthHelper.getDayAt(row, column));
            tempTime.toMillis(true);
        }
    }

    @Override
    public StringBuilder getBaseViewContentDescription() {
        StringBuilder builder = new StringBuilder();
        // Month is zero-based, so 1 is added for the spoken text.
        builder.append(tempTime.getYear()).append(yearLabel)
                .append(tempTime.getMonth() + 1).append(monthLabel)
                .append(tempTime.getDay()).append(dayLabel);
        return builder;
    }

    @Override
    public boolean handleTouch(MotionEvent eventTemp) {
        handleTapSelection(eventTemp);
        return false;
    }

    /**
     * Only with accessibility on: one virtual view per column, labelled with its index. Run from
     * onMeasure, it uses the static grid start from the last draw, which is 0 before any draw.
     */
    public void updateDayRects() {
        if (accessibilityEnabled) {
            virtualViewRects.clear();
            for (int index = 0; index < dayCount; index++) {
                rectLeft = cellWidth * index + sGridStartX - DimenConfig.cellOffsetX;
                rectTop = DimenConfig.cellTopY;
                rectRight = cellWidth * index + sGridStartX - DimenConfig.cellOffsetX + DimenConfig.cellSize;
                rectBottom = DimenConfig.cellTopY + DimenConfig.cellSize;
                addVirtualView(index, new Rect(rectLeft, rectTop, rectRight,
                                rectBottom),
                        0,
                        0, numberFormat.format(index));
            }
        }
    }


    /**
     * Reloads only when the force flag is set or the year, month, selected row or region code
     * differs from the last load; otherwise it only logs.
     */
    protected void loadHolidays() {
        LogUtil.d(logTag, (Object) ("mForceReCalHoliday:" + forceReloadHoliday + " mPreLunarYear:" + preLunarYear
                + " mPreLunarMonth:" + preLunarMonth + " mPreRow:" + preRow + " mPreArea:"
                + preArea));
        String area = Utils.getRegionCode();
        if (forceReloadHoliday || (preLunarYear != monthHelper.getYear())
                || (preLunarMonth != monthHelper.getMonth())
                || (preRow != selectedRow) || !preArea.equals(area)) {
            CalendarManager loader = CalendarManager.getInstance(mainActivity
                    .getApplicationContext());
            // Without holiday support holidayFlags keeps its previous contents.
            if (AppFeatures.isHolidaySupported()) {
                loader.loadHolidayFlags(monthHelper, selectedRow,
                        holidayFlags, area);
            }
            // Each reload allocates a new array, so texts from the previous month never leak into
            // the new one.
            if (calendarController.showHolidayText) {
                lunarTexts = (String[][]) Array.newInstance(String.class, 6, dayCount);
                loader.loadHolidayTexts(monthHelper, lunarTexts, (boolean[][]) null);
            } else if (calendarController.showEventText) {
                lunarTexts = (String[][]) Array.newInstance(String.class, 6, dayCount);
                EventDataLoader.loadLunarTexts(mainActivity, monthHelper,
                        lunarTexts, (boolean[][]) null);
            }
            // The cache keys are stored only after loading, so the same month, row and region will
            // skip the next call.
            preLunarYear = monthHelper.getYear();
            preLunarMonth = monthHelper.getMonth();
            preArea = area;
            preRow = selectedRow;
            forceReloadHoliday  = false;
        } else {
            LogUtil.d(logTag, (Object) "Holiday already loaded");
        }
    }
}
