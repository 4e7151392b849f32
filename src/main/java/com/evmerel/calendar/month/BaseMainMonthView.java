/*
 * Renders one calendar month as a custom accessible view: a title, a six-row grid of day numbers
 * with optional labels, dots for event days, drawables for today and marked dates, and optional
 * week numbers. setSelectedTime fixes the month and loads per-cell labels, setEvents supplies
 * julian-day event flags, onMeasure sizes the grid, and onDraw paints it. onDraw draws either the
 * static layout or, while isAnimating is set, a layout collapsing by animationProgress. Touches
 * map to cells and send the chosen date to the CalendarController, and refreshRunnable later
 * passes the selected day's events to CalendarSettings. Subclasses supply the background, overlay,
 * extra per-cell drawing and the day-of-year start.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import calendar.util.CalendarHelper;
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

import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.feature.AppFeatures;
import com.evmerel.calendar.label.EventDataLoader;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses must supply drawBackground, drawOverlay, drawAnimatedRow and getDaysOfYear. The
 * constructor casts the host to MainActivity, so any other Activity fails with a
 * ClassCastException. todayDrawable is read by drawDayCell and setSelectedTime but is not assigned
 * in this class, so it must be set before either runs.
 */
public abstract class BaseMainMonthView extends AccessibilityView {
    /** 横向列距 */
    protected static int columnSpacing = 1;
    /** 宽度 */
    protected static int headerWidth;
    protected static int animationOffset;
    protected final String tag = "MainMonthView";
    /** 总界面显示行数 6行 */
    protected final int maxRows = 6;
    /** 一周7天 */
    protected final int daysPerWeek = 7;
    /**
     * Optional; every use checks it for null, so a view without a listener still selects days.
     */
    protected OnViewTouchListener touchListener;
    // 今天的背景
    protected Drawable todayDrawable;
    protected Drawable highlightDrawable;
    // 日历的日期选中渲染
    protected Drawable selectedDrawable;
    protected Drawable markDrawable;
    // 单元格宽度
    protected int cellWidth;
    // 单元格高度
    protected int cellHeight;
    // 展开与收起时行高之差
    protected int rowShrink;
    /** 触摸后选中的日期 */
    protected CalendarTime selectedTime = new CalendarTime();
    /**
     * Zero-based grid position of the selected date, set by setSelectedTime from
     * MonthDisplayHelper; drawDayCell compares each cell against it to find the selected cell.
     */
    protected int selectedRow;
    protected int selectedColumn;
    protected Resources resources;
    // 控件行数
    protected int displayRows;
    // 是否已设置事件
    protected boolean hasEvents;
    protected MainActivity activity;
    protected CalendarController eventDispatcher;
    protected MonthDisplayHelper monthHelper;

    /**
     * Days that have events, keyed by julian day; drawMarkedDays looks up firstDayIndex + day - 1.
     * Null until setEvents and cleared again by clearEvents on each month change, so no dots are
     * drawn in between.
     */
    protected SparseBooleanArray eventFlags;
    /**
     * Per-cell text under the day number, indexed [row][column] like the grid; filled by
     * refreshDayInfo with lunar or holiday labels, and null entries are skipped when drawing.
     */
    protected String[][] dayLabels = null;
    /**
     * -1 never matches a real year or month, so the first refreshDayInfo always loads.
     */
    protected int lastYear = -1;
    protected int lastMonth = -1;
    /**
     * Full event list from setEvents; filterEventsForDay scans it for the selected day.
     */
    protected ArrayList<Event> events = new ArrayList<>();
    /**
     * Reused result list: it is cleared and refilled on each filter, and the same instance is
     * handed to showDayEvents.
     */
    protected ArrayList<Event> dayEvents = new ArrayList<>();
    /**
     * All paints below come from the activity's calendar view style in applyTheme; the selected
     * paints have their colour overwritten on each animated frame.
     */
    protected Paint normalDayPaint;
    protected Paint otherMonthPaint;
    protected Paint restDayPaint;
    protected Paint normalEventPaint;
    protected Paint restEventPaint;
    protected Paint otherMonthEventPaint;
    protected Paint todayPaint;
    protected Paint todayEventPaint;
    protected Paint headerPaint;
    protected Paint headerAltPaint;
    protected Paint weekdayPaint;
    protected Paint weekendPaint;
    protected Paint selectedPaint;
    protected Paint selectedRestPaint;
    protected Paint selectedEventPaint;
    protected Paint selectedRestEventPaint;
    protected Paint todayOtherPaint;
    protected Paint todayOtherEventPaint;
    /**
     * Despite the name, holds the julian day of the selected cell as recorded in drawDayCell, and
     * refreshRunnable filters events for it; -1 means none recorded and is turned into 0.
     */
    protected int pendingRow = -1;
    /**
     * Supplies the display flags and the gesture detector, and receives filtered day events and
     * today's bounds.
     */
    protected CalendarSettings monthControl;
    /**
     * Julian day of the 1st of the shown month, computed in setSelectedTime; drawMonthContent
     * subtracts the 1st's column from it to get the julian day of cell (0,0).
     */
    protected int firstDayIndex;
    /**
     * Derived in setSelectedTime as firstDayIndex minus the week-day offset of the 1st plus 6, and
     * only returned by getFirstJulianDay.
     */
    protected int firstJulianDay;
    /**
     * Bound to the looper of the thread that constructs the view, so refreshRunnable runs on that
     * thread.
     */
    protected Handler handler = new Handler();
    /**
     * While true, drawing interpolates positions by animationProgress and onTouchEvent ignores
     * touches; setSelectedTime resets it to false.
     */
    protected boolean isAnimating = false;
    /**
     * One-shot guard: drawDayCell posts refreshRunnable only while this is true and sets it false
     * when it does.
     */
    protected boolean firstEventDraw = true;
    /**
     * Horizontal nudge for the month title, chosen in onDraw from the column of the 1st.
     */
    protected int textOffset;
    /**
     * Used as a fraction. At 0 the layout is expanded; at 1 rows have collapsed height, the header
     * offset is gone and the selected highlight is opaque, its alpha being 255 times this value.
     * It is forced to 0 whenever a frame is drawn without animation.
     */
    protected float animationProgress = 0F;
    /**
     * Column of the 1st, set in setSelectedTime; the title is drawn above this column.
     */
    protected int firstColumn = 0;
    /**
     * Measured width from onMeasure, also passed to canvasHelper.
     */
    protected int viewWidth = 0;
    /**
     * Week number of the row holding the 1st, from CalendarHelper.getWeekNumber2; getDayOfCell
     * builds the other rows' numbers from it.
     */
    protected int firstDayJulian = -1;
    /**
     * Set when a marked date is drawn in a non-animated frame and reset by setSelectedTime.
     */
    protected boolean hasDayMarks = false;
    /**
     * Formats day and week numbers with the default locale, so the digits follow that locale.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Date key from the last label load; a change makes refreshDayInfo reload even within the same
     * month.
     */
    String lastLunarKey = "";
    /**
     * Per-cell flags loaded by refreshDayInfo when day marks are supported; drawMarkedDays draws a
     * dot for a true cell just as for an event day.
     */
    private boolean[][] markedDays = new boolean[maxRows][daysPerWeek];
    /**
     * When true, refreshDayInfo skips its cache check once and then clears the flag.
     */
    private boolean forceRefresh = false;

    /**
     * DimenConfig.init runs before applyTheme because applyTheme reads its row heights.
     */
    public BaseMainMonthView(Activity hostActivity, CalendarController helper, CalendarSettings settings) {
        super(hostActivity);
        DimenConfig.init(getContext());
        activity = (MainActivity) hostActivity;
        monthControl = settings;
        eventDispatcher = helper;
        resources = hostActivity.getResources();
        clearEvents();
        isAnimating = false;
        // Placeholder until setSelectedTime replaces it with the zero-based index of the month's
        // last row.
        displayRows = 6;
        setFocusable(true);
        setClickable(true);
        applyTheme();
    }

    /**
     * Pulls every paint and most drawables from the activity's current style and recomputes the
     * row sizes, so calling it again after a configuration change picks up the new theme and
     * dimensions. rowShrink is how much each row loses when collapsed: with rowHeight 150 and
     * collapsedRowHeight 100 it is 50. todayDrawable and highlightDrawable are not set here.
     */
    protected void applyTheme() {
        selectedDrawable = activity.getCalendarViewStyle().getSelectedDrawable();
        markDrawable = activity.getCalendarViewStyle().getMarkDrawable();

        normalDayPaint = activity.getCalendarViewStyle().getNormalDayPaint();
        restDayPaint = activity.getCalendarViewStyle().getRestDayPaint();
        normalEventPaint = activity.getCalendarViewStyle().getNormalEventPaint();
        restEventPaint = activity.getCalendarViewStyle().getRestEventPaint();
        otherMonthPaint = activity.getCalendarViewStyle().getOtherMonthPaint();
        otherMonthEventPaint = activity.getCalendarViewStyle().getOtherMonthEventPaint();
        todayPaint = activity.getCalendarViewStyle().getTodayPaint();
        todayEventPaint = activity.getCalendarViewStyle().getTodayEventPaint();
        // 日历头部颜色
        headerPaint = activity.getCalendarViewStyle().getHeaderPaint();
        headerAltPaint = activity.getCalendarViewStyle().getHeaderAltPaint();
        weekdayPaint = activity.getCalendarViewStyle().getWeekdayPaint();
        weekendPaint = activity.getCalendarViewStyle().getWeekendPaint();
        selectedPaint = activity.getCalendarViewStyle().getSelectedPaint();
        selectedRestPaint = activity.getCalendarViewStyle().getSelectedRestPaint();
        selectedEventPaint = activity.getCalendarViewStyle().getSelectedEventPaint();
        selectedRestEventPaint = activity.getCalendarViewStyle().getSelectedRestEventPaint();
        todayOtherPaint = activity.getCalendarViewStyle().getTodayOtherPaint();
        todayOtherEventPaint = activity.getCalendarViewStyle().getTodayOtherEventPaint();

        cellHeight = DimenConfig.rowHeight;
        rowShrink = cellHeight - DimenConfig.collapsedRowHeight;
    }

    /**
     * Only stores the indices; nothing is redrawn until the next onDraw.
     */
    protected void setSelectedCell(int row, int column) {
        selectedRow = row;
        selectedColumn = column;
    }

    /**
     * Turns a tap into a date for the controller, ignoring taps on cells outside the shown month.
     * With a listener set, the top of the tapped row is computed in the parent's coordinates and
     * passed to onDaySelected; for example getY 0, row 2, cellHeight 150 and header 100 give 400.
     * If that row's bottom is at or above the parent's top, the tap is dropped entirely,
     * controller event included. Afterwards a date marker on the same day is cleared.
     */
    protected void handleDayTouch(MotionEvent event) {
        int row = getTouchedRow(event);
        int col = getTouchedColumn(event);
        if (!monthHelper.isWithinCurrentMonth(row, col)) {
            return;
        }
        if (touchListener != null) {
            int startY = (int) getY() + row * cellHeight + DimenConfig.headerHeight;
            int halfWidth = cellHeight + startY;
            if (halfWidth <= 0) {
                return;
            }
            touchListener.onDaySelected(startY);
        }

        CalendarTime time = new CalendarTime();
        // In accessibility mode setCurrentMotionEventTime has already stored the touched date in
        // accessibilityTime. Otherwise the cell's day replaces the day of the selected date, and
        // normalize settles the result.
        if (accessibilityEnabled) {
            time.copyFrom(accessibilityTime);
        } else {
            time.copyFrom(selectedTime);
            time.setDay(monthHelper.getDayAt(row, col));
            time.normalize(true);
        }
        eventDispatcher.sendEvent(this, 65536L, time, null, -1L, 0);
        // A fresh CalendarTime built from the millis gives the normalized year, month and day for
        // the marker lookup; the marker is cleared only when it sits on the tapped day.
        CalendarTime check = new CalendarTime();
        check.setMillis(time.getMillis());
        if (activity.getDateMarker().isMarked(check.getYear(), check.getMonth(), check.getDay())) {
            activity.getDateMarker().clearMark();
        }
    }

    protected void clearEventFlag() {
        hasEvents = false;
    }

    protected void setEvents(ArrayList<Event> list, SparseBooleanArray flags) {
        events = list;
        hasEvents = true;
        eventFlags = flags;
    }

    /**
     * Re-reads the style paints and dimensions, since they can differ per configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyTheme();
    }

    /**
     * Width is the parent's suggestion, and each of the seven columns gets an equal, truncated
     * share of the width between the start and end padding, e.g. (1080 - 24 - 24) / 7 = 147.
     * Height covers displayRows + 1 rows plus the header, because displayRows is a zero-based
     * index. The cell size is reported to the activity, and the accessibility rectangles are
     * rebuilt with the new cellWidth.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        cellWidth = (viewWidth - DimenConfig.paddingStart - DimenConfig.paddingEnd) / 7;
        setMeasuredDimension(viewWidth, cellHeight * (displayRows + 1) + DimenConfig.headerHeight);

        canvasHelper.setWidth(viewWidth);
        activity.setCellSize(cellWidth, cellHeight);
        layoutDayRects();
    }

    /**
     * headerWidth is static, so every instance shares it; it is the week-number column width or
     * just the start padding. The title alignment follows the column of the 1st. Column 0 aligns
     * left and shifts by -cellWidth / 4 (-36 for a width of 147), column 6 aligns right and shifts
     * by +36, and other columns are centred.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvasHelper.setCanvas(canvas);
        if (monthControl.showWeekNumbers) {
            headerWidth = DimenConfig.weekNumberWidth;
        } else {
            headerWidth = DimenConfig.paddingStart;
        }
        int column = firstColumn;
        // 月份标题跟随本月第一天所在的列对齐
        if (column != 0) {
            if (column != 6) {
                headerPaint.setTextAlign(Paint.Align.CENTER);
                headerAltPaint.setTextAlign(Paint.Align.CENTER);
                textOffset = 0;
            } else {
                headerPaint.setTextAlign(resolveTextAlign(Paint.Align.RIGHT));
                headerAltPaint.setTextAlign(resolveTextAlign(Paint.Align.RIGHT));
                textOffset = cellWidth / 4;
            }
        } else {
            headerPaint.setTextAlign(resolveTextAlign(Paint.Align.LEFT));
            headerAltPaint.setTextAlign(resolveTextAlign(Paint.Align.LEFT));
            textOffset = -cellWidth / 4;
        }
        // Background first, then content, then overlay, so the overlay paints above the grid; the
        // canvas is detached afterwards so the helper does not keep it past this frame.
        drawBackground();
        drawMonthContent(canvasHelper);
        drawOverlay();
        canvasHelper.setCanvas(null);
    }

    abstract void drawBackground();

    /**
     * 绘制月份标题、日程标记和日期格子
     **/
    private void drawMonthContent(CanvasHelper helper) {
        // julianDay starts at cell (0,0), which lies columnOf(1) days before the 1st: if the 1st
        // is in column 3, cell (0,0) is three days earlier. julianDay and dayOfYear advance
        // together on all 42 cells, including the cells outside the month that drawDayCell skips,
        // so each stays aligned with its cell.
        ScreenUtils.initCanvas(helper.getCanvas(), 0);
        boolean isCurrentMonth = true;
        int columnOf = monthHelper.getColumnOf(1);
        int julianDay = firstDayIndex - columnOf;
        boolean showLunar = monthControl.showLunar;
        int year = monthHelper.getYear();
        int month = monthHelper.getMonth();
        // The title uses headerAltPaint only when the shown month is the activity's current month.
        if (year != activity.getToday().getYear() || month != activity.getToday().getMonth()) {
            isCurrentMonth = false;
        }
        // Event dots are drawn before the title and cells, so day numbers paint over them.
        if (!isAnimating) {
            animationProgress = 0F;
            drawMarkedDays(helper);
            if (isCurrentMonth) {
                helper.drawText(activity.getString(Utils.monthNameResIds[month]), cellWidth * firstColumn + headerWidth + DimenConfig.dayCenterX + textOffset,
                        (DimenConfig.headerHeight + DimenConfig.titleBaseline) / 2.0F, headerAltPaint);
            } else {
                helper.drawText(activity.getString(Utils.monthNameResIds[month]), cellWidth * firstColumn + headerWidth + DimenConfig.dayCenterX + textOffset,
                        (DimenConfig.headerHeight + DimenConfig.titleBaseline) / 2.0F, headerPaint);
            }
        } else {
            drawMarkedDays(helper);
            if (isCurrentMonth) {
                // While animating, the title baseline is scaled by 1 - 1.5 * animationProgress, so
                // it moves up and reaches 0 two thirds of the way through. For example, with
                // header 100 and titleBaseline 40, the resting baseline 70 becomes 17 at progress
                // 0.5.
                helper.drawText(activity.getString(Utils.monthNameResIds[month]), cellWidth * firstColumn + headerWidth + DimenConfig.dayCenterX + textOffset,
                        (int) ((1.0F - animationProgress * 1.5F) * (DimenConfig.headerHeight + DimenConfig.titleBaseline) / 2.0F), headerAltPaint);
            } else {
                helper.drawText(activity.getString(Utils.monthNameResIds[month]), cellWidth * firstColumn + headerWidth + DimenConfig.dayCenterX + textOffset,
                        (int) ((1.0F - animationProgress * 1.5F) * (DimenConfig.headerHeight + DimenConfig.titleBaseline) / 2.0F), headerPaint);
            }
        }
        int dayOfYear = getDaysOfYear();
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                drawDayCell(julianDay, dayOfYear, row, column, helper, showLunar, year, month);
                julianDay++;
                dayOfYear++;
            }
        }
        // Week numbers are drawn last, in the left column set up in onDraw.
        if (monthControl.showWeekNumbers) {
            drawWeekNumbers(helper);
        }
    }

    /**
     * Draws one cell in a static or an animated variant. The animated y values are (cellHeight -
     * rowShrink * p) * row + offset + (headerHeight - rowTopOffset) * (1 - p): at p = 0 this
     * equals the static position, and at p = 1 rows have collapsed height and no header offset.
     * Cells outside the shown month are skipped in both variants. Today's cell and marked cells
     * get a drawable behind the number.
     */
    private void drawDayCell(int julianDay, int dayOfYear, int row, int column, CanvasHelper helper, boolean showLunar, int year, int month) {
        boolean isMarked = false;
        boolean isToday = false;
        // isOtherDay ends up true exactly for today's cell: it starts true and every non-today
        // path sets it false, so the paint choices below pick the today paints by it.
        boolean isOtherDay = true;
        int dayNum = monthHelper.getDayAt(row, column);
        String dayString = numberFormat.format(dayNum);
        boolean showHolidays = monthControl.showHolidays;
        if (!isAnimating) {
            if (!monthHelper.isWithinCurrentMonth(row, column)) {
                return;
            }
            // A marked date takes precedence over plain today handling: today with a mark uses the
            // style's today drawable, and any other marked day uses the marker drawable.
            if (activity.getDateMarker().isMarked(year, month, dayNum)) {

                if ((dayNum == activity.getToday().getDay()) && (year == activity.getToday().getYear()) && (month == activity.getToday().getMonth())) {
                    isToday = true;
                    if ((selectedRow == row) && (selectedColumn == column)) {
                        pendingRow = julianDay;
                    }
                    activity.getCalendarViewStyle().getTodayDrawable().setBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, row * cellHeight + DimenConfig.markTop + DimenConfig.headerHeight - DimenConfig.rowTopOffset, cellWidth * column + headerWidth + -DimenConfig.markOffsetX + DimenConfig.markSize, row * cellHeight + DimenConfig.markTop + DimenConfig.markSize + DimenConfig.headerHeight - DimenConfig.rowTopOffset);
                    helper.drawDrawable(activity.getCalendarViewStyle().getTodayDrawable());
                } else {
                    activity.getCalendarViewStyle().getMarkerDrawable().setBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, row * cellHeight + DimenConfig.markTop + DimenConfig.headerHeight - DimenConfig.rowTopOffset, cellWidth * column + headerWidth + -DimenConfig.markOffsetX + DimenConfig.markSize, row * cellHeight + DimenConfig.markTop + DimenConfig.markSize + DimenConfig.headerHeight - DimenConfig.rowTopOffset);
                    helper.drawDrawable(activity.getCalendarViewStyle().getMarkerDrawable());
                    isOtherDay = false;
                }
                hasDayMarks = true;
                isMarked = true;
            } else if ((dayNum == activity.getToday().getDay()) && (year == activity.getToday().getYear()) && (month == activity.getToday().getMonth())) {
                //今天
                isToday = true;
                if ((selectedRow == row) && (selectedColumn == column)) {
                    pendingRow = julianDay;
                }
                // todayAnimationPending is one-shot: the first static draw of today passes its
                // bounds with both flags true and clears it, and later draws pass -1 bounds with
                // the second flag false.
                if (monthControl.todayAnimationPending) {
                    monthControl.setTodayBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, row * cellHeight + DimenConfig.markTop + DimenConfig.headerHeight - DimenConfig.rowTopOffset, cellWidth * column + headerWidth + -DimenConfig.markOffsetX + DimenConfig.markSize, row * cellHeight + DimenConfig.markTop + DimenConfig.markSize + DimenConfig.headerHeight - DimenConfig.rowTopOffset, true, true);
                    monthControl.todayAnimationPending = false;
                } else {
                    monthControl.setTodayBounds(-1, -1, -1, -1, true, false);
                }
                todayDrawable.setBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, row * cellHeight + DimenConfig.markTop + DimenConfig.headerHeight - DimenConfig.rowTopOffset, cellWidth * column + headerWidth + -DimenConfig.markOffsetX + DimenConfig.markSize, row * cellHeight + DimenConfig.markTop + DimenConfig.markSize + DimenConfig.headerHeight - DimenConfig.rowTopOffset);
                helper.drawDrawable(todayDrawable);
            } else {
                isOtherDay = false;
            }
            // Number paint by case: a marked today gets todayPaint, other marked days
            // todayOtherPaint, an unmarked today todayPaint, and the rest restDayPaint or
            // normalDayPaint, depending on whether RestDayManager reports the column as a rest
            // day.
            Paint paint = null;
            if (isMarked == true) {
                //已标记的日期
                if (isOtherDay == true) {
                    paint = todayPaint;
                } else {
                    paint = todayOtherPaint;
                }
            } else if (isOtherDay == true) {
                //今天
                if (isToday == true) {
                    paint = todayPaint;
                } else {
                    paint = otherMonthPaint;
                }
            } else {
                if (RestDayManager.getInstance().isRestDay(column) == true) {
                    //放假
                    paint = restDayPaint;
                } else {
                    paint = normalDayPaint;
                }
            }
            helper.drawText(dayString, cellWidth * column + headerWidth + DimenConfig.dayCenterX, cellHeight * row + DimenConfig.dayTextBaseline + DimenConfig.headerHeight - DimenConfig.rowTopOffset, paint);
            String label = null;
            // Labels appear when lunar or holiday display is on; a null array or a null entry
            // leaves the space empty. The label paints follow the same cases as the number paints.
            if ((showLunar == true) || (showHolidays == true)) {
                if (dayLabels != null) {
                    label = dayLabels[row][column];
                }
                if (label != null) {
                    //日期下面的文字
                    if (isMarked == true) {
                        if (isOtherDay == true) {
                            paint = todayEventPaint;
                        } else {
                            paint = todayOtherEventPaint;
                        }
                    } else if (isOtherDay == true) {
                        if (isToday == true) {
                            paint = todayEventPaint;
                        } else {
                            paint = otherMonthEventPaint;
                        }
                    } else {
                        if (RestDayManager.getInstance().isRestDay(column) == true) {
                            paint = restEventPaint;
                        } else {
                            paint = normalEventPaint;
                        }
                    }
                    helper.drawText(label, cellWidth * column + headerWidth + DimenConfig.dayCenterX, cellHeight * row + DimenConfig.labelBaseline + DimenConfig.headerHeight - DimenConfig.rowTopOffset, paint);
                }
                // The subclass draws extra per-cell content only in lunar mode, at a fixed offset
                // from the day centre, and receives the cell's day of year rather than its date.
                if (showLunar) {
                    drawAnimatedRow(dayOfYear, helper, cellWidth * column + headerWidth + DimenConfig.dayCenterX + DimenConfig.extraOffsetX, cellHeight * row + DimenConfig.extraOffsetY + DimenConfig.headerHeight - DimenConfig.rowTopOffset);
                }
            }
        } else {
            // Animated variant: same skip rule, with every y position interpolated by
            // animationProgress.
            if (!monthHelper.isWithinCurrentMonth(row, column)) {
                return;
            }
            //在动画时
            if (activity.getDateMarker().isMarked(year, month, dayNum)) {
                if ((dayNum == activity.getToday().getDay()) && (year == activity.getToday().getYear()) && (month == activity.getToday().getMonth())) {
                    isToday = true;
                    isOtherDay = true;
                    if ((selectedRow == row) && (selectedColumn == column)) {
                        pendingRow = julianDay;
                    }
                } else {
                    isOtherDay = false;
                    if ((selectedRow == row) && (selectedColumn == column)) {
                        pendingRow = julianDay;
                    }
                }
                if ((dayNum == activity.getToday().getDay()) && (year == activity.getToday().getYear()) && (month == activity.getToday().getMonth())) {
                    // Example of the interpolated top with cellHeight 150, rowShrink 50, progress
                    // 0.5 and row 2: (150 - 25) * 2 = 250, plus markTop, plus half of headerHeight
                    // - rowTopOffset, cast to int.
                    activity.getCalendarViewStyle().getTodayDrawable().setBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.markTop + (DimenConfig.headerHeight - DimenConfig.rowTopOffset) * (1.0F - animationProgress)), cellWidth * column + headerWidth + -DimenConfig.markOffsetX
                            + DimenConfig.markSize, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.markTop + DimenConfig.markSize + (DimenConfig.headerHeight - DimenConfig.rowTopOffset) * (1.0F - animationProgress)));
                    helper.drawDrawable(activity.getCalendarViewStyle().getTodayDrawable());

                } else {
                    activity.getCalendarViewStyle().getMarkerDrawable().setBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.markTop + (DimenConfig.headerHeight - DimenConfig.rowTopOffset) * (1.0F - animationProgress)), cellWidth * column + headerWidth + -DimenConfig.markOffsetX
                            + DimenConfig.markSize, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.markTop + DimenConfig.markSize + (DimenConfig.headerHeight - DimenConfig.rowTopOffset) * (1.0F - animationProgress)));
                    helper.drawDrawable(activity.getCalendarViewStyle().getMarkerDrawable());
                }
                isMarked = true;
            } else if ((dayNum == activity.getToday().getDay()) && (year == activity.getToday().getYear()) && (month == activity.getToday().getMonth())) {
                // 今天
                isToday = true;
                if ((selectedRow == row) && (selectedColumn == column)) {
                    pendingRow = julianDay;
                }
                todayDrawable.setBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, (int) ((cellHeight - rowShrink * animationProgress) * row
                        + DimenConfig.markTop + (DimenConfig.headerHeight - DimenConfig.rowTopOffset) * (1.0F - animationProgress)), cellWidth * column + headerWidth + -DimenConfig.markOffsetX
                        + DimenConfig.markSize, (int) ((cellHeight - rowShrink * animationProgress) * row
                        + DimenConfig.markTop + DimenConfig.markSize + (DimenConfig.headerHeight - DimenConfig.rowTopOffset) * (1.0F - animationProgress)));
                helper.drawDrawable(todayDrawable);
            } else {
                // Only the animated variant highlights a plain selected cell: the selected
                // drawable fades in with alpha 255 * progress, e.g. 127 at 0.5.
                if ((selectedRow == row) && (selectedColumn == column)) {
                    pendingRow = julianDay;
                    //在动画时，选中的某个格子
                    selectedDrawable.setAlpha((int) (255.0F * animationProgress));
                    selectedDrawable.setBounds(cellWidth * column + headerWidth + -DimenConfig.markOffsetX, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.markTop + (DimenConfig.headerHeight
                            - DimenConfig.rowTopOffset) * (1.0F - animationProgress)), cellWidth * column + headerWidth + -DimenConfig.markOffsetX
                            + DimenConfig.markSize, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.markTop + DimenConfig.markSize + (DimenConfig.headerHeight - DimenConfig.rowTopOffset) * (1.0F - animationProgress)));
                    helper.drawDrawable(selectedDrawable);
                }
                isOtherDay = false;
            }

            Paint paint = null;
            if (isMarked == true) {
                if (isOtherDay == true) {
                    paint = todayPaint;
                } else {
                    paint = todayOtherPaint;
                }
            } else if (isOtherDay == true) {
                //今天
                if (isToday == true) {
                    paint = todayPaint;
                } else {
                    paint = otherMonthPaint;
                }
            } else {
                // The selected cell's text colour is blended from its normal or rest-day colour
                // toward the selected colour by progress; the shared selected paints are changed
                // in place on each frame.
                if ((selectedRow == row) && (selectedColumn == column)) {
                    //不是今天，此格子为选中的
                    if (RestDayManager.getInstance().isRestDay(column) == true) {
                        selectedRestPaint.setColor(CalendarUtils.blendColor(DimenConfig.restDayTextColor, DimenConfig.selectedTextColor, animationProgress));
                        paint = selectedRestPaint;
                    } else {
                        selectedPaint.setColor(CalendarUtils.blendColor(DimenConfig.dayTextColor, DimenConfig.selectedTextColor, animationProgress));
                        paint = selectedPaint;
                    }
                } else {
                    if (RestDayManager.getInstance().isRestDay(column) == true) {
                        paint = restDayPaint;
                    } else {
                        paint = normalDayPaint;
                    }
                }
            }
            helper.drawText(dayString, cellWidth * column + headerWidth + DimenConfig.dayCenterX, (int) ((cellHeight - rowShrink * animationProgress) * row
                    + DimenConfig.dayTextBaseline + (DimenConfig.headerHeight - DimenConfig.rowTopOffset)
                    * (1.0F - animationProgress)), paint);

            String label = null;
            if ((showLunar == true) || (showHolidays == true)) {
                if (dayLabels != null) {
                    label = dayLabels[row][column];
                }
                if (label != null) {
                    if (isMarked == true) {
                        if (isOtherDay == true) {
                            paint = todayEventPaint;
                        } else {
                            paint = todayOtherEventPaint;
                        }
                    } else if (isOtherDay == true) {
                        if (isToday == true) {
                            paint = todayEventPaint;
                        } else {
                            paint = otherMonthEventPaint;
                        }
                    } else {
                        if ((selectedRow == row) && (selectedColumn == column)) {
                            if (RestDayManager.getInstance().isRestDay(column) == true) {
                                selectedRestEventPaint.setColor(CalendarUtils.blendColor(DimenConfig.restDayTextColor, DimenConfig.selectedTextColor, animationProgress));
                                paint = selectedRestEventPaint;
                            } else {
                                selectedEventPaint.setColor(CalendarUtils.blendColor(DimenConfig.dayTextColor, DimenConfig.selectedTextColor, animationProgress));
                                paint = selectedEventPaint;
                            }
                        } else {
                            if (RestDayManager.getInstance().isRestDay(column) == true) {
                                paint = restEventPaint;
                            } else {
                                paint = normalEventPaint;
                            }
                        }
                    }
                    helper.drawText(label, cellWidth * column + headerWidth + DimenConfig.dayCenterX, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.labelBaseline + (DimenConfig.headerHeight - DimenConfig.rowTopOffset)
                            * (1.0F - animationProgress)), paint);
                }
                if (showLunar) {
                    drawAnimatedRow(dayOfYear, helper, cellWidth * column + headerWidth + DimenConfig.dayCenterX + DimenConfig.extraOffsetX, (int) ((cellHeight - rowShrink * animationProgress)
                            * row + DimenConfig.extraOffsetY + (DimenConfig.headerHeight
                            - DimenConfig.rowTopOffset) * (1.0F - animationProgress)));
                }
            }
            // Once firstEventDraw is set, the first animated draw that reaches the selected cell
            // with events loaded posts refreshRunnable, so event filtering runs after drawing
            // instead of inside onDraw. It is posted only when the settings' current month equals
            // the shown month.
            if ((selectedRow == row) && (selectedColumn == column) && (hasEvents) && (firstEventDraw)) {
                firstEventDraw = false;
                if (monthControl.currentMonth == monthHelper.getMonth()) {
                    handler.post(refreshRunnable);
                }
            }
        }
    }

    abstract void drawAnimatedRow(int dayOfYear, CanvasHelper helper, float x, float y);

    abstract void drawOverlay();

    /**
     * Draws displayRows + 1 week numbers, one per visible row, centred in the left column. A row
     * whose number equals the activity's current week uses weekendPaint (isWeekend here means that
     * match); the others use weekdayPaint. Animated frames move the numbers like the cells, except
     * that the whole headerHeight scales with 1 - progress.
     */
    public void drawWeekNumbers(CanvasHelper helper) {
        boolean isWeekend;
        for (int i = 0; i <= displayRows; i++) {
            int firstDay = getDayOfCell(i);
            if (activity.getCurrentWeek() == firstDay) {
                isWeekend = true;
            } else {
                isWeekend = false;
            }
            if (isWeekend == true) {
                if (isAnimating) {
                    helper.drawText(numberFormat.format(firstDay), headerWidth / 2.0F, (int) ((cellHeight - rowShrink * animationProgress) * i
                            + DimenConfig.weekNumberBaseline + DimenConfig.headerHeight * (1.0F - animationProgress)), weekendPaint);
                } else {
                    helper.drawText(numberFormat.format(firstDay), headerWidth / 2.0F, cellHeight * i + DimenConfig.headerHeight + DimenConfig.weekNumberBaseline, weekendPaint);
                }
            } else {
                if (isAnimating) {
                    helper.drawText(numberFormat.format(firstDay), headerWidth / 2.0F, (int) ((cellHeight - rowShrink * animationProgress) * i
                            + DimenConfig.weekNumberBaseline + DimenConfig.headerHeight * (1.0F - animationProgress)), weekdayPaint);

                } else {
                    helper.drawText(numberFormat.format(firstDay), headerWidth / 2.0F, cellHeight * i + DimenConfig.headerHeight + DimenConfig.weekNumberBaseline, weekdayPaint);
                }
            }
        }

    }

    /**
     * Collects events whose inclusive startDay to endDay range covers the julian day and hands the
     * list to the settings; an event from 100 to 102 matches 100, 101 and 102. When filtering is
     * disabled or there is no event list it returns early, and dayEvents keeps its previous
     * content.
     */
    protected void filterEventsForDay(int julianDay) {
        if ((monthControl.eventFilterDisabled) || (events == null)) {
            return;
        }
        dayEvents.clear();
        Iterator<Event> iterator = events.iterator();
        while (iterator.hasNext()) {
            Event event = iterator.next();
            if ((event.startDay <= julianDay) && (event.endDay >= julianDay)) {
                dayEvents.add(event);
            }
        }
        monthControl.showDayEvents(dayEvents);
    }

    /**
     * Returning false during animation declines the whole gesture. Otherwise the listener first
     * receives the position of the selected date, then the shared gesture detector gets the event,
     * and the default view handling runs only if the detector does not consume it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAnimating) {
            return false;
        }
        if (touchListener != null) {
            touchListener.onViewTouched(monthControl.getPosition(selectedTime));
        }
        if (monthControl.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Always reports the event as not handled.
     */
    @Override
    public boolean handleMotionEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returns the live selectedTime, not a copy, so a caller that changes it changes the view's
     * state.
     */
    protected CalendarTime getTime() {
        return selectedTime;
    }

    protected int getSelectRow() {
        return selectedRow;
    }

    protected void setOnViewTouchListener(OnViewTouchListener listener) {
        touchListener = listener;
    }

    /**
     * The order inside matters. The date is first moved to the 1st to derive the first row's week
     * number (firstDayJulian), the julian day of the 1st and firstJulianDay; it is then restored
     * to the full date before MonthDisplayHelper is built. Layout is requested only when the row
     * count changes. Labels are refreshed, animation state is reset, and event flags are dropped
     * until setEvents supplies the new month's.
     */
    protected void setSelectedTime(CalendarTime date) {
        selectedTime.copyFrom(date);
        selectedTime.setDay(1);
        firstDayJulian = CalendarHelper.getWeekNumber2(selectedTime, Utils.getFirstDayOfWeek());
        firstDayIndex = CalendarTime.getJulianDay(selectedTime.normalize(true), selectedTime.getGmtOffset());
        firstJulianDay = firstDayIndex - CalendarUtils.getWeekDayOffset(selectedTime.getWeekDay()) + daysPerWeek;
        firstJulianDay--;
        LogUtil.log(tag, "============setSelectedTime=" + selectedTime.getYear() + "-" + selectedTime.getMonth() + "-" + selectedTime.getDay());
        selectedTime.copyFrom(date);
        monthHelper = new MonthDisplayHelper(selectedTime.getYear(), selectedTime.getMonth(), Utils.getFirstDayOfWeek());
        setSelectedCell(monthHelper.getRowOf(selectedTime.getDay()), monthHelper.getColumnOf(selectedTime.getDay()));
        // getRowOf is zero-based, so a month whose last day lies in the fifth row gives 4;
        // onMeasure adds one.
        int rowOf = monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());
        if (displayRows != rowOf) {
            displayRows = rowOf;
            requestLayout();
        }
        refreshDayInfo();
        isAnimating = false;
        // todayDrawable must already be set here; its alpha is restored to fully opaque.
        todayDrawable.setAlpha(255);
        clearEvents();
        firstColumn = monthHelper.getColumnOf(1);
        hasDayMarks = false;
    }

    /**
     * Zero-based row under the touch, measured below the header and capped at 5; e.g. y 430,
     * header 100 and cellHeight 150 give 330 / 150 = 2.
     */
    protected int getTouchedRow(MotionEvent event) {
        int row = ((int) event.getY() - DimenConfig.headerHeight) / cellHeight;
        if (row > 5) {
            return 5;
        }
        return row;
    }


    /**
     * Columns are measured from headerWidth with a stride of cellWidth + columnSpacing, clamped to
     * 0..6 and mirrored in right-to-left layouts. For example, x 400, headerWidth 24 and cellWidth
     * 147 give 376 / 148 = 2, or 4 when right-to-left.
     */
    protected int getTouchedColumn(MotionEvent event) {
        int column = ((int) event.getX() - headerWidth) / (columnSpacing + cellWidth);
        if (column > 6) {
            column = 6;
        }
        if (column < 0) {
            column = 0;
        }
        if (isRtl == true) {
            return 6 - column;
        }
        return column;
    }

    protected int getDisplayRow() {
        return displayRows;
    }

    protected int getFirstJulianDay() {
        return firstJulianDay;
    }

    /**
     * displayRows + 1 rows of rowShrink plus the header; for example, 4, 50 and 100 give 350.
     */
    protected int getToMonthHeight() {
        return (displayRows + 1) * rowShrink + DimenConfig.headerHeight;
    }

    /**
     * Only drops the event flags; events and hasEvents are kept.
     */
    protected void clearEvents() {
        eventFlags = null;
    }

    /**
     * 获取某行的周数
     **/
    protected int getDayOfCell(int row) {
        // Week number for a grid row; row 0 uses the value from setSelectedTime. In January, when
        // that value is not 1, row n is simply week n. In December, the row holding the 31st is
        // recomputed from that date, since it can differ from firstDayJulian + row. Otherwise rows
        // count up from the first row's number, e.g. 10, 11, 12.
        if (row == 0) {
            return firstDayJulian;
        }
        if ((monthHelper.getMonth() == 0) && (firstDayJulian != 1)) {
            return row;
        }
        if ((11 == monthHelper.getMonth()) && (monthHelper.getRowOf(31) == row)) {
            CalendarTime dayTime = new CalendarTime();
            dayTime.setDate(31, 11, monthHelper.getYear());
            return CalendarHelper.getWeekNumber2(dayTime, Utils.getFirstDayOfWeek());
        }
        return firstDayJulian + row;
    }

    abstract int getDaysOfYear();

    /**
     * Rebuilds 42 accessibility rectangles, one per cell, matching the today-mark bounds of the
     * static layout; they are indexed row * 7 + column (row 2, column 3 gives 17) and described by
     * that index. Runs only when accessibility is enabled, and reads the static headerWidth as
     * last set by onDraw.
     */
    public void layoutDayRects() {
        if (accessibilityEnabled) {
            virtualViews.clear();
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 7; j++) {
                    rectLeft = cellWidth * j + headerWidth - DimenConfig.markOffsetX;
                    rectTop = cellHeight * i + DimenConfig.markTop + DimenConfig.headerHeight - DimenConfig.rowTopOffset;
                    rectRight = cellWidth * j + headerWidth - DimenConfig.markOffsetX + DimenConfig.markSize;
                    rectBottom = cellHeight * i + DimenConfig.markTop + DimenConfig.markSize + DimenConfig.headerHeight - DimenConfig.rowTopOffset;
                    int index = i * 7 + j;
                    addVirtualView(index, new Rect(rectLeft, rectTop, rectRight, rectBottom), 0, 0, numberFormat.format(index));
                }
            }
        }
    }

    /**
     * Stores the touched cell's date in accessibilityTime for handleDayTouch and the content
     * description; the day is set without normalizing.
     */
    @Override
    public void setCurrentMotionEventTime(MotionEvent event) {
        int row = getTouchedRow(event);
        int col = getTouchedColumn(event);
        accessibilityTime.copyFrom(selectedTime);
        accessibilityTime.setDay(monthHelper.getDayAt(row, col));
    }

    /**
     * The month is stored zero-based, as the December check in getDayOfCell uses 11, so one is
     * added for the spoken text.
     */
    @Override
    public StringBuilder getBaseViewContentDescription() {
        return new StringBuilder()
                .append(accessibilityTime.getYear())
                .append(yearUnit)
                .append(accessibilityTime.getMonth() + 1)
                .append(monthUnit)
                .append(accessibilityTime.getDay()).append(dayUnit).append(descriptionSuffix);
    }

    /**
     * 标记有日程的日期
     **/
    private void drawMarkedDays(CanvasHelper helper) {
        // Nothing is drawn while eventFlags is null, markedDays cells included. For each day of
        // the month, a dot of dotRadius is centred at dayCenterX and dotCenterY of its cell when
        // eventFlags holds its julian day, firstDayIndex + day - 1 (2460000 + 15 - 1 for the
        // 15th), or when markedDays holds its cell. Animated frames interpolate y like
        // drawDayCell.
        if (eventFlags == null) {
            return;
        }
        for (int day = 1; day <= monthHelper.getNumberOfDaysInMonth(); day++) {
            int row = monthHelper.getRowOf(day);
            int column = monthHelper.getColumnOf(day);
            if ((eventFlags.get(firstDayIndex + day - 1, false)) || (markedDays[row][column])) {
                if (!isAnimating) {
                    markDrawable.setBounds(cellWidth * column + headerWidth + DimenConfig.dayCenterX
                            - DimenConfig.dotRadius, cellHeight * row + DimenConfig.dotCenterY
                            + DimenConfig.headerHeight - DimenConfig.dotRadius - DimenConfig.rowTopOffset, cellWidth * column + headerWidth + DimenConfig.dayCenterX
                            + DimenConfig.dotRadius, cellHeight * row
                            + DimenConfig.dotCenterY + DimenConfig.headerHeight + DimenConfig.dotRadius - DimenConfig.rowTopOffset);
                    helper.drawDrawable(markDrawable);
                } else {
                    markDrawable.setBounds(cellWidth * column + headerWidth + DimenConfig.dayCenterX
                            - DimenConfig.dotRadius, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.dotCenterY + (DimenConfig.headerHeight
                            - DimenConfig.rowTopOffset) * (1.0F - animationProgress)
                            - DimenConfig.dotRadius), cellWidth * column + headerWidth + DimenConfig.dayCenterX
                            + DimenConfig.dotRadius, (int) ((cellHeight - rowShrink * animationProgress) * row
                            + DimenConfig.dotCenterY + (DimenConfig.headerHeight
                            - DimenConfig.rowTopOffset) * (1.0F - animationProgress)
                            + DimenConfig.dotRadius));
                    helper.drawDrawable(markDrawable);
                }
            }
        }
    }

    /**
     * Loads per-month cell data, cached on year, month and the current date key, so repeated calls
     * for the same month do nothing until the key changes or forceRefresh is set. Marked days load
     * only when the feature is supported. Lunar labels take precedence over holiday labels; with
     * neither enabled, the old dayLabels array stays but drawDayCell does not read it. Needs
     * monthHelper, so setSelectedTime calls it after building one.
     */
    protected void refreshDayInfo() {
        final String currentLunarKey = CalendarUtils.getDateKey();
        if (!forceRefresh && lastYear == monthHelper.getYear() && lastMonth == monthHelper.getMonth() && lastLunarKey.equals(currentLunarKey)) {
            return;
        }
        final CalendarManager lunarDataHelper = CalendarManager.getInstance(activity.getApplicationContext());
        if (AppFeatures.isDayMarkSupported()) {
            lunarDataHelper.loadMarkedDays(monthHelper, markedDays, currentLunarKey, false);
        }

        if (monthControl.showLunar) {
            dayLabels = new String[maxRows][daysPerWeek];
            lunarDataHelper.loadLunarLabels(monthHelper, dayLabels, null);
        } else if (monthControl.showHolidays) {
            dayLabels = new String[maxRows][daysPerWeek];
            EventDataLoader.loadLabels(activity, monthHelper, dayLabels, null);
        }
        lastYear = monthHelper.getYear();
        lastMonth = monthHelper.getMonth();
        lastLunarKey = currentLunarKey;
        forceRefresh = false;
    }

    /**
     * Posted from drawDayCell; filters events for the saved julian day of the selected cell, using
     * 0 when none was recorded.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingRow < 0) {
                pendingRow = 0;
            }
            filterEventsForDay(pendingRow);
        }
    };


    /**
     * onViewTouched gets the position of the selected date from CalendarSettings on every
     * non-animated touch; onDaySelected gets the top of the tapped row in the parent's
     * coordinates.
     */
    public interface OnViewTouchListener {
        public abstract void onViewTouched(int position);

        public abstract void onDaySelected(int offsetY);
    }
}
