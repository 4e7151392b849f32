/*
 * Draws one week row of a month grid as a set of day boxes, plus a week footer, and turns taps on
 * that row into open-day events. applyTime must run first: it fixes the selected date, builds the
 * MonthDisplayHelper, the selected row and column and the row's first julian day, then calls
 * loadCalendarData to lay out boxProvider and bind holiday, festival and lunar maps to it.
 * onMeasure derives cell sizes and box bounds, and onDraw rebuilds the shared environment each
 * frame before boxProvider draws. WeekBoxProvider fills the row from the view's environment, while
 * getMonthConfigForAnim builds a whole-month MonthBoxProvider with its own environment.
 * RefreshRunnable, posted on the handler, pushes the selected day's events to the fragment; the
 * nested classes hold the view through weak references.
 */
package com.evmerel.calendar.month;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import app.analytics.VcdTracker;
import app.islamiccalendar.IslamicCalendarUtil;
import app.util.CalLog;
import app.util.CommonUtils;
import display.DensityUtil;
import app.util.LocaleUtils;
import app.util.ResourceHolder;
import app.util.SettingsUtils;
import calendar.cell.CellDetails;
import calendar.util.CalendarHelper;
import com.evmerel.calendar.BaseCalendarFragment;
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
import com.evmerel.calendar.holiday.HolidayPreferenceReader;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.weekview.WeekViewFragment;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxWeekView extends AccessibilityView {
    /**
     * Static, so every instance shares one value; configureEnvironment rewrites it on each draw
     * and both column hit-test methods subtract it from the touch x.
     */
    protected static int gridLeft;
    /**
     * Added to cellWidth as the per-column stride when an x coordinate is turned into a column.
     */
    protected static int cellSpacing = 1;
    /**
     * Replaced by a new MonthBoxProvider on each getMonthConfigForAnim call.
     */
    private MonthBoxProvider monthConfig;
    /**
     * Width of one day column in pixels, recomputed in onMeasure from the measured width minus the
     * side insets, divided by daysPerWeek.
     */
    protected float cellWidth;
    protected float cellHeight;
    /**
     * Julian day shown in column 0 of the selected row: the selected date's julian day minus its
     * column.
     */
    protected int firstJulianDay;
    /**
     * Julian day of the system clock, taken with the selected time's GMT offset in applyTime.
     */
    protected int todayJulian;
    /**
     * Column that day 1 of the displayed month falls in; the month title is centred over it.
     */
    protected int firstDayColumn;
    protected int selectedRow;
    protected int selectedCol;
    protected int prevRow;
    protected int prevCol;
    private List<FestivalInfo> festivalInfoList;
    private WeekBoxProvider defaultProvider;
    /**
     * Passed as the day-count argument when holiday and lunar maps are fetched for this row.
     */
    protected int monthSpan = 1;
    protected int daysPerWeek = 7;
    protected boolean forceReCalHoliday = false;
    protected boolean pendingLayout = false;
    protected MainActivity activity;
    protected BaseCalendarFragment fragment;
    protected CalendarController eventManager;
    protected CalendarTime time = new CalendarTime();
    protected MonthDisplayHelper monthHelper;
    protected int prevLunarYear = -1;
    protected int prevLunarMonth = -1;
    protected boolean eventsLoaded = false;
    protected int refreshDay = -1;
    protected int pageKey = -1;
    protected boolean animating = false;
    protected Handler handler = new Handler();
    protected NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Field initializers run in declaration order, so daysPerWeek is already 7 here and the array
     * has seven entries.
     */
    protected boolean[] dayFlags = new boolean[this.daysPerWeek];
    protected String prevLunarKey = "";
    protected int prevRowKey = -1;
    /**
     * Packs year, month and row as year*1000 + month*10 + row; month 3 and row 2 add 32. With
     * month at most 11 and row below 10 the low part stays under 1000, so different triples give
     * different keys.
     */
    private int currentMonthKey = 0;
    /**
     * Set when applyTime posts a refresh and read by refreshBoxAt, which forwards it to the
     * fragment and then clears it.
     */
    private boolean pendingRefresh = false;
    /**
     * Result of Utils.getQuantityDays for the first of the selected month, computed in applyTime;
     * getDayOfCell returns it for row 0.
     */
    protected int firstCellOffset = -1;
    private boolean isLand = false;
    /**
     * Made once and reposted; it reads the view through a weak reference, so a pending post does
     * not keep the view reachable.
     */
    protected RefreshRunnable refreshTask = new RefreshRunnable(this);
    private final BoxExternalEnvironment environment = new BoxExternalEnvironment();
    /**
     * Initialized during field setup, before the constructor body, through the overridable
     * createBoxProvider; environment is declared earlier and so already exists.
     */
    protected final MonthRow boxProvider = createBoxProvider();
    /**
     * Filled only on beta builds; otherwise lunarMap is fetched instead and this keeps its last
     * value.
     */
    private HashMap<Integer, BoxData> holidayMap;
    FestivalIndex lunarMap;
    private HashMap<Integer, BoxData> eventMap;
    private HashMap specialDayMap = new HashMap<>();
    /**
     * Out-of-month boxes of the selected row, keyed by julian day; MonthBoxProvider.configureBox
     * adds to it and updateCellsAlpha changes their flags.
     */
    private final HashMap<Integer, BoxPainter> changedBoxes = new HashMap<>();
    /**
     * Kept from setWeather so getMonthConfigForAnim can hand the same list to the month grid.
     */
    private ArrayList<WeatherInfo2> weatherList;
    private boolean isSmallScreen;
    private Paint textPaint8;
    private float textBaseline;
    private boolean showWeekNum;
    private boolean showSecondCalendar;

    /**
     * The context must be a MainActivity, since it is cast without a check.
     */
    public BoxWeekView(Activity context, CalendarController calendarController, BaseCalendarFragment fragment) {
        super(context);
        this.activity = (MainActivity) context;
        this.eventManager = calendarController;
        this.environment.calendarConfig = calendarController;
        this.fragment = fragment;
        this.isSmallScreen = ScreenUtils.isSmallWindow(this.activity);
        setFocusable(true);
        setClickable(true);
        this.textPaint8 = this.activity.getCalendarViewStyle().getTextPaint();
        Rect l_rect = new Rect();
        this.textPaint8.getTextBounds("12", 0, "12".length(), l_rect);
        // Vertical text offset from the font metrics and the bounds of "12": with ascent -25,
        // descent 6 and bounds top -20, the height is 31, 1 - top is 21, and the result is -(31 -
        // 21) = -10.
        this.textBaseline = -((this.textPaint8.getFontMetrics().descent - this.textPaint8.getFontMetrics().ascent) - ((float) (1 - l_rect.top)));
        loadDisplayFlags();
        ScreenUtils.setViewNightMode(this, 0);
        // The selection index starts at the activity's current julian day; updateAnimation later
        // compares against this to decide whether to animate.
        this.environment.columnIndex = this.activity.getCurrentJulianDay();
    }

    /**
     * Rebuilds every layout value the painters read from the given environment. It runs on each
     * onDraw for the view's own environment and from MonthBoxProvider.prepareCells for the month
     * grid's. It also overwrites the static gridLeft, and it reads cellWidth, cellHeight and
     * firstDayColumn, so onMeasure and applyTime must have run first.
     */
    private void configureEnvironment(BoxExternalEnvironment boxEnvironment) {
        // With a page count of 7 or 8 the left edge is the side margin, or zero in landscape;
        // other counts use the wide or narrow inset, chosen by fragment.isActive.
        if(this.fragment.getPageCount() == 7 || this.fragment.getPageCount() == 8) {
            gridLeft = this.isLand ? 0 : CalendarViewStyle.sideMargin;
            boxEnvironment.originX = this.isLand ? 0.0f : CalendarViewStyle.sideMargin;
        } else {
            if (this.fragment.isActive) {
                boxEnvironment.originX = CalendarViewStyle.leftInsetWide;
                gridLeft = CalendarViewStyle.leftInsetWide;
            } else {
                boxEnvironment.originX = CalendarViewStyle.leftInsetNarrow;
                gridLeft = CalendarViewStyle.leftInsetNarrow;
            }
        }
        boxEnvironment.markerMargin = this.fragment instanceof WeekViewFragment ? CalendarViewStyle.weekFragmentOffset : ResourceHolder.marginMedium;
        boxEnvironment.fragment = this.fragment;
        boxEnvironment.cellWidth = this.cellWidth;
        boxEnvironment.cellHeight = this.cellHeight;
        boxEnvironment.halfCellWidth = this.cellWidth / 2.0f;
        boxEnvironment.iconCenterX = this.cellWidth / 2.0f;
        boxEnvironment.iconCenterY = ResourceHolder.iconSizeMedium + ResourceHolder.paddingTiny / 2.0f;
        if (this.fragment.getPageCount() == 7 || this.fragment.getPageCount() == 8) {
            boxEnvironment.originY = (CalendarViewStyle.leftInsetWide + (this.isLand ? this.activity.getResources().getDimensionPixelSize(R.dimen.month_view_mini_hand_padding_land) : this.activity.getResources().getDimensionPixelSize(R.dimen.month_view_mini_hand_padding))) - this.activity.getResources().getDimensionPixelSize(R.dimen.month_view_weekrow_padding);
            if (CommonUtils.isFoldableHalfState(this.activity) && ScreenUtils.getScreenStyle(this.activity) == ScreenUtils.ScreenStyle.SmallWindow) {
                boxEnvironment.originY -= (float) this.activity.getResources().getDimensionPixelSize(R.dimen.dp_top_padding_fold);
            }
        }
        // The interpolated layout applies only in a large window with showWeekNum set; otherwise
        // fixed default values are used.
        boolean z = this.activity.isLargeWindow() && this.showWeekNum;
        if (z) {
            float progress = 0.0f;
            // Pending codes 12 and 11 snap the progress to 0 or 1 from the split state, instead of
            // using the live split ratio.
            if (Utils.getPendingCode() == 12 || Utils.getPendingCode() == 11){
                progress = this.activity.isSplitEnabled() ? 1.0f : 0.0f;
            } else {
                progress = this.activity.getSplitRatio();
            }
            // Each value is collapsed + (expanded - collapsed) * progress, so progress 0.5 lands
            // halfway between the two styles.
            boxEnvironment.dayTextSize = CalendarViewStyle.collapsedR + ((CalendarViewStyle.expandedR - CalendarViewStyle.collapsedR) * progress);
            boxEnvironment.dayTextY = CalendarViewStyle.collapsedY + ((CalendarViewStyle.expandedY - CalendarViewStyle.collapsedY) * progress);
            boxEnvironment.markLeft = ((this.cellWidth - CalendarViewStyle.contentWidth) / 2.0f) + CalendarViewStyle.collapsedX + ((CalendarViewStyle.expandedX - CalendarViewStyle.collapsedX) * progress);
            boxEnvironment.markTop = CalendarViewStyle.collapsedTop + ((CalendarViewStyle.expandedTop - CalendarViewStyle.collapsedTop) * progress);
            boxEnvironment.markerSize = CalendarViewStyle.smallContentWidth + ((CalendarViewStyle.contentWidth - CalendarViewStyle.smallContentWidth) * progress);
            boxEnvironment.splitEnabled = this.activity.isSplitEnabled();
        } else {
            boxEnvironment.markLeft = CalendarViewStyle.defaultX + ((this.cellWidth - CalendarViewStyle.contentWidth) / 2.0f);
            boxEnvironment.markTop = CalendarViewStyle.defaultTop;
            boxEnvironment.dayTextSize = CalendarViewStyle.defaultR;
            boxEnvironment.dayTextY = CalendarViewStyle.defaultY;
            boxEnvironment.markerSize = CalendarViewStyle.contentWidth;
            boxEnvironment.splitEnabled = this.activity.getScreenWidth() != 4;
        }
        // Narrow windows of 325 or less override the marker size and re-centre it horizontally,
        // whichever branch ran above.
        if (DensityUtil.windowWidth <= 325.0f) {
            boxEnvironment.markerSize = CalendarViewStyle.smallContentWidth;
            boxEnvironment.markLeft = CalendarViewStyle.smallX + ((this.cellWidth - boxEnvironment.markerSize) / 2.0f);
        }
        boxEnvironment.gridGap = CalendarViewStyle.gridGap;
        // Priority order: small window, then week fragment, then a running collapse fraction, then
        // a running expand fraction, then the split state; -1 from the fraction getters means that
        // animation is not active.
        if (!this.activity.isLargeWindow()) {
            boxEnvironment.secondLineTop = CalendarViewStyle.defaultS;
        } else if (boxEnvironment.fragment instanceof WeekViewFragment) {
            boxEnvironment.secondLineTop = CalendarViewStyle.collapsedS;
        } else if (getCollapseAnimFraction() != -1.0f) {
            boxEnvironment.secondLineTop = CalendarViewStyle.expandedS - ((CalendarViewStyle.expandedS - CalendarViewStyle.collapsedS) * getCollapseAnimFraction());
        } else if (getExpandAnimFraction() != -1.0f) {
            boxEnvironment.secondLineTop = CalendarViewStyle.collapsedS + ((CalendarViewStyle.expandedS - CalendarViewStyle.collapsedS) * getExpandAnimFraction());
        } else if (this.activity.isSplitEnabled()) {
            boxEnvironment.secondLineTop = CalendarViewStyle.expandedS;
        } else {
            boxEnvironment.secondLineTop = CalendarViewStyle.collapsedS;
        }
        boxEnvironment.startY = CalendarViewStyle.baseY;
        boxEnvironment.endX = CalendarViewStyle.baseX;
        boxEnvironment.rowTop = CalendarViewStyle.rowTop;
        boxEnvironment.rowBottom = boxEnvironment.rowTop + CalendarViewStyle.rowHeight;
        boxEnvironment.centerOffset = (this.cellWidth - CalendarViewStyle.centerInset) / 2.0f;
        boxEnvironment.centerX = CalendarViewStyle.centerInset + boxEnvironment.centerOffset;
        boxEnvironment.rowIndex = this.activity.getCurrentJulianDay();
        boxEnvironment.dayRowHeight = CalendarViewStyle.dayRowHeight;
        boxEnvironment.sideGap = CalendarViewStyle.sideGap;
        boxEnvironment.scale = getSelectedAnimFraction();
        String monthName = this.activity.getString(Utils.monthShortNameResIds[this.monthHelper.getMonth()]);
        // Centres the short month name over day 1's column: with cellWidth 100, firstDayColumn 3,
        // originX 16 and text width 40, x = 300 + 16 + 50 - 20 = 346.
        boxEnvironment.monthTitleX = this.cellWidth * ((float) this.firstDayColumn) + boxEnvironment.originX + (boxEnvironment.cellWidth / 2.0f) - (this.textPaint8.measureText(monthName) / 2.0f);
        // labelOffset is not set here, so whatever the environment already holds is used.
        boxEnvironment.monthTitleY = this.textBaseline - (boxEnvironment.markerMargin + boxEnvironment.labelOffset);
        // Keeps bottomY equal to the measured height minus one cell, so the last row sits on the
        // view's bottom edge.
        if (getMeasuredHeight() != boxEnvironment.bottomY + boxEnvironment.cellHeight) {
            boxEnvironment.bottomY = getMeasuredHeight() - boxEnvironment.cellHeight;
        }
    }

    /**
     * Looks up the box for a julian day and hands its events and the festival list to the
     * fragment. If the box or its data is missing, nothing is sent and pendingRefresh stays set
     * for a later call.
     */
    private void refreshBoxAt(int julianDay) {
        BoxPainter box = (BoxPainter) this.boxProvider.getDayBoxes().get(Integer.valueOf(julianDay));
        if (box != null) {
            BoxData dayData = box.getDayData();
            if (dayData != null) {
                this.fragment.updateData(dayData.events, this.festivalInfoList, this.pendingRefresh);
                this.pendingRefresh = false;
            }
        }
    }

    /**
     * Lays out the row for the selected day's row and first julian day, then fetches holiday or
     * festival data and lunar or Islamic data, and binds all of them to boxProvider. The prev*
     * fields record what was loaded. monthHelper must exist, so applyTime has to run before this.
     */
    protected void loadCalendarData() {
        this.boxProvider.layout(this.monthHelper.getRowOf(this.time.getDayOfMonth()), this.firstJulianDay);
        CalLog.debug("WeekView", "mForceReCalHoliday:" + this.forceReCalHoliday + " mPreLunarYear:" + this.prevLunarYear + " mPreLunarMonth:" + this.prevLunarMonth + " mPreRow:" + this.prevRowKey + " mPreArea:" + this.prevLunarKey);
        String layout = CalendarHelper.getNarrowWeekdayPattern();
        CalendarManager manager = CalendarManager.getInstance(this.activity);
        // Beta builds read holidayMap from preferences; other builds fill lunarMap from the
        // CalendarManager festival index, which takes the month's day count and the festival list.
        if (CalendarHelper.isBetaBuild()) {
            this.holidayMap = HolidayPreferenceReader.getInstance(this.activity).getHolidayMap(this.firstJulianDay, this.monthSpan, layout);
        } else {
            this.lunarMap = manager.getFestivalIndex(this.activity, this.firstJulianDay, this.monthHelper.getNumberOfDaysInMonth(), festivalInfoList);
        }
        // isTouchEnabled selects the lunar map, else isReady selects the Islamic month days; if
        // neither is set, eventMap keeps its previous value.
        if (this.fragment.isTouchEnabled) {
            this.eventMap = manager.getLunarMap(this.firstJulianDay, this.monthSpan, this.specialDayMap);
        } else if (this.fragment.isReady) {
            this.eventMap = IslamicCalendarUtil.getIslamicMonthDays(this.activity, this.firstJulianDay, this.monthSpan);
        }
        this.boxProvider.bindDayInfo(this.holidayMap,this.lunarMap,this.eventMap,this.specialDayMap);
        this.prevLunarYear = this.monthHelper.getYear();
        this.prevLunarMonth = this.monthHelper.getMonth();
        this.prevLunarKey = layout;
        this.prevRowKey = this.selectedRow;
        this.forceReCalHoliday = false;
    }

    public boolean isSameTime(CalendarTime time) {
        return this.time.isSameDate(time);
    }

    /**
     * Called from a field initializer, so it runs before the constructor body and stores the
     * provider in defaultProvider as well.
     */
    protected MonthRow createBoxProvider() {
        this.defaultProvider = new WeekBoxProvider(this);
        return this.defaultProvider;
    }

    /**
     * Value shown in the footer for a row. Row 0 returns firstCellOffset and later rows normally
     * return firstCellOffset + row, e.g. 10 and row 2 give 12. January with an offset other than 1
     * returns the row index itself.
     */
    protected int getDayOfCell(int i) {
        if (i == 0) {
            return this.firstCellOffset;
        }
        if (this.monthHelper.getMonth() == 0 && this.firstCellOffset != 1) {
            return i;
        }
        // December's row holding day 31 returns 1 when its last column lies outside the month;
        // otherwise it uses Utils.getQuantityDays for that day.
        if (11 != this.monthHelper.getMonth() || this.monthHelper.getRowOf(31) != i) {
            return this.firstCellOffset + i;
        }
        if (!this.monthHelper.isWithinCurrentMonth(i, 6)) {
            return 1;
        }
        CalendarTime tempTime = new CalendarTime();
        tempTime.setDate(31, 11, this.monthHelper.getYear());
        return Utils.getQuantityDays(tempTime, Utils.getFirstDayOfWeek());
    }

    /**
     * Reads the settings bit mask; a flag is on only when every bit of its mask is set. The lunar
     * flag drives showSecondCalendar and the holiday flag drives showWeekNum.
     */
    public void loadDisplayFlags() {
        int l_addInfoFlags = CalendarSettingsFragment2.getAddInfoFlags(this.activity);
        int l_lunarFlag = CalendarSettingsFragment2.LUNAR_INFO_FLAG;
        this.showSecondCalendar = (l_addInfoFlags & l_lunarFlag) == l_lunarFlag;
        int l_holidayFlag = CalendarSettingsFragment2.HOLIDAY_INFO_FLAG;
        this.showWeekNum = (l_addInfoFlags & l_holidayFlag) == l_holidayFlag;
    }

    /**
     * True when this view's week row for the selected time matches the fragment's page type;
     * refreshes are posted only then.
     */
    protected boolean isMainSelection() {
        return this.fragment.getPageType() == this.fragment.getWeekRow(this.time);
    }

    /**
     * Maps a touch to a date in the selected row and sends an open-day event. Columns inside the
     * month use the helper's day directly. Outside it, row 0 moves one month back and other rows
     * one month forward, and the day is clamped to that month's length, so a 31 going into a
     * 30-day month becomes 30.
     */
    public void openDayFromTouch(MotionEvent motionEvent, String source) {
        int row = this.selectedRow;
        int column = getColumnFromEvent(motionEvent);
        CalendarTime time = new CalendarTime();
        time.copyFrom(this.time);
        if (this.monthHelper.isWithinCurrentMonth(row, column)) {
            time.setMonth(this.monthHelper.getMonth());
            time.setDay(this.monthHelper.getDayAt(row, column));
            time.getMillis(true);
        } else {
            time.setMonth(this.monthHelper.getMonth());
            if (row < 1) {
                Utils.shiftMonth(time, true, false);
            } else {
                Utils.shiftMonth(time, false, true);
            }
            // At the lower or upper boundary month in these checks, stepping past the edge is
            // refused and no event is sent.
            if ((row < 1 && monthHelper.getYear() == 1901 && monthHelper.getMonth() == 0)||
                    (row > 1 && monthHelper.getYear() == 2099 && monthHelper.getMonth() == 11)) {
                return;
            }
            if (time.getActualMaximum(5) < this.monthHelper.getDayAt(row, column)) {
                time.setDay(time.getActualMaximum(5));
            } else {
                time.setDay(this.monthHelper.getDayAt(row, column));
            }
            time.getMillis(true);
        }
        time.getMillis(true);
        this.eventManager.sendEvent(this.activity, 16384L, time, null, -1L, 2);
        VcdTracker.getInstance(activity).reportType1_35(source);
    }

    /**
     * Asks boxProvider to update flags only when the selection index no longer equals the
     * activity's current julian day.
     */
    protected void updateAnimation() {
        if (boxProvider != null && environment.columnIndex != activity.getCurrentJulianDay()) {
            boxProvider.updateEventFlags(
                    environment.columnIndex, activity.getCurrentJulianDay());
        }
    }

    /**
     * Converts x to a column by stride cellSpacing + cellWidth, clamps it to 0..6 and mirrors it
     * for right-to-left. With gridLeft 16, cellWidth 99 and x 250, (250 - 16) / 100 gives column
     * 2, or 4 when rtl is set.
     */
    public int getColumnFromX(float x) {
        int col = (int) ((x - ((float) gridLeft)) / (cellSpacing + cellWidth));
        if (col > 6) {
            col = 6;
        }
        if (col < 0) {
            col = 0;
        }
        if (rtl) {
            return 6 - col;
        }
        return col;
    }

    public int getColumnFromEvent(MotionEvent motionEvent) {
        // Same mapping as getColumnFromX, except the event x is truncated to an int before the
        // offset is subtracted.
        int col = (int) ((((int) motionEvent.getX()) - gridLeft) / (cellSpacing + this.cellWidth));
        if (col > 6) {
            col = 6;
        }
        if (col < 0) {
            col = 0;
        }
        return rtl ? 6 - col : col;
    }

    /**
     * Saves the old selection into prevRow and prevCol before storing the new one.
     */
    protected void setSelectedRowCol(int i, int i2) {
        this.prevRow = this.selectedRow;
        this.prevCol = this.selectedCol;
        this.selectedRow = i;
        this.selectedCol = i2;
    }

    public void setSelectedTimeAnimated(CalendarTime selectedDate, float f) {
        applyTime(selectedDate, true, f);
    }

    /**
     * Sets the selected time and rebuilds the row's derived state in a fixed order. The offset is
     * taken from day 1, then the full date is restored with the activity's current hour and
     * minute, and the julian day, helper, selection and first julian day are derived before
     * loadCalendarData. Boxes are updated only when the month key changes, and a refresh is posted
     * only once events are loaded.
     */
    public void applyTime(CalendarTime time, boolean z, float f) {
        this.time.copyFrom(time);
        // Day 1 is needed only for firstCellOffset; the next copyFrom restores the real day.
        this.time.setDay(1);
        this.firstCellOffset = Utils.getQuantityDays(this.time, Utils.getFirstDayOfWeek());
        this.time.copyFrom(time);
        this.time.setHourOfDay(this.activity.getCurrentTime().getHourOfDay());
        this.time.setMinute(this.activity.getCurrentTime().getMinuteOfHour());
        int i = CalendarTime.julianDayOffset(this.time.getMillis(true), this.time.getGmtOffset());
        this.pageKey = this.fragment.getWeekRow(this.time);
        boolean z2 = true;
        CalLog.verbose("WeekView", "============setSelectedTime=" + this.time.getYear() + "-" + this.time.getMonth() + "-" + this.time.getDayOfMonth());
        this.monthHelper = new MonthDisplayHelper(this.time.getYear(), this.time.getMonth(), Utils.getFirstDayOfWeek());
        setSelectedRowCol(this.monthHelper.getRowOf(this.time.getDayOfMonth()), this.monthHelper.getColumnOf(this.time.getDayOfMonth()));
        // Moves back by the selected day's column to reach column 0: a day in column 3 with julian
        // J gives J - 3.
        this.firstJulianDay = i - this.monthHelper.getColumnOf(this.time.getDayOfMonth());
        this.todayJulian = CalendarTime.julianDayOffset(System.currentTimeMillis(), this.time.getGmtOffset());
        this.firstDayColumn = this.monthHelper.getColumnOf(1);
        loadCalendarData();
        // Compares the packed year, month and row key; updateItems runs only for a new week, and
        // the key is stored afterwards.
        if ((time.getYear() * 1000) + (time.getMonth() * 10) + this.selectedRow != this.currentMonthKey) {
            z2 = true;
        } else {
            z2 = false;
        }
        if (z2) {
            updateItems(this.boxProvider.getDayBoxes(), z2, 0, 0, false, true);
            this.currentMonthKey = (time.getYear() * 1000) + (time.getMonth() * 10) + this.selectedRow;
        }
        // Animation runs only when requested, when this view's week is the fragment's page type
        // and the page is not visible; otherwise the selection index jumps straight to today.
        if (z && this.pageKey == this.fragment.getPageType() && !this.fragment.isPageVisible()) {
            updateAnimation();
            animateSelection(f);
        } else {
            this.environment.columnIndex = todayJulian;
        }
        if (this.eventsLoaded && ((this.fragment.isDateSelectable() || this.fragment.isPageVisible()) && isMainSelection())) {
            this.pendingRefresh = true;
            this.handler.post(this.refreshTask);
        }
    }

    /**
     * Sets each box's bounds from its grid position. X uses getPositionY times cellWidth plus the
     * left inset, and Y uses getPositionX times cellHeight. Coordinates are truncated to ints:
     * with cellWidth 50.5, inset 16 and position 2, the left edge is 117 and the right edge is
     * 167.
     */
    public void layoutCells() {
        if (this.boxProvider != null) {
            float leftInsetWide;
            if(this.fragment.getPageCount() == 7 || this.fragment.getPageCount() == 8) {
                leftInsetWide = (float) ((int) (this.isLand ? (float) 0 : (float) CalendarViewStyle.sideMargin));
            } else {
                leftInsetWide = this.fragment.isActive ? (float) CalendarViewStyle.leftInsetWide : (float) CalendarViewStyle.leftInsetNarrow;
            }
            // Landscape forces the inset to zero, even in the branch that would otherwise use the
            // side margin.
            if (this.isLand) {
                leftInsetWide = 0;
            }
            HashMap<Integer, BoxPainter> dayBoxes = this.boxProvider.getDayBoxes();
            for (BoxPainter box : dayBoxes.values()) {
                CellDetails info = box.getInfo();
                float positionX = (info.getPositionY() * cellWidth) + leftInsetWide;
                float positionY = info.getPositionX() * cellHeight;
                info.setBounds(new Rect((int) positionX, (int) positionY, (int) (cellWidth + positionX), (int) (cellHeight + positionY)));
            }
        }
    }

    /**
     * Affects only the out-of-month boxes collected in changedBoxes, not the whole row.
     */
    public void updateCellsAlpha(boolean showWeekNum, boolean showSelectRect) {
        for (BoxPainter box : this.changedBoxes.values()) {
            box.setFlags(showWeekNum, showSelectRect);
        }
    }

    /**
     * Clears the previous row and column and moves the environment's current index into
     * previousIndex, and its rowIndex into columnIndex.
     */
    public void resetSelection() {
        this.prevRow = -1;
        this.prevCol = -1;
        this.environment.previousIndex = this.environment.currentIndex;
        this.environment.columnIndex = this.environment.rowIndex;
    }

    public List<FestivalInfo> getFestivalInfoList() {
        return this.festivalInfoList;
    }

    public int getFirstJulianDay() {
        return this.firstJulianDay;
    }

    /**
     * Builds a full month grid for the expand animation, starting at the top-left cell. The row
     * count is the row of the last day plus one, and the start is the julian day of day 1 minus
     * its column, so J with day 1 in column 2 gives J - 2. The grid then takes this row's box
     * states through applyStates.
     */
    public MonthBoxGrid getMonthConfigForAnim() {
        this.monthConfig = new MonthBoxProvider(this);
        CalendarTime nextTime = new CalendarTime();
        nextTime.copyFrom(this.time);
        nextTime.setDay(1);
        int rowOf = this.monthHelper.getRowOf(this.monthHelper.getNumberOfDaysInMonth()) + 1;
        int i = CalendarTime.julianDayOffset(nextTime.getMillisTruncated(), nextTime.getGmtOffset()) - this.monthHelper.getColumnOf(1);
        this.monthConfig.layout(rowOf, i);
        CalendarManager manager = CalendarManager.getInstance(this.activity);
        HashMap shieldMap = manager.getFestivalMap(i, rowOf, CalendarHelper.isDebugMode(), festivalInfoList);
        HashMap monthSpecialDayMap = new HashMap<>();
        HashMap islamicMap = null;
        if (this.fragment.isTouchEnabled) {
            islamicMap = manager.getLunarMap(i, rowOf, monthSpecialDayMap);
        } else if (this.fragment.isReady) {
            islamicMap = IslamicCalendarUtil.getIslamicMonthDays(this.activity, i, rowOf);
        }
        this.monthConfig.bindDataSimple(null, shieldMap, islamicMap, monthSpecialDayMap);
        if (this.weatherList != null) {
            nextTime.setMillis(System.currentTimeMillis());
            // Weather is placed at today's julian day, computed from the system clock.
            this.monthConfig.assignEvents(CalendarTime.julianDayOffset(nextTime.getMillisTruncated(), nextTime.getGmtOffset()), this.weatherList);
        }
        this.monthConfig.applyStates(this.boxProvider.getDayBoxes());
        return this.monthConfig;
    }

    /**
     * Negative top of the selected row, so the month grid can be shifted to line up: row 3 with
     * cellHeight 80 gives -240.
     */
    public int getMonthDeltaYForAnim() {
        int rowTop = (int) (((float) this.selectedRow) * this.cellHeight);
        return -rowTop;
    }

    public CalendarTime getTime() {
        return this.time;
    }

    @Override
    public int getmonth() {
        return this.currentMonthKey;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.boxProvider.resetState();
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.isSmallScreen = ScreenUtils.isSmallWindow(this.activity);
        // Widths of 300 or more, and an unknown width of 0 or less, keep the work-leave alpha at
        // 1; otherwise it is 0.
        boolean keepAlpha = DensityUtil.windowWidth >= 300.0f || DensityUtil.windowWidth <= 0.0f;
        CalLog.debug("WeekView", "onConfigurationChanged, windowWidth : " + DensityUtil.windowWidth + ", showWorkLeave : " + keepAlpha);
        environment.setAlpha(keepAlpha ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WorkLeave);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.boxProvider.refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.boxProvider != null) {
            this.layoutHelper.setCanvas(canvas);
            configureEnvironment(this.environment);
            this.boxProvider.setEnvironment(this.environment);
            this.boxProvider.drawSelected(this.layoutHelper, this::invalidate);
            this.layoutHelper.setCanvas(null);
        }
    }

    /**
     * Derives cellWidth from the measured width minus the insets, e.g. (1080 - 48 - 32) / 7 is
     * about 142.86. cellHeight comes from the display flags and the split state, and layoutCells
     * then places the boxes with the new sizes.
     */
    @Override
    protected void onMeasure(int i, int i2) {
        float leftInsetWide;
        float rightInsetWide;
        super.onMeasure(i, i2);
        if(this.fragment.getPageCount() == 7 || this.fragment.getPageCount() == 8) {
            this.cellWidth = ((float) ((getMeasuredWidth() - this.activity.getResources().getDimensionPixelSize(R.dimen.month_view_right_padding_land)) - ((int) (this.isLand ? (float) 0 : (float) CalendarViewStyle.sideMargin)))) / ((float) this.daysPerWeek);
        } else {
            if (this.fragment.isActive) {
                leftInsetWide = (float) CalendarViewStyle.leftInsetWide;
                rightInsetWide = (float) CalendarViewStyle.rightInsetWide;
            } else {
                leftInsetWide = (float) CalendarViewStyle.leftInsetNarrow;
                rightInsetWide = (float) CalendarViewStyle.rightInsetNarrow;
            }
            this.cellWidth = (((float) getMeasuredWidth()) - (leftInsetWide + rightInsetWide)) / ((float) this.daysPerWeek);
        }
        CalLog.debug("WeekView", "mCellWidth : " + this.cellWidth + "  " + getMeasuredWidth() + "  " + this.isLand + "  " + CalendarViewStyle.sideMargin + "  " + this.fragment.getPageCount());
        if (this.showWeekNum) {
            if (activity.isLargeWindow()) {
                float factor = 0.0f;
                // Same pending-code rule as configureEnvironment: codes 12 and 11 snap the factor
                // to 0 or 1 from the split state.
                if (Utils.getPendingCode() != 12 && Utils.getPendingCode() != 11) {
                    factor = activity.getSplitRatio();
                } else { factor = activity.isSplitEnabled() ? 1.0f : 0.0f; }
                this.cellHeight = (factor * CalendarViewStyle.rowHeightStep)
                        + CalendarViewStyle.rowHeightBase;
            } else {
                this.cellHeight = CalendarViewStyle.rowHeightSimple;
            }
        } else {
            this.cellHeight = CalendarViewStyle.rowHeightNoNote;
        }
        layoutCells();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Accessibility handling takes the event first, then the fragment's gesture detector, and
        // only then the default view handling.
        if (updateAccessibilityState()) {
            return true;
        }
        if (this.fragment.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // Only visibility changes of an ancestor are handled. VISIBLE resets the box state, and
        // any other value marks the boxes pressed and redraws.
        if (view != this) {
            if (i == View.VISIBLE) {
                this.boxProvider.resetState();
            } else {
                this.boxProvider.setPressed(true);
                invalidate();
            }
        }
    }

    /**
     * Resolves a point to the id of the box under it, using the same row, column and
     * adjacent-month rules as openDayFromTouch. Returns Integer.MIN_VALUE at the boundary months
     * or when no box exists for that julian day.
     */
    @Override
    public int getVirtualViewAt(float x, float y) {
        int row = this.selectedRow;
        int column = getColumnFromX(x);
        CalendarTime time = new CalendarTime();
        time.copyFrom(this.time);
        if (this.monthHelper.isWithinCurrentMonth(row, column)) {
            time.setMonth(this.monthHelper.getMonth());
            time.setDay(this.monthHelper.getDayAt(row, column));
            time.getMillis(true);
        } else {
            time.setMonth(this.monthHelper.getMonth());
            if (row < 1) {
                Utils.shiftMonth(time, true, false);
            } else {
                Utils.shiftMonth(time, false, true);
            }
            if ((row < 1 && monthHelper.getYear() == 1901 && monthHelper.getMonth() == 0)||
                    (row > 1 && monthHelper.getYear() == 2099 && monthHelper.getMonth() == 11)) {
                return Integer.MIN_VALUE;
            }
            if (time.getActualMaximum(5) < this.monthHelper.getDayAt(row, column)) {
                time.setDay(time.getActualMaximum(5));
            } else {
                time.setDay(this.monthHelper.getDayAt(row, column));
            }
        }
        int julianDay = CalendarTime.julianDayOffset(time.getMillis(true), time.getGmtOffset());
        BoxPainter box = (BoxPainter) this.boxProvider.getDayBoxes().get(julianDay);
        return box != null ? box.getId() : Integer.MIN_VALUE;
    }

    /**
     * Marks events as loaded even for a null map, so later applyTime calls may post refreshes.
     * Unlike applyTime, it does not set pendingRefresh before posting.
     */
    public void setEvent(HashMap<Integer, ArrayList<Event>> eventMap) {
        this.eventsLoaded = true;
        if (eventMap != null) {
            this.boxProvider.setEvents(eventMap);
        }
        CalLog.debug("WeekView", "setEvent");
        invalidate();
        if ((this.fragment.isDateSelectable() || this.fragment.isPageVisible()) && isMainSelection()) {
            this.handler.post(this.refreshTask);
        }
    }

    /**
     * Reloads calendar data at once, so applyTime must already have set monthHelper.
     */
    public void setFestivalInfoList(List<FestivalInfo> list) {
        this.festivalInfoList = list;
        loadCalendarData();
    }

    /**
     * Read only in later measure, layout and draw passes; nothing is recomputed here.
     */
    public void setLand(boolean z) {
        this.isLand = z;
    }

    public void setSelectedTime(CalendarTime time) {
        applyTime(time, true, 0.0f);
    }

    /**
     * Hands the list to boxProvider at the julian day of a new CalendarTime and keeps it for the
     * month animation grid.
     */
    public void setWeather(ArrayList<WeatherInfo2> list) {
        this.weatherList = list;
        CalendarTime time = new CalendarTime();
        int julianDay = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
        this.boxProvider.setNotes(julianDay, list);
        invalidate();
    }

    @Override
    public void onItemClickAt(int julianDay, int row, int column) {
        CalendarTime time = new CalendarTime();
        time.setJulianDay(julianDay);
        // The last argument is 2 only for a non-landscape view whose fragment has page count 7;
        // every other case sends 0.
        if (this.isLand || this.fragment == null || this.fragment.getPageCount() != 7) {
            this.eventManager.sendEvent(this.activity, 16384L, time, null, -1L, 0);
        } else {
            this.eventManager.sendEvent(this.activity, 16384L, time, null, -1L, 2);
        }
    }

    private static class RefreshRunnable implements  Runnable {
        private WeakReference<BoxWeekView> viewRef;

        RefreshRunnable(BoxWeekView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            BoxWeekView view = viewRef.get();
            if(view == null) return;
            // Recomputes the selected day's julian day on each run, so a repost after a date
            // change refreshes the new day.
            view.refreshDay = CalendarTime.julianDayOffset(
                    view.time.getMillisTruncated(), view.time.getGmtOffset());
            view.refreshBoxAt(view.refreshDay);
        }
    }

    /**
     * Fills the single week row, drawing from the view's shared environment. Each hook returns
     * null or does nothing once the view is gone or its activity is no longer alive.
     */
    private static class WeekBoxProvider extends MonthRow {
        private WeakReference<BoxWeekView> viewRef;

        WeekBoxProvider(BoxWeekView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public BoxPainter createDayBox(int row, int column, int julianDay) {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return null;
            }
            // Every day box is placed in row 0, because the view shows only one row.
            return new MonthBoxPainter(0, column, view.environment, new BoxData());
        }

        @Override
        public BoxPainter createEventBox(int row, int column, int julianDay) {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return null;
            }
            // Extra cell painters exist only for the current and previous selection indices.
            if (julianDay != view.environment.currentIndex && julianDay != view.environment.previousIndex) {
                return null;
            }
            return new CellBoxPainter();
        }

        @Override
        public NoteBoxPainter createFooter(int row) {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return null;
            }
            BoxData dayData = new BoxData();
            // The label is the getDayOfCell value; Chinese locales put the week string on a second
            // line, other locales use the number format.
            int day = view.getDayOfCell(row);
            if (LocaleUtils.isChineseLanguage()) {
                dayData.weekNumber = day + "\n" + view.activity.getString(R.string.week);
            } else {
                dayData.weekNumber = view.numberFormat.format((long) day);
            }
            NoteBoxPainter note = new NoteBoxPainter(row, view.environment, dayData);
            note.setRow(0);
            // Highlighted when the activity's selected day equals the label value and the current
            // year and month match the view's time.
            note.setHighlighted(view.activity.getSelectedDay() == day
                    && view.activity.getCurrentTime().getYear() == view.time.getYear()
                    && view.activity.getCurrentTime().getMonth() == view.time.getMonth());
            return note;
        }

        @Override
        public void prepare() {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return;
            }
            // The environment is set up with today's julian day and the selected day's julian day,
            // then each alpha group is switched on or off from the display flags and the screen
            // state.
            int startJulian = view.todayJulian;
            int endJulian = CalendarTime.julianDayOffset(view.time.getMillisTruncated(), view.time.getGmtOffset());
            view.environment.setup(startJulian, endJulian, view.activity.getCalendarViewStyle());
            view.environment.setAlpha(view.showWeekNum ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.Weather);
            view.environment.setAlpha(1.0f, BoxExternalEnvironment.AlphaType.EventDot);
            view.environment.setAlpha((view.fragment.isActive && !view.isLand) ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WeekNum);
            boolean showWorkLeave = DensityUtil.windowWidth >= 300.0f || DensityUtil.windowWidth <= 0.0f;
            CalLog.debug("WeekView", "prepareEnvironment, windowWidth : " + DensityUtil.windowWidth + ", showWorkLeave : " + showWorkLeave);
            view.environment.setAlpha(showWorkLeave ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WorkLeave);
            view.environment.setAlpha(view.showSecondCalendar ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.SecondCalendar);
            view.environment.setAlpha(1.0f, BoxExternalEnvironment.AlphaType.SelectRect);
            view.environment.interpolate(1.0f);
        }

        @Override
        public void bindBox(BoxPainter painter, int row, int column, int julianDay) {
            BoxWeekView view = viewRef.get();
            if (view == null || (! Utils.isActivityAlive(view.activity))) {
                return;
            }
            BoxData data = painter.getDayData();
            data.julianDay = julianDay;
            CellDetails info = painter.getInfo();
            info.refreshTitle(julianDay, true);
            data.dayGregorian = view.numberFormat.format((long) view.monthHelper.getDayAt(row, column));
            painter.setVisible(true);
            view.environment.rowIndex = view.todayJulian;
            info.setEnabled(julianDay == view.environment.currentIndex);
            String mode = SettingsUtils.getViewMode(view.activity);
            // In view mode "2", hasFestival is set when the lunar day is 1, and hasWeather
            // additionally needs lunar month 1. Mode "3" tests membership in the fragment's key
            // and id sets, and any other mode leaves both flags unchanged.
            if("2".equals(mode)) {
                CalendarTime cellTime = new CalendarTime();
                cellTime.setJulianDay(julianDay);
                LunarCalendarBase.LunarDate lunarDate = CalendarManager.getInstance(view.activity).convertToLunar(cellTime.getYear(), cellTime.getMonth() + 1, cellTime.getMonthDay());
                data.hasFestival = lunarDate != null && lunarDate.day == 1;
                data.hasWeather = data.hasFestival && lunarDate.month == 1;
            } else if ("3".equals(mode)) {
                if(view.fragment instanceof MonthFragment) {
                    data.hasFestival = ((MonthFragment) view.fragment).eventKeys.contains(julianDay);
                    data.hasWeather = ((MonthFragment) view.fragment).eventIds.contains(julianDay);
                } else if (view.fragment instanceof WeekViewFragment) {
                    data.hasFestival = ((WeekViewFragment) view.fragment).pendingEventKeys.contains(julianDay);
                    data.hasWeather = ((WeekViewFragment) view.fragment).pendingEventIds.contains(julianDay);
                }
            }
            painter.setEnvironment(view.environment);
        }
    }

    /**
     * Builds the month grid used by getMonthConfigForAnim, with its own environment so the
     * animation does not disturb the row's layout values.
     */
    private static class MonthBoxProvider extends MonthBoxGroup {
        private WeakReference<BoxWeekView> viewRef;
        private final BoxExternalEnvironment environment = new BoxExternalEnvironment();

        MonthBoxProvider(BoxWeekView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public BoxPainter createHeader() {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return null;
            }
            int monthYear = view.monthHelper.getYear();
            int displayMonth = view.monthHelper.getMonth();
            boolean isCurrent = monthYear == view.activity.getCurrentTime().getYear() &&
                    displayMonth == view.activity.getCurrentTime().getMonth();
            BoxData data = new BoxData();
            data.monthName = view.activity.getString(Utils.monthShortNameResIds[displayMonth]);
            // The header is placed at row -1, in the column of day 1.
            SubtitlePainter subtitle = new SubtitlePainter(-1, view.firstDayColumn, environment, data);
            subtitle.setHighlighted(isCurrent);
            return subtitle;
        }

        @Override
        public BoxPainter createBox(int row) {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return null;
            }
            int days = view.getDayOfCell(row);
            BoxData data = new BoxData();
            if (LocaleUtils.isChineseLanguage()){
                data.weekNumber = days + "\n" + view.activity.getString(R.string.week);
            } else {
                data.weekNumber = view.numberFormat.format((long) days);
            }
            NoteBoxPainter note = new NoteBoxPainter(row, environment, data);
            note.setHighlighted(view.activity.getSelectedDay() == days
                    && view.activity.getCurrentTime().getYear() == view.time.getYear()
                    && view.activity.getCurrentTime().getMonth() == view.time.getMonth());
            return note;
        }

        @Override
        public BoxPainter createBox(int row, int column, int julianDay) {
            // Unlike the other hooks, this one does not check the weak reference, because it needs
            // nothing from the view.
            return new MonthBoxPainter(row, column, environment, new BoxData());
        }

        @Override
        public BoxPainter createExtraBox(int row, int column, int julianDay) {
            // Uses this grid's own environment indices, which prepareCells fills through setup.
            if (julianDay != environment.currentIndex && julianDay != environment.previousIndex) {
                return null;
            }
            return new CellBoxPainter();
        }

        @Override
        public void prepareCells() {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return;
            }
            environment.calendarConfig = view.eventManager;
            environment.setup(view.todayJulian, CalendarTime.julianDayOffset(view.time.getMillisTruncated(), view.time.getGmtOffset()), view.activity.getCalendarViewStyle());
            environment.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.Event);
            environment.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.Weather);
            environment.setAlpha(view.showSecondCalendar ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.SecondCalendar);
            environment.setAlpha(1.0f, BoxExternalEnvironment.AlphaType.EventDot);
            environment.setAlpha(view.fragment.isActive ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WeekNum);
            boolean showWorkLeave = DensityUtil.windowWidth >= 300.0f || DensityUtil.windowWidth <= 0.0f;
            CalLog.debug("WeekView", "monthConfig prepareEnvironment, windowWidth : " + DensityUtil.windowWidth + ", showWorkLeave : " + showWorkLeave);
            environment.setAlpha(showWorkLeave ? 1.0f : 0.0f, BoxExternalEnvironment.AlphaType.WorkLeave);
            environment.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.MonthTitle);
            environment.setAlpha(1.0f, BoxExternalEnvironment.AlphaType.SelectRect);
            environment.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.EventViewBg);
            environment.interpolate(1.0f);
            environment.alpha = 255;
            environment.selectedFlag = view.environment.selectedFlag;
            environment.rowIndex = view.todayJulian;
            view.configureEnvironment(environment);
        }

        @Override
        public void configureBox(BoxPainter painter, int row, int column, int julianDay) {
            BoxWeekView view = viewRef.get();
            if (view == null || !Utils.isActivityAlive(view.activity)) {
                return;
            }
            BoxData data = painter.getDayData();
            data.julianDay = julianDay;
            CellDetails info = painter.getInfo();
            info.refreshTitle(julianDay, true);
            info.setEnabled(julianDay == environment.currentIndex);
            data.dayGregorian = view.numberFormat.format((long) view.monthHelper.getDayAt(row, column));
            boolean withinCurrentMonth = view.monthHelper.isWithinCurrentMonth(row, column);
            // Cells outside the month stay hidden unless they belong to the selected row.
            painter.setVisible(withinCurrentMonth || row == view.selectedRow);
            // 只有选中的行要显示相邻月的
            if (!withinCurrentMonth && view.selectedRow == row) {
                view.changedBoxes.put(julianDay, painter);
            }
            String mode = SettingsUtils.getViewMode(view.activity);
            // Same view-mode rules as WeekBoxProvider.bindBox, applied to the month grid's cells.
            if("2".equals(mode)) {
                CalendarTime cellTime = new CalendarTime();
                cellTime.setJulianDay(julianDay);
                LunarCalendarBase.LunarDate lunarDate = CalendarManager.getInstance(view.activity).convertToLunar(cellTime.getYear(), cellTime.getMonth() + 1, cellTime.getMonthDay());
                data.hasFestival = lunarDate != null && lunarDate.day == 1;
                data.hasWeather = data.hasFestival && lunarDate.month == 1;
            } else if ("3".equals(mode)) {
                if(view.fragment instanceof MonthFragment) {
                    data.hasFestival = ((MonthFragment) view.fragment).eventKeys.contains(julianDay);
                    data.hasWeather = ((MonthFragment) view.fragment).eventIds.contains(julianDay);
                } else if (view.fragment instanceof WeekViewFragment) {
                    data.hasFestival = ((WeekViewFragment) view.fragment).pendingEventKeys.contains(julianDay);
                    data.hasWeather = ((WeekViewFragment) view.fragment).pendingEventIds.contains(julianDay);
                }
            }
            painter.setEnvironment(environment);
        }
    }
}
