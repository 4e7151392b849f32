/*
 * Draws one month as a grid of up to six week rows by seven day columns, with backgrounds for
 * today and marked dates, day numbers, optional lunar or secondary-calendar text, event bars with
 * titles, week numbers and rest-day marks. setSelectedTime fixes the month: the first shown julian
 * day, the row count and the cell count, and it reloads the per-cell texts and rest flags.
 * setEvent then spreads events into one list per cell, indexed row * 7 + column, which drawEvents
 * reads while drawing. onDraw walks currentTime from the first cell forward one cell at a time and
 * calls drawCell for each, between the subclass hooks prepareDraw and finishDraw. Taps and
 * accessibility focus map screen points back to a row, a column and a date.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import calendar.util.CalendarHelper;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.feature.AppFeatures;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.loader.EventDataLoader;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Subclasses supply the four abstract hooks; everything else here depends on setSelectedTime
 * having run first, because monthHelper, firstJulianDay, weekRowCount and cellCount are only set
 * there.
 */
public abstract class BaseMonthGridView extends AccessibilityView {

    /**
     * onCellTapped gets the row and column of a single tap from handleSingleTap;
     * onSelectionChanged gets selectedDayPos on every touch event, including moves.
     */
    public interface OnCellTouchListener {
        void onCellTapped(int line, int column);

        void onSelectionChanged(int position);
    }

    private static final String TAG = "MonthGridView";
    /**
     * Upper bound on week rows: it sizes the lunar text and rest flag arrays and caps the row a
     * touch can map to.
     */
    private static final int CELL_ROW_COUNT = 6;
    private static final int CELL_COUMN_COUNT = 7;
    protected boolean pendingRefresh = false;
    protected static int baseGridOffset = 0;
    /**
     * Static, so every grid instance shares it; onDraw rewrites it on each pass from the
     * week-number setting, and the hit tests read whatever the last draw left.
     */
    protected static int gridLeft = 0;
    protected boolean forceRefresh = false;

    protected int cellWidth, cellHeight, gridWidth;
    protected Drawable todayBackground, selectedBackground, weekendBackground;
    protected Drawable holidayBackground, workdayBackground, eventIndicator;
    protected Drawable lunarBackground, lunarBackgroundRest, selectedRestBackground,
            todayRestBackground;
    protected Drawable pressedBackground, pressedRestBackground, dotBackground,
            eventMarkBackground, eventMarkRestBackground, tileBackground, eventIndicatorRest,
            cellBackground, todayMarker;
    protected Paint dayTextPaint, restDayTextPaint, lunarPaint, restLunarPaint, selectedTextPaint,
            selectedFillPaint, weekNumberPaint;
    protected Paint weekNumberTodayPaint;
    protected Paint weekdayPaint;
    protected TextPaint eventTextPaint;
    protected TextPaint eventTextPaintNormal;
    protected TextPaint moreEventsPaint;
    protected Paint dayNumberPaint;
    protected Paint lunarTextPaint;
    protected Paint selectedDayPaint, selectedRestPaint;
    protected MonthDisplayHelper monthHelper;

    /**
     * Julian day of the cell at row 0, column 0, which may lie in the previous month; event
     * positions and tap dates are offsets from it.
     */
    protected int firstJulianDay;
    protected int weekRowCount;
    protected int cellCount;
    protected MainActivity mainActivity;
    protected CalendarController actionHandler;
    protected OnCellTouchListener touchListener;
    protected CalendarSettings settings;
    /**
     * Indexed [row][column]; drawCell skips the text while it is null. It keeps its old contents
     * when neither lunar nor secondary text is enabled.
     */
    protected String[][] lunarTexts = null;
    protected boolean[][] holidayFlags = null;
    /**
     * lastYear, lastMonth and lastMonthKey together form the cache key that lets refreshLunarData
     * skip reloading.
     */
    protected int lastYear = -1;
    protected int lastMonth = -1;
    protected CalendarTime currentTime = new CalendarTime();
    protected CalendarTime focusDate = new CalendarTime();
    protected CalendarTime selectedTime = new CalendarTime();
    /**
     * Holds the value CalendarHelper.getWeekNumber2 returns for the first of the month, not a
     * julian day; getDateOfRow uses it as the label of row 0 and as the base for later rows.
     */
    protected int monthStartJulianDay = -1;
    protected int selectedDayPos = -1;
    /**
     * One list per cell when loaded; drawEvents ignores it unless its size equals cellCount, so a
     * stale list from another month shape draws nothing.
     */
    protected ArrayList<ArrayList<Event>> dayEvents = new ArrayList<>();
    protected boolean eventsLoaded = false;
    protected boolean lunarDataLoaded = false;
    private Paint todayMarkPaint;
    private Paint eventBarPaint;
    private Paint eventBarAlphaPaint;
    private Paint eventBarAlphaPaint2;
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Index into dayEvents of the cell that last had accessibility focus, used to read that cell's
     * event titles aloud.
     */
    private int selectedCellIndex;

    String lastMonthKey = "";
    /**
     * Filled in place by refreshLunarData and read by drawTodayMarker; true means the cell gets a
     * rest mark.
     */
    private boolean[][] restFlags = new boolean[6][7];

    public BaseMonthGridView(MainActivity mainActivity, CalendarController actionHandler,
                             CalendarSettings settings) {
        super(mainActivity);
        // DimenConfig is initialised before anything else because loadPaints, measuring and
        // drawing all read its static sizes.
        DimenConfig.init(getContext());
        this.mainActivity = mainActivity;
        this.actionHandler = actionHandler;
        this.settings = settings;
        loadPaints();
    }

    /**
     * Get the julian day of the first day shown on the first row.
     */
    protected static int julianDayOfMonth(int month) {
        // Takes months counted from January 1970; for example 625 gives year 52 + 1970 = 2022 and
        // month index 1.
        int displayedYear = (month / 12) + 1970;
        int displayedMonth = (month % 12);
        CalendarTime firstOfMonth = new CalendarTime();
        firstOfMonth.reset();
        firstOfMonth.setYear(displayedYear);
        firstOfMonth.setMonth(displayedMonth);
        firstOfMonth.setMonthDay(1);
        int julianDay = CalendarTime.getJulianDay(firstOfMonth.toMillis(),
                firstOfMonth.getGmtOffset());
        // Stepping back by the week-day offset of the 1st moves to the start of its week row, so
        // the result can be a day of the previous month.
        return julianDay - CalendarUtils.getWeekDayOffset(firstOfMonth.getWeekDay());
    }

    /**
     * Fetches every paint and drawable from the activity's view style; drawEventBar later changes
     * colour and alpha on the bar paints, and drawCell sets bounds on the drawables before each
     * draw.
     */
    protected void loadPaints() {
        ScreenUtils.setViewMode(this, 0);
        dayTextPaint = mainActivity.getCalendarViewStyle().getDayTextPaint();
        restDayTextPaint = mainActivity.getCalendarViewStyle().getRestDayTextPaint();
        lunarPaint = mainActivity.getCalendarViewStyle().getLunarPaint();
        restLunarPaint = mainActivity.getCalendarViewStyle().getRestLunarPaint();
        selectedTextPaint = mainActivity.getCalendarViewStyle().getSelectedTextPaint();
        selectedFillPaint = mainActivity.getCalendarViewStyle().getSelectedFillPaint();
        weekNumberPaint = mainActivity.getCalendarViewStyle().getWeekNumberPaint();
        weekNumberTodayPaint = mainActivity.getCalendarViewStyle().getWeekNumberTodayPaint();
        weekdayPaint = mainActivity.getCalendarViewStyle().getWeekdayPaint();
        eventTextPaint = mainActivity.getCalendarViewStyle().getEventTextPaint();
        eventTextPaintNormal = mainActivity.getCalendarViewStyle().getEventTextPaintNormal();
        moreEventsPaint = mainActivity.getCalendarViewStyle().getMoreEventsPaint();
        dayNumberPaint = mainActivity.getCalendarViewStyle().getDayNumberPaint();
        lunarTextPaint = mainActivity.getCalendarViewStyle().getLunarTextPaint();
        selectedDayPaint = mainActivity.getCalendarViewStyle().getSelectedDayPaint();
        selectedRestPaint = mainActivity.getCalendarViewStyle().getSelectedRestPaint();
        todayMarkPaint = mainActivity.getCalendarViewStyle().getTodayMarkPaint();
        eventBarPaint = mainActivity.getCalendarViewStyle().getEventBarPaint();
        eventBarAlphaPaint = mainActivity.getCalendarViewStyle().getEventBarAlphaPaint();
        eventBarAlphaPaint2 = mainActivity.getCalendarViewStyle().getEventBarAlphaPaint2();

        weekendBackground = mainActivity.getCalendarViewStyle().getWeekendBackground();
        holidayBackground = mainActivity.getCalendarViewStyle().getHolidayBackground();
        workdayBackground = mainActivity.getCalendarViewStyle().getWorkdayBackground();
        eventIndicator = mainActivity.getCalendarViewStyle().getEventIndicator();
        eventIndicatorRest = mainActivity.getCalendarViewStyle().getEventIndicatorRest();
        lunarBackground = mainActivity.getCalendarViewStyle().getLunarBackground();
        lunarBackgroundRest = mainActivity.getCalendarViewStyle().getLunarBackgroundRest();
        selectedRestBackground = mainActivity.getCalendarViewStyle().getSelectedRestBackground();
        todayRestBackground = mainActivity.getCalendarViewStyle().getTodayRestBackground();
        pressedBackground = mainActivity.getCalendarViewStyle().getPressedBackground();
        pressedRestBackground = mainActivity.getCalendarViewStyle().getPressedRestBackground();
        dotBackground = mainActivity.getCalendarViewStyle().getDotBackground();
        eventMarkBackground = mainActivity.getCalendarViewStyle().getEventMarkBackground();
        eventMarkRestBackground = mainActivity.getCalendarViewStyle().getEventMarkRestBackground();
        tileBackground = mainActivity.getCalendarViewStyle().getTileBackground();
        cellBackground = mainActivity.getCalendarViewStyle().getCellBackground();
        todayMarker = mainActivity.getCalendarViewStyle().getTodayMarker();
    }

    protected void setOnViewTouchListener(OnCellTouchListener l) {
        touchListener = l;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-fetches the paints and drawables so the grid draws with the style in effect after the
        // configuration change.
        loadPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the measure spec; the height is set to the full display height whatever
        // the spec asks for.
        gridWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Integer division drops the remainder: with 1080 px and 24 px padding each side, 1032 / 7
        // gives 147 px and 3 px stay unused.
        cellWidth = (gridWidth - DimenConfig.gridPaddingStart - DimenConfig.gridPaddingEnd) / CELL_COUMN_COUNT;
        setMeasuredDimension(gridWidth, getResources().getDisplayMetrics().heightPixels);
        canvasHelper.setWidth(gridWidth);
        // Cell bounds depend on cellWidth, so they are recomputed only after it is known.
        computeCellBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvasHelper.setCanvas(canvas);
        // Row height is re-read from settings on every draw, so a changed setting takes effect at
        // the next invalidate.
        cellHeight = settings.rowHeight;

        if (settings.showWeekNumbers) {
            gridLeft = DimenConfig.gridPaddingStartWithWeekNumber;
        } else {
            gridLeft = DimenConfig.gridPaddingStart;
        }

        // The subclass hook runs after gridLeft and cellHeight are set and before any cell is
        // drawn.
        prepareDraw();

        if (settings.showWeekNumbers) {
            drawWeekNumbers(canvasHelper);
        }

        // currentTime doubles as the cursor for the cell being drawn; drawCell reads its month to
        // tell in-month cells from the leading and trailing days.
        currentTime.setJulianDay(firstJulianDay);
        int currentDay = getDaysOfYear();
        // maxDay is what Utils.getDayOfYear gives for 31 December of the first cell's year; when
        // the counter passes it, it wraps, so with maxDay 365 the value 366 becomes 1.
        int maxDay = Utils.getDayOfYear(currentTime.getYear(), 12, 31);

        for (int row = 0; row < weekRowCount; row++) {
            for (int column = 0; column < CELL_COUMN_COUNT; column++) {
                if (currentDay > maxDay) {
                    currentDay -= maxDay;
                }
                drawCell(currentTime.getMonthDay(), currentDay, row, column, canvasHelper,
                        currentTime.getYear(), currentTime.getMonth());
                // Move to the next day
                currentTime.add(6, 1);
                currentDay++;
            }
        }
        // finishDraw runs after the last cell; the canvas is then cleared from the helper so no
        // reference outlives this frame.
        finishDraw();
        canvasHelper.setCanvas(null);
    }

    /**
     * Must be called while currentTime points at the cell's date, because the in-month tests read
     * currentTime rather than the year and month parameters. Layers are drawn background first,
     * then lunar text, subclass content, day number, events and last the rest mark.
     */
    protected void drawCell(int dayOfMonth, int currentDay, int row, int column,
                            final CanvasHelper canvas, int year, int month) {
        boolean drawNum = settings.showLunar;

        boolean drawEvents = settings.showSecondaryCalendar;
        // The background square of dayBackgroundSize is centred horizontally in the cell: left
        // edge plus half the cell width minus half the square.
        int start = gridLeft + cellWidth * column
                + (int) (cellWidth / 2f - DimenConfig.dayBackgroundSize / 2f);
        int top = cellHeight * row + DimenConfig.dayBackgroundTop;
        int end = start + DimenConfig.dayBackgroundSize;
        int bottom = top + DimenConfig.dayBackgroundSize;
        boolean isToday = false;
        boolean isSelected = false;

        // A marked date in the displayed month wins over the plain today background: today gets
        // the today drawable, any other marked day the marker drawable, and both count as selected
        // for the text paints below.
        if (currentTime.getMonth() == settings.displayedMonth
                && mainActivity.getDateMarker().isMarked(year, month, dayOfMonth)) {
            if (dayOfMonth == mainActivity.getToday().getMonthDay()
                    && year == mainActivity.getToday().getYear()
                    && month == mainActivity.getToday().getMonth()) {
                isToday = currentTime.getMonth() == settings.displayedMonth;
                mainActivity.getCalendarViewStyle().getTodayDrawable().setBounds(start, top, end, bottom);
                canvas.drawDrawable(mainActivity.getCalendarViewStyle().getTodayDrawable());
            } else {
                mainActivity.getCalendarViewStyle().getMarkerDrawable().setBounds(start, top, end, bottom);
                canvas.drawDrawable(mainActivity.getCalendarViewStyle().getMarkerDrawable());
            }
            lunarDataLoaded = true;
            isSelected = true;
        } else if (currentTime.getMonth() == settings.displayedMonth
                && dayOfMonth == mainActivity.getToday().getMonthDay()
                && year == mainActivity.getToday().getYear()
                && month == mainActivity.getToday().getMonth()) {
            todayBackground.setBounds(start, top, end, bottom);
            canvas.drawDrawable(todayBackground);

            // Today's bounds are handed to settings once while the pending flag is set, then the
            // flag is cleared; on later draws the bounds are reset to -1 with the last flag false.
            if (settings.todayBoundsPending) {
                if (monthHelper.getMonth() == currentTime.getMonth()) {
                    settings.setTodayBounds(start, top, end, bottom, true, true);
                } else if (monthHelper.getMonth() - 1 == currentTime.getMonth()) {
                    int bottom2 = top + cellHeight * CalendarUtils.getRowOfPosition(selectedDayPos - 1);
                    int top2 = bottom2 + DimenConfig.dayBackgroundSize;
                    settings.setTodayBounds(start, bottom2, end, top2, true, true);
                }
                settings.todayBoundsPending = false;
            } else {
                settings.setTodayBounds(-1, -1, -1, -1, true, false);
            }

            isToday = true;
        }

        int x = (cellWidth * column) + gridLeft + DimenConfig.dayTextOffsetX;
        if (drawNum || drawEvents) {
            String dayString = null;
            // lunarTexts is addressed by row and column, the same layout refreshLunarData filled
            // it in.
            if (lunarTexts != null) {
                dayString = lunarTexts[row][column];
            }

            if (dayString != null) {
                Paint dayTextPaintRef;
                // Paint order: today, then marked, then in-month rest or normal (by column through
                // RestDayManager), then out-of-month.
                if (isToday) {
                    dayTextPaintRef = selectedFillPaint;
                } else {
                    if (isSelected) {
                        dayTextPaintRef = selectedRestPaint;
                    } else {
                        if (currentTime.getMonth() == settings.displayedMonth) {
                            dayTextPaintRef = RestDayManager.getInstance().isRestDay(column) ?
                                    restLunarPaint : lunarPaint;
                        } else {
                            dayTextPaintRef = lunarTextPaint;
                        }
                    }
                }
                canvas.drawText(dayString, x, cellHeight * row + DimenConfig.lunarTextOffsetY,
                        dayTextPaintRef);
            }
        }

        // drawCellContent gets the wrapped day-of-year counter and a point offset from the
        // day-number position.
        drawCellContent(currentDay, canvas, x + DimenConfig.cellContentOffsetX,
                cellHeight * row + DimenConfig.cellContentOffsetY);

        // The day number picks its paint with the same precedence as the lunar text, using the
        // day-number paints.
        Paint dayTextPaintRef;
        if (isToday) {
            dayTextPaintRef = selectedTextPaint;
        } else {
            if (isSelected) {
                dayTextPaintRef = selectedDayPaint;
            } else {
                if (currentTime.getMonth() == settings.displayedMonth) {
                    dayTextPaintRef = RestDayManager.getInstance().isRestDay(column) ?
                            restDayTextPaint : dayTextPaint;
                } else {
                    dayTextPaintRef = dayNumberPaint;
                }
            }
        }
        canvas.drawText(
                numberFormat.format(dayOfMonth),
                gridLeft + cellWidth * column + DimenConfig.dayTextOffsetX,
                cellHeight * row + DimenConfig.dayTextOffsetY,
                dayTextPaintRef);
        drawEvents(
                canvas, row, column, currentTime.getMonth() == settings.displayedMonth);
        drawTodayMarker(canvas, row, column, isToday);
    }

    /**
     * Draws up to CalendarSettings.maxEventLines lines of events under the day number. One event
     * may wrap over all lines; two to max - 1 events share the lines, each keeping at least one;
     * at max or more, each event gets one line and any surplus shows as "+N".
     */
    protected void drawEvents(CanvasHelper canvas, int row, int column, boolean inCurrentMonth) {
        if (dayEvents == null) {
            return;
        }
        if (dayEvents.size() != cellCount) {
            return;
        }
        // Same row-major index distributeEvents used to fill the lists.
        int cellIndex = row * CELL_COUMN_COUNT + column;
        ArrayList<Event> events = dayEvents.get(cellIndex);
        if (events == null || events.size() == 0) {
            return;
        }
        float left = gridLeft + cellWidth * column;
        float top = row * cellHeight + DimenConfig.eventTop;
        float right = left + cellWidth - DimenConfig.eventPadding;
        float bottom = top + DimenConfig.eventLineHeight;
        // lines is the smaller of the line limit and the event count; it is at least 1 because
        // empty lists returned above.
        int lines = CalendarSettings.maxEventLines < events.size() ?
                CalendarSettings.maxEventLines : events.size();
        if (lines == 1) {
            Event tmpEvent = events.get(0);
            String title = tmpEvent.getTitle();
            int maxWidth = cellWidth - DimenConfig.eventTextPadding - DimenConfig.eventPadding * 2;
            ArrayList<String> csq =
                    CalendarUtils.splitLines(eventTextPaint, title, maxWidth,
                            CalendarSettings.maxEventLines);
            if (csq != null) {
                // The bar grows by one line height plus spacing for each extra wrapped line;
                // spacing is doubled outside compact mode. With 2 lines, line height 20 and
                // spacing 2 in compact mode, it grows by 22.
                int h = (csq.size() - 1) * (DimenConfig.eventLineHeight + (mainActivity.isCompactMode() ?
                        DimenConfig.eventLineSpacing : DimenConfig.eventLineSpacing * 2));
                drawEventBar(canvas, tmpEvent.allDay, inCurrentMonth, tmpEvent.color, left, top,
                        right, bottom + h);
                for (int j = 0; j < csq.size(); j++) {
                    // The baseline is centred in the current line box, then each line moves the
                    // box down by line height plus spacing.
                    float baseLine = ((bottom - top) / 2F) + top;
                    float baseLineOff = CalendarUtils.getBaseline(eventTextPaint.getFontMetrics(),
                            baseLine);
                    drawEventText(canvas, csq.get(j),
                            left, top, right, bottom, baseLineOff, false);
                    top = bottom + (mainActivity.isCompactMode() ?
                            DimenConfig.eventLineSpacing : DimenConfig.eventLineSpacing * 2);
                    bottom = top + DimenConfig.eventLineHeight;
                }
            }
        } else if (lines <= CalendarSettings.maxEventLines - 1) {
            // The first event's line budget leaves one line for each later event: with 4 lines and
            // 3 events it starts at 2.
            int currentma = CalendarSettings.maxEventLines - (lines - 1);
            for (int k = 0; k < lines; k++) {
                Event tmpEvent = events.get(k);
                String title = tmpEvent.getTitle();
                int maxWidth = cellWidth - DimenConfig.eventTextPadding - DimenConfig.eventPadding * 2;
                ArrayList<String> csq =
                        CalendarUtils.splitLines(eventTextPaint, title, maxWidth, currentma);
                if (csq != null) {
                    // The next event's line limit is what the earlier events left, keeping one
                    // line for each later event. Example: with 4 and 3 events, the first may take
                    // 2 lines; if it does, the next one gets 1.
                    currentma = currentma - csq.size() + 1;
                    int h = (csq.size() - 1) * (DimenConfig.eventLineHeight + (mainActivity.isCompactMode() ?
                            DimenConfig.eventLineSpacing : DimenConfig.eventLineSpacing * 2));
                    drawEventBar(canvas, tmpEvent.allDay, inCurrentMonth, tmpEvent.color, left, top,
                            right, bottom + h);

                    for (int j = 0; j < csq.size(); j++) {
                        float baseLine = ((bottom - top) / 2F) + top;
                        float baseLineOff = CalendarUtils.getBaseline(
                                eventTextPaint.getFontMetrics(), baseLine);
                        drawEventText(canvas, csq.get(j),
                                left, top, right, bottom, baseLineOff, false);
                        top = bottom + (mainActivity.isCompactMode() ?
                                DimenConfig.eventLineSpacing : DimenConfig.eventLineSpacing * 2);
                        bottom = top + DimenConfig.eventLineHeight;
                    }
                }
            }
        } else {
            // Here each event gets exactly one line, ellipsized by drawEventText, and its bar is
            // one line tall.
            int k = 0;
            for (; k < lines; k++) {
                Event tmpEvent = events.get(k);
                drawEventBar(canvas, tmpEvent.allDay, inCurrentMonth, tmpEvent.color, left, top,
                        right, bottom);

                float baseLine = ((bottom - top) / 2F) + top;
                float baseLineOff = CalendarUtils.getBaseline(eventTextPaint.getFontMetrics(),
                        baseLine);
                drawEventText(canvas, tmpEvent.getTitle(),
                        left, top, right, bottom, baseLineOff, false);
                top = bottom + (mainActivity.isCompactMode() ?
                        DimenConfig.eventLineSpacing : DimenConfig.eventLineSpacing * 2);
                bottom = top + DimenConfig.eventLineHeight;
            }
            // The "+N" count goes below the last drawn line in a box of moreEventsHeight; with 6
            // events and 4 lines it reads "+2".
            if (events.size() > lines) {
                bottom = top + DimenConfig.moreEventsHeight;
                float baseLine = ((bottom - top) / 2F) + top;
                float baseLineOff = CalendarUtils.getBaseline(moreEventsPaint.getFontMetrics(),
                        baseLine);
                drawEventText(canvas, "+" + (events.size() - lines),
                        left, top, right, bottom, baseLineOff, true);
            }
        }
    }

    protected void drawEventText(CanvasHelper canvas,
                                 String txt, float left, float top, float right, float bottom,
                                 float baseLineOff, boolean isMoe) {
        // The clip keeps text inside the event's line box; save and restore undo it before the
        // next draw.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // isMoe selects the "+N" style, drawn unellipsized in moreEventsPaint.
        if (isMoe) {
            canvas.drawText(txt, left + DimenConfig.moreEventsPadding + DimenConfig.eventPadding,
                    baseLineOff, moreEventsPaint);
        } else {
            int maxWidth = cellWidth - DimenConfig.eventTextPadding - DimenConfig.eventPadding * 2;
            txt = CalendarUtils.ellipsize(eventTextPaint, txt, maxWidth);
            // Titles in the displayed month use eventTextPaint, titles of leading or trailing days
            // the normal paint, both ellipsized to the same width.
            if (currentTime.getMonth() == settings.displayedMonth) {
                canvas.drawText(txt, left + DimenConfig.eventPadding + DimenConfig.eventTextPadding,
                        baseLineOff, eventTextPaint);
            } else {
                canvas.drawText(txt, left + DimenConfig.eventPadding + DimenConfig.eventTextPadding,
                        baseLineOff, eventTextPaintNormal);
            }
        }
        canvas.restore();
    }

    /**
     * Callers pass the event's allDay flag as isRest. All-day events get a full-width translucent
     * bar plus a narrow stripe at the left; other events get only the stripe, one eventLineHeight
     * tall whatever bottom is passed.
     */
    protected void drawEventBar(CanvasHelper canvas, boolean isRest,
                                boolean inCurrentMonth, int color,
                                float left, float top, float right, float bottom) {
        if (inCurrentMonth) {
            if (isRest) {
                // Paint.setColor also sets alpha from the colour, so each setAlpha must come after
                // its setColor or the translucency would be lost.
                eventBarPaint.setColor(color);
                eventBarAlphaPaint.setColor(color);
                eventBarAlphaPaint.setAlpha(0x33);
            } else {
                eventBarPaint.setColor(color);
            }
        } else {
            // Outside the displayed month the stripe uses alpha 0xAF and the full bar the fainter
            // 0x24, so those days look dimmer than in-month all-day bars at 0x33.
            if (isRest) {
                eventBarAlphaPaint.setColor(color);
                eventBarAlphaPaint.setAlpha(0xAF);
                eventBarAlphaPaint2.setColor(color);
                eventBarAlphaPaint2.setAlpha(0x24);
            } else {
                eventBarAlphaPaint.setColor(color);
                eventBarAlphaPaint.setAlpha(0xAF);
            }
        }

        if (isRest) {
            if (inCurrentMonth) {
                float tmpFl0 = (int) (left + DimenConfig.eventPadding);
                float tmpFl1 = (int) top;
                float tmpFl2 = (int) (right - DimenConfig.eventPadding);
                float tmpFl3 = (int) bottom;
                canvas.drawRoundRect(tmpFl0, tmpFl1, tmpFl2, tmpFl3,
                        DimenConfig.eventBarCornerRadius, DimenConfig.eventBarCornerRadius,
                        eventBarAlphaPaint);

                tmpFl0 = (int) (left + DimenConfig.eventPadding);
                tmpFl1 = (int) top;
                // The stripe runs from left + padding to left + 2 * padding + 1, so it is padding
                // + 1 px wide.
                tmpFl2 = (int) (left + DimenConfig.eventPadding * 2 + 1);
                tmpFl3 = (int) bottom;
                canvas.drawRoundRect(tmpFl0, tmpFl1, tmpFl2, tmpFl3,
                        DimenConfig.eventBarCornerRadius, DimenConfig.eventBarCornerRadius,
                        eventBarPaint);
            } else {
                float tmpFl0 = (int) (left + DimenConfig.eventPadding);
                float tmpFl1 = (int) top;
                float tmpFl2 = (int) (right - DimenConfig.eventPadding);
                float tmpFl3 = (int) bottom;
                canvas.drawRoundRect(tmpFl0, tmpFl1, tmpFl2, tmpFl3,
                        DimenConfig.eventBarCornerRadius, DimenConfig.eventBarCornerRadius,
                        eventBarAlphaPaint2);

                tmpFl0 = (int) (left + DimenConfig.eventPadding);
                tmpFl1 = (int) top;
                tmpFl2 = (int) (left + DimenConfig.eventPadding * 2 + 1);
                tmpFl3 = (int) bottom;
                canvas.drawRoundRect(tmpFl0, tmpFl1, tmpFl2, tmpFl3,
                        DimenConfig.eventBarCornerRadius, DimenConfig.eventBarCornerRadius,
                        eventBarAlphaPaint);
            }
        } else {
            if (inCurrentMonth) {
                float tmpFl0 = (int) (left + DimenConfig.eventPadding);
                int tmpl1 = (int) top;
                float tmpFl2 = (int) (left + DimenConfig.eventPadding * 2 + 1);
                int tmpl3 = tmpl1 + DimenConfig.eventLineHeight;
                canvas.drawRoundRect(tmpFl0, tmpl1, tmpFl2, tmpl3,
                        DimenConfig.eventBarCornerRadius, DimenConfig.eventBarCornerRadius,
                        eventBarPaint);
            } else {
                float tmpFl0 = (int) (left + DimenConfig.eventPadding);
                int tmpl1 = (int) top;
                float tmpFl2 = (int) (left + DimenConfig.eventPadding * 2 + 1);
                int tmpl3 = tmpl1 + DimenConfig.eventLineHeight;
                canvas.drawRoundRect(tmpFl0, tmpl1, tmpFl2, tmpl3,
                        DimenConfig.eventBarCornerRadius, DimenConfig.eventBarCornerRadius,
                        eventBarAlphaPaint);
            }
        }
    }

    /**
     * Labels each row at half of gridLeft, so it is centred in the left margin reserved when week
     * numbers show; the row matching the activity's current week uses the highlight paint.
     */
    protected void drawWeekNumbers(CanvasHelper canvas) {
        for (int row = 0; row < weekRowCount; row++) {
            int weekNum = getDateOfRow(row);
            if (mainActivity.getCurrentWeekNumber() == weekNum) {
                canvas.drawText(numberFormat.format(weekNum),
                        gridLeft / 2F, cellHeight * row + DimenConfig.weekNumberOffsetY,
                        weekNumberTodayPaint);
            } else {
                canvas.drawText(numberFormat.format(weekNum),
                        gridLeft / 2F, cellHeight * row + DimenConfig.weekNumberOffsetY,
                        weekNumberPaint
                );
            }
        }
    }

    abstract void prepareDraw();

    abstract void finishDraw();

    abstract int getDaysOfYear();

    /**
     * Row 0 shows monthStartJulianDay. In January (month 0) with a first label other than 1, later
     * rows count 1, 2, 3, so a label of 52 gives 52, 1, 2, 3. In December, rows at or after the
     * row of the 31st count on from getWeekNumber2 for 31 December. Other rows add the row index
     * to the first label.
     */
    protected int getDateOfRow(int row) {
        if (row == 0) {
            return monthStartJulianDay;
        } else {
            if (monthHelper.getMonth() == 0 && monthStartJulianDay != 1) {
                return row;
            } else if (11 == monthHelper.getMonth()
                    && monthHelper.getRowOf(31) <= row) {
                CalendarTime calendarDate = new CalendarTime();
                calendarDate.setDate(31, 11, monthHelper.getYear());
                return CalendarHelper.getWeekNumber2(calendarDate, Utils.getFirstDayOfWeek())
                        + (row - monthHelper.getRowOf(31));
            } else {
                return monthStartJulianDay + row;
            }
        }
    }

    /**
     * Call before setEvent and before drawing: it sets every value the grid layout depends on.
     */
    protected void setSelectedTime(CalendarTime time, boolean forceUpdate) {
        selectedTime.copyFrom(time);
        // Moving to the 1st gives the first-row week label and, after stepping back to the week
        // start, firstJulianDay.
        selectedTime.setMonthDay(1);
        monthStartJulianDay = CalendarHelper.getWeekNumber2(selectedTime,
                Utils.getFirstDayOfWeek());
        firstJulianDay = CalendarTime.getJulianDay(selectedTime.normalize(true),
                selectedTime.getGmtOffset())
                - CalendarUtils.getWeekDayOffset(selectedTime
                .getWeekDay());
        LogUtil.info(TAG, "============setSelectedTime="
                + selectedTime.getYear() + "-" + selectedTime.getMonth() + "-"
                + selectedTime.getMonthDay());
        // The original day is restored, so selectedTime keeps the chosen day while the layout
        // values above describe its month.
        selectedTime.copyFrom(time);
        //对MonthDisplayHelper进行日期更新
        monthHelper = new MonthDisplayHelper(
                selectedTime.getYear(), selectedTime.getMonth(), Utils.getFirstDayOfWeek());
        selectedDayPos = settings.getSelectedPosition(selectedTime);
        // weekRowCount starts as the row of the last day plus one and drops by one unless that day
        // sits in the seventh column; the other position value forces all six rows.
        if (815 != selectedDayPos) {
            weekRowCount = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth()) + 1;
            if ((monthHelper.getColumnOf(monthHelper.getNumberOfDaysInMonth()) + 1)
                    != CELL_COUMN_COUNT) {
                weekRowCount = weekRowCount - 1;
            }
        } else {
            weekRowCount = CELL_ROW_COUNT;
        }
        // cellCount must match the size of the lists distributeEvents builds, or drawEvents draws
        // no events.
        cellCount = weekRowCount * CELL_COUMN_COUNT;
        refreshLunarData();
        // Clearing the lists makes drawEvents skip every cell until setEvent supplies events for
        // the new month.
        if (forceUpdate) {
            dayEvents.clear();
        }
        lunarDataLoaded = false;
    }

    /**
     * A null list is ignored and keeps the previous events.
     */
    protected void setEvent(ArrayList<Event> events) {
        if (events == null) {
            return;
        }
        distributeEvents(events);
        eventsLoaded = true;
    }

    /**
     * Builds a fresh list of per-cell lists and swaps it in, so a list handed out earlier by
     * getEventDayList keeps its old contents. An event spanning several days is added to each
     * covered cell.
     */
    protected void distributeEvents(ArrayList<Event> events) {
        ArrayList<ArrayList<Event>> eventDayList = new ArrayList<>();
        for (int i = 0; i < cellCount; i++) {
            ArrayList<Event> list = new ArrayList<>();
            eventDayList.add(list);
        }

        for (Event event : events) {
            // Positions are cell offsets from firstJulianDay with an exclusive end; with
            // firstJulianDay 100 and an event on days 98 to 101, start -2 is clamped to 0 and the
            // end is 2, so cells 0 and 1 get the event.
            int startPosition = event.startDay - firstJulianDay;
            int endPosition = event.endDay - firstJulianDay + 1;

            // An event that starts at cellCount or ends at 0 is not skipped here, but the clamped
            // loop then covers no cell.
            if ((startPosition >= cellCount && endPosition < 0)
                    || startPosition > cellCount || endPosition < 0) {
                continue;
            }
            if (startPosition < 0) {
                startPosition = 0;
            }
            if (endPosition > cellCount) {
                endPosition = cellCount;
            }
            for (int day = startPosition; day < endPosition; day++) {
                ArrayList<Event> day_events = eventDayList.get(day);
                day_events.add(event);
            }
        }
        this.dayEvents = eventDayList;
    }

    protected CalendarTime getTime() {
        // Returns the field itself, so changes by the caller affect this view.
        return selectedTime;
    }

    protected ArrayList<ArrayList<Event>> getEventDayList() {
        return dayEvents;
    }

    protected String[][] getLunar() {
        return lunarTexts;
    }

    /**
     * Always returns true so the view keeps getting the rest of the gesture; taps reach
     * handleSingleTap through the gesture detector held by settings.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (touchListener != null) {
            touchListener.onSelectionChanged(selectedDayPos);
        }
        settings.gestureDetector.onTouchEvent(event);
        return true;
    }

    protected int getRowFromEvent(MotionEvent event) {
        // Uses the raw screen Y minus the grid rect top from settings, so the row does not depend
        // on this view's own scroll or offset.
        int rawy = (int) event.getRawY();
        int y = rawy - settings.getGridRect().top;
        int line = y / cellHeight;
        // Points below the sixth row map to the last row.
        if (line > CELL_ROW_COUNT - 1) {
            return CELL_ROW_COUNT - 1;
        }
        return line;
    }

    protected int getColumnFromEvent(MotionEvent event) {
        // With gridLeft 40, cellWidth 100 and x 275 the column is 2; in right-to-left layout it is
        // mirrored to 4.
        int column = ((int) event.getX() - gridLeft) / cellWidth;
        if (column > CELL_COUMN_COUNT - 1) {
            column = CELL_COUMN_COUNT - 1;
        }
        if (column < 0) {
            column = 0;
        }
        if (isRtl) {
            column = (CELL_COUMN_COUNT - 1) - column;
        }
        return column;
    }

    /**
     * Maps the tap to a date from the first julian day of the grid view held by settings, sends it
     * to the controller, and clears the date mark if the tapped date was marked.
     */
    public void handleSingleTap(MotionEvent event) {
        MonthGridView monthGridView = settings.getMonthGridView();
        if (monthGridView == null) {
            return;
        }
        // Both sizes are divisors in the hit tests, so a tap before the first measure and draw is
        // dropped.
        if (cellWidth == 0 || cellHeight == 0) {
            LogUtil.d(TAG, "onSingleTapUp mCellWidth : " + cellWidth
                    + "  mCellHeight : " + cellHeight);
            return;
        }
        int row = getRowFromEvent(event);
        int column = getColumnFromEvent(event);
        CalendarTime calendarDate = new CalendarTime();
        calendarDate.setJulianDay(monthGridView.getFirstJulianDay() + row
                * CELL_COUMN_COUNT + column);
        // With accessibility focus in use, the focused date replaces the one under the tap.
        if (useFocusDate) {
            calendarDate.copyFrom(focusDate);
        }
        // Dates outside 1970 to 2037 are ignored, so neither the listener nor the controller sees
        // them.
        if (calendarDate.getYear() < 1970 || calendarDate.getYear() > 2037) {
            return;
        }
        if (touchListener != null) {
            int[] loc = new int[2];
            this.getLocationOnScreen(loc);
            touchListener.onCellTapped(row, column);
        }
        actionHandler.sendEvent(this,
                65536L,
                calendarDate, null, -1L,
                0);
        CalendarTime calendarDate2 = new CalendarTime();
        // The date is rebuilt from its millis so year, month and day are read from a normalized
        // time before the mark check.
        calendarDate2.setMillis(calendarDate.toMillis());
        if (mainActivity.getDateMarker()
                .isMarked(calendarDate2.getYear(),
                        calendarDate2.getMonth(),
                        calendarDate2.getMonthDay())) {
            mainActivity.getDateMarker().clearMark();
        }
    }

    protected int getFirstJulianDay() {
        return firstJulianDay;
    }

    /**
     * 计算得到每个格子开始的位置
     */
    public void computeCellBounds() {
        // Only needed while the focus-date mode is on. Each cell becomes an accessibility virtual
        // view with id row * 7 + column and that index as its label; its rect spans one full row
        // height starting focusCellTop below the row top.
        if (useFocusDate) {
            cellBounds.clear();
            cellHeight = settings.rowHeight;
            for (int row = 0; row < weekRowCount; row++) {
                for (int column = 0; column < CELL_COUMN_COUNT; column++) {
                    left = gridLeft + cellWidth * column
                            + (int) (cellWidth / 2f - DimenConfig.focusCellWidth / 2f);
                    top = cellHeight * row + DimenConfig.focusCellTop;
                    right = left + DimenConfig.focusCellWidth;
                    bottom = cellHeight * (row + 1) + DimenConfig.focusCellTop;
                    addVirtualView(CELL_COUMN_COUNT * row + column, new Rect(left, top, right, bottom),
                            0, 0, numberFormat.format(CELL_COUMN_COUNT * row + column));
                }
            }
        }
    }

    @Override
    public void setCurrentMotionEventTime(MotionEvent event) {
        MonthGridView monthGridView = settings.getMonthGridView();
        if (monthGridView == null) {
            return;
        }
        int row = getRowFromEvent(event);
        int column = getColumnFromEvent(event);
        focusDate.setJulianDay(monthGridView.getFirstJulianDay() + row
                * CELL_COUMN_COUNT + column);
        if (focusDate.getYear() < 1970 || focusDate.getYear() > 2037) {
            focusDate.copyFrom(selectedTime);
        }
        // A cell from the previous month can only be on row 0, so its index equals its column;
        // days of the selected month are placed by the helper's row and column. For a later month
        // the index keeps its last value.
        if (focusDate.getMonth() < selectedTime.getMonth()) {
            selectedCellIndex = column;
        } else if (focusDate.getMonth() == selectedTime.getMonth()) {
            selectedCellIndex = monthHelper.getRowOf(focusDate.getMonthDay()) * CELL_COUMN_COUNT
                    + monthHelper.getColumnOf(focusDate.getMonthDay());
        }
    }

    @Override
    public boolean handleAccessibilityTouch(MotionEvent event) {
        return false;
    }

    @Override
    public StringBuilder getBaseViewContentDescription() {
        // Month is stored zero-based, hence the + 1; titles are added only when the focused index
        // lies inside the event lists.
        StringBuilder sb = new StringBuilder();
        sb.append(focusDate.getYear());
        sb.append(yearText);
        sb.append(focusDate.getMonth() + 1);
        sb.append(monthText);
        sb.append(focusDate.getMonthDay());
        sb.append(dayText);
        sb.append(",");
        if (selectedCellIndex > -1 && selectedCellIndex < dayEvents.size()) {
            ArrayList<Event> events
                    = dayEvents.get(selectedCellIndex);
            if (events != null && events.size() > 0) {
                for (Event event : events) {
                    sb.append(event.getTitle());
                    sb.append(",");
                }
            }
        }
        sb.append(endText);
        return sb;
    }

    abstract void drawCellContent(int dummy, CanvasHelper canvas,
                                  float x, float y);

    /**
     * Returns false without reloading when the year, month and date key match the last load and no
     * forced refresh is pending; a new date key reloads even the same month. It returns true after
     * reloading.
     */
    protected boolean refreshLunarData() {
        String today = CalendarUtils.getDateKey();
        if (!forceRefresh
                && lastYear == monthHelper.getYear()
                && lastMonth == monthHelper.getMonth()
                && lastMonthKey.equals(today)) {
            return false;
        }

        CalendarManager helper =
                CalendarManager.getInstance(mainActivity.getApplicationContext());
        // Rest flags are loaded only when the feature is supported; otherwise restFlags keeps its
        // previous values.
        if (AppFeatures.isRestDaySupported()) {
            helper.loadRestDays(monthHelper, restFlags, today, false);
        }
        // Lunar text takes priority over the secondary calendar; each load gets a new 6 by 7
        // array.
        if (settings.showLunar) {
            lunarTexts = new String[CELL_ROW_COUNT][CELL_COUMN_COUNT];
            helper.loadLunarTexts(monthHelper, lunarTexts, null);
        } else if (settings.showSecondaryCalendar) {
            lunarTexts = new String[CELL_ROW_COUNT][CELL_COUMN_COUNT];
            EventDataLoader.loadTexts(mainActivity, monthHelper, lunarTexts, null);
        }
        lastYear = monthHelper.getYear();
        lastMonth = monthHelper.getMonth();
        lastMonthKey = today;
        forceRefresh = false;
        return true;
    }

    /**
     * Draws only on cells flagged in restFlags: today gets a filled circle in todayMarkPaint,
     * other days the marker drawable.
     */
    private void drawTodayMarker(CanvasHelper canvas, int row, int column, boolean isToday) {
        if (restFlags[row][column]) {
            if (isToday) {
                float radius = DimenConfig.restMarkRadius;
                int xx = gridLeft + cellWidth * column
                        + DimenConfig.dayTextOffsetX;
                int yy = cellHeight * row
                        + DimenConfig.restMarkOffsetY;
                canvas.drawCircle(xx, yy, radius,
                        todayMarkPaint);
            } else {
                // The drawable's bounds are a square of twice restMarkRadius centred on the
                // circle's centre; with radius 6 it spans 6 px either side of that point.
                todayMarker.setBounds(gridLeft + cellWidth * column
                                + DimenConfig.dayTextOffsetX - DimenConfig.restMarkRadius,
                        cellHeight * row
                                + DimenConfig.restMarkOffsetY - DimenConfig.restMarkRadius,
                        gridLeft + cellWidth * column
                                + DimenConfig.dayTextOffsetX + DimenConfig.restMarkRadius,
                        cellHeight * row
                                + DimenConfig.restMarkOffsetY + DimenConfig.restMarkRadius);
                canvas.drawDrawable(todayMarker);
            }
        }
    }
}
