/*
 * Draws one month as a grid of up to six week rows by seven day columns, with a month-name header
 * and an optional week-number column. updateTime is the entry point: it recomputes the Julian-day
 * anchors for the selected month, lays out the box grid through the inner provider, and then
 * loadMonthData binds holiday, festival, lunar and event maps to the boxes. onMeasure derives the
 * cell width from the view width and paddings, and onDraw fills the shared BoxExternalEnvironment
 * before the grid paints, interpolating sizes while the collapse or expand animation runs. Touch
 * code maps coordinates to row and column, drags a day range into QuickCreateEventActivity, and
 * sends clicks as CalendarController events.
 */
package com.evmerel.calendar.month;

import static com.evmerel.calendar.util.CalendarViewStyle.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import calendar.cell.CellDetails;
import calendar.util.CalendarHelper;
import app.analytics.VcdTracker;
import app.islamiccalendar.IslamicCalendarUtil;
import app.util.CalLog;
import app.util.LocaleUtils;
import app.util.ResourceHolder;
import app.util.SettingsUtils;
import display.DensityUtil;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.CellBoxPainter;
import com.evmerel.calendar.box.MonthBoxPainter;
import com.evmerel.calendar.box.NoteBoxPainter;
import com.evmerel.calendar.box.SubtitlePainter;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.FestivalIndex;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.event.QuickCreateEventActivity;
import com.evmerel.calendar.holiday.HolidayPreferenceReader;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.weekview.WeekViewFragment;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Both constructors cast the context to MainActivity, so the view can only live inside that
 * activity; any other Context fails with ClassCastException.
 */
public class BoxMultiMonthsView extends AccessibilityView {

    /**
     * Callbacks that the box group calls to create and configure painters for the header,
     * week-number boxes, day boxes and extra overlay boxes. It holds the view through a
     * WeakReference so the grid does not keep the view alive, and each callback returns null or
     * does nothing once the view is collected or the activity is gone.
     */
    private static class MonthCellProvider extends MonthBoxGroup {

        private WeakReference<BoxMultiMonthsView> viewRef;

        MonthCellProvider(BoxMultiMonthsView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public BoxPainter createHeader() {
            BoxMultiMonthsView view = viewRef.get();
            if (null != view && Utils.isActivityAlive(view.mainActivity)) {
                int year = view.monthDisplayHelper.getYear();
                int month = view.monthDisplayHelper.getMonth();
                // The header is highlighted only when the displayed month is the activity's
                // current year and month.
                boolean focused = year == view.mainActivity.getCurrentTime().getYear()
                        && month == view.mainActivity.getCurrentTime().getMonth();
                BoxData info = new BoxData();
                info.monthName = view.mainActivity.getString(Utils.monthNameResIds[month]);
                // todayColumn is set by updateTime to the column of the 1st, so the month name is
                // anchored over the first day of the month, matching monthTitleX in onDraw.
                SubtitlePainter painter = new SubtitlePainter(0, view.todayColumn, view.drawEnvironment, info);
                painter.setHighlighted(focused);
                return painter;
            }
            return null;
        }

        @Override
        public BoxPainter createBox(int dayNumber) {
            BoxMultiMonthsView view = viewRef.get();
            if (null != view && Utils.isActivityAlive(view.mainActivity)) {
                BoxData info = new BoxData();
                int julianDay = view.getCellJulianDay(dayNumber);
                // In Chinese the number and the localized "week" string are stacked on two lines;
                // other languages show only the locale-formatted number.
                if (LocaleUtils.isChineseLanguage()) {
                    info.weekNumber = julianDay + "\n" + view.mainActivity.getString(R.string.week);
                } else {
                    info.weekNumber = view.numberFormat.format(julianDay);
                }
                NoteBoxPainter painter = new NoteBoxPainter(dayNumber, view.drawEnvironment, info);
                // Highlighted when the activity's selected day equals this row's value and the
                // activity's current year and month match the selected time.
                boolean focused = view.mainActivity.getSelectedDay() == julianDay
                        && view.mainActivity.getCurrentTime().getYear() == view.selectedTime.getYear()
                        && view.mainActivity.getCurrentTime().getMonth() == view.selectedTime.getMonth();
                painter.setHighlighted(focused);
                return painter;
            }
            return null;
        }

        @Override
        public BoxPainter createBox(int row, int column, int dayNumber) {
            BoxMultiMonthsView view = viewRef.get();
            if (null != view && Utils.isActivityAlive(view.mainActivity)) {
                // Plain day box with empty data; configureBox fills in the date, visibility and
                // flags later.
                return new MonthBoxPainter(row, column, view.drawEnvironment, new BoxData());
            }
            return null;
        }

        @Override
        public BoxPainter createExtraBox(int row, int column, int dayNumber) {
            BoxMultiMonthsView view = viewRef.get();
            if (null != view && Utils.isActivityAlive(view.mainActivity)) {
                // An overlay box exists only for in-month cells whose day equals the environment's
                // currentIndex or previousIndex; onAnimationEnd2 copies currentIndex into
                // previousIndex, so at most these two days get one.
                if (view.monthDisplayHelper.isWithinCurrentMonth(row, column)) {
                    if (dayNumber == view.drawEnvironment.currentIndex
                            || dayNumber == view.drawEnvironment.previousIndex) {
                        return new CellBoxPainter();
                    }
                }
            }
            return null;
        }

        @Override
        public void configureBox(BoxPainter painter, int row, int column, int dayNumber) {
            BoxMultiMonthsView view = viewRef.get();
            if (null != view && Utils.isActivityAlive(view.mainActivity)) {
                BoxData info = painter.getDayData();
                // Here dayNumber is a Julian day: it is stored as such and compared with
                // currentIndex.
                info.julianDay = dayNumber;
                painter.getInfo().refreshTitle(dayNumber, true);
                painter.getInfo().setEnabled(dayNumber == view.drawEnvironment.currentIndex);
                // getDayAt returns the day of month of whatever month the cell shows, so leading
                // and trailing cells get numbers from the adjacent months.
                info.dayGregorian = view.numberFormat.format(view.monthDisplayHelper.getDayAt(row, column));
                // Cells outside the displayed month are hidden. When the displayed month is the
                // controller's month and the selected row is the first or last grid row, the
                // hidden cells of that same edge row are kept in dayViewMap so setBoxFlags can
                // recolour them later.
                if (!view.monthDisplayHelper.isWithinCurrentMonth(row, column)) {
                    if (view.selectedTime.getYear() == view.calendarController.getTime().getYear() && view.selectedTime.getMonth() == view.calendarController.getTime().getMonth()) {
                        if ((view.selectedRow == 0 && row == 0) || (view.selectedRow == view.rowCount - 1 && row == view.rowCount - 1)) {
                            view.dayViewMap.put(dayNumber, painter);
                        }
                    }
                    painter.setVisible(false);
                } else {
                    painter.setVisible(true);
                }

                // Mode "2" derives the flags from the lunar date: month is 0-based here, hence the
                // +1. hasFestival means lunar day 1 and hasWeather additionally lunar month 1.
                // Mode "3" reads the day sets from settings; any other mode leaves both flags as
                // they are.
                String viewMode = SettingsUtils.getViewMode(view.mainActivity);
                if ("2".equals(viewMode)) {
                    CalendarTime cellTime = new CalendarTime();
                    cellTime.setJulianDay(dayNumber);
                    LunarCalendarBase.LunarDate lunarDate = CalendarManager.getInstance(view.mainActivity)
                            .convertToLunar(cellTime.getYear(), cellTime.getMonth() + 1, cellTime.getMonthDay());
                    info.hasFestival = lunarDate != null && lunarDate.day == 1;
                    info.hasWeather = info.hasFestival && lunarDate.month == 1;
                } else if ("3".equals(viewMode)) {
                    info.hasFestival = view.settings.festivalDayIds.contains(dayNumber);
                    info.hasWeather = view.settings.weatherDayIds.contains(dayNumber);
                }
                // The environment is attached after the data is filled, so the painter sees both
                // together.
                painter.setEnvironment(view.drawEnvironment);
            }
        }

        @Override
        public void prepareCells() {
            BoxMultiMonthsView view = viewRef.get();
            if (null != view && Utils.isActivityAlive(view.mainActivity)) {
                // Sets up the environment with today's Julian day, the controller's Julian day and
                // the activity style; the alpha calls below must follow this setup.
                view.drawEnvironment.setup(view.todayJulianDay,
                        CalendarTime.julianDayOffset(view.calendarController.getTimeMillis(), view.calendarController.getTime().getGmtOffset()),
                        view.mainActivity.getCalendarViewStyle());
                // Per-layer visibility: event text off, weather and second calendar from the
                // display flags, week numbers from settings.isActive.
                view.drawEnvironment.setAlpha(0F, BoxExternalEnvironment.AlphaType.Event);
                view.drawEnvironment.setAlpha(view.showWeather ? 1F : 0F, BoxExternalEnvironment.AlphaType.Weather);
                view.drawEnvironment.setAlpha(view.showSecondCalendar ? 1F : 0F, BoxExternalEnvironment.AlphaType.SecondCalendar);
                view.drawEnvironment.setAlpha(1F, BoxExternalEnvironment.AlphaType.EventDot);
                view.drawEnvironment.setAlpha(view.settings.isActive ? 1F : 0F,
                        BoxExternalEnvironment.AlphaType.WeekNum);
                // Work/leave marks show when the window is at least 300 wide or its width is not
                // yet known (0 or less); for example a 280-wide window hides them.
                boolean showWorkLeave = DensityUtil.windowWidth >= 300.0F
                        || DensityUtil.windowWidth <= 0.0F;
                CalLog.debug("BoxMultiMonthsView", "prepareEnvironment, windowWidth : " + DensityUtil.windowWidth + ", showWorkLeave : " + showWorkLeave);
                view.drawEnvironment.setAlpha(showWorkLeave ? 1F : 0F, BoxExternalEnvironment.AlphaType.WorkLeave);
                view.drawEnvironment.setAlpha(1F, BoxExternalEnvironment.AlphaType.MonthTitle);
                view.drawEnvironment.setAlpha(1F, BoxExternalEnvironment.AlphaType.SelectRect);
                view.drawEnvironment.setAlpha(0F,BoxExternalEnvironment.AlphaType.EventViewBg);
                view.drawEnvironment.drawState = 0;
                // drawState is reset to 0 and the environment is interpolated to fraction 1 before
                // any box is drawn.
                view.drawEnvironment.interpolate(1F);
            }
        }
    }

    /**
     * Posted by setEvent so filtering runs after the current message; it re-filters events for the
     * environment's currentIndex and does nothing once the view is collected.
     */
    private static class RefreshTask implements Runnable {
        private WeakReference<BoxMultiMonthsView> viewRef;

        RefreshTask(BoxMultiMonthsView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            BoxMultiMonthsView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.filterEvents(view.drawEnvironment.currentIndex);
        }
    }

    /**
     * onWeekChanged receives settings.getMonthIndex of the selected time on every touch event;
     * onScrollTo receives the top y of a tapped row in the parent's coordinates.
     */
    public static interface TouchListener {
        public void onWeekChanged(int newWeek);

        public void onScrollTo(int y);
    }

    protected CalendarController calendarController;
    protected TouchListener touchListener;
    protected MonthDisplayHelper monthDisplayHelper;

    /**
     * Row and column counts of the full grid; the hit-testing clamps use the same bounds as the
     * literals 5 and 6.
     */
    protected final int numRows;
    protected final int numCols;
    /**
     * Selected date; updateTime moves it to the 1st briefly to compute month anchors and then
     * restores the full date.
     */
    protected CalendarTime selectedTime;

    /**
     * Year and month last loaded by loadMonthData; -1 until the first load.
     */
    protected int lastYear;
    protected int lastMonth;
    protected int selectedRow;
    protected int selectedCol;
    /**
     * Set when setEvent binds events and cleared by clearEventFlag.
     */
    protected boolean eventFlag;
    private List<FestivalInfo> festivalInfoList;
    protected ArrayList<Event> events;
    protected ArrayList<Event> filteredEvents;
    protected int rowHeight;
    protected int todayColumn;
    protected float viewWidth;
    protected float heightDelta;
    private int baseRowHeight;
    private MonthCellProvider cellProvider;
    private float monthLabelWidth;
    protected Paint textPaint7;
    private Paint.FontMetrics fontMetrics;
    private float textBaseline;
    /**
     * One unit of spacing that hit testing adds to each cell width and, with weather shown, to
     * each row height.
     */
    protected static int cellSpacing = 1;
    private int widthDelta;
    protected float cellWidth;
    /**
     * Julian day of the 1st of the displayed month.
     */
    protected int firstJulianDay;
    private int narrowCellWidth;
    private int wideCellWidth;
    private boolean showSecondCalendar;
    private boolean showWeather;
    protected int rowCount;
    protected int todayJulianDay;
    /**
     * Week value of the first grid row from Utils.getQuantityDays; -1 until updateTime runs.
     */
    protected int firstDayJulian = -1;
    /**
     * Julian day of the top-left grid cell, which may fall in the previous month.
     */
    protected int gridStartJulian;
    /**
     * Julian day of the last column of the first row, six days after gridStartJulian.
     */
    protected int weekStartJulian;
    protected int weekOfSelected = -1;
    protected MonthFragment settings;
    protected MainActivity mainActivity;
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private HashMap holidayMap;
    private HashMap lunarMap;
    String lastSpecialDate = "";
    /**
     * One environment shared by every painter; onDraw and prepareCells rewrite its fields before
     * each draw.
     */
    private final BoxExternalEnvironment drawEnvironment = new BoxExternalEnvironment();
    protected final MonthBoxGrid monthConfig;
    FestivalIndex lunarInfoProvider = null;
    private HashMap eventMap = new HashMap();
    /**
     * True from an accepted handleTouchDown until ACTION_UP or ACTION_CANCEL; while it is true
     * onTouchEvent consumes every event for range selection.
     */
    private boolean longPressPending = false;
    protected Handler handler = new Handler();
    protected RefreshTask refreshTask;
    /**
     * Julian day to painter for hidden edge-row cells only; cleared by updateTime before the grid
     * is configured again.
     */
    private final HashMap<Integer, BoxPainter> dayViewMap;

    /**
     * Inflation constructor: settings, calendarController and textPaint7 stay null here, so code
     * that uses them, such as updateTime and onDraw, needs the three-argument constructor.
     */
    public BoxMultiMonthsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.numRows = 6;
        this.numCols = 7;
        this.selectedTime = new CalendarTime();
        this.lastYear = -1;
        this.lastMonth = -1;
        this.eventFlag = false;
        this.events = new ArrayList();
        this.filteredEvents = new ArrayList<>();
        this.todayColumn = 0;
        this.viewWidth = 0L;
        this.refreshTask = new RefreshTask(this);
        this.dayViewMap = new HashMap<>();
        mainActivity = (MainActivity) context;
        // Seeds the environment's column index with the activity's current day so
        // refreshMonthConfig has a baseline to compare against.
        drawEnvironment.columnIndex = mainActivity.getCurrentDayIndex();
        monthConfig = createMonthConfig();
    }

    public BoxMultiMonthsView(Activity activity, CalendarController calendarController, MonthFragment settings) {
        super(activity);
        this.numRows = 6;
        this.numCols = 7;
        this.selectedTime = new CalendarTime();
        this.lastYear = -1;
        this.lastMonth = -1;
        this.eventFlag = false;
        this.events = new ArrayList();
        this.filteredEvents = new ArrayList<>();
        this.todayColumn = 0;
        this.viewWidth = 0L;
        this.refreshTask = new RefreshTask(this);
        this.dayViewMap = new HashMap<>();
        this.mainActivity = (MainActivity) activity;
        this.settings = settings;
        this.calendarController = calendarController;
        drawEnvironment.calendarConfig = calendarController;
        setFocusable(true);
        setClickable(true);
        // Display flags are read before initPaint because initPaint picks the row height from
        // showWeather.
        readDisplayFlags();
        initPaint();
        monthConfig = createMonthConfig();
    }

    // Extra vertical space between rows, only in large windows showing a single page.
    private int getRowSpace() {
        // A nonzero gap is returned only for large windows showing one page: rowSpaceSplit when
        // split is enabled, rowSpaceFull otherwise. rowOf adds it to the row pitch only when
        // weather is shown.
        if (mainActivity.isLargeWindow()) {
            if (mainActivity.isSplitEnabled()) {
                if (settings.getPageCount() == 1) {
                    return rowSpaceSplit;
                }
            } else {
                if (settings.getPageCount() == 1) {
                    return rowSpaceFull;
                }
            }
        }
        return 0;
    }

    protected void loadMonthData() {
        // The narrow weekday pattern is passed to the holiday reader and remembered as
        // lastSpecialDate.
        String specialDate = CalendarHelper.getNarrowWeekdayPattern();
        CalendarManager calendarManager = CalendarManager.getInstance(mainActivity);
        // Only one of holidayMap and lunarInfoProvider is rebuilt, depending on the build; the
        // other keeps whatever value it had before.
        if (CalendarHelper.isBetaBuild()) {
            holidayMap = HolidayPreferenceReader.getInstance(mainActivity).getHolidayMap(gridStartJulian, rowCount, specialDate);
        } else {
            // Requires monthDisplayHelper, so this method and setFestivalInfoList must not run
            // before updateTime.
            lunarInfoProvider = calendarManager.getFestivalIndex(mainActivity, firstJulianDay, monthDisplayHelper.getNumberOfDaysInMonth(), festivalInfoList);
        }
        // The lunar map comes from the calendar manager when touch is enabled, otherwise from
        // Islamic month days when settings are ready; if neither holds the previous lunarMap is
        // bound again.
        if (settings.isTouchEnabled) {
            lunarMap = calendarManager.getLunarMap(gridStartJulian, rowCount, eventMap);
        } else if (settings.isReady) {
            lunarMap = IslamicCalendarUtil.getIslamicMonthDays(mainActivity, gridStartJulian, rowCount);
        }
        monthConfig.bindData(holidayMap, lunarInfoProvider, lunarMap, eventMap);
        lastYear = monthDisplayHelper.getYear();
        lastMonth = monthDisplayHelper.getMonth();
        lastSpecialDate = specialDate;
    }

    protected void clearEventFlag() {
        eventFlag = false;
    }

    protected MonthBoxGrid createMonthConfig() {
        // Called from both constructors; the same provider object is kept in cellProvider and
        // serves as the grid.
        return (cellProvider = new MonthCellProvider(this));
    }

    protected void updateAnimationEnv() {
        BoxExternalEnvironment env = drawEnvironment;
        // During collapse each value moves from its split setting towards its full setting as the
        // fraction grows; for example markerSize is markWidthSplit at 0 and markWidthFull at 1,
        // and halfway it is their average. compactLayout takes the value of the layout being
        // reached.
        if (getCollapseAnimFraction() != -1f) {
            env.dayTextSize = dayTextSizeSplit + dayTextSizeDelta * getCollapseAnimFraction();
            env.dayTextY = dayTextTopSplit - dayTextTopDelta * getCollapseAnimFraction();
            env.markLeft = (cellWidth - markWidthSplit) / 2F + (markOffsetSplit + markOffsetDelta * getCollapseAnimFraction());
            env.markTop = markTopSplit - markTopDelta * getCollapseAnimFraction();
            env.markerSize = markWidthSplit - (markWidthSplit - markWidthFull) * getCollapseAnimFraction();
            env.compactLayout = false;
        } else if (getExpandAnimFraction() != -1f) {
            env.dayTextSize = dayTextSizeFull - dayTextSizeDelta * getExpandAnimFraction();
            env.dayTextY = dayTextTopFull + dayTextTopDelta * getExpandAnimFraction();
            env.markLeft = (cellWidth - markWidthSplit) / 2F + (markOffsetFull - markOffsetDelta * getExpandAnimFraction());
            env.markTop = markTopFull + markTopDelta * getExpandAnimFraction();
            env.markerSize = markWidthFull + (markWidthSplit - markWidthFull) * getExpandAnimFraction();
            env.compactLayout = true;
        } else {
            // With no animation the static split or full values apply, and the row height is reset
            // to that layout's cell height in rowHeight, baseRowHeight and the environment.
            if (mainActivity.isSplitEnabled()) {
                env.dayTextY = dayTextTopSplit;
                env.markLeft = markOffsetSplit + (cellWidth - markWidthSplit) / 2F;
                env.markTop = markTopSplit;
                env.dayTextSize = dayTextSizeSplit;
                env.markerSize = markWidthSplit;
                baseRowHeight = rowHeight = cellHeightSplit;
                drawEnvironment.cellHeight = rowHeight;
                env.compactLayout = true;
                // Small split windows override only the marker size and horizontal offset, using
                // the small width and default offset.
                if (mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
                    env.markerSize = markWidthSmall;
                    env.markLeft = markOffsetDefault + (cellWidth - markWidthSmall) / 2F;
                }
            } else {
                env.dayTextSize = dayTextSizeFull;
                env.dayTextY = dayTextTopFull;
                env.markLeft = markOffsetFull + (cellWidth - markWidthSplit) / 2F;
                env.markTop = markTopFull;
                env.dayTextSize = dayTextSizeFull;
                env.markerSize = markWidthFull;
                baseRowHeight = rowHeight = largeCellHeight;
                drawEnvironment.cellHeight = rowHeight;
                env.compactLayout = false;
            }
        }
        // These lunar and event metrics are the same in every branch above.
        env.lunarTextSize = lunarTextSize;
        env.lunarTextTop = lunarTextTop;
        env.eventTop = eventTop;
        env.eventBottom = env.eventTop + eventHeight;
        env.eventDotSize = eventDotSize;
        env.eventDotRadius = eventDotRadius;
    }

    // Week number shown in front of the given row.
    protected int getCellJulianDay(int dayNumber) {
        // Row 0 returns the week of the first row directly.
        if (dayNumber == 0) {
            return firstDayJulian;
        }
        // In January, when the first row is not week 1 because it belongs to the previous year's
        // last week, the row index itself is the week. For example row 2 gives 2.
        if ((monthDisplayHelper.getMonth() == 0) && (firstDayJulian != 1)) {
            return dayNumber;
        }
        // For the December row holding the 31st: if the last column of that row is still in
        // December, the week of the 31st is computed; otherwise the row runs into January and is
        // labelled 1.
        if ((Calendar.DECEMBER == monthDisplayHelper.getMonth()) && (monthDisplayHelper.getRowOf(31) == dayNumber)) {
            if (monthDisplayHelper.isWithinCurrentMonth(dayNumber, 6)) {
                CalendarTime d;
                d = new CalendarTime();
                d.setDate(31, Calendar.DECEMBER, monthDisplayHelper.getYear());
                return Utils.getQuantityDays(d, Utils.getFirstDayOfWeek());
            } else {
                return 1;
            }
        }
        // Otherwise weeks count up from the first row: a first-row week of 14 gives 17 for row 3.
        return firstDayJulian + dayNumber;
    }

    protected void initPaint() {
        ScreenUtils.setViewNightMode(this, View.LAYER_TYPE_NONE);
        textPaint7 = mainActivity.getCalendarViewStyle().createTextPaint();
        fontMetrics = textPaint7.getFontMetrics();
        Rect bounds = new Rect();
        textPaint7.getTextBounds("12", 0, 2, bounds);
        // bounds.top is negative for glyphs above the baseline, so a top of -20 gives a baseline
        // offset of 21.
        textBaseline = 1.0F - bounds.top;

        // Default height unless weather is shown. baseRowHeight is only assigned in the weather
        // branch, and heightDelta only for large windows, where onDraw animates the height.
        rowHeight = cellHeightDefault;
        if (showWeather) {
            if (mainActivity.isLargeWindow()) {
                if (mainActivity.isSplitEnabled()) {
                    rowHeight = cellHeightSplit;
                } else {
                    rowHeight = largeCellHeight;
                }
                heightDelta = cellHeightDelta;
            } else {
                rowHeight = cellHeightWeather;
            }
            baseRowHeight = rowHeight;
        }
        drawEnvironment.cellHeight = rowHeight;
    }

    public void readDisplayFlags() {
        int flags = CalendarSettingsFragment2.getAddInfoFlags(mainActivity);
        // Each flag is set only when its bit is present: the lunar bit drives the second calendar
        // and the holiday bit drives showWeather.
        showSecondCalendar = (flags & CalendarSettingsFragment2.LUNAR_INFO_FLAG) == CalendarSettingsFragment2.LUNAR_INFO_FLAG;
        showWeather = (flags & CalendarSettingsFragment2.HOLIDAY_INFO_FLAG) == CalendarSettingsFragment2.HOLIDAY_INFO_FLAG;
    }

    protected void handleTouchDown(MotionEvent ev) {
        // No new drag starts while the quick-create screen is on top.
        if (Utils.isTopActivity(getContext(), "com.evmerel.calendar.event.QuickCreateEventActivity")) {
            return;
        }
        int row = rowOf(ev);
        int column = columnOf(ev);
        // A press is accepted only for an in-month cell while the displayed month is the
        // controller's month.
        if (monthDisplayHelper.getMonth() == calendarController.getTime().getMonth() &&
                monthDisplayHelper.isWithinCurrentMonth(row, column)) {
            // Stops the parent from intercepting the following moves, so dragging selects days
            // instead of scrolling.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Both pressed and hover days start at the day of month under the finger; onTouchEvent
            // then moves only the hover day.
            settings.pressedDay = monthDisplayHelper.getDayAt(row, column);
            settings.hoverDay = settings.pressedDay;
            longPressPending = true;
            Utils.vibrateShort(getContext());
            invalidate();
        }
    }

    protected void handleClick(MotionEvent ev) {
        int row = rowOf(ev);
        int column = columnOf(ev);
        if (!monthDisplayHelper.isWithinCurrentMonth(row, column)) {
            return;
        }
        if (touchListener != null) {
            // Top of the tapped row in parent coordinates. With rowHeight 100, gridTop 40 and
            // getY() -300, row 2 gives -60; its bottom at 40 is still visible, so the scroll goes
            // ahead. A row whose bottom is at or above 0 ends the click.
            int top = rowHeight * row + e2Top() + (int) getY();
            if ((rowHeight + top) <= 0) {
                return;
            }
            touchListener.onScrollTo(top);
        }
        CalendarTime time = new CalendarTime();
        time.copyFrom(selectedTime);
        int day = monthDisplayHelper.getDayAt(row, column);
        time.setDay(day);
        // getMillis(true) normalizes the copied time after the day change before it is sent.
        time.getMillis(true);
        // With the split pane showing only event 16384 is sent; otherwise the view first reselects
        // the day itself and then sends 65536.
        if (mainActivity.isSplitShowing()) {
            calendarController.sendEvent(mainActivity, 16384L, time, null, (long) (-1), 0);
        } else {
            setSelectedTime(time);
            calendarController.sendEvent(mainActivity, 65536L, time, null, (long) (-1), 0);
        }
        VcdTracker.getInstance(mainActivity).reportType1_35("2");
    }

    private static int e2Top() {
        return gridTop;
    }

    protected void refreshMonthConfig() {
        // Updates the grid only when the stored column index differs from the activity's current
        // day index, passing old then new.
        if (monthConfig != null && drawEnvironment.columnIndex != mainActivity.getCurrentDayIndex()) {
            monthConfig.updateNowFlags(drawEnvironment.columnIndex, mainActivity.getCurrentDayIndex());
        }
    }

    protected int columnAtX(float xPosition) {
        // Subtracts the start padding and divides by the cell pitch, then clamps to 0..6 and
        // mirrors for right-to-left. With originX 20, cellWidth 49 and spacing 1, x 230 gives
        // 210/50 = 4, or 2 in RTL.
        int column = (int) (((xPosition - drawEnvironment.originX)) / (cellSpacing + cellWidth));
        if (column > 6) {
            column = 6;
        }

        if (column < 0) {
            column = 0;
        }
        column = rtl ? 6 - column : column;
        return column;
    }

    protected int columnOf(MotionEvent ev) {
        // Same as columnAtX, but the x coordinate is truncated to int before the arithmetic.
        int column = (int) (((int) ev.getX() - drawEnvironment.originX) / (cellSpacing + cellWidth));
        if (column > 6) {
            column = 6;
        }

        if (column < 0) {
            column = 0;
        }
        column = rtl ? 6 - column : column;
        return column;
    }

    protected int rowAtY(float yPosition) {
        // No spacing is used here and only the upper end is clamped; a y up to one row above
        // gridTop still truncates to 0.
        int row = (int) ((yPosition - gridTop) / rowHeight);
        return row > 5 ? 5 : row;
    }

    protected int rowOf(MotionEvent event) {
        int row = (int) event.getY() - gridTop;
        if (showWeather) {
            // With weather shown the pitch includes spacing and the row gap: y 300, gridTop 40,
            // rowHeight 100, spacing 1 and gap 0 give 260/101 = 2.
            row = row / (cellSpacing + rowHeight + getRowSpace());
        } else {
            row = row / rowHeight;
        }
        if (row > 5) {
            row = 5;
        }
        return row;
    }

    protected void setSelectedRowCol(int row, int col) {
        selectedRow = row;
        selectedCol = col;
    }

    protected void updateTime(CalendarTime time, boolean normalized) {
        CalLog.verbose("BoxMultiMonthsView", "set selected time, " + time);
        selectedTime.copyFrom(time);
        // Month anchors are computed from the 1st; the full date is copied back further down.
        selectedTime.setDay(1);
        firstDayJulian = Utils.getQuantityDays(selectedTime, Utils.getFirstDayOfWeek());

        monthDisplayHelper = new MonthDisplayHelper(selectedTime.getYear(), selectedTime.getMonth(), Utils.getFirstDayOfWeek());
        todayJulianDay = CalendarTime.julianDayOffset(System.currentTimeMillis(), selectedTime.getGmtOffset());
        firstJulianDay = CalendarTime.julianDayOffset(selectedTime.getMillisTruncated(), selectedTime.getGmtOffset());
        // The grid starts as many days before the 1st as the 1st's column: if the 1st sits in
        // column 3, the grid starts three days earlier.
        gridStartJulian = firstJulianDay - monthDisplayHelper.getColumnOf(1);
        weekStartJulian = gridStartJulian + 6;
        selectedTime.copyFrom(time);
        monthLabelWidth = textPaint7.measureText(mainActivity.getString(Utils.monthNameResIds[monthDisplayHelper.getMonth()]));
        setSelectedRowCol(monthDisplayHelper.getRowOf(selectedTime.getDayOfMonth()), monthDisplayHelper.getColumnOf(selectedTime.getDayOfMonth()));

        // Rows needed are the row of the last day plus one; a layout is requested only when that
        // count changes, because onMeasure's height depends on it.
        int rowCount = monthDisplayHelper.getRowOf(monthDisplayHelper.getNumberOfDaysInMonth()) + 1;
        if (this.rowCount != rowCount) {
            this.rowCount = rowCount;
            requestLayout();
        }
        todayColumn = monthDisplayHelper.getColumnOf(1);
        weekOfSelected = settings.getMonthIndex(selectedTime);
        // Cleared before layout, because configureBox fills the map again for the new month.
        dayViewMap.clear();
        monthConfig.layout(this.rowCount, gridStartJulian);
        updateItems(monthConfig.getBoxes(), false, firstJulianDay, selectedTime.get(5), true, true);
        // Data is bound after layout so the newly created boxes receive it.
        loadMonthData();
        // setSelectedTime passes false, so a plain selection always takes the else branch and
        // resets the column index to today.
        if (normalized && (mainActivity.isSplitShowing() || drawEnvironment.columnIndex != todayJulianDay)
                && weekOfSelected == settings.getFirstPosition()) {
            refreshMonthConfig();
            animateSelection(0f);
        } else {
            drawEnvironment.columnIndex = todayJulianDay;
        }
    }

    public void layoutBoxes() {
        if (null != monthConfig) {
            // Horizontal origin matches onDraw: the wide start padding when week numbers show, the
            // narrow one otherwise.
            int width = settings.isActive ? wideCellWidth : narrowCellWidth;
            for (BoxPainter painter : (Collection<BoxPainter>) monthConfig.getBoxes().values()) {
                CellDetails info = painter.getInfo();
                // Placement uses no cellSpacing, unlike the hit tests; each box is cellWidth by
                // rowHeight.
                float left = width + info.getPositionX() * cellWidth;
                float top = info.getPositionY() * rowHeight + gridTop;
                info.setBounds(new Rect((int) left, (int) top, (int) (cellWidth + left), (int) (rowHeight + top)));
            }
        }
    }

    public void updateBoxSelection() {
        refreshMonthConfig();
        invalidate();
    }

    public void setBoxFlags(boolean red, boolean grey) {
        // Reaches only the hidden edge-row cells that configureBox stored.
        for (BoxPainter painter : dayViewMap.values()) {
            painter.setFlags(red, grey);
        }
    }

    protected void filterEvents(int currentIndex) {
        // settings must be a MonthTypeBFragment or the cast throws. Nothing is filtered while its
        // main query is pending.
        if (!((MonthTypeBFragment) settings).mainQueryPending && events != null) {
            filteredEvents.clear();
            for (int i = 0; i < events.size(); i++) {
                Event event = events.get(i);
                // Keeps events whose day span covers the index, inclusive at both ends: start 100
                // and end 102 include index 101.
                if (event.startDay <= currentIndex && event.endDay >= currentIndex) {
                    filteredEvents.add(event);
                }
            }
            settings.updateData(filteredEvents, festivalInfoList, false);
        }
    }

    @Override
    public void onAnimationEnd2() {
        BoxExternalEnvironment env = drawEnvironment;
        // Makes the finished state the baseline: previousIndex takes currentIndex, and columnIndex
        // takes rowIndex, which onDraw sets to the activity's current day index.
        env.previousIndex = env.currentIndex;
        env.columnIndex = env.rowIndex;
    }

    public int getCellHeight() {
        // Truncates the possibly animated float height.
        return (int) drawEnvironment.cellHeight;
    }

    public List<FestivalInfo> getFestivalInfoList() {
        return festivalInfoList;
    }

    protected int getFirstJulianDayOfCol7() {
        return weekStartJulian;
    }

    public MonthBoxGrid getMonthConfig() {
        return monthConfig;
    }

    protected CalendarTime getTime() {
        return selectedTime;
    }

    @Override
    public int getmonth() {
        return selectedTime.getMonth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Boxes are refreshed on attach and reset on detach, so the two calls stay paired with the
        // window lifecycle.
        monthConfig.refreshBoxes();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Paints and row height are rebuilt because the window size class may change; the
        // work/leave rule matches prepareCells.
        initPaint();
        boolean showWorkLeave = DensityUtil.windowWidth >= 300.0F
                || DensityUtil.windowWidth <= 0.0F;
        CalLog.debug("BoxMultiMonthsView", "onConfigurationChanged, windowWidth : " + DensityUtil.windowWidth + ", showWorkLeave : " + showWorkLeave);
        drawEnvironment.setAlpha(showWorkLeave ? 1F : 0F, BoxExternalEnvironment.AlphaType.WorkLeave);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        monthConfig.resetBoxes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BoxExternalEnvironment env = drawEnvironment;
        // The canvas is set on the shared layout helper only for this draw and cleared at the end.
        layoutHelper.setCanvas(canvas);
        if (settings.isActive) {
            env.originX = wideCellWidth;
        } else {
            env.originX = narrowCellWidth;
        }
        if (mainActivity.isLargeWindow() && showWeather) {
            updateAnimationEnv();
            // The height moves by heightDelta during the animations: rowHeight 120, heightDelta 20
            // and collapse fraction 0.25 give 115.
            if (getCollapseAnimFraction() != -1f && heightDelta != 0f) {
                env.cellHeight = rowHeight - heightDelta * getCollapseAnimFraction();
            } else if (getExpandAnimFraction() != -1f && heightDelta != 0f) {
                env.cellHeight = rowHeight + heightDelta * getExpandAnimFraction();
            } else {
                env.cellHeight = rowHeight;
            }
        } else {
            // Outside large weather layouts the default metrics apply and the day text size is set
            // further down.
            env.cellHeight = rowHeight;
            env.dayTextY = dayTextTopDefault;
            env.markLeft = markOffsetDefault + (cellWidth - markWidthSplit) / 2F;
            env.markTop = markTopDefault;
            env.markerSize = markWidthSplit;
            env.compactLayout = true;
        }
        // Narrow windows of 325 or less override the marker size and offset whichever branch ran
        // above.
        if (DensityUtil.windowWidth <= 325.0F) {
            env.markerSize = markWidthFull;
            env.markLeft = markOffsetNarrow + (cellWidth - markWidthFull) / 2F;
        }
        if (mainActivity.isLargeWindow()) {
            // env.fragment is assigned further down, so this test sees the value stored by the
            // previous draw.
            if (env.fragment instanceof WeekViewFragment) {
                env.secondLineTop = secondLineTopFull;
            } else if (getCollapseAnimFraction() != -1f) {
                env.secondLineTop = secondLineTopSplit - (secondLineTopSplit - secondLineTopFull) * getCollapseAnimFraction();
            } else if (getExpandAnimFraction() != -1f) {
                env.secondLineTop = secondLineTopFull + (secondLineTopSplit - secondLineTopFull) * getExpandAnimFraction();
            } else if (mainActivity.isSplitEnabled()) {
                env.secondLineTop = secondLineTopSplit;
            } else {
                env.secondLineTop = secondLineTopFull;
            }
        } else {
            env.secondLineTop = secondLineTopDefault;
        }
        env.weekNumTextSize = weekNumTextSize;
        env.eventDotRadius = eventDotRadius;
        env.eventDotSize = eventDotSize;
        env.lunarTextSize = lunarTextSize;
        env.lunarTextTop = lunarTextTop;
        env.eventTop = eventTop;
        env.eventBottom = env.eventTop + eventHeight;
        // Title padding is gridTop less its inset plus the small margin.
        env.paddingTop = gridTop - gridTopInset + ResourceHolder.marginSmall;
        if (!(mainActivity.isLargeWindow() && showWeather)) {
            env.dayTextSize = dayTextSizeDefault;
        }
        env.fragment = settings;
        env.cellWidth = cellWidth;
        env.selectRadius = selectRadius;
        env.selectStrokeWidth = selectStrokeWidth;
        env.selectFraction = getSelectedAnimFraction();
        env.halfCellWidth = env.cellWidth / 2F;
        env.centerX = cellWidth / 2F;
        env.iconCenterY = ResourceHolder.iconSizeMedium + ResourceHolder.paddingTiny / 2F;
        env.indicatorLeft = (cellWidth - indicatorWidth) / 2F;
        env.indicatorRight = env.indicatorLeft + indicatorWidth;

        env.rowIndex = mainActivity.getCurrentDayIndex();
        env.setAlpha(settings.isActive ? 1F : 0F, BoxExternalEnvironment.AlphaType.WeekNum);
        // Centres the month label over column todayColumn: cellWidth 50, column 3, originX 20 and
        // a 60-wide label give 20 + 150 + 25 - 30 = 165.
        env.monthTitleX = cellWidth * todayColumn + env.originX + env.cellWidth / 2F - monthLabelWidth / 2F;
        env.monthTitleY = textBaseline - (env.paddingTop + env.paddingBottom);
        env.monthTitleSize = monthTitleSize;

        monthConfig.attachEnvironment(env);
        // invalidate is passed as the callback so painters can ask for another frame.
        monthConfig.drawWithCallback(layoutHelper, this::invalidate);
        layoutHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        // At four or more spans both start paddings grow by the wide-versus-normal difference
        // times the split ratio: 16 and 24 with ratio 0.5 give 20.
        if (DensityUtil.getSpanCount(mainActivity) >= 4) {
            widthDelta = startPaddingWide - startPadding;
            narrowCellWidth = startPadding;
            wideCellWidth = startPaddingWeekNum;
            narrowCellWidth = (int) (narrowCellWidth + widthDelta * mainActivity.getSplitRatio());
            wideCellWidth = (int) (wideCellWidth + widthDelta * mainActivity.getSplitRatio());
        } else {
            narrowCellWidth = startPadding;
            wideCellWidth = startPaddingWeekNum;
        }
        // Seven equal cells share the width left after start and end paddings: 380 - (20 + 10) =
        // 350 gives 50 each.
        cellWidth = (viewWidth - ((settings.isActive ? wideCellWidth : narrowCellWidth) + (settings.isActive ? endPaddingWeekNum
                : endPadding))) / 7;
        // Height uses the environment's cell height, which may be an animated value, times the
        // current row count.
        int height = Math.round(drawEnvironment.cellHeight * rowCount + gridTop + bottomPadding);
        setMeasuredDimension((int) viewWidth, height);
        layoutHelper.setWidth((int) viewWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the accessibility state consumes the event, nothing below runs.
        if (this.updateAccessibilityState()) {
            return true;
        }
        if (touchListener != null) {
            touchListener.onWeekChanged(settings.getMonthIndex(selectedTime));
        }
        if (longPressPending) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int row = rowOf(ev);
                    int column = columnOf(ev);
                    int day = monthDisplayHelper.getDayAt(row, column);
                    // The hover day follows the finger only by at most 8 days, which rejects jumps
                    // onto adjacent-month numbers: from hover 30 a cell showing 2 is ignored.
                    if (settings != null && settings.hoverDay != -1 && settings.hoverDay != day && Math.abs(settings.hoverDay - day) <= 8) {
                        settings.hoverDay = day;
                        invalidate();
                    }
                    break;
                // The intent is started even when no pressed day is recorded, then it carries no
                // time extras; start and end come from the two days in either order.
                case MotionEvent.ACTION_UP:
                    longPressPending = false;
                    Intent intent = new Intent(mainActivity, QuickCreateEventActivity.class);
                    if (settings != null && settings.pressedDay != -1) {
                        CalendarTime startTime = Utils.getNewEventStartTime(settings.pressedDay, settings.hoverDay, calendarController);
                        long startMillis = startTime.getMillisTruncated();
                        long endMillis = Utils.maxDateOf(settings.pressedDay, settings.hoverDay, startTime).getMillisTruncated();
                        intent.putExtra("beginTime", startMillis);
                        intent.putExtra("endTime", endMillis);
                    }
                    mainActivity.startActivity(intent);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    longPressPending = false;
                    invalidate();
                    break;
            }
            // Every event is consumed while a drag is pending, so the gesture detector never sees
            // it.
            return true;
        }
        if (settings.gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        int row = rowAtY(y);
        int column = columnAtX(x);
        // Cells outside the month have no virtual view.
        if (!monthDisplayHelper.isWithinCurrentMonth(row, column)) {
            return Integer.MIN_VALUE;
        }

        CalendarTime temp = new CalendarTime();
        temp.copyFrom(selectedTime);
        temp.setDay(monthDisplayHelper.getDayAt(row, column));

        // Boxes are keyed by Julian day, so the cell's normalized date is converted before the
        // lookup.
        int julianDay = CalendarTime.julianDayOffset(temp.getMillis(true), temp.getGmtOffset());
        BoxPainter painter = (BoxPainter) monthConfig.getBoxes().get(julianDay);
        if (null != painter) {
            return painter.getId();
        }

        return Integer.MIN_VALUE;
    }

    protected void setEvent(HashMap<Integer, ArrayList<Event>> event) {
        // A null map is ignored, leaving the bound events and the flag unchanged.
        if (event == null) {
            return;
        }
        monthConfig.bindEventsForView(event, "BoxMultiMonthsView");
        eventFlag = true;
        invalidate();
        // With the split pane showing, filtering is posted rather than run inline, so it runs
        // after the current message.
        if (settings.mainActivity.isSplitShowing()) {
            handler.post(refreshTask);
        }
    }

    public void setFestivalInfoList(List<FestivalInfo> festivalInfoList) {
        this.festivalInfoList = festivalInfoList;
        loadMonthData();
    }

    protected void setOnViewTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    protected void setSelectedTime(CalendarTime time) {
        updateTime(time, false);
    }

    protected void setWeather(ArrayList<WeatherInfo2> weatherArray) {
        CalendarTime time = new CalendarTime();
        // Weather is assigned starting from the Julian day of a freshly constructed CalendarTime.
        int julianDay = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
        monthConfig.assignEvents(julianDay, weatherArray);
        invalidate();
    }

    // Opens the day view for the given Julian day after scrolling its row into view.
    @Override
    public void onItemClickAt(int julianDay, int row, int column) {
        // Same off-screen rule as handleClick, with row reused as the row's top y. This path
        // always sends 65536 and leaves the selected time unchanged.
        if (!monthDisplayHelper.isWithinCurrentMonth(row, column)) {
            return;
        }
        if (touchListener != null) {
            row = row * rowHeight + gridTop + (int) getY();
            if (row + rowHeight <= 0) {
                return;
            }
            touchListener.onScrollTo(row);
        }
        CalendarTime time = new CalendarTime();
        time.setJulianDay(julianDay);
        calendarController.sendEvent(mainActivity, 65536L, time, null, -1L, 0);
    }
}
