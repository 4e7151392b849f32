/*
 * Draws a six-by-seven month grid that animates between its full-size layout and the month's small
 * position inside a year overview, with animProgress as the blend factor. setFragment and
 * setSelectedTime must both run before a visible draw, because onDraw reads the settings, the
 * MonthDisplayHelper and the first Julian day that they set up. Per-day events and labels come
 * either from setEvent, which spreads events over 42 cells, or from mergeEventLists and
 * mergeDayLabels, which join rows taken from two source grids. onDraw walks the 42 days in order
 * and gives each cell to the previous-, current- or next-month drawer, and those drawers then draw
 * labels, event bars and day numbers.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.loader.EventDataLoader;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class BaseYearGridAniView extends RtlAdaptedView {
    /**
     * Number of grid cells, six weeks of seven days; dayEvents must hold exactly this many lists,
     * otherwise drawCellEvents draws nothing.
     */
    protected final int cellCount = 42;
    protected MainActivity activity;
    protected CalendarSettings config;
    protected final String logTag = "YearGridAniView";
    /**
     * Events per grid cell, indexed row * 7 + column; groupEventsByDay replaces this list outright
     * and mergeEventLists rebuilds it in place.
     */
    protected ArrayList<ArrayList<Event>> dayEvents = new ArrayList<ArrayList<Event>>();
    protected int measuredWidth, measuredHeight;
    protected int cellWidth, cellHeight;
    /**
     * Julian day of the top-left cell, which can belong to the previous month; setSelectedTime
     * sets it and groupEventsByDay uses it as the zero point.
     */
    protected int firstJulianDay;
    /**
     * Number of grid rows, counted from the bottom, that hold at least one next-month day; it sets
     * how far next-month cells slide during the animation and how many rows the merge methods take
     * from their second source.
     */
    protected int trailingWeeks;
    /**
     * Static, so every instance shares one value, and each draw rewrites it from the settings.
     */
    protected static int gridOriginX;        // 日历网格区的左上角x
    /**
     * Static like gridOriginX; setSelectedTime picks the regular or compact header dimensions, and
     * onDraw adds both to the vertical offset of the year-overview month.
     */
    protected static int weekHeaderTop;
    protected static int weekHeaderGap;

    /**
     * onDraw returns at once while this is false; setAnimState sets it together with the progress.
     */
    protected boolean visible = false;
    /**
     * Current-month coordinates are computed as full * animProgress + overview * (1 -
     * animProgress), so 1 places everything in the full grid and 0 at the month's spot in the year
     * overview.
     */
    protected float animProgress = 1.0f; // 滑动百分比,用于控制缩放动画
    /**
     * Lunar or event labels indexed [row][column]; stays null until refreshDayLabels or
     * mergeDayLabels fills it, so every drawer checks for null before reading it.
     */
    protected String[][] dayLabels = null;
    /**
     * Holds the selected date; onDraw reads only its month, to find where this month sits in the
     * year overview.
     */
    protected CalendarTime selectedTime = new CalendarTime();
    /**
     * Scratch cursor that onDraw moves forward one day per cell, starting at firstJulianDay.
     */
    protected CalendarTime cellTime = new CalendarTime();

    // 布局信息
    protected Drawable todayCircle, todayBackground, holidayBackground,
            restDayBackground, workdayBackground, weekendBackground,
            selectedBackground, outsideMonthBackground, holidayMarker,
            restMarker, workMarker, todayMarker, bigdayMarker, eventMarker,
            firstRowMarker, lastRowMarker, selectedMarker, cellBackground;
    protected Paint workdayTextPaint, restDayTextPaint, holidayTextPaint,
            selectedTextPaint, gridLinePaint,
            dayNumberPaint, lunarLabelPaint;
    protected TextPaint eventLabelPaint, moreCountPaint;

    /**
     * drawEventBar recolours these paints for each event, so their colour and alpha after a call
     * are those of the last event drawn.
     */
    private Paint eventBarPaint;
    private Paint eventBarFillPaint;
    private Paint eventBarAccentPaint;
    protected MonthDisplayHelper monthHelper;
    public boolean forceRefresh = false; // 强制刷新标签
    /**
     * Cache key for refreshDayLabels together with lastYear and lastMonth: labels reload only when
     * the year, the month or this date key changes, or when forceRefresh is set.
     */
    String lastDateKey = ""; // 保存上次刷新的日期
    private int lastYear = -1; // 保存上次刷新的年月
    private int lastMonth = -1;
    /**
     * Formats day numbers with the default locale's number format.
     */
    private NumberFormat numberFormat = NumberFormat
            .getInstance();
    /**
     * Zero-based row and one-based column of the month's last day, both set by setSelectedTime.
     */
    protected int lastRow;
    protected int lastColumn;

    /**
     * The context must be a MainActivity, as the cast below requires; DimenConfig.init runs before
     * the theme is loaded and before any of its dimensions are used here.
     */
    public BaseYearGridAniView(Context context, AttributeSet attribute_set) {
        super(context, attribute_set);
        DimenConfig.init(getContext());
        activity = (MainActivity) context;
        loadThemeResources();
    }

    /**
     * Fetches the backgrounds, markers and paints from the activity's calendar view style; it runs
     * from the constructor and again on every configuration change, so the fields follow the
     * current style.
     */
    void loadThemeResources() {
        ScreenUtils.setViewMode(this, 0);
        holidayBackground = activity.getCalendarViewStyle().getHolidayBackground();
        restDayBackground = activity.getCalendarViewStyle().getRestDayBackground();
        workdayBackground = activity.getCalendarViewStyle().getWorkdayBackground();
        weekendBackground = activity.getCalendarViewStyle().getWeekendBackground();
        selectedBackground = activity.getCalendarViewStyle().getSelectedBackground();
        outsideMonthBackground = activity.getCalendarViewStyle().getOutsideMonthBackground();
        holidayMarker = activity.getCalendarViewStyle().getHolidayMarker();
        restMarker = activity.getCalendarViewStyle().getRestMarker();
        workMarker = activity.getCalendarViewStyle().getWorkMarker();
        todayMarker = activity.getCalendarViewStyle().getTodayMarker();
        bigdayMarker = activity.getCalendarViewStyle().getBigdayMarker();
        eventMarker = activity.getCalendarViewStyle().getEventMarker();
        firstRowMarker = activity.getCalendarViewStyle().getFirstRowMarker();
        lastRowMarker = activity.getCalendarViewStyle().getLastRowMarker();
        selectedMarker = activity.getCalendarViewStyle().getSelectedMarker();
        cellBackground = activity.getCalendarViewStyle().getCellBackground();
        workdayTextPaint = activity.getCalendarViewStyle().getWorkdayTextPaint();
        restDayTextPaint = activity.getCalendarViewStyle().getRestDayTextPaint();
        selectedTextPaint = activity.getCalendarViewStyle().getSelectedTextPaint();
        holidayTextPaint = activity.getCalendarViewStyle().getHolidayTextPaint();
        gridLinePaint = activity.getCalendarViewStyle().getGridLinePaint();
        eventLabelPaint = activity.getCalendarViewStyle().getEventLabelPaint();
        moreCountPaint = activity.getCalendarViewStyle().getMoreCountPaint();
        dayNumberPaint = activity.getCalendarViewStyle().getDayNumberPaint();
        lunarLabelPaint = activity.getCalendarViewStyle().getLunarLabelPaint();
        eventBarPaint = activity.getCalendarViewStyle().getEventBarPaint();
        eventBarFillPaint = activity.getCalendarViewStyle().getEventBarFillPaint();
        eventBarAccentPaint = activity.getCalendarViewStyle().getEventBarAccentPaint();
    }

    /**
     * Called at the start of every visible onDraw, before any cell is painted, so subclasses can
     * refresh theme-dependent fields on each frame.
     */
    abstract void updateTheme();

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadThemeResources();
    }

    /**
     * Cell width is the measured width minus the left and right grid padding, split over seven
     * columns by integer division, and cell height is the full height over six rows; 1080 px wide
     * with 20 px of padding on each side gives 1040 / 7 = 148, dropping 4 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        cellWidth = (measuredWidth - DimenConfig.gridPaddingLeft - DimenConfig.gridPaddingRight) / 7;
        cellHeight = measuredHeight / 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // The helper holds this canvas only for the current draw and is cleared after the loop.
        canvasHelper.setCanvas(canvas);
        // gridOriginX depends on the settings, so it is recomputed every frame before any cell
        // position uses it.
        if (config.useAlternatePadding) {
            gridOriginX = DimenConfig.gridPaddingLeftAlt;
        } else {
            gridOriginX = DimenConfig.gridPaddingLeft;
        }
        updateTheme();

        int month = monthHelper.getMonth();
        int year = monthHelper.getYear();
        int day;
        // The year overview lays months out three per row: month % 3 gives the column and month /
        // 3 the row, so a month value of 7 sits in column 1, row 2. widthOffset and heightOffset
        // are that month's top-left corner in the overview, which is where current-month cells end
        // up when animProgress reaches 0.
        int selectedDay = selectedTime.getMonth() % 3;
        int selectedZhou = selectedTime.getMonth() / 3;
        int widthOffset = selectedDay * activity.getYearMonthWidth()
                + DimenConfig.yearMonthPaddingLeft + DimenConfig.yearGridPaddingLeft;
        int heightOffset = selectedZhou * activity.getYearMonthHeight()
                + weekHeaderTop + weekHeaderGap - DimenConfig.yearGridOffsetTop;
        // Walks 42 consecutive days from firstJulianDay; a cell in row 0 outside the displayed
        // month is drawn as previous month, and any later cell outside it is drawn as next month.
        cellTime.setJulianDay(firstJulianDay);
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                // 上月日期
                if (row == 0 && cellTime.getMonth() != month) {
                    day = cellTime.getMonthDay();
                    drawPrevMonthDay(day, row, column, canvasHelper, widthOffset, heightOffset);
                } else if (cellTime.getMonth() == month) {
                    day = cellTime.getMonthDay();
                    drawCurrentMonthDay(day, row, column, canvasHelper, year, month, widthOffset, heightOffset);
                } else {
                    day = cellTime.getMonthDay();
                    drawNextMonthDay(day, row, column, canvasHelper, widthOffset, heightOffset);
                }
                cellTime.add(6, 1); // 增加1天
            }
        }
        // Drops the canvas reference so the helper does not keep it after this frame.
        canvasHelper.setCanvas(null);
    }

    /**
     * Draws up to CalendarSettings.maxEventLines lines of event bars and titles inside one cell.
     * type chooses the motion: 0 blends between the full cell and the year-overview cell, a
     * negative type slides previous-month cells up by one cell height, and a positive type slides
     * next-month cells down by trailingWeeks cell heights, all reaching no shift at animProgress
     * 1.
     */
    protected void drawCellEvents(CanvasHelper canvas, int row, int column, int type, int widthOffset, int heightOffset) {
        if (dayEvents == null) {
            return;
        }
        // Only a full 42-entry list fits the row * 7 + column indexing; any other size skips all
        // event drawing for the cell.
        if (dayEvents.size() != cellCount) {
            return;
        }
        // Top-left corner of this day inside the year-overview month, the target position when
        // animProgress is 0.
        float widthOffset1 = widthOffset + DimenConfig.yearDayWidth * column;
        float heightOffset1 = heightOffset + DimenConfig.yearDayHeight * row;
        ArrayList<Event> events = dayEvents.get(row * 7 + column);
        if (events == null || events.size() == 0) {
            return;
        }
        // toppadding and topOffset hold the left and right x of the event area in the full grid,
        // and lastpadding and lastOffset hold the top and bottom y of its first line.
        float toppadding = gridOriginX + cellWidth * column;
        float lastpadding = DimenConfig.eventTopPadding + row * cellHeight;
        float topOffset = toppadding + cellWidth - DimenConfig.eventPadding;
        float lastOffset = lastpadding + DimenConfig.eventLineHeight;
        // These become the top and bottom y of the line being drawn, and they move down after each
        // line.
        float labeltopOffset;
        float labellastOffset;
        // Example of the type-0 blend: at animProgress 0.25, a left edge of 400 in the full grid
        // and 100 in the overview gives 0.25 * 400 + 0.75 * 100 = 175. Non-zero types leave the x
        // values unchanged.
        if (type == 0) {
            toppadding = animProgress * toppadding + (1.0f - animProgress) * widthOffset1;
            labeltopOffset = animProgress * lastpadding + (1.0f - animProgress) * heightOffset1;
            topOffset = animProgress * topOffset + (1.0f - animProgress) * widthOffset1;
            labellastOffset = animProgress * lastOffset + (1.0f - animProgress) * heightOffset1;
        } else if (type < 0) {
            labeltopOffset = lastpadding - cellHeight * (1.0f - animProgress);
            labellastOffset = lastOffset - cellHeight * (1.0f - animProgress);
        } else {
            labeltopOffset = lastpadding + cellHeight * trailingWeeks * (1.0f - animProgress);
            labellastOffset = lastOffset + cellHeight * trailingWeeks * (1.0f - animProgress);
        }
        // size is the event count capped at maxEventLines, and it chooses one of the three layouts
        // below.
        int size = events.size() < CalendarSettings.maxEventLines ? events.size() : CalendarSettings.maxEventLines;
        // Current-month text shrinks with the animation only below 0.8 progress; otherwise the
        // standard sizes are set again, which matters because the paints keep whatever size was
        // set last.
        if (type == 0 && animProgress < 0.8) {
            moreCountPaint.setTextSize(DimenConfig.moreTextSize * animProgress);
            eventLabelPaint.setTextSize(DimenConfig.eventTextSize * animProgress);
        } else {
            moreCountPaint.setTextSize(DimenConfig.moreTextSize);
            eventLabelPaint.setTextSize(DimenConfig.eventTextSize);
        }
        // A single event may wrap onto up to maxEventLines lines. Its bar is stretched to cover
        // all of them by adding, for each extra line, one line height plus the gap used to advance
        // between lines (a double gap unless the layout is compact).
        if (size == 1) {
            Event event = events.get(0);
            String text = event.getTitle();
            ArrayList<String> eventStr = CalendarUtils.splitLines(eventLabelPaint,
                    text, cellWidth - DimenConfig.eventTextInset
                            - DimenConfig.eventPadding * 2, CalendarSettings.maxEventLines);
            if (eventStr != null) {
                if (!activity.isCompactLayout()) {
                    drawEventBar(canvas, event.isBigDay, event.color, toppadding, labeltopOffset, topOffset,
                            labellastOffset + (eventStr.size() - 1) * (DimenConfig.eventLineHeight + DimenConfig.eventLineGap * 2), type);
                } else {
                    drawEventBar(canvas, event.isBigDay, event.color, toppadding, labeltopOffset, topOffset,
                            labellastOffset + (eventStr.size() - 1) * (DimenConfig.eventLineHeight + DimenConfig.eventLineGap), type);
                }
                // Each line is vertically centred in its current top-bottom band, and then the
                // band moves down by the gap and one line height.
                for (int ii = 0; ii < eventStr.size(); ii++) {
                    float textY = CalendarUtils.getBaseline(eventLabelPaint.getFontMetrics(),
                            (labellastOffset - labeltopOffset) / 2 + labeltopOffset);
                    drawEventLabel(canvas, eventStr.get(ii), toppadding,
                            labeltopOffset, topOffset, labellastOffset, textY,
                            false, type);
                    if (!activity.isCompactLayout()) {
                        labeltopOffset = labellastOffset + DimenConfig.eventLineGap * 2;
                    } else {
                        labeltopOffset = labellastOffset + DimenConfig.eventLineGap;
                    }
                    labellastOffset = labeltopOffset + DimenConfig.eventLineHeight;
                }
            }

        } else if (size <= CalendarSettings.maxEventLines - 1) {
            int eventSpace = CalendarSettings.maxEventLines - (size - 1);
            for (int ii = 0; ii < size; ii++) {
                Event event = events.get(ii);
                String text = event.getTitle();
                ArrayList<String> eventStr = CalendarUtils.splitLines(eventLabelPaint,
                        text, cellWidth - DimenConfig.eventTextInset
                                - DimenConfig.eventPadding * 2, eventSpace);
                if (eventStr != null) {
                    // One line of the budget is the event's own reserved line, so only its extra
                    // lines are taken from the shared space.
                    eventSpace = eventSpace - eventStr.size() + 1;
                    if (!activity.isCompactLayout()) {
                        drawEventBar(canvas, event.isBigDay, event.color, toppadding,
                                labeltopOffset, topOffset, labellastOffset
                                        + (eventStr.size() - 1) * (DimenConfig.eventLineHeight + DimenConfig.eventLineGap * 2), type);
                    } else {
                        drawEventBar(canvas, event.isBigDay, event.color, toppadding,
                                labeltopOffset, topOffset, labellastOffset
                                        + (eventStr.size() - 1) * (DimenConfig.eventLineHeight + DimenConfig.eventLineGap), type);
                    }
                    for (int i = 0; i < eventStr.size(); i++) {
                        float textY = CalendarUtils.getBaseline(eventLabelPaint.getFontMetrics(),
                                (labellastOffset - labeltopOffset) / 2 + labeltopOffset);
                        drawEventLabel(canvas, eventStr.get(i), toppadding,
                                labeltopOffset, topOffset, labellastOffset,
                                textY, false, type);
                        if (!activity.isCompactLayout()) {
                            labeltopOffset = labellastOffset + DimenConfig.eventLineGap * 2;
                        } else {
                            labeltopOffset = labellastOffset + DimenConfig.eventLineGap;
                        }
                        labellastOffset = labeltopOffset + DimenConfig.eventLineHeight;
                    }
                }
            }
        } else {
            // At the cap, each event gets one ellipsized line, and events beyond the cap are
            // counted into a "+N" label below; 7 events with a cap of 4 show four lines and "+3".
            for (int i = 0; i < size; i++) {
                Event event = events.get(i);
                drawEventBar(canvas, event.isBigDay, event.color, toppadding,
                        labeltopOffset, topOffset, labellastOffset, type);
                float textY = CalendarUtils.getBaseline(eventLabelPaint.getFontMetrics(),
                        (labellastOffset - labeltopOffset) / 2 + labeltopOffset);
                drawEventLabel(canvas, event.getTitle(), toppadding, labeltopOffset,
                        topOffset, labellastOffset, textY, false, type);
                if (!activity.isCompactLayout()) {
                    labeltopOffset = labellastOffset + DimenConfig.eventLineGap * 2;
                } else {
                    labeltopOffset = labellastOffset + DimenConfig.eventLineGap;
                }
                labellastOffset = labeltopOffset + DimenConfig.eventLineHeight;
            }
            if (events.size() > size) {
                // The overflow label uses its own height and the more-count paint's metrics for
                // its baseline, and it passes true so drawEventLabel picks that paint.
                labellastOffset = labeltopOffset + DimenConfig.moreLabelHeight;
                drawEventLabel(canvas, "+" + (events.size() - size), toppadding, labeltopOffset,
                        topOffset, labellastOffset,
                        CalendarUtils.getBaseline(moreCountPaint.getFontMetrics(),
                                (labellastOffset - labeltopOffset) / 2 + labeltopOffset), true, type);
            }
        }
    }

    /**
     * Clips to the given rectangle so text cannot spill into the next line or cell, then draws
     * either the overflow count when the boolean is true or the title ellipsized to the cell's
     * text width. The horizontal inset grows with animProgress, and flag 0 selects the
     * current-month text colour while any other flag selects the other-month colour. save and
     * restore around the clip keep it from affecting later drawing.
     */
    protected void drawEventLabel(CanvasHelper canvas, String eventTitle, float leftPadding,
                                  float topPadding, float rightPadding, float bottomPadding, float textY, boolean type, int flag) {
        canvas.save();
        canvas.clipRect(leftPadding, topPadding, rightPadding, bottomPadding);
        if (type) {
            canvas.drawText(eventTitle, leftPadding + DimenConfig.eventPadding + DimenConfig.moreTextInset * animProgress, textY,
                    moreCountPaint);
        } else {
            String s = CalendarUtils.ellipsize(eventLabelPaint,
                    eventTitle, cellWidth - DimenConfig.eventTextInset
                            - DimenConfig.eventPadding * 2);
            if (flag == 0) {
                eventLabelPaint.setColor(DimenConfig.eventTextColor);
            } else {
                eventLabelPaint.setColor(DimenConfig.otherMonthEventTextColor);
            }
            canvas.drawText(s, leftPadding + DimenConfig.eventPadding + DimenConfig.eventTextInset * animProgress, textY,
                    eventLabelPaint);
        }
        canvas.restore();
    }

    /**
     * Draws the coloured marker for one event. Every bar starts eventPadding from the left edge,
     * and the narrow strip ends at eventPadding * 2 + 1, so it is eventPadding + 1 pixels wide. A
     * big day also gets a background from that left edge to the right edge minus eventPadding,
     * spanning all its lines; other events get only the strip, one line tall from labeltopOffset
     * whatever labellastOffset is.
     */
    protected void drawEventBar(CanvasHelper canvas, boolean isbigday, int color, float toppadding,
                                float labeltopOffset, float topOffset, float labellastOffset, int flag) {
        // Paint.setColor also replaces the alpha, so each setAlpha comes after its setColor.
        // Current-month big days get a fill at alpha 51 of 255 behind a strip in the event colour
        // as given; other months use alpha 175 for the strip and 36 for the big-day background.
        if (flag == 0) {
            if (isbigday) {
                eventBarPaint.setColor(color);
                eventBarFillPaint.setColor(color);
                eventBarFillPaint.setAlpha(51);
            } else {
                eventBarPaint.setColor(color);
            }
        } else {
            if (isbigday) {
                eventBarFillPaint.setColor(color);
                eventBarFillPaint.setAlpha(175);
                eventBarAccentPaint.setColor(color);
                eventBarAccentPaint.setAlpha(36);
            } else {
                eventBarFillPaint.setColor(color);
                eventBarFillPaint.setAlpha(175);
            }
        }
        if (isbigday) {
            if (flag == 0) {
                canvas.drawRoundRect((int) (toppadding + DimenConfig.eventPadding),
                        (int) labeltopOffset, (int) (topOffset - DimenConfig.eventPadding),
                        (int) labellastOffset, DimenConfig.eventCornerRadius,
                        DimenConfig.eventCornerRadius, eventBarFillPaint);
                canvas.drawRoundRect((int) (toppadding + DimenConfig.eventPadding),
                        (int) labeltopOffset, (int) (toppadding + DimenConfig.eventPadding * 2 + 1),
                        (int) labellastOffset, DimenConfig.eventCornerRadius,
                        DimenConfig.eventCornerRadius, eventBarPaint);
            } else {
                canvas.drawRoundRect((int) (toppadding + DimenConfig.eventPadding),
                        (int) labeltopOffset, (int) (topOffset - DimenConfig.eventPadding),
                        (int) labellastOffset, DimenConfig.eventCornerRadius,
                        DimenConfig.eventCornerRadius, eventBarAccentPaint);
                canvas.drawRoundRect((int) (toppadding + DimenConfig.eventPadding),
                        (int) labeltopOffset, (int) (toppadding + DimenConfig.eventPadding * 2 + 1),
                        (int) labellastOffset, DimenConfig.eventCornerRadius,
                        DimenConfig.eventCornerRadius, eventBarFillPaint);
            }
        } else {
            if (flag == 0) {
                canvas.drawRoundRect((int) (toppadding + DimenConfig.eventPadding),
                        (int) labeltopOffset, (int) (toppadding + DimenConfig.eventPadding * 2 + 1),
                        (int) labeltopOffset + DimenConfig.eventLineHeight, DimenConfig.eventCornerRadius,
                        DimenConfig.eventCornerRadius, eventBarPaint);
            } else {
                canvas.drawRoundRect((int) (toppadding + DimenConfig.eventPadding),
                        (int) labeltopOffset, (int) (toppadding + DimenConfig.eventPadding * 2 + 1),
                        (int) labeltopOffset + DimenConfig.eventLineHeight, DimenConfig.eventCornerRadius,
                        DimenConfig.eventCornerRadius, eventBarFillPaint);
            }
        }
    }

    /**
     * Previous-month cells only slide vertically: both the label and the day number sit cellHeight
     * * (1 - animProgress) above their grid spot, so at 0.75 they are a quarter cell higher.
     * Labels and events appear only past the halfway point, while the day number is drawn at any
     * progress.
     */
    protected void drawPrevMonthDay(int day, int row, int column,
                                    CanvasHelper canvas, int widthOffset, int heightOffset) {
        boolean showEvent = config.showEvent;
        boolean showLunar = config.showLunar;
        String text;
        int x;
        int y;
        if (animProgress > 0.5) {
            if (showEvent || showLunar) {
                text = null;
                if (dayLabels != null) {
                    text = dayLabels[row][column];
                }
                if (text != null) {
                    x = cellWidth * column + gridOriginX
                            + DimenConfig.dayTextOffsetX;
                    y = cellHeight * row + DimenConfig.labelTextOffsetY;
                    canvas.drawText(text, x, y - cellHeight
                            * (1f - animProgress), lunarLabelPaint);
                }
            }
            drawCellEvents(canvas, row, column, -1, widthOffset, heightOffset);
        }
        x = cellWidth * column + gridOriginX + DimenConfig.dayTextOffsetX;
        y = cellHeight * row + DimenConfig.dayTextOffsetY;
        canvas.drawText(numberFormat.format(day), x, y - cellHeight
                * (1f - animProgress), dayNumberPaint);
    }

    /**
     * Current-month cells are the only ones that move to the year-overview position: the today
     * drawable, the label and the day number each blend between full-grid and overview
     * coordinates.
     */
    protected void drawCurrentMonthDay(int day, int row, int column,
                                       CanvasHelper canvas, int year, int month, int widthOffset, int heightOffset) {
        Paint paint;
        boolean showEvent = config.showEvent;
        boolean showLunar = config.showLunar;
        String text;
        int x;
        int y;
        int beginx;
        int beginy;
        // 判断是否为今天
        boolean selected = false;

        // Today is matched on day, year and month against the activity's today time; selected is
        // true only for that cell.
        if ((day == activity.getTodayTime().getMonthDay())
                && (year == activity.getTodayTime().getYear())
                && (month == activity.getTodayTime().getMonth())) {
            selected = true;

            // Drawn only when a today drawable has been assigned. Each edge blends its full-grid
            // position, a todayCircleSize square centred horizontally in the cell, with the
            // overview position widened by the yearToday offsets.
            if (todayCircle != null) {
                // 绘制今天
                todayCircle.setBounds(
                        (int) ((gridOriginX
                                + cellWidth * column
                                + (cellWidth / 2f - DimenConfig.todayCircleSize
                                / 2f)) * animProgress
                                + (widthOffset + DimenConfig.yearDayWidth * column - DimenConfig.yearTodayOffsetLeft)
                                * (1f - animProgress)),
                        (int) ((cellHeight * row + DimenConfig.todayCircleTop)
                                * animProgress
                                + (heightOffset + DimenConfig.yearDayHeight * row - DimenConfig.yearTodayOffsetTop)
                                * (1f - animProgress)),
                        (int) ((gridOriginX
                                + cellWidth * column
                                + (cellWidth / 2f - DimenConfig.todayCircleSize
                                / 2f)
                                + DimenConfig.todayCircleSize) * animProgress
                                + (widthOffset + DimenConfig.yearDayWidth * column + DimenConfig.yearTodayOffsetRight)
                                * (1f - animProgress)),
                        (int) ((cellHeight * row + DimenConfig.todayCircleTop
                                + DimenConfig.todayCircleSize) * animProgress
                                + (heightOffset + DimenConfig.yearDayHeight * row + DimenConfig.yearTodayOffsetBottom)
                                * (1f - animProgress)));
                canvas.drawDrawable(todayCircle);
            }
        }

        if (animProgress > 0.5f) {
            if (showEvent || showLunar) {
                text = null;
                if (dayLabels != null) {
                    text = dayLabels[row][column];
                }
                if (text != null) {
                    beginx = cellWidth * column + gridOriginX
                            + DimenConfig.dayTextOffsetX;
                    beginy = cellHeight * row + DimenConfig.labelTextOffsetY;
                    // restDayTextPaint is the default label paint and today switches to
                    // holidayTextPaint; the chosen paint is recoloured and resized in place.
                    // Rest-day colour depends only on the column, through RestDayManager.
                    paint = restDayTextPaint;
                    if (selected) {
                        paint = holidayTextPaint;
                        paint.setColor(DimenConfig.todayTextColor);
                    } else if (RestDayManager.getInstance().isRestDay(column)) {
                        paint.setColor(DimenConfig.restDayLabelColor);
                    } else {
                        paint.setColor(DimenConfig.normalTextColor);
                    }
                    // Label size shrinks in step with progress; at 0.6 it is 60% of labelTextSize.
                    paint.setTextSize(DimenConfig.labelTextSize * animProgress);
                    canvas.drawText(
                            text,
                            beginx * animProgress
                                    + (widthOffset + DimenConfig.yearDayWidth * column)
                                    * (1f - animProgress),
                            beginy * animProgress
                                    + (heightOffset + DimenConfig.yearDayHeight * row)
                                    * (1f - animProgress), paint);
                }
            }
            drawCellEvents(canvas, row, column, 0,
                    widthOffset, heightOffset);
        }
        // beginx and beginy are reused here to hold the day number's overview position.
        paint = workdayTextPaint;
        x = cellWidth * column + gridOriginX + DimenConfig.dayTextOffsetX;
        y = cellHeight * row + DimenConfig.dayTextOffsetY;
        beginx = column * DimenConfig.yearDayWidth + widthOffset;
        beginy = row * DimenConfig.yearDayHeight + heightOffset;
        // Unlike labels, day numbers get the rest-day colour only when showRestDayColor is on.
        if (selected) {
            paint = selectedTextPaint;
            paint.setColor(DimenConfig.todayTextColor);
        } else if (config.showRestDayColor
                && RestDayManager.getInstance().isRestDay(column)) {
            paint.setColor(DimenConfig.restDayNumberColor);
        } else {
            paint.setColor(DimenConfig.normalTextColor);
        }
        // Size moves from yearDayTextSize at 0 to dayTextSize at 1; with 10 and 20, progress 0.5
        // gives 10 + 10 * 0.5 = 15.
        paint.setTextSize(DimenConfig.yearDayTextSize
                + (DimenConfig.dayTextSize - DimenConfig.yearDayTextSize)
                * animProgress);
        canvas.drawText(numberFormat.format(day),
                x * animProgress + beginx * (1f - animProgress),
                y * animProgress + beginy * (1f - animProgress), paint);

    }

    /**
     * Next-month cells slide in from below, offset by cellHeight * trailingWeeks * (1 -
     * animProgress), so with two trailing weeks at 0.75 they sit half a cell lower. As with
     * previous-month cells, labels and events show only above 0.5 progress.
     */
    protected void drawNextMonthDay(int day, int row, int column,
                                    CanvasHelper canvas, int widthOffset, int heightOffset) {
        boolean showEvent = config.showEvent;
        boolean showLunar = config.showLunar;
        String text;
        int x;
        int y;
        if (animProgress > 0.5) {
            if (showEvent || showLunar) {
                text = null;
                if (dayLabels != null) {
                    text = dayLabels[row][column];
                }
                if (text != null) {
                    x = cellWidth * column + gridOriginX
                            + DimenConfig.dayTextOffsetX;
                    y = cellHeight * row +
                            DimenConfig.labelTextOffsetY;

                    canvas.drawText(
                            text,
                            x,
                            y + cellHeight * trailingWeeks
                                    * (1f - animProgress), lunarLabelPaint);
                }
            }
            drawCellEvents(canvas, row, column, 1,
                    widthOffset, heightOffset);
        }
        x = cellWidth * column + gridOriginX + DimenConfig.dayTextOffsetX;
        y = cellHeight * row + DimenConfig.dayTextOffsetY;
        canvas.drawText(numberFormat.format(day), x, y
                + cellHeight * trailingWeeks * (1f - animProgress),
                dayNumberPaint);
    }

    /**
     * Stores the settings that every draw reads; it must be set before the view is drawn while
     * visible.
     */
    protected void setFragment(CalendarSettings config) {
        this.config = config;
    }

    /**
     * percent becomes animProgress for the next draw; nothing here requests a redraw.
     */
    public void setAnimState(boolean visible, float percent) {
        this.visible = visible;
        animProgress = percent;
    }

    /**
     * Rebuilds all month-dependent state from the given date: firstJulianDay, monthHelper, the
     * last day's row and column, trailingWeeks and the static header offsets.
     */
    protected void setSelectedTime(CalendarTime selectedTime) {
        this.selectedTime.set(selectedTime);
        // Moving to day 1 lets the weekday of the 1st decide how many previous-month days fill row
        // 0; subtracting that offset from the 1st's Julian day gives the first cell's Julian day.
        this.selectedTime.setMonthDay(1);
        // 网格第一格的儒略日
        firstJulianDay = CalendarTime.getJulianDay(
                this.selectedTime.toMillis(true), this.selectedTime.getGmtOffset())
                - CalendarUtils.getWeekDayOffset(this.selectedTime.getWeekDay());
        LogUtil.debug(logTag,
                "============setSelectedTime="
                        + this.selectedTime.getYear() + "-"
                        + this.selectedTime.getMonth() + "-"
                        + this.selectedTime.getMonthDay());
        // The full date is restored after the first-cell calculation, so selectedTime keeps the
        // original day.
        this.selectedTime.set(selectedTime);
        monthHelper = new MonthDisplayHelper(this.selectedTime.getYear(),
                this.selectedTime.getMonth(), Utils.getFirstDayOfWeek());

        lastRow = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());
        lastColumn = monthHelper
                .getColumnOf(monthHelper.getNumberOfDaysInMonth()) + 1;
        // Counts rows that hold any next-month day: if the last day falls in row 4, rows 4 and 5
        // both hold some, giving 6 - 4 = 2; if it also falls in the seventh column, row 4 is all
        // current month and the count drops to 1.
        trailingWeeks = 6 - monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());
        if ((monthHelper.getColumnOf(monthHelper
                .getNumberOfDaysInMonth()) + 1) == 7) {
            trailingWeeks = trailingWeeks - 1;
        }
        // The header offsets come from the regular or compact dimensions; since they are static,
        // they apply to all instances.
        if (!activity.isCompactLayout()) {
            weekHeaderTop = DimenConfig.yearHeaderTop;
            weekHeaderGap = DimenConfig.yearHeaderGap;
        } else {
            weekHeaderTop = DimenConfig.compactYearHeaderTop;
            weekHeaderGap = DimenConfig.compactYearHeaderGap;
        }
    }

    /**
     * Builds the 42-cell list from the first 6 - trailingWeeks rows of prevEvents followed by the
     * first trailingWeeks rows of nextEvents. With trailingWeeks 2, rows 0-3 come from prevEvents
     * indexes 0-27 and rows 4-5 from nextEvents indexes 0-13. Null or too-short inputs return
     * before clear(), so the current dayEvents stays as it was.
     */
    protected void mergeEventLists(ArrayList<ArrayList<Event>> prevEvents,
                                   ArrayList<ArrayList<Event>> nextEvents) {
        if (prevEvents == null || nextEvents == null) {
            return;
        }
        if ((6 - trailingWeeks) * 7 > prevEvents.size()) {
            return;
        }
        if (trailingWeeks * 7 > nextEvents.size()) {
            return;
        }
        dayEvents.clear();
        for (int i = 0; i < 6 - trailingWeeks; i++) {
            for (int j = 0; j < 7; j++) {
                dayEvents.add(prevEvents.get(i * 7 + j));
            }
        }
        for (int i = 0; i < trailingWeeks; i++) {
            for (int j = 0; j < 7; j++) {
                dayEvents.add(nextEvents.get(i * 7 + j));
            }
        }
    }

    /**
     * Same row split as mergeEventLists, applied to labels: a new 6 x 7 array gets the leading
     * rows of prevLabels and then the leading rows of nextLabels, seven entries per row. Null or
     * too-short inputs return before dayLabels is replaced.
     */
    protected void mergeDayLabels(String[][] prevLabels, String[][] nextLabels) {
        if (prevLabels == null || nextLabels == null) {
            return;
        }
        if (6 - trailingWeeks > prevLabels.length) {
            return;
        }
        if (trailingWeeks > nextLabels.length) {
            return;
        }

        // Array.newInstance with dimensions {6, 7} creates a 6 x 7 String array with every entry
        // null.
        int[] is = {6, 7};
        dayLabels = (String[][]) Array.newInstance(String.class, is);
        for (int i = 0; i < 6 - trailingWeeks; i++) {
            System.arraycopy(prevLabels[i], 0, dayLabels[i], 0, 7);
        }
        for (int i = 0; i < trailingWeeks; i++) {
            System.arraycopy(nextLabels[i], 0, dayLabels[6 - trailingWeeks + i],
                    0, 7);
        }
    }

    protected int getFirstJulianDay() {
        return firstJulianDay;
    }

    /**
     * A null list is ignored and the previous per-cell events stay.
     */
    protected void setEvent(ArrayList<Event> events) {
        if (events == null) {
            return;
        }
        groupEventsByDay(events);
    }

    /**
     * Spreads events over the 42 cells by Julian day: startpos is the first cell covered and
     * endpos one past the last, both relative to firstJulianDay and clamped to 0..42. With
     * firstJulianDay 100, an event from day 98 to 101 gives startpos -2 and endpos 2, so it lands
     * in cells 0 and 1. A multi-day event goes into every cell it covers, and the field is
     * replaced only once the new list is complete.
     */
    protected void groupEventsByDay(ArrayList<Event> events) {
        ArrayList<ArrayList<Event>> dayEvents = new ArrayList<ArrayList<Event>>();
        for (int i = 0; i < cellCount; i++) {
            dayEvents.add(new ArrayList<Event>());
        }
        for (Event event : events) {
            int startpos = (event.startDay - firstJulianDay);
            int endpos = event.endDay - firstJulianDay + 1;
            // A start of exactly 42 or an end of exactly 0 passes this test but fills no cell,
            // since the loop below then runs zero times.
            if ((startpos >= cellCount && endpos < 0) || (startpos > cellCount)
                    || (endpos < 0)) {
                continue;
                // 如果本事件在网格首日前结束 或者在网格末日后开始，无需显示
            }

            if (startpos < 0) {
                startpos = 0;
            }

            if (endpos > cellCount) {
                endpos = cellCount;
            }

            for (int i = startpos; i < endpos; i++) {
                ArrayList<Event> l = dayEvents.get(i);
                l.add(event);
            }
        }
        this.dayEvents = dayEvents;
    }

    /**
     * Reloads dayLabels for the month in monthHelper, so setSelectedTime must have run. showEvent
     * takes precedence over showLunar: event mode fills a fresh array through CalendarManager,
     * lunar-only mode fills one through EventDataLoader, and with both off dayLabels keeps what it
     * held. The cache fields update in every case, so a later call for the same month and date key
     * returns early unless forceRefresh is set.
     */
    protected void refreshDayLabels() {
        String dateKey = CalendarUtils.getDateKey();
        if (!forceRefresh && lastYear == monthHelper.getYear() && lastMonth == monthHelper.getMonth() && lastDateKey.equals(dateKey)) {
            // 如果年、月、日期都未更新,则不刷新数据
            return;
        }
        CalendarManager dataHelper = CalendarManager.getInstance(activity
                .getApplicationContext());
        if (config.showEvent) {
            int[] is = {6, 7};
            dayLabels = (String[][]) Array.newInstance(String.class, is);
            dataHelper.fillDayLabels(monthHelper, dayLabels, null);
        } else if (config.showLunar) {
            int[] is = {6, 7};
            dayLabels = (String[][]) Array.newInstance(String.class, is);
            EventDataLoader.loadDayLabels(activity, monthHelper, dayLabels, null);
        }
        lastYear = monthHelper.getYear();
        lastMonth = monthHelper.getMonth();
        lastDateKey = dateKey;
        forceRefresh = false;
    }
}
