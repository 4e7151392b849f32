package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import calendar.util.CalendarHelper;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.canvas.CanvasHelper;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Base month grid view that draws the cells while animating between the full and the compact layout.
 */
public abstract class BaseMainGridAniView extends RtlAdaptedView {

    /**
     * Static, so every instance of this view shares one value; each onDraw rewrites it from
     * showWeekNumber before any cell is positioned.
     */
    protected static int gridLeft;
    protected static int gridOffset;

    protected int rowHeight;
    protected final String tag = "MainGridAniView";
    protected Resources resources;
    /**
     * Six rows of seven columns; drawEvents expects dayEvents to hold exactly this many per-cell
     * lists, indexed row * 7 + column.
     */
    protected final int cellCount = 42;

    protected int firstJulianDay;
    protected int firstDayColumn = 0;
    protected int lastDayRow;
    protected int lastDayColumn = 0;

    protected int dayWidth;

    protected int viewWidth;
    protected int viewHeight;

    protected ArrayList<ArrayList<Event>> dayEvents = new ArrayList<ArrayList<Event>>();

    protected Drawable eventBar1;
    protected Drawable eventBar1Other;
    protected Drawable eventMark1;
    protected Drawable eventMark1Other;
    protected Drawable eventBar2;
    protected Drawable eventBar2Other;
    protected Drawable eventMark2;
    protected Drawable eventMark2Other;
    protected Drawable eventBar3;
    protected Drawable eventBar3Other;
    protected Drawable eventMark3;
    protected Drawable eventMark3Other;
    protected Drawable rangeFirstStart;
    protected Drawable rangeFirstEnd;
    protected Drawable rangeLastStart;
    protected Drawable rangeLastEnd;
    protected Drawable markerDrawable;

    protected Drawable todayDrawable;
    protected Drawable spareDrawable;

    protected Paint dayPaint;
    protected Paint restDayPaint;
    protected Paint lunarPaint;
    protected Paint restDayLunarPaint;
    protected Paint todayPaint;
    protected Paint todayLunarPaint;
    protected Paint weekLabelPaint;
    protected Paint todayWeekLabelPaint;
    protected Paint spareLabelPaint;
    protected TextPaint eventTitlePaint;
    protected TextPaint eventTitleOtherPaint;
    protected Paint dateNumberPaint;
    protected Paint lunarLabelPaint;
    protected Paint headerPaint;
    protected Paint headerTodayPaint;
    protected Paint selectedDayPaint;
    protected Paint selectedLunarPaint;

    protected TextPaint moreEventsPaint;

    protected int headerOffset;
    protected CalendarSettings fragment;
    protected MonthDisplayHelper monthHelper;
    protected int trailingRows;
    /**
     * Layout blend factor: 1 draws the full grid, 0 the compact one, and positions in between are
     * mixed as full * animProgress + compact * (1 - animProgress).
     */
    protected float animProgress;
    protected int dayBgSize;
    protected CalendarTime selectedDate = new CalendarTime();
    protected CalendarTime iterDate = new CalendarTime();
    protected int firstWeekNumber = -1;
    protected String[][] lunarNames = null;
    protected boolean ready;

    private NumberFormat numberFormat;

    protected MainActivity activity;

    public BaseMainGridAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DimenConfig.init(getContext());
        // Formats day and week numbers for the default locale; it is created only here, so
        // onConfigurationChanged does not replace it.
        numberFormat = NumberFormat.getInstance();
        ready = false;

        // Starts fully expanded.
        animProgress = 1.0f;
        // The context must be a MainActivity, since it is cast directly and all theme drawables
        // and paints are read from it; any other context throws ClassCastException here.
        activity = (MainActivity) context;
        loadThemeResources();

    }

    /**
     * Reloads drawables and paints so they follow the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadThemeResources();
    }

    /**
     * Takes every drawable and paint from the activity's month theme. onDraw and the draw helpers
     * set alpha and text alignment on these objects each frame, so such settings made here do not
     * last.
     */
    protected void loadThemeResources() {
        ScreenUtils.applyViewStyle(this, 0);

        resources = getResources();

        eventBar1 = activity.getMonthTheme().getEventBar1();

        eventBar1Other = activity.getMonthTheme().getEventBar1Other();

        eventMark1 = activity.getMonthTheme().getEventMark1();

        eventMark1Other = activity.getMonthTheme().getEventMark1Other();

        eventBar2 = activity.getMonthTheme().getEventBar2();

        eventBar2Other = activity.getMonthTheme().getEventBar2Other();

        eventMark2 = activity.getMonthTheme().getEventMark2();
        eventMark2Other = activity.getMonthTheme().getEventMark2Other();
        eventBar3 = activity.getMonthTheme().getEventBar3();
        eventBar3Other = activity.getMonthTheme().getEventBar3Other();
        eventMark3 = activity.getMonthTheme().getEventMark3();
        eventMark3Other = activity.getMonthTheme().getEventMark3Other();
        rangeFirstStart = activity.getMonthTheme().getRangeFirstStart();
        rangeFirstEnd = activity.getMonthTheme().getRangeFirstEnd();
        rangeLastStart = activity.getMonthTheme().getRangeLastStart();
        rangeLastEnd = activity.getMonthTheme().getRangeLastEnd();
        markerDrawable = activity.getMonthTheme().getMarkerDrawable();
        dayPaint = activity.getMonthTheme().getDayPaint();
        restDayPaint = activity.getMonthTheme().getRestDayPaint();
        lunarPaint = activity.getMonthTheme().getLunarPaint();
        restDayLunarPaint = activity.getMonthTheme().getRestDayLunarPaint();
        todayPaint = activity.getMonthTheme().getTodayPaint();
        todayLunarPaint = activity.getMonthTheme().getTodayLunarPaint();
        weekLabelPaint = activity.getMonthTheme().getWeekLabelPaint();
        todayWeekLabelPaint = activity.getMonthTheme().getTodayWeekLabelPaint();
        spareLabelPaint = activity.getMonthTheme().getSpareLabelPaint();
        eventTitlePaint = activity.getMonthTheme().getEventTitlePaint();

        eventTitleOtherPaint = activity.getMonthTheme().getEventTitleOtherPaint();
        headerPaint = activity.getMonthTheme().getHeaderPaint();
        headerTodayPaint = activity.getMonthTheme().getHeaderTodayPaint();
        moreEventsPaint = activity.getMonthTheme().getMoreEventsPaint();
        dateNumberPaint = activity.getMonthTheme().getDateNumberPaint();
        lunarLabelPaint = activity.getMonthTheme().getLunarLabelPaint();
        selectedDayPaint = activity.getMonthTheme().getSelectedDayPaint();
        selectedLunarPaint = activity.getMonthTheme().getSelectedLunarPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Integer division drops the remainder: a 1080 px view with 30 px padding on each side
        // gives 1020 / 7 = 145 px per column, leaving 5 px unused. Cell x positions use this,
        // while the header uses the activity's column width.
        dayWidth = (viewWidth - DimenConfig.gridPaddingLeft - DimenConfig.gridPaddingRight) / 7;
        // Always six rows, whether the month needs five or six.
        rowHeight = viewHeight / 6;
    }

    abstract void updateTheme();

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until ready is set, which must not happen before setFragment and
        // setSelectedTime have run, because onDraw dereferences fragment and monthHelper.
        if (!ready) {
            return;
        }
        canvasHelper.setCanvas(canvas);

        // gridLeft must be set before any text or cell is positioned, since every x below is
        // measured from it.
        if (fragment.showWeekNumber) {
            gridLeft = DimenConfig.weekNumberWidth;
        } else {
            gridLeft = DimenConfig.gridPaddingLeft;
        }

        // Interpolates the day background size: with an expanded size of 120 and a compact size of
        // 80, animProgress 0.5 gives 120 + (80 - 120) * 0.5 = 100.
        dayBgSize = (int) (DimenConfig.dayBgExpandedSize + (DimenConfig.dayBgCompactSize - DimenConfig.dayBgExpandedSize)
                * (1f - animProgress));
        // Runs after dayBgSize is known and before anything is drawn.
        updateTheme();

        if (fragment.showWeekNumber) {
            drawDayNumbers(canvasHelper);
        }

        // Alpha is 0 at animProgress 0.5 and 255 at 1, so bars and marks fade in over the second
        // half; at 0.75 it is (int) 127.5 = 127. Below 0.5 the expression goes negative.
        eventBar1.setAlpha((int) (255 * (animProgress * 2 - 1)));

        eventMark1.setAlpha((int) (255 * (animProgress * 2 - 1)));

        eventBar2.setAlpha((int) (255 * (animProgress * 2 - 1)));

        eventMark2.setAlpha((int) (255 * (animProgress * 2 - 1)));

        eventBar3.setAlpha((int) (255 * (animProgress * 2 - 1)));

        eventMark3.setAlpha((int) (255 * (animProgress * 2 - 1)));

        int year = monthHelper.getYear();
        int month = monthHelper.getMonth();

        // iterDate starts at the first grid cell, which may fall in the previous month.
        iterDate.setJulianDay(firstJulianDay);

        // Selects headerTodayPaint when the displayed month contains today.
        boolean currentMonth = year == activity.getToday().getYear()
                && month == activity.getToday().getMonth();
        drawWeekHeader(canvasHelper, currentMonth, month); // 绘制月份标题

        // start is a running counter supplied by getRowStartDay; it is passed to the cell methods
        // as drawState and from there to drawRowMarker.
        int start = getRowStartDay(month);
        // Length of the year of the first grid cell, used to wrap start.
        int daysInYear = Utils.getDayOfYear(iterDate.getYear(), 12, 31);

        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {

                // Wraps start back to the beginning of the year: in a 365-day year, 366 becomes 1.
                if (start > daysInYear) {
                    start -= daysInYear;
                }

                // Only row 0 can hold days of the previous month; any other-month day in a later
                // row belongs to the next month.
                if (row == 0 && iterDate.getMonth() != month) {// 绘制上个月的单元格
                    drawPreviousMonthCell(iterDate.getMonthDay(), start, row, column,
                            canvasHelper);

                } else if (iterDate.getMonth() == month) //绘制本月的单元格
                    drawCurrentMonthCell(iterDate.getMonthDay(), start,
                            row, column, canvasHelper, year, month);

                else { //绘制下个月的单元格
                    drawNextMonthCell(iterDate.getMonthDay(), start, row, column, canvasHelper);
                }
                // Steps iterDate after each cell, so the month checks above always see the date of
                // the cell being drawn.
                iterDate.add(6, 1);
                start++;
            }
        }
        // Releases the canvas so the helper does not keep it between frames.
        canvasHelper.setCanvas(null);
    }

    /**
     * 绘制每行左侧的周数
     *
     * @param canvas
     */
    public void drawDayNumbers(CanvasHelper canvas) {
        // Rows up to lastDayRow blend between full row positions and the activity's compact row
        // height.
        int height = activity.getCompactRowHeight();
        int row = 0;
        // x = gridLeft / 2 centers the number in the left margin, which is weekNumberWidth
        // whenever week numbers are shown. The row matching the activity's current week uses
        // todayWeekLabelPaint.
        for (row = 0; row <= lastDayRow; row++) {
            int dayNumber = getDayNumber(row);
            if (activity.getCurrentWeekNumber() == dayNumber) {
                canvas.drawText(numberFormat.format(dayNumber), gridLeft / 2f,
                        (row * rowHeight + DimenConfig.weekNumberTop) * animProgress + (
                                height * row + DimenConfig.compactTop
                                        + DimenConfig.weekNumberCompactTop)
                                * (1f - animProgress), todayWeekLabelPaint);
            } else {
                canvas.drawText(numberFormat.format(dayNumber), gridLeft / 2f,
                        (row * rowHeight + DimenConfig.weekNumberTop) * animProgress
                                + (height * row + DimenConfig.compactTop
                                + DimenConfig.weekNumberCompactTop)
                                * (1f - animProgress), weekLabelPaint);
            }
        }

        // Rows after the month's last day do not shrink; they slide down by trailingRows full rows
        // as animProgress goes to 0, matching the next-month cells.
        for (row = lastDayRow + 1; row < 6; row++) {
            int dayNumber = getDayNumber(row);
            if (activity.getCurrentWeekNumber() == dayNumber) {
                canvas.drawText(numberFormat.format(dayNumber), gridLeft / 2f,
                        row * rowHeight + DimenConfig.weekNumberTop
                                + rowHeight * trailingRows * (1f - animProgress), todayWeekLabelPaint);
            } else {
                canvas.drawText(numberFormat.format(dayNumber),
                        gridLeft / 2f,
                        row * rowHeight + DimenConfig.weekNumberTop
                                + rowHeight * trailingRows * (1f - animProgress),
                        weekLabelPaint);
            }
        }
    }

    /**
     * Draws the month name above the column of the 1st.
     */
    private void drawWeekHeader(CanvasHelper canvas, boolean today,
                                int month) {
        // At the edge columns the name is aligned toward the grid edge and nudged by a quarter
        // column so it stays inside the grid; getRtlAlign flips the side for right-to-left
        // layouts. With dayWidth 145 the offset is -36 at column 0 and 36 at column 6.
        switch (firstDayColumn) {
            case 0:
                headerPaint.setTextAlign(getRtlAlign(Paint.Align.LEFT));
                headerTodayPaint.setTextAlign(getRtlAlign(Paint.Align.LEFT));
                headerOffset = (-dayWidth / 4);
                break;
            case 6:
                headerPaint.setTextAlign(getRtlAlign(Paint.Align.RIGHT));
                headerTodayPaint.setTextAlign(getRtlAlign(Paint.Align.RIGHT));
                headerOffset = (dayWidth / 4);
                break;
            default:
                headerPaint.setTextAlign(Paint.Align.CENTER);
                headerTodayPaint.setTextAlign(Paint.Align.CENTER);
                headerOffset = (0);
                break;
        }
        if (today) {
            // y is -compactTop / 2 when expanded and (compactTop + headerCompactOffset) / 2 when
            // compact. monthNameIds is indexed by the 0-based month from MonthDisplayHelper.
            canvas.drawText(resources.getString(Utils.monthNameResIds[month]),
                    gridLeft + activity.getColumnWidth() *
                            firstDayColumn + DimenConfig.dayTextLeft + headerOffset,
                    (DimenConfig.compactTop + DimenConfig.headerCompactOffset)
                            / 2f
                            * (1f - animProgress)
                            - DimenConfig.compactTop
                            / 2f
                            * animProgress,
                    headerTodayPaint);

        } else {
            canvas.drawText(resources.getString(Utils.monthNameResIds[month]),
                    gridLeft + activity.getColumnWidth() *
                            firstDayColumn + DimenConfig.dayTextLeft + headerOffset,
                    (DimenConfig.compactTop + DimenConfig.headerCompactOffset)
                            / 2f
                            * (1f - animProgress)
                            - DimenConfig.compactTop
                            / 2f
                            * animProgress,
                    headerPaint);
        }

    }

    /**
     * drawState 0 is a current-month cell, -1 the previous month, 1 the next month. Below
     * animProgress 0.5 only a dot is drawn, and only for current-month cells; from 0.5 up the
     * event lines are drawn.
     */
    private void drawEvents(CanvasHelper canvas, int row, int column,
                            int drawState) {
        if (dayEvents == null) {
            return;
        }

        // A list of any other size is not read at all, so a cell never takes another day's events
        // from a partly filled list.
        if (dayEvents.size() != cellCount) {
            return;
        }

        ArrayList<Event> dayEvent = dayEvents.get(row
                * 7 + column);

        if (dayEvent == null || dayEvent.size() == 0) {
            return;
        }
        // 收起与展开布局中该行日期数字位置的差值
        int nameOffset = activity.getCompactRowHeight() * row + DimenConfig.compactTop - DimenConfig.compactRowOffset
                + DimenConfig.dayNumberCompactTop
                - (rowHeight * row + DimenConfig.dayNumberTop);
        int offset = nameOffset;
        if (animProgress < .5) {
            if (drawState == 0) {
                // A square of 2 * dotRadius centered on the date number's left edge at the compact
                // row position; subtracting offset * animProgress moves it toward the full layout
                // as animProgress rises.
                markerDrawable.setBounds(dayWidth * column + gridLeft + DimenConfig.dayTextLeft
                                - DimenConfig.dotRadius, activity.getCompactRowHeight() * row + DimenConfig.dotTop
                                + DimenConfig.compactTop - DimenConfig.dotRadius - DimenConfig.compactRowOffset
                                - (int) (offset * animProgress),
                        dayWidth * column + gridLeft + DimenConfig.dayTextLeft
                                + DimenConfig.dotRadius,
                        activity.getCompactRowHeight() * row + DimenConfig.dotTop
                                + DimenConfig.compactTop + DimenConfig.dotRadius - DimenConfig.compactRowOffset
                                - (int) (offset * animProgress));
                canvas.drawDrawable(markerDrawable);
            }
        } else {
            float left = dayWidth * column + gridLeft;
            float top = rowHeight * row + DimenConfig.eventTop;
            float right = left + dayWidth - DimenConfig.eventPadding;
            float bottom = top + DimenConfig.eventLineHeight;
            int i = 0;
            switch (drawState) {
                case 0:// draw current month
                    // Current-month lines are shifted by nameOffset so they follow the date
                    // number; at animProgress 1 no shift remains.
                    top += (offset * (1 - animProgress));
                    bottom += (offset * (1 - animProgress));
                    break;

                case -1:// draw previous
                    // Previous-month lines move up a full row as animProgress falls, next-month
                    // lines down by trailingRows rows, matching the day numbers of those cells.
                    top -= (rowHeight * (1 - animProgress));
                    bottom -= (rowHeight * (1 - animProgress));
                    break;

                case 1:// draw next
                    top += (rowHeight * trailingRows * (1 - animProgress));
                    bottom += (rowHeight * trailingRows * (1 - animProgress));
                    break;

                default:
                    break;
            }

            // Only current-month text follows the fade; other-month cells reset to opaque because
            // these paints keep whatever alpha the previous cell left on them.
            if (drawState == 0) {
                moreEventsPaint.setAlpha((int) (255 * (animProgress * 2 - 1)));
                eventTitlePaint.setAlpha((int) (255 * (animProgress * 2 - 1)));
            } else {
                moreEventsPaint.setAlpha(255);
                eventTitlePaint.setAlpha(255);
            }

            int eventCount = dayEvent.size() < CalendarSettings.maxEventLines ? dayEvent
                    .size() : CalendarSettings.maxEventLines;

            // A single event may wrap its title over up to maxEventLines lines, and its bar
            // stretches to cover all of them.
            if (eventCount == 1) {
                Event event = dayEvent.get(0);
                String name = event.getTitle();

                // 计算文本占用的行数
                ArrayList<String> names = CalendarUtils.splitLines(eventTitlePaint, name, dayWidth
                        - DimenConfig.eventTextIndent - DimenConfig.eventPadding * 2, CalendarSettings.maxEventLines);

                // If the title cannot be split, nothing is drawn for this cell.
                if (names == null) {
                    return;
                }

                // Bar bottom = first line bottom + (lines - 1) * (line height + spacing), where
                // the spacing doubles outside the tight layout.
                drawEventBar(canvas, event.allDay, left, top, right,
                        bottom + (names.size() - 1) * (DimenConfig.eventLineHeight
                                + (activity.isTightLayout() ? DimenConfig.eventLineSpacing : DimenConfig.eventLineSpacing * 2)),
                        drawState, 0);

                for (i = 0; i < names.size(); i++) {

                    float textCenterLine = top + (bottom - top) / 2;
                    float baseline = CalendarUtils.getBaseline(eventTitlePaint.getFontMetrics(),
                            textCenterLine);

                    drawEventText(canvas, names.get(i), left, top, right, bottom,
                            baseline, false, drawState);

                    if (activity.isTightLayout()) {
                        top = bottom + DimenConfig.eventLineSpacing;
                    } else {
                        top = bottom + DimenConfig.eventLineSpacing * 2;
                    }
                    bottom = top + DimenConfig.eventLineHeight;
                }
            } else if (eventCount <= CalendarSettings.maxEventLines - 1) {

                // Several events, fewer than maxEventLines: each title may wrap, and the first one
                // gets maxEventLines - 1 lines.
                int availableLines = CalendarSettings.maxEventLines - 1;

                for (int j = 0; j < eventCount; j++) {
                    Event event = dayEvent.get(j);

                    String name = event.getTitle();

                    ArrayList<String> names = CalendarUtils.splitLines(eventTitlePaint, name, dayWidth
                            - DimenConfig.eventTextIndent - DimenConfig.eventPadding * 2,
                            availableLines);

                    if (names != null) {
                        // The budget for the next event is maxEventLines minus the lines this
                        // event took.
                        availableLines = CalendarSettings.maxEventLines - names.size();

                        drawEventBar(canvas, event.allDay, left, top, right,
                                bottom + (names.size() - 1) * (DimenConfig.eventLineHeight
                                        + (activity.isTightLayout() ? DimenConfig.eventLineSpacing : DimenConfig.eventLineSpacing * 2)),
                                drawState, j);

                        for (i = 0; i < names.size(); i++) {

                            float textCenterLine = top + (bottom - top) / 2;
                            float baseline = CalendarUtils.getBaseline(
                                    eventTitlePaint.getFontMetrics(), textCenterLine);

                            drawEventText(canvas, names.get(i), left, top, right, bottom,
                                    baseline, false, drawState);

                            if (activity.isTightLayout()) {
                                top = bottom + DimenConfig.eventLineSpacing;
                            } else {
                                top = bottom + DimenConfig.eventLineSpacing * 2;
                            }
                            bottom = top + DimenConfig.eventLineHeight;
                        }
                    }
                }
            } else {

                // At least maxEventLines events: one unwrapped line each, drawn with
                // drawSelectionBackground, which draws a bar or mark only for indexes 0 to 2.
                for (int index = 0; index < eventCount; index++) {
                    Event event = dayEvent.get(index);

                    drawSelectionBackground(canvas, event.allDay, left, top, right, bottom,
                            drawState, index, 0);

                    float textCenterLine = top + (bottom - top) / 2;

                    float baseline = CalendarUtils.getBaseline(eventTitlePaint.getFontMetrics(),
                            textCenterLine);

                    drawEventText(canvas, event.getTitle(), left, top, right, bottom,
                            baseline, false, drawState);

                    if (activity.isTightLayout()) {
                        top = bottom + DimenConfig.eventLineSpacing;
                    } else {
                        top = bottom + DimenConfig.eventLineSpacing * 2;
                    }
                    bottom = top + DimenConfig.eventLineHeight;
                }

                // The overflow count goes on an extra line below the last event: with
                // maxEventLines at 3 and 5 events, "+2".
                if (dayEvent.size() > eventCount) {
                    bottom = top + DimenConfig.moreLineHeight;

                    float textCenterLine = top + (bottom - top) / 2;

                    float baseline = CalendarUtils.getBaseline(
                            moreEventsPaint.getFontMetrics(), textCenterLine);
                    drawEventText(canvas,
                            "+"
                                    + (dayEvent.size() - eventCount),
                            left, top, right, bottom, baseline,
                            true, drawState);
                }
            }
        }
    }

    /**
     * Clips to the line's box so text never spills into the next line or cell; save and restore
     * keep the clip from reaching later drawing.
     */
    private void drawEventText(CanvasHelper canvas, String name, float left,
                               float top, float right, float bottom, float baseline,
                               boolean more, int drawState) {
        canvas.save();

        canvas.clipRect(left, top, right, bottom);

        if (more) {
            canvas.drawText(name, left + DimenConfig.eventPadding
                    + DimenConfig.moreTextIndent, baseline, moreEventsPaint);
        } else {
            // Titles are cut to the cell width less the indent and both paddings; the "+N" label
            // is not ellipsized.
            name = CalendarUtils.ellipsize(eventTitlePaint, name, dayWidth
                    - DimenConfig.eventTextIndent - DimenConfig.eventPadding * 2);

            // Other-month cells use eventTitleOtherPaint.
            if (drawState == 0) {
                canvas.drawText(name, left + DimenConfig.eventPadding
                        + DimenConfig.eventTextIndent, baseline, eventTitlePaint);
            } else {
                canvas.drawText(name, left + DimenConfig.eventPadding
                        + DimenConfig.eventTextIndent, baseline, eventTitleOtherPaint);
            }
        }
        canvas.restore();
    }

    /**
     * index 0 uses the first drawable set, any other index the second. When selected is true a
     * full-width range drawable spans top to bottom; otherwise a mark eventPadding + 1 px wide is
     * drawn, always one line high even when the bar would cover several lines.
     */
    private void drawEventBar(CanvasHelper canvas, boolean selected,
                              float left, float top, float right, float bottom, int drawState,
                              int index) {
        if (selected) {
            if (index == 0) {
                if (drawState == 0) {
                    rangeFirstStart.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (right - DimenConfig.eventPadding),
                            (int) bottom);
                    canvas.drawDrawable(rangeFirstStart);
                } else {
                    rangeFirstEnd.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (right - DimenConfig.eventPadding),
                            (int) bottom);
                    canvas.drawDrawable(rangeFirstEnd);
                }
            } else {
                if (drawState == 0) {
                    rangeLastStart.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (right - DimenConfig.eventPadding),
                            (int) bottom);
                    canvas.drawDrawable(rangeLastStart);
                } else {
                    rangeLastEnd.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (right - DimenConfig.eventPadding),
                            (int) bottom);
                    canvas.drawDrawable(rangeLastEnd);
                }
            }
        } else {
            if (index == 0) {
                if (drawState == 0) {
                    eventMark1.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (left + 2 * DimenConfig.eventPadding + 1),
                            (int) top + DimenConfig.eventLineHeight);
                    canvas.drawDrawable(eventMark1);
                } else {
                    eventMark1Other.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (left + 2 * DimenConfig.eventPadding + 1),
                            (int) top + DimenConfig.eventLineHeight);
                    canvas.drawDrawable(eventMark1Other);
                }
            } else {
                if (drawState == 0) {
                    eventMark2.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (left + 2 * DimenConfig.eventPadding + 1),
                            (int) top + DimenConfig.eventLineHeight);
                    canvas.drawDrawable(eventMark2);
                } else {
                    eventMark2Other.setBounds(
                            (int) (left + DimenConfig.eventPadding),
                            (int) top,
                            (int) (left + 2 * DimenConfig.eventPadding + 1),
                            (int) top + DimenConfig.eventLineHeight);
                    canvas.drawDrawable(eventMark2Other);
                }
            }
        }
    }

    // 按事件序号选择整条背景或左侧标记
    private void drawSelectionBackground(CanvasHelper canvas, boolean selected,
                                         float left, float top, float right, float bottom, int drawState,
                                         int index, int offset) {
        // index 0, 1 and 2 map to drawable sets 1, 2 and 3; any other index draws nothing. When
        // selected is true the full-width bar is used, otherwise the narrow mark.
        switch (index) {
            case 0: {
                if (!selected) {
                    if (drawState == 0) {
                        eventMark1.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (left + 2 * DimenConfig.eventPadding + 1),
                                (int) bottom);
                        canvas.drawDrawable(eventMark1);
                    } else {
                        eventMark1Other.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (left + 2 * DimenConfig.eventPadding + 1),
                                (int) bottom);
                        canvas.drawDrawable(eventMark1Other);
                    }
                } else {
                    if (drawState == 0) {
                        eventBar1.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (right - DimenConfig.eventPadding),
                                (int) (bottom));
                        canvas.drawDrawable(eventBar1);
                    } else {
                        eventBar1Other.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (right - DimenConfig.eventPadding),
                                (int) (bottom));
                        canvas.drawDrawable(eventBar1Other);
                    }
                }
                break;
            }
            case 1: {
                if (!selected) {
                    if (drawState == 0) {
                        eventMark2.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (left + 2 * DimenConfig.eventPadding + 1),
                                (int) bottom);
                        canvas.drawDrawable(eventMark2);
                    } else {
                        eventMark2Other.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (left + 2 * DimenConfig.eventPadding + 1),
                                (int) bottom);
                        canvas.drawDrawable(eventMark2Other);
                    }
                } else {
                    if (drawState == 0) {
                        eventBar2.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (right - DimenConfig.eventPadding),
                                (int) (bottom));
                        canvas.drawDrawable(eventBar2);
                    } else {
                        eventBar2Other.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (right - DimenConfig.eventPadding),
                                (int) (bottom));
                        canvas.drawDrawable(eventBar2Other);
                    }
                }
                break;
            }
            case 2: {
                if (!selected) {
                    if (drawState == 0) {
                        eventMark3.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (left + 2 * DimenConfig.eventPadding + 1),
                                (int) bottom);
                        canvas.drawDrawable(eventMark3);
                    } else {
                        eventMark3Other.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (left + 2 * DimenConfig.eventPadding + 1),
                                (int) bottom);
                        canvas.drawDrawable(eventMark3Other);
                    }
                } else {
                    if (drawState == 0) {
                        eventBar3.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (right - DimenConfig.eventPadding),
                                (int) (bottom));
                        canvas.drawDrawable(eventBar3);
                    } else {
                        eventBar3Other.setBounds(
                                (int) (left + DimenConfig.eventPadding),
                                (int) top,
                                (int) (right - DimenConfig.eventPadding),
                                (int) (bottom));
                        canvas.drawDrawable(eventBar3Other);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draw order is background, lunar text, row marker, events, then the day number on top of
     * them.
     */
    private void drawCurrentMonthCell(int day, int drawState,
                                      int row, int column, CanvasHelper canvas,
                                      int year, int month) {
        // Top of this row in the compact layout.
        int nameOffset = activity.getCompactRowHeight() * row + DimenConfig.compactTop
                - DimenConfig.compactRowOffset;
        // Despite its name this is the left edge of the background square, centered in the column:
        // dayWidth 145 and dayBgSize 100 give 72.5 - 50 = 22.5, cast to 22.
        int cell_center = gridLeft + dayWidth * column + (int) (dayWidth / 2f - dayBgSize / 2f);
        int cell_center_y = (int) ((row * rowHeight + DimenConfig.dayBgTop) * animProgress + (DimenConfig.dayBgCompactTop + nameOffset) * (1f - animProgress));
        int cell_left = cell_center;
        int cell_top = cell_center_y;
        int offset = nameOffset;
        int right = cell_center + dayBgSize;
        int bottom = cell_center_y + dayBgSize;
        boolean selected = activity.getSelectionHelper().isSelected(year,
                month, day);

        boolean today = false;

        // Today is matched on day, year and month; when today is also selected, the selected-today
        // drawable is used instead of both the selected and the today drawable.
        if (selected) {
            if (day == activity.getToday().getMonthDay()
                    && year == activity.getToday().getYear()
                    && month == activity.getToday().getMonth()) {
                activity.getSelectedTodayDrawable().setBounds(cell_left, cell_top, right,
                        bottom);
                canvas.drawDrawable(activity.getSelectedTodayDrawable());
                today = true;
            } else {
                activity.getSelectedDrawable().setBounds(cell_left, cell_top, right,
                        bottom);
                canvas.drawDrawable(activity.getSelectedDrawable());
            }
        } else {
            if (day == activity.getToday().getMonthDay()
                    && year == activity.getToday().getYear()
                    && month == activity.getToday().getMonth()) {
                todayDrawable.setBounds(cell_left, cell_top,
                        right, bottom);
                canvas.drawDrawable(todayDrawable);
                today = true;
            }
        }

        // Lunar paint priority: today, then selected, then rest-day column, then plain.
        if (fragment.showLunar) {
            if (lunarNames != null) {
                String lunar = lunarNames[row][column];
                if (lunar != null) {
                    Paint paint;
                    if (selected) {
                        if (today) {
                            paint = todayLunarPaint;
                        } else {
                            paint = selectedLunarPaint;
                        }
                    } else {
                        if (today) {
                            paint = todayLunarPaint;
                        } else {
                            if (RestDayManager.getInstance().isRestDay(column)) {
                                paint = restDayLunarPaint;
                            } else {
                                paint = lunarPaint;
                            }
                        }
                    }
                    canvas.drawText(lunar, gridLeft + dayWidth * column + DimenConfig.dayTextLeft,
                            (row * rowHeight + DimenConfig.lunarTop) * animProgress + (DimenConfig.lunarCompactTop + offset) * (1f - animProgress),
                            paint);
                }
            }
        }

        drawRowMarker(drawState, canvas,
                gridLeft + dayWidth * column + DimenConfig.dayTextLeft
                        + DimenConfig.markerLeft * animProgress + DimenConfig.markerCompactLeft * (1f - animProgress),
                (row * rowHeight + DimenConfig.markerTop) * animProgress
                        + (DimenConfig.markerCompactTop + nameOffset) * (1f - animProgress));

        drawEvents(canvas, row, column, 0);

        Paint paint;
        if (selected) {
            if (today) {
                paint = todayPaint; // 当前天数字颜色
            } else {
                paint = selectedDayPaint; // 选中天数字颜色
            }
        } else {
            if (today) {
                paint = todayPaint;
            } else {
                // Rest-day colouring applies only when showRestDay is on and the column is a
                // rest-day column.
                if (fragment.showRestDay && RestDayManager.getInstance().isRestDay(column)) {
                    paint = restDayPaint;
                } else {
                    paint = dayPaint; // 其他天数字颜色
                }
            }
        }

        float numberLeftA = gridLeft + dayWidth * column + DimenConfig.dayTextLeft;
        float numberTopA = row * rowHeight + DimenConfig.dayNumberTop;
        float numberTopB = nameOffset + DimenConfig.dayNumberCompactTop;

        // animProgress 1 gives numberTopA, 0 gives numberTopB.
        float textTop = numberTopA * animProgress + numberTopB * (1f - animProgress);
        canvas.drawText(numberFormat.format(day), numberLeftA,
                textTop, paint);
    }

    /**
     * 绘制单元格的数据
     *
     * @param day
     * @param drawState
     * @param row
     * @param column
     * @param canvas
     */
    private void drawPreviousMonthCell(int day, int drawState,
                                       int row, int column, CanvasHelper canvas) {

        // Lunar text, events and the marker appear only past the halfway point; the day number is
        // always drawn. Everything here moves up one row as animProgress falls, so at 0 the number
        // sits a full rowHeight above its full-layout row.
        if (animProgress > 0.5) {
            // draw previous

            if (fragment.showLunar) {
                if (lunarNames != null) {
                    String lunar = lunarNames[row][column];
                    if (lunar != null) {
                        Paint paint = lunarLabelPaint;
                        canvas.drawText(lunar, gridLeft + dayWidth * column + DimenConfig.dayTextLeft,
                                row
                                        * rowHeight
                                        + DimenConfig.lunarTop
                                        - rowHeight
                                        * (1f - animProgress), paint);
                    }
                }
            }

            drawEvents(canvas, row, column, -1);

            drawRowMarker(drawState, canvas, gridLeft + dayWidth * column
                            + DimenConfig.dayTextLeft + DimenConfig.markerLeft,
                    row * rowHeight + DimenConfig.markerTop - rowHeight
                            * (1f - animProgress));
        }

        canvas.drawText(numberFormat.format(day), gridLeft + dayWidth * column + DimenConfig.dayTextLeft,
                row * rowHeight
                        + DimenConfig.dayNumberTop
                        - rowHeight
                        * (1f - animProgress),
                dateNumberPaint);
    }

    private void drawNextMonthCell(int day, int drawState,
                                   int row, int column, CanvasHelper canvas) {

        // Same as the previous-month cell, but sliding down by trailingRows rows so these cells
        // leave below the compact month.
        if (animProgress > 0.5) {
            // draw next

            if (fragment.showLunar) {
                if (lunarNames != null) {
                    String lunar = lunarNames[row][column];
                    if (lunar != null) {
                        Paint paint = lunarLabelPaint;
                        canvas.drawText(lunar, gridLeft + dayWidth * column + DimenConfig.dayTextLeft,
                                row
                                        * rowHeight
                                        + DimenConfig.lunarTop
                                        + rowHeight
                                        * trailingRows
                                        * (1f - animProgress),
                                paint);
                    }
                }
            }

            drawEvents(canvas, row, column, 1);

            drawRowMarker(drawState, canvas, gridLeft + dayWidth * column
                            + DimenConfig.dayTextLeft + DimenConfig.markerLeft,
                    row * rowHeight + DimenConfig.markerTop + rowHeight
                            * trailingRows
                            * (1f - animProgress));
        }

        canvas.drawText(numberFormat.format(day), gridLeft + dayWidth * column + DimenConfig.dayTextLeft,
                row * rowHeight
                        + DimenConfig.dayNumberTop
                        + rowHeight
                        * trailingRows
                        * (1f - animProgress),
                dateNumberPaint);
    }

    public void setFragment(CalendarSettings fragment) {
        this.fragment = fragment;
    }

    /**
     * Works on day 1 first to get the week number and the first grid day, then restores the full
     * date for MonthDisplayHelper.
     */
    public void setSelectedTime(CalendarTime date) {
        selectedDate.set(date);
        selectedDate.setMonthDay(1);

        // 当月1号所在的周数
        firstWeekNumber = CalendarHelper.getWeekNumber2(selectedDate, Utils.getFirstDayOfWeek());
        // Julian day of the 1st minus its weekday offset, which is the day shown in the top-left
        // cell.
        firstJulianDay = (CalendarTime.getJulianDay(
                selectedDate.toMillis(true),
                selectedDate.getGmtOffset()) - CalendarUtils.getWeekDayOffset(selectedDate
                .getWeekDay()));
        LogUtil.debug(tag, "============setSelectedTime=" + selectedDate.getYear() + "-" + selectedDate.getMonth() + "-" + selectedDate.getMonthDay());

        selectedDate.set(date);

        monthHelper = new MonthDisplayHelper(selectedDate.getYear(),
                selectedDate.getMonth(), Utils.getFirstDayOfWeek());

        // MonthDisplayHelper rows and columns are 0-based.
        lastDayRow = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());

        // 1-based column of the last day.
        lastDayColumn = monthHelper.getColumnOf(monthHelper.getNumberOfDaysInMonth()) + 1;

        // Rows below the last day's row, one fewer when the last day ends its row. Example: last
        // day in row 4, column 3 gives 2; in row 4, column 6 gives 1.
        trailingRows = 6 - lastDayRow;

        if (monthHelper.getColumnOf(monthHelper.getNumberOfDaysInMonth()) + 1 == 7) {
            trailingRows--;
        }

        // 1号所在的列数
        firstDayColumn = monthHelper.getColumnOf(1);
    }

    /**
     * Week number shown for a grid row; row 0 is always firstWeekNumber.
     */
    int getDayNumber(int row) {
        if (row == 0)
            return firstWeekNumber;

        // Months are 0-based here. In a January whose first row is not week 1, row n is week n.
        if (monthHelper.getMonth() == 0 && firstWeekNumber != 1) {
            return row;
        } else if (11 == monthHelper.getMonth()
                && monthHelper.getRowOf(31) <= row) {
            // December rows from the row of the 31st onward count on from the week number of 31
            // December.
            CalendarTime date = new CalendarTime();
            date.setDate(31, 11, monthHelper.getYear());
            return CalendarHelper.getWeekNumber2(date, Utils.getFirstDayOfWeek())
                    + (row - monthHelper.getRowOf(31));
        } else {
            // Otherwise one week per row from firstWeekNumber.
            return firstWeekNumber + row;
        }
    }

    /**
     * Indexed [row][column]; a null array or a null entry draws no lunar text for that cell.
     */
    public void setLunar(String[][] names) {
        this.lunarNames = names;
    }

    /**
     * dayState receives the running counter from onDraw, wrapped at the length of the first cell's
     * year.
     */
    abstract void drawRowMarker(int dayState, CanvasHelper canvas, float left, float top);

    /**
     * Starting value for the counter onDraw passes to each cell.
     */
    abstract int getRowStartDay(int month);
}
