/*
 * Draws one month grid while it morphs between its small cell in a three-column year overview and
 * the full month layout. setSelectedTime fixes the month, builds a MonthDisplayHelper, works out
 * the first row's week number and loads per-cell labels. setAnimationState then sets visibility,
 * the animation flag and the progress before each frame. onDraw lets the subclass paint
 * drawOverlay, and drawContent adds the title, week numbers and day numbers only while animating.
 * Each coordinate is yearPosition + (monthPosition − yearPosition) × animProgress. setFragment
 * must come before setSelectedTime, and setSelectedTime before the first draw, since both fragment
 * and monthHelper are dereferenced.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import calendar.util.CalendarHelper;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.event.EventDataLoader;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.text.NumberFormat;

/**
 * Subclasses supply drawOverlay; everything else here only paints while the animating flag is set.
 */
public abstract class BaseMainMonthAniView extends RtlAdaptedView {
    /**
     * Read for showWeekNumber, showLunar, showHoliday and showRestDay at draw and load time.
     */
    protected CalendarSettings fragment;
    protected MainActivity activity;

    /**
     * Holds the selected date after setSelectedTime; loadResources replaces it with a fresh
     * instance.
     */
    protected CalendarTime time;
    protected Paint monthTitlePaint;
    protected Paint selectedMonthTitlePaint;
    protected Paint weekdayPaint;
    protected Paint highlightWeekdayPaint;
    protected int cellWidth;
    /**
     * Formats day and week numbers with the default locale's digits.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    protected Paint dayPaint;
    protected Paint lunarPaint;

    protected final String TAG = "MainMonthAniView";
    protected MonthDisplayHelper monthHelper;
    protected int selectedRow;
    protected int selectedColumn;
    /**
     * Week number of the row that holds day 1; -1 until setSelectedTime runs.
     */
    protected int firstDayValue;
    /**
     * Zero-based row index of the month's last day, so the grid uses weekCount + 1 rows.
     */
    protected int weekCount;
    /**
     * Fixed 6 × 7 grid size, used for the label arrays and the draw loop; MonthDisplayHelper
     * reports days outside the month for unused cells.
     */
    protected int rowCount = 6;
    protected int columnCount = 7;
    /**
     * Column of day 1, used to align the animated month title over it.
     */
    protected int firstDayColumn;

    /**
     * onDraw paints nothing while this is false.
     */
    protected boolean visible;
    protected boolean animating;
    /**
     * 0 places everything at its year-overview position, 1 at its month-view position; values
     * between blend linearly.
     */
    protected float animProgress;
    /**
     * Blends the title size: 1 gives monthTitleTextSize, 0 gives yearTitleTextSize.
     */
    protected float titleScale;
    protected Drawable todayBackground;
    protected Drawable secondaryDrawable;

    protected float titleWidth;

    protected boolean[][] eventFlags = null;
    /**
     * Per-cell lunar or holiday labels indexed [row][column]; null until loadEventData fills it.
     */
    protected String[][] eventLabels = null;
    /**
     * Year and month of the labels in eventLabels; -1 forces the first load.
     */
    protected int loadedYear = -1;
    protected int loadedMonth = -1;

    protected int viewWidth;
    /**
     * Vertical offset added to every month-view y target; set by setViewTop.
     */
    protected int viewTop;
    protected int titleColor;

    /**
     * DimenConfig.init runs first because loadResources reads DimenConfig values; the cast throws
     * ClassCastException unless the context is a MainActivity.
     */
    public BaseMainMonthAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DimenConfig.init(getContext());
        this.activity = (MainActivity) context;
        this.animating = false;
        this.weekCount = 6;
        this.viewWidth = 0;

        this.titleScale = 1;
        this.animProgress = 1;

        this.firstDayValue = -1;

        this.setFocusable(false);
        this.setClickable(false);

        this.time = new CalendarTime();

        this.loadResources();
    }

    /**
     * Runs from the constructor and on every configuration change. It also replaces time with a
     * fresh CalendarTime, so the selected date is lost until setSelectedTime is called again.
     */
    protected void loadResources() {
        ScreenUtils.configureView(this, 0);

        todayBackground = activity.getCalendarViewStyle().getTodayBackground();
        titleColor = DimenConfig.mMainTextColor;

        dayPaint = activity.getCalendarViewStyle().getDayPaint();
        lunarPaint = activity.getCalendarViewStyle().getLunarPaint();

        monthTitlePaint = activity.getCalendarViewStyle().getMonthTitlePaint();
        selectedMonthTitlePaint = activity.getCalendarViewStyle().getSelectedMonthTitlePaint();
        weekdayPaint = activity.getCalendarViewStyle().getWeekdayPaint();
        highlightWeekdayPaint = activity.getCalendarViewStyle().getHighlightWeekdayPaint();
        this.animating = false;
        this.weekCount = 6;

        this.setFocusable(false);
        this.setClickable(false);

        this.time = new CalendarTime();
    }

    protected void setSelectedCell(int row, int column) {
        this.selectedRow = row;
        this.selectedColumn = column;
    }

    public void setSelectedTime(CalendarTime newTime) {
        // Day 1 is set temporarily so the week number of the grid's first row can be computed.
        time.copyFrom(newTime);
        time.setMonthDay(1);
        firstDayValue = CalendarHelper.getWeekNumber2(time, Utils.getFirstDayOfWeek());

        time.normalize(true);

        LogUtil.debug("DEV", "============setSelectedTime=" + time.getYear() + "-" + time.getMonth() + "-" + time.getMonthDay());
        // The full date is copied back because setMonthDay(1) overwrote the day, and the selected
        // cell must use the real day.
        time.copyFrom(newTime);
        time.normalize(true);

        monthHelper = new MonthDisplayHelper(time.getYear(), time.getMonth(),
                Utils.getFirstDayOfWeek());
        setSelectedCell(monthHelper.getRowOf(time.getMonthDay()),
                monthHelper.getColumnOf(time.getMonthDay()));
        // For a 28-day February starting on the week's first day, day 28 sits in row 3, so
        // weekCount becomes 3 and only four rows are used.
        int weekOfMonth = monthHelper.getRowOf(monthHelper
                .getNumberOfDaysInMonth());
        // Layout is requested only when the row count changes, because onMeasure reads it.
        if (weekCount != weekOfMonth) {
            weekCount = weekOfMonth;
            requestLayout();
        }
        animating = false;
        // Restores full opacity for the today marker before the next draw.
        todayBackground.setAlpha(255);
        firstDayColumn = monthHelper.getColumnOf(1);

        monthTitlePaint.setTextSize(DimenConfig.monthTitleTextSize);
        // Measured at full month size so the animated title can be centred or edge-aligned over
        // the first-day column.
        titleWidth = monthTitlePaint.measureText(activity.getString(Utils.monthNameResIds[monthHelper.getMonth()]));

        // These offsets are static, so the orientation seen by the latest call applies to every
        // instance.
        if (activity.isPortrait()) {
            headerOffsetY = DimenConfig.headerOffsetYPortrait;
            headerOffsetBottom = DimenConfig.headerOffsetBottomPortrait;
            rowPadding = DimenConfig.rowPaddingPortrait;
        } else {
            headerOffsetY = DimenConfig.headerOffsetYLandscape;
            headerOffsetBottom = DimenConfig.headerOffsetBottomLandscape;
            rowPadding = DimenConfig.rowPaddingLandscape;
        }

        // Needs fragment already set; it returns early when neither labels setting is on.
        loadEventData();
    }

    public void setFragment(CalendarSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadResources();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a width of 1080 and paddings of 30 and 30, cellWidth is 1020 / 7 = 145; integer
        // division drops the remainder of 5.
        viewWidth = this.getMeasuredWidth();
        cellWidth = (viewWidth - DimenConfig.gridLeftPadding - DimenConfig.gridRightPadding) / columnCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so none reach views behind this one.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // The canvas is attached only for this frame and detached after drawing, so the helper
        // holds no canvas between frames.
        canvasHelper.setCanvas(canvas);
        // gridLeft is static and shared, so it follows whichever instance drew last.
        if (fragment.showWeekNumber) {
            gridLeft = DimenConfig.gridLeftWithWeekNumber;
        } else {
            gridLeft = DimenConfig.gridLeftPadding;
        }

        drawOverlay();
        // getAdaptedAlign turns LEFT into the layout direction's start alignment; alignment is set
        // every frame because the paints come from the shared style.
        selectedMonthTitlePaint.setTextAlign(this.getAdaptedAlign(Paint.Align.LEFT));
        monthTitlePaint.setTextAlign(this.getAdaptedAlign(Paint.Align.LEFT));
        drawContent(canvasHelper);

        this.canvasHelper.setCanvas((Canvas) null);
    }

    /**
     * Static fields shared by every instance; setSelectedTime and onDraw overwrite them.
     */
    static protected int headerOffsetY;
    static protected int headerOffsetBottom;
    static protected int rowPadding;
    static protected int gridLeft;

    protected void drawContent(CanvasHelper canvasHelper) {
        boolean drawLunar = fragment.showLunar;
        boolean drawHoliday = fragment.showHoliday;
        int year = monthHelper.getYear();
        int month = monthHelper.getMonth();
        final boolean isCurrentMonth = year == activity.getToday().getYear() && month == activity.getToday().getMonth();

        if (animating) {
            // Position of this month inside the year overview grid (3 columns)
            int targetLeft = month % 3;
            // Month 7 (zero-based) lands in column 1, row 2 of the year overview.
            int targetTop = month / 3;
            float targetX = activity.getYearMonthCellWidth() * targetLeft + DimenConfig.yearViewLeftMargin + DimenConfig.yearTitleOffsetX;
            float targetY = activity.getYearMonthCellHeight() * targetTop + headerOffsetY +
                    headerOffsetBottom
                    - DimenConfig.yearViewTopOffset;
            // Vertically centres the title baseline in the title area, offset by viewTop.
            float targetCenterY = viewTop +
                    (DimenConfig.titleAreaHeight + DimenConfig.monthTitleTextSize) / 2.0F;
            float targetLeftEdge = gridLeft + cellWidth * firstDayColumn + DimenConfig.dayTextOffsetX;
            // Column 0 starts the title a quarter cell left of the day text, column 6 ends it a
            // quarter cell right, and any other column centres it. For example, cellWidth 140,
            // firstDayColumn 3 and titleWidth 200 give gridLeft + 420 + dayTextOffsetX − 100.
            switch (firstDayColumn) {
                case 0:
                    targetLeftEdge -= cellWidth / 4.0F;
                    break;
                case 6:
                    targetLeftEdge += cellWidth / 4.0F;
                    targetLeftEdge -= titleWidth;
                    break;
                default:
                    targetLeftEdge -= titleWidth / 2;
                    break;
            }
            if (isCurrentMonth) {
                // Size runs from the year title size at titleScale 0 to the month title size at 1,
                // so the title stays small until progress passes 0.15.
                selectedMonthTitlePaint.setTextSize(DimenConfig.monthTitleTextSize * titleScale
                        + (1 - titleScale) * DimenConfig.yearTitleTextSize);
                // Position is blended by animProgress, but size by titleScale, so they change at
                // different rates.
                canvasHelper.drawText(activity.getString(Utils.monthNameResIds[month]),
                        targetLeftEdge * animProgress + (1 - animProgress) * targetX,
                        targetCenterY * animProgress + (1 - animProgress) * targetY, selectedMonthTitlePaint);
            } else {
                monthTitlePaint.setTextSize(DimenConfig.monthTitleTextSize * titleScale
                        + (1 - titleScale) * DimenConfig.yearTitleTextSize);
                monthTitlePaint.setColor(titleColor);
                canvasHelper.drawText(activity.getString(Utils.monthNameResIds[month]),
                        targetLeftEdge * animProgress + (1 - animProgress) * targetX,
                        targetCenterY * animProgress + (1 - animProgress) * targetY, monthTitlePaint);
            }
            // Day text grows from yearDayTextSize to dayTextSize; the int cast truncates
            // fractional sizes.
            dayPaint.setTextSize((int) (DimenConfig.yearDayTextSize + (DimenConfig.dayTextSize - DimenConfig.yearDayTextSize) * animProgress));
            if (drawLunar || drawHoliday) {
                // Label text size shrinks to 0 at progress 0, so labels vanish toward the year
                // layout.
                lunarPaint.setTextSize((int) (DimenConfig.lunarTextSize * animProgress));
            }

            // Week numbers appear only in the second half of the transition.
            if (animProgress > 0.5f) {
                int rowTextLeft = DimenConfig.yearViewLeftMargin + targetLeft * activity.getYearMonthCellWidth() + DimenConfig.yearDayOffsetX;
                // rowTextRight is used by drawRowLabels as the year-view y origin of the first
                // row.
                int rowTextRight = headerOffsetY + targetTop * activity.getYearMonthCellHeight() + rowPadding
                        - DimenConfig.yearViewTopOffset;
                if (fragment.showWeekNumber) {
                    drawRowLabels(canvasHelper, rowTextLeft, rowTextRight);
                }
            }
        }

        // All 42 cells are visited; drawDayCell skips cells outside the month.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                drawDayCell(i, j, canvasHelper, drawLunar, drawHoliday, year, month);
            }
        }
    }

    /**
     * Draws nothing unless animating; row i and column j map to a date through monthHelper.
     */
    protected void drawDayCell(int i, int j, CanvasHelper canvasHelper, boolean drawLunar, boolean drawHoliday, int year, int month) {
        if (animating) {
            // Leading and trailing cells from adjacent months are skipped.
            if (!monthHelper.isWithinCurrentMonth(i, j)) {
                return;
            }
            int date = monthHelper.getDayAt(i, j);
            boolean isToday = false;
            boolean isSelected = false;
            int targetLeft = month % 3;
            int targetTop = month / 3;
            // leftCalc and topCalc are the year-view origin of this month's mini grid, using the
            // same three-column placement as the title.
            int leftCalc = DimenConfig.yearViewLeftMargin + targetLeft * activity.getYearMonthCellWidth() + DimenConfig.yearDayOffsetX;
            int topCalc = headerOffsetY + targetTop * activity.getYearMonthCellHeight() + rowPadding - DimenConfig.yearViewTopOffset;
            // isSelected is set only for today, so the other selected days get no marker here.
            if (date == activity.getToday().getMonthDay() && year == activity.getToday().getYear()
                    && month == activity.getToday().getMonth()) {
                isToday = true;
                if (selectedRow == i && selectedColumn == j) {
                    isSelected = true;
                }
            }

            // The marker is drawn only when today is also the selected cell; an unselected today
            // only gets a different text colour.
            if (isToday) {
                if (isSelected) {
                    // Interpolate the today marker between its year view and month view bounds
                    todayBackground.setBounds(
                            (int) (leftCalc + j * (DimenConfig.yearDayCellWidth + (cellWidth - DimenConfig.yearDayCellWidth) * animProgress)
                                    - DimenConfig.yearTodayBgPaddingLeft
                                    + (gridLeft + -DimenConfig.todayBgOffsetX + DimenConfig.yearTodayBgPaddingLeft - leftCalc)
                                    * animProgress),
                            (int) (topCalc + i * (DimenConfig.yearDayCellHeight + (DimenConfig.dayCellHeight - DimenConfig.yearDayCellHeight)
                                    * animProgress)
                                    - DimenConfig.yearTodayBgPaddingTop
                                    + (DimenConfig.todayBgOffsetY + DimenConfig.titleAreaHeight + viewTop
                                    - DimenConfig.gridTopAdjust - topCalc + DimenConfig.yearTodayBgPaddingTop)
                                    * animProgress),
                            (int) (leftCalc + j * (DimenConfig.yearDayCellWidth + (cellWidth - DimenConfig.yearDayCellWidth) * animProgress)
                                    + DimenConfig.yearTodayBgPaddingRight
                                    + (gridLeft + -DimenConfig.todayBgOffsetX
                                    + DimenConfig.todayBgSize
                                    - leftCalc - DimenConfig.yearTodayBgPaddingRight) * animProgress),
                            (int) (topCalc + i * (DimenConfig.yearDayCellHeight + (DimenConfig.dayCellHeight - DimenConfig.yearDayCellHeight)
                                    * animProgress)
                                    + (DimenConfig.todayBgOffsetY + DimenConfig.todayBgSize + DimenConfig.titleAreaHeight + viewTop
                                    - DimenConfig.gridTopAdjust - topCalc - DimenConfig.yearTodayBgPaddingBottom)
                                    * animProgress)
                                    + DimenConfig.yearTodayBgPaddingBottom);
                    canvasHelper.drawDrawable(todayBackground);
                }
                if (isSelected) {
                    dayPaint.setColor(DimenConfig.todaySelectedTextColor);
                } else {
                    dayPaint.setColor(DimenConfig.todayTextColor);
                }
            } else {
                if (fragment.showRestDay) {
                    // Rest days are decided by column index j, not by date.
                    if (RestDayManager.getInstance().isRestDay(j)) {
                        dayPaint.setColor(DimenConfig.mMainTextColor);
                    } else {
                        dayPaint.setColor(DimenConfig.normalTextColor);
                    }
                } else {
                    dayPaint.setColor(DimenConfig.normalTextColor);
                }
            }
            String dayOfMonth = numberFormat.format(date);
            // At progress 0 x is leftCalc + j × yearDayCellWidth; at 1 it is gridLeft +
            // dayTextOffsetX + j × cellWidth. The y value follows the same pattern with cell
            // heights and viewTop.
            canvasHelper.drawText(dayOfMonth,
                    j * (DimenConfig.yearDayCellWidth + (cellWidth - DimenConfig.yearDayCellWidth) * animProgress)
                            + (gridLeft + DimenConfig.dayTextOffsetX - leftCalc)
                            * animProgress
                            + leftCalc,
                    i
                            * (DimenConfig.yearDayCellHeight + (DimenConfig.dayCellHeight - DimenConfig.yearDayCellHeight)
                            * animProgress)
                            + (DimenConfig.dayTextOffsetY + DimenConfig.titleAreaHeight + viewTop - DimenConfig.gridTopAdjust - topCalc)
                            * animProgress
                            + topCalc, dayPaint);
            // Labels show only past the halfway point, when a labels setting is on and the cell
            // has a label.
            if (animProgress > 0.5 && (drawLunar || drawHoliday)) {
                String contentString = null;
                if (eventLabels != null) {
                    contentString = eventLabels[i][j];
                }
                if (contentString != null) {
                    // Shares the day number's x; the vertical coordinate differs only by
                    // lunarTextOffsetY instead of dayTextOffsetY.
                    float lunarTextLeft = j
                            * (DimenConfig.yearDayCellWidth + (cellWidth - DimenConfig.yearDayCellWidth) * animProgress)
                            + (gridLeft + DimenConfig.dayTextOffsetX - leftCalc)
                            * animProgress
                            + leftCalc;
                    float lunarTextRight = i
                            * (DimenConfig.yearDayCellHeight + (DimenConfig.dayCellHeight - DimenConfig.yearDayCellHeight)
                            * animProgress)
                            + (DimenConfig.lunarTextOffsetY + DimenConfig.titleAreaHeight + viewTop - DimenConfig.gridTopAdjust - topCalc)
                            * animProgress
                            + topCalc;
                    // Label colours follow the same rules as the day number.
                    if (isToday) {
                        if (isSelected) {
                            lunarPaint.setColor(DimenConfig.todaySelectedTextColor);
                        } else {
                            lunarPaint.setColor(DimenConfig.todayTextColor);
                        }
                    } else {
                        if (fragment.showRestDay && RestDayManager.getInstance().isRestDay(j)) {
                            lunarPaint.setColor(DimenConfig.mMainTextColor);
                        } else {
                            lunarPaint.setColor(DimenConfig.normalTextColor);
                        }
                    }

                    canvasHelper.drawText(contentString, lunarTextLeft, lunarTextRight, lunarPaint);
                }
            }
        }
    }

    /**
     * Draws one week number per used row, 0 to weekCount inclusive, moving from rowTextLeft toward
     * gridLeft / 2.
     */
    protected void drawRowLabels(CanvasHelper canvasHelper, int rowTextLeft, int rowTextRight) {
        if (animating) {
            for (int i = 0; i <= weekCount; i++) {
                int weekdirection = getCellValue(i);
                // The row matching the activity's current week number uses the highlight paint.
                if (activity.getCurrentWeekNumber() == weekdirection) {
                    String leftText = numberFormat.format(weekdirection);
                    canvasHelper.drawText(leftText, rowTextLeft + (gridLeft / 2.0F - rowTextLeft)
                            * animProgress, i * (DimenConfig.yearDayCellHeight + (DimenConfig.dayCellHeight - DimenConfig.yearDayCellHeight)
                            * animProgress) + rowTextRight
                            + (DimenConfig.titleAreaHeight + DimenConfig.weekNumberOffsetY + viewTop - rowTextRight)
                            * animProgress, highlightWeekdayPaint);

                } else {
                    String leftText = numberFormat.format(weekdirection);
                    canvasHelper.drawText(leftText, rowTextLeft + (gridLeft / 2.0F - rowTextLeft)
                            * animProgress, i * (DimenConfig.yearDayCellHeight + (DimenConfig.dayCellHeight - DimenConfig.yearDayCellHeight)
                            * animProgress) + rowTextRight
                            + (DimenConfig.titleAreaHeight + DimenConfig.weekNumberOffsetY + viewTop - rowTextRight)
                            * animProgress, weekdayPaint);

                }
            }
        }
    }

    /**
     * Returns the field itself, so changes by the caller affect this view.
     */
    protected CalendarTime getTime() {
        return time;
    }

    /**
     * Called before each frame; onDraw uses all three values.
     */
    public void setAnimationState(boolean visible, boolean animating, float progress) {
        this.visible = visible;
        this.animating = animating;
        this.animProgress = progress;

        // The month title only starts scaling in the middle part of the animation
        if (progress < 0.15) {
            // For example, progress 0.5 gives (0.5 − 0.15) / 0.7 = 0.5, and 0.3 gives about 0.214.
            titleScale = 0;
        } else if (progress > 0.85) {
            titleScale = 1;
        } else {
            titleScale = (progress - 0.15f) / 0.7f;
        }
    }

    public void setViewTop(int viewTop) {
        this.viewTop = viewTop;
    }

    /**
     * Used only for the title of a month other than today's while animating; loadResources resets
     * it to mMainTextColor.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    // Week number shown for the given row of the month
    protected int getCellValue(int i) {
        // Row 0 returns firstDayValue. In January, when the first row's week number isn't 1, row i
        // returns i. In December, the row holding the 31st uses the week number of that date. Any
        // other row returns firstDayValue + i; for example, firstDayValue 14 and row 2 give 16.
        if (i == 0) {
            return firstDayValue;
        }

        if (monthHelper.getMonth() == 0 && firstDayValue != 1) {
            return i;
        }

        if (11 == monthHelper.getMonth() && monthHelper.getRowOf(31) == i) {
            CalendarTime tempTime = new CalendarTime();
            tempTime.setDate(31, 11, monthHelper.getYear());
            return CalendarHelper.getWeekNumber2(tempTime, Utils.getFirstDayOfWeek());
        }

        return firstDayValue + i;
    }

    /**
     * Compares against time, so the result follows the last setSelectedTime unless loadResources
     * has reset time since.
     */
    public boolean isCurrentMonth() {
        return activity.getToday().getYear() == time.getYear()
                && activity.getToday().getMonth() == time.getMonth();
    }

    /**
     * Called from onDraw before drawContent, so the content paints over it.
     */
    abstract void drawOverlay();

    /**
     * Rebuilds eventLabels for the current month, returning early when both labels settings are
     * off.
     */
    protected void loadEventData() {
        if (!fragment.showLunar && !fragment.showHoliday) {
            return;
        }
        // Skips the reload when the labels already belong to this month.
        if (loadedYear == monthHelper.getYear()
                && loadedMonth == monthHelper.getMonth()) {
            return;
        }
        // Lunar labels take priority; holiday labels are loaded only when lunar is off, so one
        // source fills the array.
        if (fragment.showLunar) {
            CalendarManager cdp = CalendarManager.getInstance(activity
                    .getApplicationContext());
            eventLabels = new String[rowCount][columnCount];
            cdp.loadLunarLabels(monthHelper, eventLabels, null);
        } else {
            if (fragment.showHoliday) {
                eventLabels = new String[rowCount][columnCount];
                EventDataLoader.loadLabels(activity, monthHelper, eventLabels, null);
            }
        }
        // Recorded only after a load, so an early return for disabled settings leaves the previous
        // key in place.
        loadedYear = monthHelper.getYear();
        loadedMonth = monthHelper.getMonth();
    }
}
