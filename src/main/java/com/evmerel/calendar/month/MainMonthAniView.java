/*
 * Draws one month's day grid and animates it between a small cell in a year overview and a
 * full-size month layout, blending every position and text size by animationProgress.
 * setSelectedTime prepares a month: it computes Julian-day offsets, builds a MonthDisplayHelper,
 * picks the selected cell and loads per-cell texts through refreshMonthData. onMeasure derives
 * cellWidth, and onDraw sets the static gridLeft and calls drawMonth. drawMonth draws the title
 * and per-row labels, then walks all 6×7 cells through drawDay in row-major order. Paints and
 * drawables come from the activity's CalendarViewStyle through refreshPaints, which runs at
 * construction and on configuration changes.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;

import drawing.DrawCanvas;
import app.islamiccalendar.IslamicCalendarUtil;
import app.util.CalLog;
import app.util.LayoutMetrics;
import app.util.SettingsUtils;
import app.util.TextPaintUtil;

import calendar.util.CalendarHelper;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import java.text.NumberFormat;

public class MainMonthAniView extends RtlAdaptedView {
    /**
     * Static, so every instance shares one value; onDraw rewrites it before each draw from isRtl,
     * and drawDay and drawDayNumbers read it as the left edge of the month grid.
     */
    protected static int gridLeft;
    protected MainActivity mainActivity;
    protected Paint currentMonthTitlePaint;
    protected Paint dayPaint;
    protected Paint festivalPaint;
    protected MonthFragment fragment;
    protected Paint lunarFestivalPaint;
    protected Paint lunarPaint;
    protected Paint monthTitlePaint;
    protected Paint normalLabelPaint;
    protected Drawable selectedBackground;
    protected Paint selectedLunarPaint;
    protected Paint todayLabelPaint;
    protected Drawable todayDrawable;
    /**
     * Width of the short month name at titleTextSize, measured in setSelectedTime; drawMonth uses
     * it to center or edge-align the title.
     */
    protected float monthNameWidth;
    LayoutMetrics layoutMetrics;
    /**
     * Julian day of the 1st of the displayed month, set in setSelectedTime; drawMonth subtracts
     * the 1st's column from it to get the Julian day of the top-left cell.
     */
    protected int selectedDayOffset;
    protected int selectedColumn;
    protected int selectedRow;
    /**
     * Julian day of the current system time in the selected time's GMT offset; cells whose Julian
     * day is smaller count as past days.
     */
    protected int todayOffset;
    /**
     * Zero-based row of the month's last day, so drawDayNumbers' inclusive loop draws one label
     * for each occupied row.
     */
    protected int visibleRows;
    protected MonthDisplayHelper monthHelper;
    /**
     * The grid is 6 rows by 7 columns; the text arrays are allocated with these sizes, so
     * [row][col] matches MonthDisplayHelper's cell positions.
     */
    protected int rowCount = 6;
    protected int columnCount = 7;
    /**
     * Width of one month-grid column; onMeasure derives it and setCellWidth can overwrite it.
     */
    protected float cellWidth;
    /**
     * Holds the result of Utils.isWeekNumberShown; it selects the RTL grid margins and gates
     * drawDayNumbers.
     */
    private boolean isRtl = false;
    protected boolean[][] dayFlags = null;
    
    /**
     * Per-cell event texts (style 2) or Islamic day texts (style 3), filled by refreshMonthData.
     */
    protected String[][] eventTexts = null;

    /**
     * Per-cell lunar texts; a non-null entry is drawn instead of the eventTexts entry in drawDay.
     */
    protected String[][] lunarTexts = null;
    /**
     * Year and month the text arrays were last loaded for; -1 makes the first refreshMonthData
     * call load.
     */
    protected int loadedYear = -1;
    protected int loadedMonth = -1;
    protected boolean isReady = false;
    /**
     * Blend factor for animated values: value = monthValue * p + yearValue * (1 - p). For example,
     * p = 0.25 puts a point a quarter of the way from its year-grid position to its month-grid
     * position.
     */
    protected float animationProgress = 1.0f;
    /**
     * At 1 the title uses titleTextSize; at 0 it uses textScaleOffset; values between blend the
     * two.
     */
    protected float textScale = 1.0f;

    /**
     * Column (0–6) of the month's 1st, set in setSelectedTime; the month title is anchored over
     * this column.
     */
    protected int firstDayColumn = 0;

    protected float measuredWidth = 0.0f;
    /**
     * onDraw returns without drawing while this is false.
     */
    protected boolean canDraw = false;
    protected boolean isDirty = false;
    protected int viewTop = 0;
    protected int titleColor = 0;
    /**
     * A positive value replaces the activity's year-grid cell width in getYearCellWidth.
     */
    private float yearCellWidthOverride = 0;
    /**
     * The value Utils.getQuantityDays returns for the 1st of the month; dayNumberAt returns it for
     * row 0 and adds the row index for later rows.
     */
    protected int baseDayOffset = -1;
    /**
     * Set when the style flag is "2"; with isStyleThree it decides which per-cell texts are loaded
     * and drawn.
     */
    private boolean isStyleTwo;

    private boolean isStyleThree;
    protected CalendarTime selectedTime;
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Scratch paint used only to measure secondary text before ellipsizing.
     */
    private TextPaint measurePaint = new TextPaint();
    /**
     * Copied from CalendarViewStyle.isHighlighted; when true, the today decorator is shifted up
     * and widened.
     */
    private boolean hasSelectionInset = false;

    public MainMonthAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isReady = false;
        this.visibleRows = 6;
        setFocusable(false);
        setClickable(false);
        this.selectedTime = new CalendarTime();
        // The context is cast directly, so the view must be created from a MainActivity.
        // mainActivity is assigned before refreshPaints, which reads it.
        this.mainActivity = (MainActivity) context;
        this.layoutMetrics = new LayoutMetrics(context, this.mainActivity.getLayoutConfig(), this.mainActivity.getWindowMetrics(), this.mainActivity.getDisplayMetrics());
        refreshPaints();
        isRtl = Utils.isWeekNumberShown(mainActivity);
        String styleFlag = SettingsUtils.getStyleFlag(this.mainActivity);
        isStyleTwo = "2".equals(styleFlag);
        isStyleThree = "3".equals(styleFlag);
    }

    /**
     * Returns the override when it is positive, otherwise the activity's cell width; the result
     * gives the x position of the month's cell in the year grid.
     */
    private float getYearCellWidth() {
        return yearCellWidthOverride > 0 ? yearCellWidthOverride : mainActivity.getCellWidth();
    }

    protected CalendarTime getTime() {
        return selectedTime;
    }

    /**
     * Loads per-cell texts only for style 2 or 3, and only when monthHelper's year or month
     * differs from the last load, so repeated setSelectedTime calls within one month reuse the
     * arrays. monthHelper must already be set.
     */
    protected void refreshMonthData() {
        if (!isStyleTwo && !isStyleThree) {
            return;
        }
        if (loadedYear != monthHelper.getYear() || loadedMonth != monthHelper.getMonth()) {
            // Beta builds skip the lunar load, leaving lunarTexts as it was.
            if (!CalendarHelper.isBetaBuild()) {
                lunarTexts = new String[rowCount][columnCount];
                CalendarManager.getInstance(mainActivity).loadLunarTexts(monthHelper, lunarTexts, CalendarHelper.isDebugMode(), null);
            }
            // Each load goes into a fresh 6×7 array: event texts for style 2, Islamic day texts
            // for style 3.
            if (isStyleTwo) {
                eventTexts = new String[rowCount][columnCount];
                CalendarManager.getInstance(mainActivity).loadEventTexts(monthHelper, eventTexts, CalendarHelper.isDebugMode());
            } else if (isStyleThree) {
                eventTexts = new String[rowCount][columnCount];
                IslamicCalendarUtil.fillIslamicDays(mainActivity, monthHelper, eventTexts, null);
            }
            // Recorded only after loading, so the next call for the same month returns early.
            loadedYear = monthHelper.getYear();
            loadedMonth = monthHelper.getMonth();
        }
    }

    protected void drawMonth(DrawCanvas canvas) {
        boolean isLunarStyle = isStyleTwo;
        boolean isIslamicStyle = isStyleThree;

        int year = monthHelper.getYear();
        int month = monthHelper.getMonth();
        int firstDayOfMonth = monthHelper.getColumnOf(1);
        // Julian day of grid cell (0,0). If the 1st has Julian day J and sits in column 3, cell
        // (0,0) gets J - 3 and cell (0,3) gets J.
        int dayOffset = selectedDayOffset - firstDayOfMonth;
        boolean isCurrentMonth = year == mainActivity.getCurrentTime().getYear() && month == mainActivity.getCurrentTime().getMonth();

        if (isReady) {
            // yearRow (month % columns) is the horizontal index in the year grid and yearCol
            // (month / columns) the vertical one; with 3 columns, month 7 gives yearRow 1, yearCol
            // 2.
            int yearRow = month % mainActivity.getColumnCount();
            int yearCol = month / mainActivity.getColumnCount();

            // animatedTitleX and targetTitleY are where the title sits in the year grid (progress
            // 0); the two values below are its month-grid place (progress 1).
            float animatedTitleX = yearRow * getYearCellWidth() + layoutMetrics.yearGridLeft + CalendarViewStyle.titleXOffset;
            float targetTitleY = yearCol * mainActivity.getCellHeight() + layoutMetrics.yearGridTop + layoutMetrics.monthTitleOffsetY - CalendarViewStyle.titleYInset;
            float animatedMonthNameY = (CalendarViewStyle.selectionInset + CalendarViewStyle.titleTextSize) / 2.0f + viewTop;
            float animatedMonthNameX = firstDayColumn * cellWidth + gridLeft + CalendarViewStyle.titleBaselineOffset;

            // Column 0 moves the name a quarter cell left; column 6 makes it end a quarter cell
            // right of the anchor; other columns center it. With name width 80 in a middle column,
            // the name starts 40 left of the anchor.
            if (firstDayColumn == 0) {
                animatedMonthNameX -= cellWidth / 4f;
            } else if (firstDayColumn == 6) {
                animatedMonthNameX = animatedMonthNameX - monthNameWidth + cellWidth / 4f;
            } else {
                animatedMonthNameX -= monthNameWidth / 2f;
            }

            // The title is drawn only when no fragment is attached or the fragment is not shown.
            if (fragment == null || !fragment.isShown) {
                float textSize = ScreenUtils.getFontAdjustedSize(mainActivity, CalendarViewStyle.titleTextSize * textScale + CalendarViewStyle.textScaleOffset * (1.0f - textScale));
                if (isCurrentMonth) {
                    currentMonthTitlePaint.setTextSize(textSize);
                    canvas.drawText(mainActivity.getString(Utils.monthShortNameResIds[month]),
                            animatedMonthNameX * animationProgress + animatedTitleX * (1 - animationProgress),
                            animatedMonthNameY * animationProgress + targetTitleY * (1 - animationProgress),
                            currentMonthTitlePaint);
                } else {
                    monthTitlePaint.setTextSize(textSize);
                    monthTitlePaint.setColor(titleColor);
                    canvas.drawText(mainActivity.getString(Utils.monthShortNameResIds[month]),
                            animatedMonthNameX * animationProgress + animatedTitleX * (1 - animationProgress),
                            animatedMonthNameY * animationProgress + targetTitleY * (1 - animationProgress),
                            monthTitlePaint);
                }
            }

            // Default day size, truncated to an int; drawDay sets the size again for each cell.
            float dayTextSize = (int) (layoutMetrics.dayTextSize + (CalendarViewStyle.largeTextSize - layoutMetrics.dayTextSize) * animationProgress);
            dayPaint.setTextSize(dayTextSize);
            if (isLunarStyle || isIslamicStyle) {
                // Lunar text grows from 0 to lunarTextSize. It is applied to whichever paint the
                // lunarPaint field currently holds.
                lunarPaint.setTextSize((int) (animationProgress * CalendarViewStyle.lunarTextSize));
            }

            // Row labels appear only past the halfway point of the animation.
            if (animationProgress > 0.5f) {
                float animatedWeekX = yearRow * getYearCellWidth() + layoutMetrics.yearGridLeft + layoutMetrics.dayGridLeft;
                float animatedWeekY = yearCol * mainActivity.getCellHeight() + layoutMetrics.yearGridTop + layoutMetrics.dayGridTop - CalendarViewStyle.titleYInset;
                if (isRtl) {
                    drawDayNumbers(canvas, animatedWeekX, animatedWeekY);
                }
            }
        }

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                // dayOffset advances for every cell, including the ones drawDay skips, so each
                // cell is compared against its own Julian day.
                boolean isPastDay = dayOffset < todayOffset;
                drawDay(row, col, canvas, isLunarStyle, isIslamicStyle, year, month, isPastDay);
                dayOffset++;
            }
        }
    }

    // Positions are interpolated between the year grid cell (progress 0) and the month grid (progress 1).
    protected void drawDay(int row, int col, DrawCanvas canvas, boolean isLunarStyle, boolean isIslamicStyle, int year, int month, boolean isPastDay) {
        // Nothing is drawn until isReady is true. Cells outside the month are skipped, so leading
        // and trailing cells stay blank.
        if (!isReady) {
            return;
        }

        if (!monthHelper.isWithinCurrentMonth(row, col)) {
            return;
        }

        int day = monthHelper.getDayAt(row, col);
        
        int yearRow = month % mainActivity.getColumnCount();
        int yearCol = month / mainActivity.getColumnCount();
        // Top-left corner of the month's day grid inside its year-grid cell.
        float cellX = yearRow * getYearCellWidth() + layoutMetrics.yearGridLeft + layoutMetrics.dayGridLeft;
        float cellY = yearCol * mainActivity.getCellHeight() + layoutMetrics.yearGridTop + layoutMetrics.dayGridTop - CalendarViewStyle.titleYInset;
        float dayCellWidth = layoutMetrics.dayCellWidth;
        float dayCellHeight = layoutMetrics.dayCellHeight;

        // The selectionInset shift of month-grid y positions is dropped while the fragment is
        // shown.
        int decoratorOffset = CalendarViewStyle.selectionInset;
        if (fragment != null && fragment.isShown) {
            decoratorOffset = 0;
        }
        boolean hasDecorator = false;
        boolean isTodayDecorator = false;
        // For today, the decorator is drawn only when today is also the selected cell and the
        // fragment is shown; otherwise today gets only its text color.
        if (this.mainActivity.getCurrentTime().getDayOfMonth() == day
                && year == mainActivity.getCurrentTime().getYear()
                && month == mainActivity.getCurrentTime().getMonth()) {
            isTodayDecorator = true;
            if (selectedRow == row && selectedColumn == col && fragment != null && fragment.isShown) {
                // Decorator box in the month grid; the yearStart/yearEnd values below give the box
                // in the year grid.
                float startX = cellWidth * col + gridLeft;
                float startY = CalendarViewStyle.rowStride * row + (CalendarViewStyle.rowTop + decoratorOffset + viewTop - CalendarViewStyle.topAdjust);
                float endX = startX + cellWidth;
                float endY = CalendarViewStyle.selectionHeightOffset + startY;

                float yearStartX = dayCellWidth * col + cellX - CalendarViewStyle.dayHorizontalInset;
                float yearStartY = dayCellHeight * row + cellY - CalendarViewStyle.selectionTopInset;
                float yearEndX = dayCellWidth * col + cellX + CalendarViewStyle.rightAdjust;
                float yearEndY = dayCellHeight * row + cellY + CalendarViewStyle.selectionBottomInset;

                if (hasSelectionInset) {
                    startY -= CalendarViewStyle.selectionShift;
                    startX -= CalendarViewStyle.selectionGrow;
                    endX += CalendarViewStyle.selectionGrow;
                }

                // Each edge blends between the two boxes. The left and right edges are pulled in
                // by (cellWidth - todayIconSize) / 2 each; with cellWidth 140 and icon 100, that
                // is 20 per side.
                todayDrawable.setBounds((int) (startX * animationProgress + yearStartX * (1.0f - animationProgress) + (cellWidth - CalendarViewStyle.todayIconSize) / 2.0f),
                        (int) (startY * animationProgress + yearStartY * (1.0f - animationProgress)),
                        (int) (endX * animationProgress + yearEndX * (1.0f - animationProgress) - (cellWidth - CalendarViewStyle.todayIconSize) / 2.0f),
                        (int) (endY * animationProgress + yearEndY * (1.0f - animationProgress)));
                canvas.drawDrawable(todayDrawable);
                hasDecorator = true;
            }
        } else {
            // A selected cell that is not today gets selectedBackground instead.
            if (selectedRow == row && selectedColumn == col && fragment != null && fragment.isShown) {
                // The same blend, expanded: at p = 0, left = dayCellWidth*col + cellX -
                // dayHorizontalInset + (cellWidth - todayIconSize)/2; at p = 1, left =
                // cellWidth*col + gridLeft + (cellWidth - todayIconSize)/2. top, right and bottom
                // follow the today box's edges the same way.
                int left = (int) (((cellWidth - dayCellWidth) * animationProgress + dayCellWidth) * col + cellX
                        + (gridLeft + CalendarViewStyle.dayHorizontalInset - cellX) * animationProgress
                        - CalendarViewStyle.dayHorizontalInset + (cellWidth - CalendarViewStyle.todayIconSize) / 2.0f);
                int top = (int) (((CalendarViewStyle.rowStride - dayCellHeight) * animationProgress + dayCellHeight) * row + cellY
                        + (CalendarViewStyle.rowTop + decoratorOffset + viewTop - CalendarViewStyle.topAdjust - cellY + CalendarViewStyle.selectionTopInset) * animationProgress
                        - CalendarViewStyle.selectionTopInset);
                int right = (int) ((dayCellWidth + (cellWidth - dayCellWidth) * animationProgress) * col + cellX
                        + (gridLeft + cellWidth - cellX - CalendarViewStyle.rightAdjust) * animationProgress
                        + CalendarViewStyle.rightAdjust - (cellWidth - CalendarViewStyle.todayIconSize) / 2.0f);
                int bottom = (int) ((dayCellHeight + (CalendarViewStyle.rowStride - dayCellHeight) * animationProgress) * row + cellY
                        + (CalendarViewStyle.rowTop + CalendarViewStyle.selectionHeightOffset + decoratorOffset + viewTop - CalendarViewStyle.topAdjust - cellY - CalendarViewStyle.selectionBottomInset) * animationProgress)
                        + CalendarViewStyle.selectionBottomInset;
                selectedBackground.setBounds(left, top, right, bottom);
                canvas.drawDrawable(selectedBackground);
                hasDecorator = true;
            }
        }

        // Decorated cells grow from dayTextSizeMin to dayTextSizeMax; others grow from the
        // layout's day size to largeTextSize.
        if (hasDecorator) {
            dayPaint.setTextSize((int) (CalendarViewStyle.dayTextSizeMin + (CalendarViewStyle.dayTextSizeMax - CalendarViewStyle.dayTextSizeMin) * animationProgress));
        } else {
            dayPaint.setTextSize((int) (layoutMetrics.dayTextSize + (CalendarViewStyle.largeTextSize - layoutMetrics.dayTextSize) * animationProgress));
        }
        // Today uses highlightedDayColor when decorated with the fragment shown, otherwise
        // todayDayColor. Other days use accentColor when past with the fragment shown, and
        // secondaryColor in every other case.
        if (isTodayDecorator) {
            if (hasDecorator && fragment != null && fragment.isShown) {
                dayPaint.setColor(CalendarViewStyle.highlightedDayColor);
            } else {
                dayPaint.setColor(CalendarViewStyle.todayDayColor);
            }
        } else {
            if (fragment != null && fragment.isShown) {
                if (isPastDay) {
                    dayPaint.setColor(CalendarViewStyle.accentColor);
                } else {
                    dayPaint.setColor(CalendarViewStyle.secondaryColor);
                }
            } else {
                dayPaint.setColor(CalendarViewStyle.secondaryColor);
            }
        }

        // (descent - ascent) / 2 - descent moves the baseline so the glyph box is vertically
        // centered on the computed row point.
        Paint.FontMetrics fontMetrics = dayPaint.getFontMetrics();
        float descent = fontMetrics.descent;
        float ascent = fontMetrics.ascent;
        // At p = 0 this is dayCellWidth*col + cellX; at p = 1 it is cellWidth*col + gridLeft +
        // cellWidth/2, the column's center.
        float textX = (dayCellWidth + (cellWidth - dayCellWidth) * animationProgress) * col
                + cellX + (gridLeft + cellWidth / 2.0f - cellX) * animationProgress;
        float rowHeight = dayCellHeight + (CalendarViewStyle.rowStride - dayCellHeight) * animationProgress;
        canvas.drawText(numberFormat.format(day), textX,
                rowHeight * row + cellY + (descent - ascent) / 2.0f - descent - CalendarViewStyle.dayTextBaseline
                        + (CalendarViewStyle.dayNumberTop + (descent - ascent) / 2.0f - descent
                        + decoratorOffset + viewTop - CalendarViewStyle.topAdjust - cellY - ((descent - ascent) / 2.0f - descent - CalendarViewStyle.dayTextBaseline)) * animationProgress,
                dayPaint);

        if (animationProgress > 0.5) {
            // A lunar text, when present, is drawn instead of the cell's event or Islamic text.
            String text = lunarTexts == null ? null : lunarTexts[row][col];

            if (text != null) {
                if (isPastDay) {
                    // This assigns the lunarPaint field, so the paint chosen for this cell stays
                    // in the field afterwards.
                    lunarPaint = selectedLunarPaint;
                } else {
                    lunarPaint = lunarFestivalPaint;
                }
            } else if (isLunarStyle || isIslamicStyle) {
                if (isPastDay) {
                    festivalPaint.setColor(CalendarViewStyle.accentColor);
                } else {
                    festivalPaint.setColor(CalendarViewStyle.secondaryColor);
                }
                lunarPaint = festivalPaint;
                if (isLunarStyle) {
                    if (eventTexts != null) {
                        text = eventTexts[row][col];
                    }
                } else {
                    text = eventTexts[row][col];
                }
            }
            if (text != null) {
                // measurePaint gets the chosen paint's size, and the text is cut with an ellipsis
                // to fit one column width.
                measurePaint.setTextSize(lunarPaint.getTextSize());
                text = TextUtils.ellipsize(text, measurePaint, cellWidth,
                        TextUtils.TruncateAt.END).toString();
                // Secondary text moves from the year-grid row toward lunarTextOffsetY below the
                // month grid's top.
                canvas.drawText(text, textX,
                        rowHeight * row + cellY
                                + (CalendarViewStyle.lunarTextOffsetY + decoratorOffset + viewTop - CalendarViewStyle.topAdjust - cellY) * animationProgress,
                        lunarPaint);
            }
        }
    }

    /**
     * Draws one label per row, using the value from dayNumberAt. Labels move from (x, y) in the
     * year cell to weekLabelInset left of gridLeft. todayLabelPaint is used when the label equals
     * the activity's selected day and selectedTime is in the current year and month.
     */
    protected void drawDayNumbers(DrawCanvas canvas, float x, float y) {
        if (!isReady) {
            return;
        }
        // Inclusive bound: in a 30-day month whose 1st is in column 5, the last day is cell index
        // 34, which is row 4, so rows 0–4 each get a label.
        for (int row = 0; row <= visibleRows; row++) {
            int day = dayNumberAt(row);
            if (this.mainActivity.getSelectedDay() == day && this.mainActivity.getCurrentTime().getYear() == selectedTime.getYear()
                    && this.mainActivity.getCurrentTime().getMonth() == selectedTime.getMonth()) {
                canvas.drawText(numberFormat.format(day),
                        (gridLeft - CalendarViewStyle.weekLabelInset - x) * animationProgress + x,
                        (layoutMetrics.dayCellHeight + (CalendarViewStyle.rowStride - layoutMetrics.dayCellHeight) * animationProgress) * row + y + (CalendarViewStyle.selectionInset + CalendarViewStyle.weekLabelOffset + viewTop - y) * animationProgress,
                        todayLabelPaint);
            } else {
                canvas.drawText(numberFormat.format(day),
                        (gridLeft - CalendarViewStyle.weekLabelInset - x) * animationProgress + x,
                        (layoutMetrics.dayCellHeight + (CalendarViewStyle.rowStride - layoutMetrics.dayCellHeight) * animationProgress) * row + y + (CalendarViewStyle.selectionInset + CalendarViewStyle.weekLabelOffset + viewTop - y) * animationProgress,
                        normalLabelPaint);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // refreshPaints also clears isReady and replaces selectedTime, so setSelectedTime must run
        // again before the month is drawn.
        refreshPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!canDraw) {
            return;
        }
        // Drawing goes through layoutHelper with this canvas; the reference is cleared once
        // drawMonth returns.
        layoutHelper.setCanvas(canvas);
        if (isRtl) {
            gridLeft = CalendarViewStyle.gridLeftRtl;
        } else {
            gridLeft = CalendarViewStyle.gridLeftLtr;
        }
        drawMonth(layoutHelper);
        layoutHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a fragment the width comes from a style default instead of the measured width.
        if (fragment == null) {
            measuredWidth = CalendarViewStyle.defaultMeasuredWidth;
        } else {
            measuredWidth = getMeasuredWidth();
        }
        // These locals hide the static gridLeft, so measuring does not change it.
        int gridLeft;
        int gridRight;
        if (isRtl) {
            gridLeft = CalendarViewStyle.gridLeftRtl;
            gridRight = CalendarViewStyle.gridRightRtl;
        } else {
            gridLeft = CalendarViewStyle.gridLeftLtr;
            gridRight = CalendarViewStyle.gridRightLtr;
        }
        // For example, (1080 - (40 + 40)) / 7 ≈ 142.9 per column.
        cellWidth = (measuredWidth - (gridLeft + gridRight)) / columnCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so views behind never receive it.
        return true;
    }

    /**
     * Row 0 returns baseDayOffset. In January (month 0) with baseDayOffset not 1, the row index
     * itself is returned. In December, the row holding the 31st returns getQuantityDays for Dec 31
     * when column 6 of that row is in the month, otherwise 1. Every other row returns
     * baseDayOffset + row.
     */
    protected int dayNumberAt(int row) {
        if (row == 0) {
            return baseDayOffset;
        }
        if (monthHelper.getMonth() == 0 && baseDayOffset != 1) {
            return row;
        }
        if (11 == monthHelper.getMonth() && monthHelper.getRowOf(31) == row) {
            if (monthHelper.isWithinCurrentMonth(row, 6)) {
                CalendarTime d = new CalendarTime();
                d.setDate(31, 11, monthHelper.getYear());
                return Utils.getQuantityDays(d, Utils.getFirstDayOfWeek());
            }
            return 1;
        }
        return baseDayOffset + row;
    }

    /**
     * Reloads paints and drawables from the activity's CalendarViewStyle, then resets isReady,
     * visibleRows and selectedTime as the constructor does.
     */
    protected void refreshPaints() {
        ScreenUtils.setViewNightMode(this, 0);
        this.hasSelectionInset = this.mainActivity.getCalendarViewStyle().isHighlighted();
        todayDrawable = this.mainActivity.getCalendarViewStyle().getNormalDrawable();
        titleColor = CalendarViewStyle.accentColor;
        dayPaint = this.mainActivity.getCalendarViewStyle().getDayPaint();
        lunarPaint = this.mainActivity.getCalendarViewStyle().getLunarPaint();
        monthTitlePaint = this.mainActivity.getCalendarViewStyle().getMonthTitlePaint();
        currentMonthTitlePaint = this.mainActivity.getCalendarViewStyle().getCurrentMonthTitlePaint();
        normalLabelPaint = this.mainActivity.getCalendarViewStyle().getNormalLabelPaint();
        todayLabelPaint = this.mainActivity.getCalendarViewStyle().getTodayLabelPaint();
        selectedBackground = this.mainActivity.getCalendarViewStyle().getSelectedBackground();
        selectedLunarPaint = this.mainActivity.getCalendarViewStyle().getSelectedLunarPaint();
        lunarFestivalPaint = this.mainActivity.getCalendarViewStyle().getLunarFestivalPaint();
        festivalPaint = this.mainActivity.getCalendarViewStyle().getFestivalPaint();
        this.isReady = false;
        this.visibleRows = 6;
        setFocusable(false);
        setClickable(false);
        this.selectedTime = new CalendarTime();
        // Both title paints are aligned through mirrorAlign and given the title font at
        // titleTextSize.
        currentMonthTitlePaint.setTextAlign(mirrorAlign(Paint.Align.LEFT));
        ScreenUtils.applyPaintFont(getContext(), currentMonthTitlePaint, CalendarViewStyle.titleTextSize);
        monthTitlePaint.setTextAlign(mirrorAlign(Paint.Align.LEFT));
        ScreenUtils.applyPaintFont(getContext(), monthTitlePaint, CalendarViewStyle.titleTextSize);
        lunarPaint.setTypeface(TextPaintUtil.getWeightTypeface(60));
    }

    protected void setSelectedCell(int row, int col) {
        this.selectedRow = row;
        this.selectedColumn = col;
    }

    public void setCellWidth(float cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setFragment(MonthFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs in two passes. It first forces day 1 to compute the month-wide baseDayOffset,
     * todayOffset and selectedDayOffset. It then copies the time again to restore the real day for
     * the helper and the selected cell.
     */
    public void setSelectedTime(CalendarTime time) {
        selectedTime.copyFrom(time);
        selectedTime.setDay(1);
        baseDayOffset = Utils.getQuantityDays(selectedTime, Utils.getFirstDayOfWeek());
        selectedTime.getMillis(true);
        this.todayOffset = CalendarTime.julianDayOffset(System.currentTimeMillis(), this.selectedTime.getGmtOffset());
        this.selectedDayOffset = CalendarTime.julianDayOffset(this.selectedTime.getMillisTruncated(), this.selectedTime.getGmtOffset());
        CalLog.verbose("CCY", "============setSelectedTime=" + this.selectedTime.getYear() + "-" + this.selectedTime.getMonth() + "-" + this.selectedTime.getDayOfMonth());
        selectedTime.copyFrom(time);
        selectedTime.getMillis(true);
        this.monthHelper = new MonthDisplayHelper(selectedTime.getYear(), selectedTime.getMonth(), Utils.getFirstDayOfWeek());
        setSelectedCell(this.monthHelper.getRowOf(selectedTime.getDayOfMonth()), this.monthHelper.getColumnOf(selectedTime.getDayOfMonth()));
        // Changing the row count calls requestLayout so the view can be measured again.
        int rows = this.monthHelper.getRowOf(this.monthHelper.getNumberOfDaysInMonth());
        if (this.visibleRows != rows) {
            this.visibleRows = rows;
            requestLayout();
        }
        this.isReady = false;
        this.todayDrawable.setAlpha(255);
        this.firstDayColumn = this.monthHelper.getColumnOf(1);
        // The month name is measured at the base title size, whatever size the last draw used.
        monthTitlePaint.setTextSize(CalendarViewStyle.titleTextSize);
        this.monthNameWidth = monthTitlePaint.measureText(this.mainActivity.getString(Utils.monthShortNameResIds[this.monthHelper.getMonth()]));
        // This runs last because it reads the monthHelper built above.
        refreshMonthData();
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setViewTop(int viewTop) {
        this.viewTop = viewTop;
    }

    public void setYearCellWidth(float yearCellWidth) {
        // Zero or a negative value falls back to the activity's cell width.
        this.yearCellWidthOverride = yearCellWidth;
    }
}
