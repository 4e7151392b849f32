/*
 * Draws one month as a grid of seven columns of day boxes, with per-row label boxes and a month
 * title, through a MonthBoxGrid that reads geometry and alpha values from one shared
 * BoxExternalEnvironment. setSelectedTimeInternal picks the month: it builds the
 * MonthDisplayHelper and the julian-day offsets, lays out the grid and loads holiday, festival and
 * lunar or Islamic subtitles, with a cache keyed on the month. onMeasure sizes the cells, and
 * onDraw refills the environment before every draw from the window mode, split state and collapse
 * or expand fractions. Touches map to rows and columns. A tap sends a day-selection event, and a
 * long press followed by a drag opens quick event creation for a day range. The inner
 * MonthConfigImpl creates and configures each box, and like the two Runnables posted on the
 * Handler it holds the view only through a WeakReference.
 */
package com.evmerel.calendar.month;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarSettingsFragment2;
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
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.weekview.WeekViewFragment;

import calendar.cell.CellDetails;
import app.util.CalLog;
import app.util.LocaleUtils;
import app.util.ResourceHolder;
import app.util.SettingsUtils;
import calendar.util.CalendarHelper;
import app.islamiccalendar.IslamicCalendarUtil;
import display.DensityUtil;
import app.analytics.VcdTracker;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses can override two hooks. prepareExtraLayout replaces the standard row layout when the
 * fragment reports two pages. createMonthConfig is called from the constructor before
 * mainActivity, controller and fragment are assigned, so an override must not read them.
 */
public class BoxMonthView extends AccessibilityView {
    /**
     * Reruns loadHolidays, redraws and then clears holidayLoading; it reaches the view through a
     * weak reference.
     */
    protected HolidayLoadTask holidayLoadTask;
    protected MainActivity mainActivity;
    protected CalendarController controller;
    protected MonthFragment fragment;
    /**
     * Month index that fragment.getMonthIndex returned at the last selection, or -1 before the
     * first one; a change to another index clears selectPending.
     */
    protected int lastSelectedIndex;
    /**
     * Base value for the per-row labels in getCellDay, taken from Utils.getQuantityDays on the
     * first of the month; -1 until a month is selected.
     */
    protected int firstCellDay;
    /**
     * Selected date; setSelectedTimeInternal sets it to day 1 for the month-start computations and
     * then copies the full date back.
     */
    protected CalendarTime currentTime;
    /**
     * Year times 100 plus the zero-based month of the last month whose items were rebuilt; 0
     * before any month, so the first selection always rebuilds.
     */
    private int lastMonthKey;
    /**
     * Set by handleTouchDown; while it is true onTouchEvent consumes every event for the range
     * drag, and only ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean longPressActive = false;
    /**
     * Parent's visible rectangle in screen coordinates, recorded in onLayout; clampHeight uses its
     * top edge.
     */
    private final Rect globalRect = new Rect();
    protected MonthDisplayHelper displayHelper;
    /**
     * Horizontal bounds from computeCellSize; gridRight serves as the grid origin when the
     * fragment is active and gridLeft otherwise.
     */
    protected float viewWidth;
    protected int gridLeft;
    protected int gridRight;
    private Paint textPaint6;
    protected Paint titlePaint;
    protected Paint lunarPaint;
    protected float cellWidth;
    protected float cellHeight;
    /**
     * Baseline offset derived in initPaints from the font metrics of the measure paint; the month
     * title's y position comes from it.
     */
    private float textBaseline;
    /**
     * Height added or removed in proportion to the expand or collapse fraction; initPaints sets it
     * only for large windows in week-number mode.
     */
    protected float weekExtraHeight;
    /**
     * Zero-based column of day 1, used to place the month title and the header box.
     */
    protected int firstDayColumn;
    /**
     * Zero-based row that holds the last day of the month; 6 until a month is set.
     */
    protected int displayRow;
    /**
     * Number of rows the month needs, one more than displayRow; MonthDisplayHelper rows give a
     * range of 4 to 6.
     */
    protected int rowCount;
    protected int selectedRow;
    protected int selectedColumn;
    protected int gridWidth;
    protected boolean showWeekNum;
    protected boolean showLunarInfo;
    protected Handler handler;
    /**
     * Julian day of the current moment, computed from System.currentTimeMillis with the selected
     * date's GMT offset.
     */
    protected int todayIndex;
    protected int firstDayOffset;
    /**
     * Julian day of the top-left cell: firstDayOffset minus the column of day 1. If day 1 sits in
     * column 3, the grid starts three days earlier.
     */
    protected int firstCellIndex;
    /**
     * When true, applyEventData posts the day-detail task only once, gated by refreshAllowed; each
     * month selection sets it back to false.
     */
    protected boolean pendingRefresh;
    protected boolean refreshAllowed;
    protected float scaleFactor;
    protected boolean enterAnim;
    protected boolean layoutDirty;
    /**
     * Created once in the constructor through createMonthConfig; the final field never changes
     * afterwards.
     */
    protected final MonthBoxGrid monthGrid;
    protected NumberFormat numberFormat;
    protected final BoxExternalEnvironment environment;
    /**
     * Boxes outside the month that lie in the selected row, keyed by julian day; configureBox
     * fills the map, each month selection clears it, and updateBoxSelection sets flags on them.
     */
    private final HashMap outsideBoxes;
    protected boolean holidayLoading;
    /**
     * Makes the next loadHolidays call skip the cache check; setFestivalInfoList sets it, and a
     * completed load clears it.
     */
    protected boolean forceHolidayReload;
    protected SelectDayTask selectDayTask;
    private List festivals;
    /**
     * Cache key of the last successful loadHolidays, built by buildKey.
     */
    private String lastLoadKey;
    private MonthConfigImpl monthConfig;
    /**
     * Set when event data is bound and cleared when the selected month index changes;
     * setSelectedTimeInternal uses it to decide whether to post the day-detail task.
     */
    protected boolean selectPending;
    /**
     * Row and column that were selected before the last shiftSelection; -1 when nothing was
     * selected before or after resetSelection.
     */
    protected int previousRow;
    protected int previousColumn;
    protected float weekAniFraction;

    public BoxMonthView(Activity activity, CalendarController controller, MonthFragment fragment) {
        super(activity);
        this.currentTime = new CalendarTime();
        this.holidayLoadTask = new HolidayLoadTask(this);
        this.selectDayTask = new SelectDayTask(this);
        this.previousRow = -1;
        this.previousColumn = -1;
        this.firstCellDay = -1;
        this.lastMonthKey = 0;
        this.lastSelectedIndex = -1;
        this.handler = new Handler();
        this.pendingRefresh = false;
        this.refreshAllowed = true;
        this.scaleFactor = 1.0f;
        this.weekAniFraction = 0.0f;
        this.enterAnim = false;
        this.layoutDirty = false;
        // Runs before mainActivity, controller and fragment are assigned below; MonthConfigImpl
        // only stores a weak reference here, so the early call does no harm.
        final MonthBoxGrid createMonthConfig = this.createMonthConfig();
        this.monthGrid = createMonthConfig;
        this.numberFormat = NumberFormat.getInstance();
        this.environment = new BoxExternalEnvironment();
        this.outsideBoxes = new HashMap();
        this.holidayLoading = false;
        this.forceHolidayReload = false;
        this.selectPending = false;
        this.mainActivity = (MainActivity)activity;
        this.controller = controller;
        // The environment handed to every box painter carries the controller as its
        // calendarConfig.
        this.environment.calendarConfig = this.controller;
        this.fragment = fragment;
        this.setFocusable(true);
        this.setClickable(true);
        this.pendingRefresh = false;
        this.displayRow = 6;
        // Must come before initPaints, which reads showWeekNum to choose the cell height.
        this.loadDisplayFlags();
        this.initPaints();
    }

    /**
     * Concatenates "key:", the given pattern, the year and the zero-based month without
     * separators, so for month 3 of year Y with pattern P the key is "key:P" followed by Y and 3.
     * It needs a non-null displayHelper.
     */
    private String buildKey(final String s) {
        return "key:" + s + this.displayHelper.getYear() + this.displayHelper.getMonth();
    }

    /**
     * Rewrites the environment from the current layout state; onDraw calls it before every draw,
     * and onMeasure calls it while the environment has no cell size yet. The row layout is settled
     * before environment.cellHeight is copied, because applyBaseLayout can change this.cellHeight,
     * and clampHeight runs last before the grid receives the environment.
     */
    private void prepareEnvironment() {
        final BoxExternalEnvironment environment = this.environment;
        // The active fragment places the grid at gridRight, and the same choice is made in
        // computeCellSize and layoutBoxes, so hit-testing and drawing share one origin.
        if (this.fragment.isActive) {
            environment.originX = this.gridRight;
        }
        else {
            environment.originX = this.gridLeft;
        }
        environment.fragment = this.fragment;
        environment.cellWidth = this.cellWidth;
        environment.originY = environment.originX;
        environment.alphaIndexC = CalendarViewStyle.alphaIndexC;
        environment.alphaIndexD = CalendarViewStyle.alphaIndexD;
        environment.scale = this.getSelectedAnimFraction();
        environment.halfCellWidth = environment.cellWidth / 2.0f;
        environment.halfCellWidthAlt = environment.cellWidth / 2.0f;
        environment.iconCenterY = ResourceHolder.iconSizeMedium + ResourceHolder.paddingTiny / 2.0f;
        environment.paddingTop = ResourceHolder.paddingMedium;
        // A page count of 2 hands the row layout to prepareExtraLayout, which is empty here, so
        // those fields keep the values they had before.
        if (this.fragment.getPageCount() == 2) {
            this.prepareExtraLayout();
        }
        else {
            if (this.mainActivity.isLargeWindow()) {
                // In week-number mode on a large window, applyBaseLayout sets the full row layout,
                // including cellHeight.
                if (this.showWeekNum) {
                    this.applyBaseLayout();
                }
                else {
                    float rowExtraHeight;
                    // A fraction of -1 means that animation is not running. At a collapse fraction
                    // of 0 the spacing is expandedRowSpace, and each step toward 1 removes
                    // rowSpaceDelta times the fraction; expansion starts from collapsedRowSpace
                    // and adds the same amount.
                    if (this.getCollapseAnimFraction() != -1.0f) {
                        rowExtraHeight = CalendarViewStyle.expandedRowSpace - CalendarViewStyle.rowSpaceDelta * this.getCollapseAnimFraction();
                    }
                    else if (this.getExpandAnimFraction() != -1.0f) {
                        rowExtraHeight = CalendarViewStyle.collapsedRowSpace + CalendarViewStyle.rowSpaceDelta * this.getExpandAnimFraction();
                    }
                    else if (this.mainActivity.isSplitEnabled()) {
                        rowExtraHeight = CalendarViewStyle.expandedRowSpace;
                    }
                    else {
                        rowExtraHeight = CalendarViewStyle.collapsedRowSpace;
                    }
                    environment.rowExtraHeight = rowExtraHeight;
                    environment.headerOffset = CalendarViewStyle.headerTop;
                    environment.weekdayOffset = CalendarViewStyle.weekdayBaseY;
                    environment.gridTop = CalendarViewStyle.gridTop;
                    environment.eventBottom = CalendarViewStyle.gridTop + CalendarViewStyle.gridBottomPad;
                    environment.startY = CalendarViewStyle.startYOffset;
                    environment.markTop = CalendarViewStyle.rowOffsetDefault;
                    // Today's fill stands in the middle of its cell, as its outline does.
                    environment.markLeft = (this.cellWidth - environment.markerSize) / 2.0f;
                    environment.bottomInset = CalendarViewStyle.bottomInset;
                }
            }
            else {
                // Small windows use fixed positions, no extra row spacing and the compact layout
                // flag.
                environment.headerOffset = CalendarViewStyle.headerTop;
                environment.weekdayOffset = CalendarViewStyle.weekdayBaseY;
                environment.gridTop = CalendarViewStyle.gridTop;
                environment.eventBottom = CalendarViewStyle.gridTop + CalendarViewStyle.gridBottomPad;
                environment.startY = CalendarViewStyle.startYOffset;
                environment.markTop = CalendarViewStyle.rowOffsetDefault;
                environment.iconX = CalendarViewStyle.iconBaseX;
                environment.iconY = CalendarViewStyle.iconBaseY;
                environment.markLeft = (this.cellWidth - CalendarViewStyle.cellHeightFull) / 2.0f + CalendarViewStyle.dayTopOffset;
                environment.dayTextY = CalendarViewStyle.dayTextYDefault;
                environment.markerSize = CalendarViewStyle.cellHeightFull;
                environment.bottomInset = CalendarViewStyle.bottomInset;
                environment.rowExtraHeight = 0.0f;
                environment.compactLayout = true;
            }
            // On screens 325 dp wide or narrower, the marker shrinks to the compact height and is
            // recentred; this also overrides the values applyBaseLayout chose.
            if (DensityUtil.screenWidthDp <= 325.0f) {
                environment.markerSize = CalendarViewStyle.cellHeightCompact;
                environment.markLeft = (this.cellWidth - environment.markerSize) / 2.0f + CalendarViewStyle.compactTopOffset;
            }
        }
        // weekExtraHeight of 0 disables the animated height. With cellHeight 100, weekExtraHeight
        // 20 and a collapse fraction of 0.25, the drawn height is 100 - 20 * 0.25 = 95.
        if (this.getCollapseAnimFraction() != -1.0f && this.weekExtraHeight != 0.0f) {
            environment.cellHeight = this.cellHeight - this.weekExtraHeight * this.getCollapseAnimFraction();
        }
        else if (this.getExpandAnimFraction() != -1.0f && this.weekExtraHeight != 0.0f) {
            environment.cellHeight = this.cellHeight + this.weekExtraHeight * this.getExpandAnimFraction();
        }
        else {
            environment.cellHeight = this.cellHeight;
        }
        if (this.mainActivity.isLargeWindow()) {
            // A week view fragment always gets the minimum second-line top; other fragments
            // animate between baseYMin and baseYMax just as the row spacing does.
            if (environment.fragment instanceof WeekViewFragment) {
                environment.secondLineTop = CalendarViewStyle.baseYMin;
            }
            else if (this.getCollapseAnimFraction() != -1.0f) {
                environment.secondLineTop = CalendarViewStyle.baseYMax - (CalendarViewStyle.baseYMax - CalendarViewStyle.baseYMin) * this.getCollapseAnimFraction();
            }
            else if (this.getExpandAnimFraction() != -1.0f) {
                environment.secondLineTop = CalendarViewStyle.baseYMin + (CalendarViewStyle.baseYMax - CalendarViewStyle.baseYMin) * this.getExpandAnimFraction();
            }
            else if (this.mainActivity.isSplitEnabled()) {
                environment.secondLineTop = CalendarViewStyle.baseYMax;
            }
            else {
                environment.secondLineTop = CalendarViewStyle.baseYMin;
            }
        }
        else {
            environment.secondLineTop = CalendarViewStyle.baseYDefault;
        }
        // The two inner edges lie dotOffset to either side of the cell centre.
        environment.innerLeft = environment.cellWidth / 2 - CalendarViewStyle.dotOffset;
        environment.innerRight = environment.cellWidth / 2 + CalendarViewStyle.dotOffset;
        environment.eventTop = CalendarViewStyle.dotHeight;
        environment.startX = CalendarViewStyle.dotStartX;
        environment.centerOffsetX = (this.cellWidth - CalendarViewStyle.centerPadding) / 2.0f;
        environment.centerX = environment.centerOffsetX + CalendarViewStyle.centerPadding;
        environment.rowIndex = this.mainActivity.getTodayIndex();
        environment.setAlpha(this.fragment.isActive ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WeekNum);
        // onMeasure can get here before any month is selected; the helper is then built from
        // currentTime, which keeps its default value until then.
        if (this.displayHelper == null) {
            CalLog.debug("MonthView", "mDisplayHelper is null");
            this.displayHelper = new MonthDisplayHelper(this.currentTime.getYear(), this.currentTime.getMonth(), Utils.getFirstDayOfWeek());
        }
        // Centres the short month name over the column of day 1: origin + cellWidth * (column +
        // 0.5) - width / 2. With origin 10, cell width 40, column 2 and a name 20 wide, x = 10 +
        // 80 + 20 - 10 = 100.
        final float measureText = this.textPaint6.measureText(this.mainActivity.getString(Utils.monthShortNameResIds[this.displayHelper.getMonth()]));
        environment.monthTitleX = this.cellWidth * this.firstDayColumn + environment.originX + environment.cellWidth / 2.0f - measureText / 2.0f;
        environment.monthTitleY = this.textBaseline - (environment.paddingTop + environment.paddingBottom);
        this.clampHeight(environment);
        this.monthGrid.attachEnvironment(environment);
    }

    /**
     * This applies only to page counts 0 and 4. When one row plus its spacing exceeds the bottom
     * limit, the spacing shrinks so that cell height plus spacing equals the limit. The limit is
     * first raised to a minimum of bottom inset plus two minimum rows plus base padding, never
     * above the current pitch: the spacing never grows.
     */
    private void clampHeight(final BoxExternalEnvironment boxExternalEnvironment) {
        if (this.fragment.getPageCount() == 0 || this.fragment.getPageCount() == 4) {
            // The limit is computed from the parent's top edge plus padding, the current row pitch
            // and a count of six rows.
            float bottomLimit = DensityUtil.getBottomLimit(this.mainActivity, this.globalRect.top + ResourceHolder.paddingMedium, boxExternalEnvironment.cellHeight + boxExternalEnvironment.rowExtraHeight, 6);
            if (boxExternalEnvironment.cellHeight + boxExternalEnvironment.rowExtraHeight > bottomLimit) {
                final float n = CalendarViewStyle.bottomInset + CalendarViewStyle.minRowHeight * 2 + ResourceHolder.paddingMedium;
                if (bottomLimit < n) {
                    bottomLimit = Math.min(n, boxExternalEnvironment.cellHeight + boxExternalEnvironment.rowExtraHeight);
                }
                // With cellHeight 80, spacing 30 and a limit of 100, the spacing becomes 20. With
                // a limit of 60 and a floor of 90, the limit becomes min(90, 110) = 90 and the
                // spacing becomes 10.
                boxExternalEnvironment.rowExtraHeight = bottomLimit - boxExternalEnvironment.cellHeight;
            }
        }
    }

    /**
     * Returns the row spacing for page counts 0 and 4 on large windows: week-number mode gets
     * fullRowSpace when split and baseRowSpace otherwise. A split window with a screen style other
     * than Normal gets collapsedRowSpace. Every other case, including small windows and other page
     * counts, gives 0.
     */
    private int getRowSpace() {
        if (this.mainActivity.isLargeWindow()) {
            if (this.mainActivity.isSplitEnabled()) {
                if (this.fragment.getPageCount() == 0 || this.fragment.getPageCount() == 4) {
                    int n;
                    if (this.showWeekNum) {
                        n = CalendarViewStyle.fullRowSpace;
                    }
                    else if (ScreenUtils.getScreenStyle(this.mainActivity) == ScreenUtils.ScreenStyle.Normal) {
                        n = CalendarViewStyle.expandedRowSpace;
                    }
                    else {
                        n = CalendarViewStyle.collapsedRowSpace;
                    }
                    return n;
                }
            }
            else if (this.fragment.getPageCount() == 0 || this.fragment.getPageCount() == 4) {
                int collapsedRowSpace;
                if (this.showWeekNum) {
                    collapsedRowSpace = CalendarViewStyle.baseRowSpace;
                }
                else {
                    collapsedRowSpace = CalendarViewStyle.collapsedRowSpace;
                }
                return collapsedRowSpace;
            }
        }
        return 0;
    }

    /**
     * Sets the week-number row layout for large windows. The collapse and expand branches
     * interpolate row spacing, marker position, icon, day text and marker size between two end
     * states by the fraction. The two steady branches also overwrite this.cellHeight, which then
     * persists and feeds the cellHeight step in prepareEnvironment.
     */
    protected void applyBaseLayout() {
        final BoxExternalEnvironment environment = this.environment;
        if (this.getCollapseAnimFraction() != -1.0f) {
            environment.rowExtraHeight = CalendarViewStyle.fullRowSpace - CalendarViewStyle.rowSpaceStep * this.getCollapseAnimFraction();
            environment.markTop = CalendarViewStyle.headerOffsetBase + CalendarViewStyle.headerStep * this.getCollapseAnimFraction();
            environment.iconY = CalendarViewStyle.iconYCollapse - CalendarViewStyle.iconYStep * this.getCollapseAnimFraction();
            environment.markLeft = (this.cellWidth - CalendarViewStyle.cellHeightFull) / 2.0f + (CalendarViewStyle.dayBaseX + CalendarViewStyle.dayStepX * this.getCollapseAnimFraction());
            environment.dayTextY = CalendarViewStyle.dayTextYCollapse - CalendarViewStyle.dayTextYStep * this.getCollapseAnimFraction();
            // Marker size runs from cellHeightFull at a collapse fraction of 0 to
            // cellHeightCompact at 1; the expand branch below runs the opposite way.
            environment.markerSize = CalendarViewStyle.cellHeightFull - (CalendarViewStyle.cellHeightFull - CalendarViewStyle.cellHeightCompact) * this.getCollapseAnimFraction();
            environment.compactLayout = false;
        }
        else if (this.getExpandAnimFraction() != -1.0f) {
            environment.rowExtraHeight = CalendarViewStyle.baseRowSpace + CalendarViewStyle.rowSpaceStep * this.getExpandAnimFraction();
            environment.markTop = CalendarViewStyle.headerOffsetExpand - CalendarViewStyle.headerStep * this.getExpandAnimFraction();
            environment.iconY = CalendarViewStyle.iconYExpand + CalendarViewStyle.iconYStep * this.getExpandAnimFraction();
            environment.markLeft = (this.cellWidth - CalendarViewStyle.cellHeightFull) / 2.0f + (CalendarViewStyle.dayBaseXExpand - CalendarViewStyle.dayStepX * this.getExpandAnimFraction());
            environment.dayTextY = CalendarViewStyle.dayTextYExpand + CalendarViewStyle.dayTextYStep * this.getExpandAnimFraction();
            environment.markerSize = CalendarViewStyle.cellHeightCompact + (CalendarViewStyle.cellHeightFull - CalendarViewStyle.cellHeightCompact) * this.getExpandAnimFraction();
            environment.compactLayout = true;
        }
        else if (this.mainActivity.isSplitEnabled()) {
            environment.iconY = CalendarViewStyle.iconYCollapse;
            environment.markLeft = (this.cellWidth - CalendarViewStyle.cellHeightFull) / 2.0f + CalendarViewStyle.dayBaseX;
            environment.dayTextY = CalendarViewStyle.dayTextYCollapse;
            environment.rowExtraHeight = CalendarViewStyle.fullRowSpace;
            environment.markTop = CalendarViewStyle.headerOffsetBase;
            this.cellHeight = CalendarViewStyle.largeCellHeight;
            environment.markerSize = CalendarViewStyle.cellHeightFull;
            environment.compactLayout = true;
            // A split large window in the SmallWindow screen style narrows the marker and
            // recentres it on the cell.
            if (this.mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
                environment.markerSize = CalendarViewStyle.smallWindowHeight;
                environment.markLeft = (this.cellWidth - environment.markerSize) / 2.0f + CalendarViewStyle.dayTopOffset;
            }
        }
        else {
            environment.markTop = CalendarViewStyle.headerOffsetExpand;
            environment.iconY = CalendarViewStyle.iconYExpand;
            environment.markLeft = (this.cellWidth - CalendarViewStyle.cellHeightFull) / 2.0f + CalendarViewStyle.dayBaseXExpand;
            environment.dayTextY = CalendarViewStyle.dayTextYExpand;
            environment.rowExtraHeight = CalendarViewStyle.baseRowSpace;
            environment.markTop = CalendarViewStyle.headerOffsetExpand;
            environment.markerSize = CalendarViewStyle.cellHeightCompact;
            this.cellHeight = CalendarViewStyle.smallCellHeight;
            environment.compactLayout = false;
        }
        // These values are the same in every branch, so they are set once after the branch.
        environment.iconX = CalendarViewStyle.iconBaseX;
        environment.headerOffset = CalendarViewStyle.headerTop;
        environment.weekdayOffset = CalendarViewStyle.weekdayBaseY;
        environment.gridTop = CalendarViewStyle.gridTop;
        environment.eventBottom = CalendarViewStyle.gridTop + CalendarViewStyle.gridBottomPad;
        environment.startY = CalendarViewStyle.startYOffset;
        environment.bottomInset = CalendarViewStyle.bottomInset;
    }

    /**
     * Computes the label of row n. Row 0 takes firstCellDay. In January with a first label other
     * than 1, the row index itself is used, and in December the row holding day 31 is handled
     * apart. Every other row adds its index, so with firstCellDay 9 row 3 gets 12.
     */
    protected int getCellDay(final int n) {
        int n3;
        if (n == 0) {
            n3 = this.firstCellDay;
        }
        else if (this.displayHelper.getMonth() == 0 && this.firstCellDay != 1) {
            n3 = n;
        }
        else if (11 == this.displayHelper.getMonth() && this.displayHelper.getRowOf(31) == n) {
            // Checks the last column of the row that holds day 31. If that cell spills into the
            // next month, the label is 1; otherwise it is computed from 31 December of the
            // displayed year.
            if (!this.displayHelper.isWithinCurrentMonth(n, 6)) {
                n3 = 1;
            }
            else {
                final CalendarTime vivoTime = new CalendarTime();
                vivoTime.setDate(31, 11, this.displayHelper.getYear());
                n3 = Utils.getQuantityDays(vivoTime, Utils.getFirstDayOfWeek());
            }
        }
        else {
            n3 = this.firstCellDay + n;
        }
        return n3;
    }

    protected void initPaints() {
        ScreenUtils.setViewNightMode(this, 0);
        this.textPaint6 = this.mainActivity.getCalendarViewStyle().getMeasurePaint();
        final Rect rect = new Rect();
        // The bounds of the text "12" give its top edge above the baseline. For example, with
        // ascent -30, descent 8 and top -22, the baseline offset is -(38 - 23) = -15.
        this.textPaint6.getTextBounds("12", 0, 2, rect);
        this.textBaseline = -(this.textPaint6.getFontMetrics().descent - this.textPaint6.getFontMetrics().ascent - (1.0f - rect.top));
        this.titlePaint = this.mainActivity.getCalendarViewStyle().getTitleTextPaint();
        this.lunarPaint = this.mainActivity.getCalendarViewStyle().getLunarPaint();
        // Every page count starts from the default height; only week-number mode outside two-page
        // layouts changes it. Outside large windows weekExtraHeight is not touched, so it keeps
        // whatever value it already had.
        this.cellHeight = CalendarViewStyle.defaultCellHeight;
        if (this.fragment.getPageCount() != 2) {
            if (this.showWeekNum) {
                if (this.mainActivity.isLargeWindow()) {
                    if (this.mainActivity.isSplitEnabled()) {
                        this.cellHeight = CalendarViewStyle.largeCellHeight;
                    }
                    else {
                        this.cellHeight = CalendarViewStyle.smallCellHeight;
                    }
                    this.weekExtraHeight = CalendarViewStyle.splitExtraHeight;
                }
                else {
                    this.cellHeight = CalendarViewStyle.compactCellHeight;
                }
            }
        }
    }

    /**
     * Reads the additional-info bit flags from settings. Each test requires every bit of its mask
     * to be set; showWeekNum is taken from the HOLIDAY_INFO_FLAG bit.
     */
    public void loadDisplayFlags() {
        final int addInfoFlags = CalendarSettingsFragment2.getAddInfoFlags(this.mainActivity);
        this.showLunarInfo = ((addInfoFlags & CalendarSettingsFragment2.LUNAR_INFO_FLAG) == CalendarSettingsFragment2.LUNAR_INFO_FLAG);
        this.showWeekNum = ((addInfoFlags & CalendarSettingsFragment2.HOLIDAY_INFO_FLAG) == CalendarSettingsFragment2.HOLIDAY_INFO_FLAG);
    }

    protected boolean isSelectedMonth() {
        return this.fragment.fragmentMonth == this.displayHelper.getMonth();
    }

    /**
     * Starts a long-press range. It does nothing while QuickCreateEventActivity is already on top,
     * or when the touch falls outside the month. Otherwise it stops the parent from intercepting,
     * so later moves reach onTouchEvent, and makes the pressed and hover days the same day.
     */
    protected void handleTouchDown(final MotionEvent motionEvent) {
        if (Utils.isTopActivity(this.getContext(), "com.evmerel.calendar.event.QuickCreateEventActivity")) {
            return;
        }
        final int rowAt = this.getRowAt(motionEvent);
        final int columnAt = this.getColumnAt(motionEvent);
        if (!this.displayHelper.isWithinCurrentMonth(rowAt, columnAt)) {
            return;
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        this.fragment.pressedDay = this.displayHelper.getDayAt(rowAt, columnAt);
        this.fragment.hoverDay = this.fragment.pressedDay;
        this.longPressActive = true;
        Utils.vibrateShort(this.getContext());
        this.invalidate();
    }

    /**
     * Sends the same selection event type as onItemClickAt, for a copy of currentTime that keeps
     * its year and month and changes only the day; touches outside the month are ignored.
     */
    protected void handleTouchUp(final MotionEvent motionEvent) {
        final int rowAt = this.getRowAt(motionEvent);
        final int columnAt = this.getColumnAt(motionEvent);
        if (!this.displayHelper.isWithinCurrentMonth(rowAt, columnAt)) {
            return;
        }
        final CalendarTime vivoTime = new CalendarTime();
        vivoTime.copyFrom(this.currentTime);
        vivoTime.setDay(this.displayHelper.getDayAt(rowAt, columnAt));
        vivoTime.getMillis(true);
        this.controller.sendEvent(this.mainActivity, 16384L, vivoTime, null, -1L, 0);
        VcdTracker.getInstance(this.mainActivity).reportType1_35("2");
    }

    /**
     * Binds event data and redraws. The day-detail task is posted only when dates are not
     * selectable, when the pendingRefresh gate allows it, when the fragment's month matches this
     * view's month and when the page is not visible.
     */
    protected void applyEventData(final HashMap hashMap, final String s) {
        this.selectPending = true;
        this.monthGrid.bindEventsForView(hashMap, s);
        this.invalidate();
        if (this.fragment.isDateSelectable()) {
            return;
        }
        // While pendingRefresh is set, only the first call gets past this gate, because
        // refreshAllowed is then cleared.
        if (this.pendingRefresh) {
            if (!this.refreshAllowed) {
                return;
            }
            this.refreshAllowed = false;
        }
        if (this.fragment.fragmentMonth == this.displayHelper.getMonth() && !this.fragment.isPageVisible()) {
            this.handler.post(this.selectDayTask);
        }
    }

    /**
     * When the column index held in the environment differs from the activity's today index, the
     * grid updates its now-flags from the old value to the new one.
     */
    protected void updateAnimationTarget() {
        if (this.monthGrid == null) {
            return;
        }
        if (this.environment.columnIndex != this.mainActivity.getTodayIndex()) {
            this.monthGrid.updateNowFlags(this.environment.columnIndex, this.mainActivity.getTodayIndex());
        }
    }

    /**
     * Neither measure spec is read. On large windows both grid edges move right by gridWidth times
     * the split ratio: with gridStartX 16, gridEndX 216 and a ratio of 0.5, gridLeft becomes 116.
     * The cell width is the space left after the origin and the right padding, divided by 7.
     */
    public void computeCellSize(final int n, final int n2) {
        this.viewWidth = this.getMeasuredWidth();
        if (this.mainActivity.isLargeWindow()) {
            this.gridLeft = CalendarViewStyle.gridStartX;
            this.gridRight = CalendarViewStyle.gridEndXAlt;
            this.gridWidth = CalendarViewStyle.gridEndX - CalendarViewStyle.gridStartX;
            this.gridLeft = (int)(this.gridLeft + this.gridWidth * this.mainActivity.getSplitRatio());
            this.gridRight = (int)(this.gridRight + this.gridWidth * this.mainActivity.getSplitRatio());
        }
        else {
            this.gridLeft = CalendarViewStyle.gridStartX;
            this.gridRight = CalendarViewStyle.gridEndXAlt;
        }
        final float viewWidth = this.viewWidth;
        int n3;
        if (this.fragment.isActive) {
            n3 = this.gridRight;
        }
        else {
            n3 = this.gridLeft;
        }
        int n4;
        if (this.fragment.isActive) {
            n4 = CalendarViewStyle.gridRightPaddingLunar;
        }
        else {
            n4 = CalendarViewStyle.gridRightPadding;
        }
        // For example, a view 720 wide with origin 20 and padding 20 gives (720 - 40) / 7, about
        // 97.14 per cell.
        this.cellWidth = (viewWidth - (n3 + n4)) / 7.0f;
    }

    /**
     * Each column is cellWidth plus a one-pixel step wide; the index is clamped to 0..6 and
     * mirrored in right-to-left layouts. With x 250, origin 20 and cell width 99, (250 - 20) / 100
     * = 2, or 6 - 2 = 4 in RTL.
     */
    protected int getColumnFromX(final float n) {
        int n3;
        final int n2 = n3 = (int)((n - this.environment.originX) / (this.cellWidth + 1.0f));
        if (n3 > 6) {
            n3 = 6;
        }
        if (n2 < 0) {
            n3 = 0;
        }
        int n4 = n3;
        if (this.rtl) {
            n4 = 6 - n3;
        }
        return n4;
    }

    /**
     * Same mapping as getColumnFromX, but it truncates the event x to whole pixels first.
     */
    protected int getColumnAt(final MotionEvent motionEvent) {
        int n2;
        final int n = n2 = (int)(((int)motionEvent.getX() - this.environment.originX) / (this.cellWidth + 1.0f));
        if (n > 6) {
            n2 = 6;
        }
        if (n < 0) {
            n2 = 0;
        }
        int n3 = n2;
        if (this.rtl) {
            n3 = 6 - n2;
        }
        return n3;
    }

    /**
     * Row pitch is cellHeight + 1 + the current row spacing, and only the upper bound is clamped,
     * to 5. With cellHeight 99, spacing 20 and y 250, 250 / 120 gives row 2.
     */
    protected int getRowFromY(final float n) {
        final int n2 = (int)(n / (this.cellHeight + 1.0f + this.environment.rowExtraHeight));
        return (n2 > 5) ? 5 : n2;
    }

    protected int getRowAt(final MotionEvent motionEvent) {
        final int n = (int)((int)motionEvent.getY() / (this.cellHeight + 1.0f + this.environment.rowExtraHeight));
        return (n > 5) ? 5 : n;
    }

    /**
     * Keeps the old row and column so that the selection can move from the previous cell to the
     * new one.
     */
    protected void shiftSelection(final int n, final int n2) {
        this.previousRow = this.selectedRow;
        this.previousColumn = this.selectedColumn;
        this.selectedRow = n;
        this.selectedColumn = n2;
    }

    /**
     * Sets the selection with the third flag true and the fourth false; see
     * setSelectedTimeInternal for what they control.
     */
    public void setSelectedTime(final CalendarTime time, final boolean b) {
        this.setSelectedTimeInternal(time, b, true, false);
    }

    /**
     * Makes vivoTime the selected date and rebuilds the month state. The month-change flag is
     * computed before currentTime is overwritten. Day 1 is set only for firstCellDay and the
     * julian offsets, and then the full date is copied back. The grid is laid out, its items are
     * rebuilt only on a month change, and holidays are loaded through the cache. Finally the
     * selection either jumps to today or animates.
     */
    public void setSelectedTimeInternal(final CalendarTime vivoTime, final boolean b, final boolean b2, final boolean b3) {
        CalLog.verbose("MonthView", "set selected time, " + vivoTime);
        boolean b4;
        if (vivoTime.getYear() * 100 + vivoTime.getMonth() != this.lastMonthKey) {
            b4 = true;
        }
        else {
            b4 = false;
        }
        this.currentTime.copyFrom(vivoTime);
        // getMillisTruncated below must see the first of the month; the full date is restored
        // after firstCellIndex is known.
        this.currentTime.setDay(1);
        this.firstCellDay = Utils.getQuantityDays(this.currentTime, Utils.getFirstDayOfWeek());
        this.displayHelper = new MonthDisplayHelper(this.currentTime.getYear(), this.currentTime.getMonth(), Utils.getFirstDayOfWeek());
        this.todayIndex = CalendarTime.julianDayOffset(System.currentTimeMillis(), this.currentTime.getGmtOffset());
        this.firstDayOffset = CalendarTime.julianDayOffset(this.currentTime.getMillisTruncated(), this.currentTime.getGmtOffset());
        this.firstCellIndex = this.firstDayOffset - this.displayHelper.getColumnOf(1);
        this.currentTime.copyFrom(vivoTime);
        // The selected row and column come from the real day of the month, after the restore
        // above.
        this.shiftSelection(this.displayHelper.getRowOf(this.currentTime.getDayOfMonth()), this.displayHelper.getColumnOf(this.currentTime.getDayOfMonth()));
        this.displayRow = this.displayHelper.getRowOf(this.displayHelper.getNumberOfDaysInMonth());
        this.firstDayColumn = this.displayHelper.getColumnOf(1);
        final int monthIndex = this.fragment.getMonthIndex(this.currentTime);
        if (this.lastSelectedIndex != -1 && this.lastSelectedIndex != monthIndex) {
            this.selectPending = false;
        }
        this.lastSelectedIndex = monthIndex;
        this.rowCount = this.displayHelper.getRowOf(this.displayHelper.getNumberOfDaysInMonth()) + 1;
        this.pendingRefresh = false;
        this.titlePaint.setAlpha(255);
        this.lunarPaint.setAlpha(255);
        // Cleared before the grid layout, because configureBox adds the outside boxes of the new
        // selected row to this map again.
        this.outsideBoxes.clear();
        this.monthGrid.layout(this.rowCount, this.firstCellIndex);
        // Items are rebuilt only when the year and month differ from lastMonthKey, and the key is
        // then updated, so reselecting a day in the same month keeps the boxes.
        if (b4) {
            this.updateItems(this.monthGrid.getBoxes(), b4, this.firstDayOffset, this.currentTime.getActualMaximum(5), true, true);
            this.lastMonthKey = this.currentTime.getYear() * 100 + this.currentTime.getMonth();
        }
        this.loadHolidays();
        this.layoutDirty = false;
        // The column index jumps to today without animation when the grid is animating and the
        // third flag is false, when this month is not the fragment's current page, or when the
        // fourth flag is set. Otherwise the selection animation starts from 0.
        if (this.monthGrid.isAnimating() && !b2 || this.lastSelectedIndex != this.fragment.getCurrentPage() || b3) {
            this.environment.columnIndex = this.todayIndex;
        }
        else {
            this.updateAnimationTarget();
            this.animateSelection(0.0f);
        }
        // Uses the same conditions as applyEventData, but only when event data has already arrived
        // for this month index.
        if (this.selectPending && !this.fragment.isDateSelectable() && this.fragment.fragmentMonth == this.displayHelper.getMonth() && !this.fragment.isPageVisible()) {
            this.handler.post(this.selectDayTask);
        }
    }

    /**
     * Runs only while touch exploration is on, and gives each box a bounding rectangle for
     * accessibility. positionY is used as the column and positionX as the row: with origin 20,
     * cell width 100, column 3, row 2, cellHeight 80 and spacing 10, the bounds run from (320,
     * 180) to (420, 260).
     */
    public void layoutBoxes() {
        if (!Utils.isTouchExplorationEnabled(this.mainActivity)) {
            return;
        }
        if (this.monthGrid == null) {
            return;
        }
        final int n = this.fragment.isActive ? this.gridRight : this.gridLeft;
        for (final BoxPainter boxPainter : (Collection<BoxPainter>) this.monthGrid.getBoxes().values()) {
            final CellDetails info = boxPainter.getInfo();
            final float positionY = info.getPositionY();
            final float cellWidth = this.cellWidth;
            final float n2 = n + positionY * cellWidth;
            final float n3 = info.getPositionX() * this.cellHeight + this.environment.rowExtraHeight * info.getPositionX();
            final float n4 = this.cellHeight + n3;
            info.setBounds(new Rect((int)n2, (int)n3, (int)(n2 + cellWidth), (int)n4));
        }
    }

    /**
     * Only the outside-month boxes of the selected row that configureBox recorded receive the
     * flags.
     */
    public void updateBoxSelection(final boolean b, final boolean b2) {
        for (final BoxPainter boxPainter : (Collection<BoxPainter>) this.outsideBoxes.values()) {
            boxPainter.setFlags(b, b2);
        }
    }

    /**
     * Looks up the box by julian day; SelectDayTask passes the environment's current index.
     * Nothing happens when there is no box or no day data; otherwise the fragment receives that
     * day's events together with the stored festival list.
     */
    public void showHolidayDetail(final int n) {
        final BoxPainter boxPainter = (BoxPainter)this.monthGrid.getBoxes().get(n);
        if (boxPainter == null) {
            return;
        }
        final BoxData dayData = boxPainter.getDayData();
        if (dayData == null) {
            return;
        }
        this.fragment.updateData(dayData.events, this.festivals, false);
    }

    /**
     * Clears the previous cell, makes the current index the previous one, and sends the column
     * index back to rowIndex, the today index that prepareEnvironment and prepareCells keep there.
     */
    public void resetSelection() {
        this.previousRow = -1;
        this.previousColumn = -1;
        final BoxExternalEnvironment environment = this.environment;
        environment.previousIndex = environment.currentIndex;
        this.environment.columnIndex = this.environment.rowIndex;
    }

    protected int getDisplayRow() {
        return this.displayRow;
    }

    /**
     * Count of rows, which after a month is selected is one more than getDisplayRow.
     */
    public int getDisplayRowNum() {
        return this.rowCount;
    }

    /**
     * Returns the stored list itself, or null until setFestivalInfoList is called.
     */
    public List<FestivalInfo> getFestivalInfoList() {
        return this.festivals;
    }

    public MonthBoxGrid getMonthConfig() {
        return this.monthGrid;
    }

    protected int getSelectRow() {
        return this.selectedRow;
    }

    /**
     * Returns the view's own instance, so changes made by a caller change the selected date.
     */
    public CalendarTime getTime() {
        return this.currentTime;
    }

    @Override
    public int getmonth() {
        return this.currentTime.getMonth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Boxes are refreshed on attach and reset on detach, so they are not held while the view
        // is off the window.
        this.monthGrid.refreshBoxes();
    }

    @Override
    protected void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.initPaints();
        // Work and leave marks show when the window is at least 300 dp wide or its width is not
        // known (0 or less), the same rule prepareCells applies.
        final boolean b = (DensityUtil.screenWidthDp >= 300.0f || DensityUtil.screenWidthDp <= 0.0f) ? true : false;
        CalLog.debug("MonthView", "onConfigurationChanged, windowWidth : " + DensityUtil.screenWidthDp + ", showWorkLeave : " + b);
        this.environment.setAlpha(b ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WorkLeave);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.monthGrid.resetBoxes();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Nothing is drawn before a month is selected. The canvas is set on layoutHelper only for
        // the length of one draw, and the grid gets this view's invalidate as a callback.
        if (this.monthGrid != null) {
            if (this.displayHelper == null) {
                return;
            }
            this.layoutHelper.setCanvas(canvas);
            this.prepareEnvironment();
            this.monthGrid.drawWithCallback(this.layoutHelper, this::invalidate);
            this.layoutHelper.setCanvas(null);
        }
    }

    @Override
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        ((ViewGroup)this.getParent()).getGlobalVisibleRect(this.globalRect);
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        // While the environment has no cell width or height, which is the case on the first pass,
        // prepareEnvironment fills it, the column index is set to today, and the cell size is
        // computed again before the boxes get their bounds.
        this.computeCellSize(n, n2);
        if (this.environment.cellWidth == 0.0f || this.environment.cellHeight == 0.0f) {
            this.prepareEnvironment();
            this.environment.columnIndex = this.environment.rowIndex;
            this.computeCellSize(n, n2);
        }
        this.layoutBoxes();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Accessibility handling takes precedence and can consume the event before the long-press
        // logic sees it.
        if (this.updateAccessibilityState()) {
            return true;
        }
        if (this.longPressActive) {
            // ACTION_UP opens quick create and ACTION_MOVE extends the range. Every action is
            // consumed while the long press is active.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP: {
                    this.longPressActive = false;
                    final Intent intent = new Intent(this.mainActivity, QuickCreateEventActivity.class);
                    // Start and end times are added only when a day was pressed; otherwise quick
                    // create opens without a range.
                    if (this.fragment != null && this.fragment.pressedDay != -1) {
                        final CalendarTime startOfWeekDate = Utils.getNewEventStartTime(this.fragment.pressedDay, this.fragment.hoverDay, this.controller);
                        final long millisTruncated = startOfWeekDate.getMillisTruncated();
                        final long millisTruncated2 = Utils.maxDateOf(this.fragment.pressedDay, this.fragment.hoverDay, startOfWeekDate).getMillisTruncated();
                        intent.putExtra("beginTime", millisTruncated);
                        intent.putExtra("endTime", millisTruncated2);
                    }
                    this.mainActivity.startActivity(intent);
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    final int rowAt = this.getRowAt(motionEvent);
                    final int columnAt = this.getColumnAt(motionEvent);
                    final int dayAt = this.displayHelper.getDayAt(rowAt, columnAt);
                    // The hover day changes only when it was set, when the new day differs, and
                    // when it is at most 8 away. From hover day 10, a move onto day 17 is accepted
                    // and a move onto day 20 is ignored; the event is consumed in both cases.
                    if (this.fragment != null && this.fragment.hoverDay != -1 && this.fragment.hoverDay != dayAt && Math.abs(this.fragment.hoverDay - dayAt) <= 8) {
                        this.fragment.hoverDay = dayAt;
                        this.invalidate();
                        return true;
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    this.longPressActive = false;
                    this.invalidate();
                    return true;
                }
                default: {
                    return true;
                }
            }
        }
        else {
            // Outside long-press mode, the fragment's gesture detector handles the event first,
            // and the default View handling is used only when the detector does not consume it.
            if (this.fragment.gestureDetector.onTouchEvent(motionEvent)) {
                return true;
            }
            return super.onTouchEvent(motionEvent);
        }
    }

    @Override
    public int getVirtualViewAt(final float n, final float n2) {
        final int rowFromY = this.getRowFromY(n2);
        final int columnFromX = this.getColumnFromX(n);
        int box = Integer.MIN_VALUE;
        if (!this.displayHelper.isWithinCurrentMonth(rowFromY, columnFromX)) {
            return box;
        }
        final CalendarTime vivoTime = new CalendarTime();
        vivoTime.copyFrom(this.currentTime);
        vivoTime.setDay(this.displayHelper.getDayAt(rowFromY, columnFromX));
        final BoxPainter boxPainter = (BoxPainter)this.monthGrid.getBoxes().get(CalendarTime.julianDayOffset(vivoTime.getMillis(true), vivoTime.getGmtOffset()));
        if (boxPainter != null) {
            box = boxPainter.getId();
        }
        return box;
    }

    public void setEnterAnim(final boolean enterAnim) {
        this.enterAnim = enterAnim;
    }

    public void setFestivalInfoList(final List<FestivalInfo> festivals) {
        // The new list replaces the old one, and the cache is bypassed so that the next load uses
        // it at once.
        this.festivals = festivals;
        this.forceHolidayReload = true;
        this.loadHolidays();
    }

    public void setSwitchSimpleAnimFraction(final float n) {
        this.environment.setAlpha(n, BoxExternalEnvironment.AlphaType.SecondCalendar);
    }

    /**
     * The list goes to the box keyed by the julian day of a newly constructed CalendarTime, and
     * the view is redrawn.
     */
    protected void setWeather(final ArrayList<WeatherInfo2> list) {
        final CalendarTime vivoTime = new CalendarTime();
        this.monthGrid.assignEvents(CalendarTime.julianDayOffset(vivoTime.getMillisTruncated(), vivoTime.getGmtOffset()), list);
        this.invalidate();
    }

    public void setWeekAniStatus(final float weekAniFraction) {
        this.weekAniFraction = weekAniFraction;
    }

    @Override
    public void onItemClickAt(final int n, final int n2, final int n3) {
        final CalendarTime vivoTime = new CalendarTime();
        vivoTime.setJulianDay(n);
        this.controller.sendEvent(this.mainActivity, 16384L, vivoTime, null, -1L, 0);
    }

    public void refreshEvents() {
        // The grid's prepareCells, which MonthConfigImpl implements, resets the environment's
        // today and selected indices and every alpha layer.
        this.monthGrid.prepareCells();
    }

    /**
     * Reloads the subtitle data unless the key is unchanged and no reload is forced; true means
     * data was bound. The key joins the narrow weekday pattern with the displayed year and month.
     * Beta builds read holidays from preferences; other builds build a festival index and map from
     * the stored festivals.
     */
    protected boolean loadHolidays() {
        final String narrowWeekdayPattern = CalendarHelper.getNarrowWeekdayPattern();
        final String key = this.buildKey(narrowWeekdayPattern);
        CalLog.debug("MonthView", "force:" + this.forceHolidayReload + this.lastLoadKey + key);
        if (!this.forceHolidayReload && TextUtils.equals(this.lastLoadKey, key)) {
            CalLog.debug("MonthView", "Holiday already loaded");
            return false;
        }
        final HashMap hashMap = new HashMap();
        final CalendarManager instance = CalendarManager.getInstance(this.mainActivity);
        HashMap holidayMap;
        HashMap table;
        FestivalIndex festivalIndex;
        if (CalendarHelper.isBetaBuild()) {
            holidayMap = HolidayPreferenceReader.getInstance(this.mainActivity).getHolidayMap(this.firstCellIndex, this.rowCount, narrowWeekdayPattern);
            festivalIndex = null;
            table = null;
        }
        else {
            festivalIndex = instance.getFestivalIndex(this.mainActivity, this.firstDayOffset, this.displayHelper.getNumberOfDaysInMonth(), this.festivals);
            table = instance.getFestivalMap(this.firstCellIndex, this.rowCount, CalendarHelper.isDebugMode(), this.festivals);
            holidayMap = null;
        }
        HashMap hashMap2;
        // The second-calendar map depends on fragment flags: isTouchEnabled gives the lunar map,
        // and the same map instance also goes to bindDataWithSubtitle. Otherwise isReady gives
        // Islamic month days, and with neither flag there is no map.
        if (this.fragment.isTouchEnabled) {
            hashMap2 = instance.getLunarMap(this.firstCellIndex, this.rowCount, hashMap);
        }
        else if (this.fragment.isReady) {
            hashMap2 = IslamicCalendarUtil.getIslamicMonthDays(this.mainActivity, this.firstCellIndex, this.rowCount);
        }
        else {
            hashMap2 = null;
        }
        this.monthGrid.bindDataWithSubtitle(holidayMap, festivalIndex, table, hashMap2, hashMap);
        // The key is stored only after the data is bound, so a load that throws keeps the old key
        // and runs again on the next call.
        this.lastLoadKey = this.buildKey(narrowWeekdayPattern);
        this.forceHolidayReload = false;
        return true;
    }

    /**
     * Also keeps the instance in monthConfig; it is called from the constructor, so it must not
     * depend on fields assigned there later.
     */
    protected MonthBoxGrid createMonthConfig() {
        return this.monthConfig = new MonthConfigImpl(this);
    }

    /**
     * Empty hook for the two-page layout; prepareEnvironment calls it instead of the standard row
     * layout.
     */
    protected void prepareExtraLayout() {
    }

    /**
     * Posted work holds the view only weakly, so a queued task does not keep a detached view
     * alive, and it does nothing once the view is collected.
     */
    private static class HolidayLoadTask implements Runnable
    {
        private WeakReference viewRef;

        HolidayLoadTask(final BoxMonthView boxMonthView) {
            this.viewRef = new WeakReference<>(boxMonthView);
        }

        @Override
        public void run() {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null) {
                return;
            }
            boxMonthView.loadHolidays();
            boxMonthView.invalidate();
            boxMonthView.holidayLoading = false;
        }
    }

    /**
     * Opens the day detail for the environment's current index through showHolidayDetail; it does
     * nothing once the view is collected.
     */
    private static class SelectDayTask implements Runnable
    {
        private WeakReference viewRef;

        SelectDayTask(final BoxMonthView boxMonthView) {
            this.viewRef = new WeakReference<>(boxMonthView);
        }

        @Override
        public void run() {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null) {
                return;
            }
            boxMonthView.showHolidayDetail(boxMonthView.environment.currentIndex);
        }
    }

    /**
     * Supplies and configures the grid's boxes. Each callback returns null, or does nothing, when
     * the view is collected or the activity is no longer alive.
     */
    private static class MonthConfigImpl extends MonthBoxGroup
    {
        private WeakReference viewRef;

        MonthConfigImpl(final BoxMonthView boxMonthView) {
            this.viewRef = new WeakReference<>(boxMonthView);
        }

        @Override
        public BoxPainter createHeader() {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null || !Utils.isActivityAlive(boxMonthView.mainActivity)) {
                return null;
            }
            final int year = boxMonthView.displayHelper.getYear();
            final int month = boxMonthView.displayHelper.getMonth();
            final boolean b = year == boxMonthView.mainActivity.getCurrentTime().getYear() && month == boxMonthView.mainActivity.getCurrentTime().getMonth();
            final BoxData boxData = new BoxData();
            boxData.monthName = boxMonthView.mainActivity.getString(Utils.monthShortNameResIds[month]);
            final SubtitlePainter subtitlePainter = new SubtitlePainter(-1, boxMonthView.firstDayColumn, boxMonthView.environment, boxData);
            subtitlePainter.setHighlighted(b);
            return subtitlePainter;
        }

        @Override
        public BoxPainter createBox(final int n) {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null || !Utils.isActivityAlive(boxMonthView.mainActivity)) {
                return null;
            }
            final BoxData boxData = new BoxData();
            final int cellDay = boxMonthView.getCellDay(n);
            if (LocaleUtils.isChineseLanguage()) {
                boxData.weekNumber = cellDay + "\n" + boxMonthView.mainActivity.getString(R.string.shortest_desc_day);
            }
            else {
                boxData.weekNumber = boxMonthView.numberFormat.format(cellDay);
            }
            final NoteBoxPainter noteBoxPainter = new NoteBoxPainter(n, boxMonthView.environment, boxData);
            // Highlighted when the activity's selected day equals this label value and the
            // activity's current year and month equal the selected date's.
            noteBoxPainter.setHighlighted(boxMonthView.mainActivity.getSelectedDay() == cellDay && boxMonthView.mainActivity.getCurrentTime().getYear() == boxMonthView.currentTime.getYear() && boxMonthView.mainActivity.getCurrentTime().getMonth() == boxMonthView.currentTime.getMonth());
            return noteBoxPainter;
        }

        @Override
        public BoxPainter createBox(final int n, final int n2, final int n3) {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null || !Utils.isActivityAlive(boxMonthView.mainActivity)) {
                return null;
            }
            return new MonthBoxPainter(n, n2, boxMonthView.environment, new BoxData());
        }

        @Override
        public BoxPainter createExtraBox(final int n, final int n2, final int n3) {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null || !Utils.isActivityAlive(boxMonthView.mainActivity)) {
                return null;
            }
            if (n3 != boxMonthView.environment.currentIndex) {
                if (n3 != boxMonthView.environment.previousIndex) {
                    return null;
                }
            }
            return new CellBoxPainter();
        }

        @Override
        public void prepareCells() {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null || !Utils.isActivityAlive(boxMonthView.mainActivity)) {
                return;
            }
            boxMonthView.environment.setup(boxMonthView.todayIndex, CalendarTime.julianDayOffset(boxMonthView.currentTime.getMillisTruncated(), boxMonthView.currentTime.getGmtOffset()), boxMonthView.mainActivity.getCalendarViewStyle());
            boxMonthView.environment.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.Event);
            boxMonthView.environment.setAlpha(boxMonthView.showWeekNum ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.Weather);
            float n;
            if (boxMonthView.showLunarInfo) {
                n = 1.0f;
            }
            else {
                n = 0.0f;
            }
            boxMonthView.environment.setAlpha(n, BoxExternalEnvironment.AlphaType.SecondCalendar);
            boxMonthView.environment.setAlpha(1.0f, BoxExternalEnvironment.AlphaType.EventDot);
            float n2;
            if (boxMonthView.fragment.isActive) {
                n2 = 1.0f;
            }
            else {
                n2 = 0.0f;
            }
            boxMonthView.environment.setAlpha(n2, BoxExternalEnvironment.AlphaType.WeekNum);
            final boolean b = DensityUtil.screenWidthDp >= 300.0f || DensityUtil.screenWidthDp <= 0.0f;
            CalLog.debug("MonthView", "prepareEnvironment, windowWidth : " + DensityUtil.screenWidthDp + ", showWorkLeave : " + b);
            boxMonthView.environment.setAlpha(b ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WorkLeave);
            boxMonthView.environment.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.MonthTitle);
            boxMonthView.environment.setAlpha(1.0f, BoxExternalEnvironment.AlphaType.SelectRect);
            boxMonthView.environment.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.EventViewBg);
            boxMonthView.environment.interpolate(1.0f);
            boxMonthView.environment.clipMode = 0;
            boxMonthView.environment.rowIndex = boxMonthView.todayIndex;
        }

        @Override
        public void configureBox(BoxPainter box, final int n, final int n2, final int currentJulianDay) {
            final BoxMonthView boxMonthView = (BoxMonthView) this.viewRef.get();
            if (boxMonthView == null || !Utils.isActivityAlive(boxMonthView.mainActivity)) {
                return;
            }
            final BoxData dayData = box.getDayData();
            dayData.julianDay = currentJulianDay;
            box.getInfo().refreshTitle(currentJulianDay, true);
            box.getInfo().setEnabled(currentJulianDay == boxMonthView.environment.currentIndex);
            dayData.dayGregorian = boxMonthView.numberFormat.format(boxMonthView.displayHelper.getDayAt(n, n2));
            if (!boxMonthView.displayHelper.isWithinCurrentMonth(n, n2)) {
                if (n == boxMonthView.selectedRow) {
                    boxMonthView.outsideBoxes.put(currentJulianDay, box);
                }
                box.setVisible(false);
            }
            else {
                box.setVisible(true);
            }
            // Style "2" marks lunar first days as festivals, and sets hasWeather only when that
            // first day falls in lunar month 1. Style "3" reads the fragment's id sets, and any
            // other style leaves both flags as they were.
            final String calendarStyle = SettingsUtils.getCalendarStyle(boxMonthView.mainActivity);
            if ("2".equals(calendarStyle)) {
                // CalendarTime months are 0-based, hence the + 1 for the lunar lookup.
                final CalendarTime cellTime = new CalendarTime();
                cellTime.setJulianDay(currentJulianDay);
                final LunarCalendarBase.LunarDate lunarDate = CalendarManager.getInstance(boxMonthView.mainActivity).convertToLunar(cellTime.getYear(), cellTime.getMonth() + 1, cellTime.getMonthDay());
                dayData.hasFestival = (lunarDate != null && lunarDate.day == 1);
                dayData.hasWeather = (dayData.hasFestival && lunarDate.month == 1);
            }
            else if ("3".equals(calendarStyle)) {
                dayData.hasFestival = boxMonthView.fragment.festivalDayIds.contains(currentJulianDay);
                dayData.hasWeather = boxMonthView.fragment.weatherDayIds.contains(currentJulianDay);
            }
            // The shared environment is set on the box after its data, so it draws with the
            // geometry prepareEnvironment last wrote.
            box.setEnvironment(boxMonthView.environment);
        }
    }
}
