/*
 * Draws one year as a grid of month tiles and turns taps on a tile into opening that month. The
 * row and column counts come from LayoutMetrics, and each tile is a MonthCell that lays out a
 * small day grid. setSelectedTime stores the chosen date, recomputes the lunar year bounds and
 * reloads every month and its accessibility box through MonthCellManager. onMeasure then places
 * each month, and onDraw paints the tiles cell by cell. The nested classes reach the view's
 * selected time, today's day number, layout metrics and cachedBoxes through a weak reference, so
 * initLayout must run before measuring or drawing.
 */
package com.evmerel.calendar.year;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evmerel.calendar.BaseCalendarFragment;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.DayCellBox;
import com.evmerel.calendar.box.MonthBoxPainter;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.month.MonthBoxGrid;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import app.analytics.VcdTracker;
import calendar.cell.CellDetails;
import app.util.CalLog;
import app.util.LayoutMetrics;
import app.util.LocaleUtils;
import app.util.ResourceHolder;
import app.util.SettingsUtils;
import app.util.TextPaintUtil;
import display.DensityUtil;
import drawing.DrawCanvas;
import app.calendar.year.YearFragment;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;

public class YearView extends AccessibilityView {
    /**
     * Static, so the latest initLayout call on any instance sets the colour for every YearView.
     */
    private static int todayColor;
    private static int normalColor;
    private int totalRow = 4;
    private int totalColumns = 3;
    private Paint textPaint11;
    private Paint weekPaint;
    /**
     * Owns the twelve month grids and their accessibility boxes, one per month index 0 to 11.
     */
    protected MonthCellManager cellManager;
    protected Paint todayPaint;
    /**
     * Julian day number of today, taken in setSelectedTime and passed to each month's box
     * environment.
     */
    protected int todayIndex;
    private CalendarTime time = new CalendarTime();
    /**
     * Day number of the first lunar day of the selected year; it keeps its old value when the
     * lookup returns a negative number.
     */
    private CalendarTime firstLunar = new CalendarTime();
    private CalendarController calendarManager;
    /**
     * 0xff (255) means no hovered cell; onTapCell sets a real row and column and drawDayNumber
     * resets them to 255 once that cell is drawn.
     */
    private int hoverRow = 0xff;
    private int hoverColumn = 0xff;
    private boolean aniRunning = false;
    private boolean splitAniRunning = false;
    private CalendarViewStyle viewStyle;
    private Resources resources;
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private CalendarTime today = new CalendarTime();
    private YearFragment fragment;
    private int lastYearMonth = 0;
    private GestureDetector gestureDetector;
    private MainActivity activity;
    private int layoutType;
    private boolean lunarEnabled;
    private LayoutMetrics layoutConfig;
    private boolean largeText = false;
    /**
     * -1 means no pressed cell; set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL so
     * that drawCell dims only the touched month.
     */
    private int pressedRow = -1;
    private int pressedColumn = -1;
    private int gridSystemLayoutWidth;
    /**
     * Day boxes keyed by Julian day, filled by MonthCell.configureBox and cleared on each
     * setSelectedTime; setBoxFlags acts on exactly these boxes.
     */
    private final HashMap cachedBoxes = new HashMap();

    /**
     * The only constructor that sets the fragment; with the other two, fragment stays null until
     * setFragment is called, and onTapCell uses it without a null check.
     */
    public YearView(Activity activity, YearFragment fragment) {
        super(activity, null, 0, R.style.year_view_style);
        initViews(activity);
        setFragment(fragment);
    }

    public YearView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    public YearView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // defStyleRes is ignored and the year_view_style resource is always used.
        super(context, attributeSet, defStyleAttr, R.style.year_view_style);
        initViews(context);
    }

    private void drawCells(DrawCanvas layoutHelper) {
        for (int i = 0; i < totalRow; i++) {
            for (int j = 0; j < totalColumns; j++) {
                drawCell(i, j, layoutHelper);
            }
        }
    }

    /**
     * The month index is row * totalColumns + column; for example, row 2 and column 1 in a
     * three-column grid give month 7. The paint colour is chosen before the alpha because setColor
     * also replaces the alpha.
     */
    private void drawCell(int rowIndex, int columnIndex, DrawCanvas canvas) {
        int month = rowIndex * totalColumns + columnIndex;

        if (time.getYear() == today.getYear() && month == today.getMonth()) {
            textPaint11.setColor(todayColor);
        } else {
            textPaint11.setColor(normalColor);
        }
        // The pressed month is drawn dimmed
        if (pressedRow == rowIndex && pressedColumn == columnIndex) {
            // 77 of 255 is roughly 30% opacity, applied to the title, weekday paints and the
            // month's box environment alike.
            textPaint11.setAlpha(77);
            weekPaint.setAlpha(77);
            MonthCellManager.MonthCell cellView = cellManager.getCell(month);
            BoxExternalEnvironment env = cellView.boxEnv;
            env.alpha = 77;
            cellView.detachEnvironment(env);
        } else {
            textPaint11.setAlpha(0xff);
            weekPaint.setAlpha(0xff);
            MonthCellManager.MonthCell cellView = cellManager.getCell(month);
            BoxExternalEnvironment env = cellView.boxEnv;
            env.alpha = 0xff;
            cellView.detachEnvironment(env);
        }
        // While an animation runs, only the selected month's title and weekday row are painted,
        // without its day grid. During the open animation, this happens only if the fragment is
        // shown, and the title is skipped when Utils.getPendingCode() returns 3.
        if (aniRunning && time.getMonth() == month) {
            BaseCalendarFragment fragment = this.fragment;
            if (fragment != null && fragment.isShown) {
                drawWeekdays(rowIndex, columnIndex, canvas);
                if (Utils.getPendingCode() != 3) {
                    drawDayNumber(rowIndex, columnIndex, canvas);
                }
            }
        } else if (time.getMonth() == month && splitAniRunning) {
            drawWeekdays(rowIndex, columnIndex, canvas);
            if (Utils.getPendingCode() != 3) {
                drawDayNumber(rowIndex, columnIndex, canvas);
            }
        } else {
            drawDayNumber(rowIndex, columnIndex, canvas);
            drawWeekdays(rowIndex, columnIndex, canvas);
            cellManager.drawMonth(canvas, month);
        }
    }

    /**
     * Despite the name, draws the month's short name as the tile title. X steps by itemWidth +
     * itemGap per column and Y steps by itemSlotWidth + columnGap per row, the same steps the hit
     * tests divide by.
     */
    private void drawDayNumber(int rowIndex, int colIndex, DrawCanvas layoutHelper) {
        float textX = (float) colIndex * layoutConfig.itemWidth + layoutConfig.sideMargin + layoutConfig.iconSize + (float) colIndex * layoutConfig.itemGap;
        float textY = rowIndex * layoutConfig.itemSlotWidth + layoutConfig.leftPadding + layoutConfig.rowSpacing + layoutConfig.columnGap * (float) rowIndex;
        if (hoverRow == rowIndex && hoverColumn == colIndex) {
            hoverRow = 255;
            hoverColumn = 255;
        }
        layoutHelper.drawText(activity.getString(Utils.monthShortNameResIds[colIndex + rowIndex * totalColumns]),
                textX, textY, textPaint11);
    }

    private void drawWeekdays(int row, int col, DrawCanvas canvas) {
        // The weekday header row is drawn only when the locale is Chinese (see initLayout).
        if (!lunarEnabled) {
            return;
        }
        float xPos = (float) col * layoutConfig.itemWidth + layoutConfig.sideMargin + layoutConfig.topMargin + (float) col * layoutConfig.itemGap;
        float yPos = row * layoutConfig.itemSlotWidth + layoutConfig.leftPadding + layoutConfig.bottomMargin + layoutConfig.columnGap * (float) row;
        // Rotates the seven names so the row starts on the configured first day; for example, if
        // getFirstDayOfWeek returns 2, the names are taken from indexes 1..6 then 0.
        int firstWeekday = Utils.getFirstDayOfWeek() - 1;
        for (int i = 0; i < 7; i++) {
            int dayNameId = Utils.weekdayNameResIds[(firstWeekday + i) % 7];
            String dayName = activity.getString(dayNameId);
            float xOffset = (float) i * layoutConfig.cellWidth + xPos + (float) i * layoutConfig.rowGap;
            canvas.drawText(dayName, xOffset, yPos, weekPaint);
        }

    }

    /**
     * Maps an x position to a column by dividing by the column step. The result is clamped to
     * 0..totalColumns-1 and mirrored in RTL. Example: with sideMargin 20, itemWidth 100 and
     * itemGap 10, x = 245 gives 225 / 110 → 2, and in RTL with three columns it gives 0.
     */
    public int columnAt(float xPos) {
        int colIndex = (int) ((xPos - layoutConfig.sideMargin) / (layoutConfig.itemWidth + layoutConfig.itemGap));
        int maxCol = totalColumns - 1;
        if (colIndex > maxCol) {
            colIndex = maxCol;
        }
        if (colIndex < 0) {
            colIndex = 0;
        }
        if (rtl) {
            colIndex = maxCol - colIndex;
        }
        return colIndex;
    }

    /**
     * Same mapping as columnAt, but the event's x is truncated to an int before the division.
     */
    public int columnOf(MotionEvent event) {
        int xPos = (int) event.getX();
        int colIndex = (int) ((xPos - layoutConfig.sideMargin) / (layoutConfig.itemWidth + layoutConfig.itemGap));
        int maxCol = totalColumns - 1;
        if (colIndex > maxCol) {
            colIndex = maxCol;
        }
        if (colIndex < 0) {
            colIndex = 0;
        }
        if (rtl) {
            colIndex = maxCol - colIndex;
        }
        return colIndex;
    }

    private void initViews(Context context) {
        // The context must be a MainActivity or this cast throws. The activity field is set first
        // because MonthCellManager's constructor reads it, and initLayout must finish before any
        // measuring or hit testing because those read layoutConfig.
        activity = (MainActivity) context;
        ScreenUtils.setViewNightMode(this, 0);
        calendarManager = CalendarController.getInstance(context);
        cellManager = new MonthCellManager(this, calendarManager);
        initLayout(context);
        setFocusable(true);
        setClickable(true);
        // Only single taps are acted on; the other callbacks return false, and press feedback is
        // handled in onTouchEvent instead.
        gestureDetector = new GestureDetector(activity,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent event) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent event, MotionEvent event2,
                                           float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent event, MotionEvent event2,
                                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent event) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        return onTapCell(event, -1);
                    }
                });
    }

    public void reload() {
        cellManager.refresh();
    }

    /**
     * Converts a y position to a row index; a zero cell height is logged and answered with row 0
     * to avoid dividing by zero. Only the upper bound is clamped, and rows are never mirrored for
     * RTL.
     */
    public int rowAt(float yPos) {
        if (layoutConfig.itemSlotWidth == 0.0f) {
            CalLog.warn("mCellHeight value is wrong!");
            return 0;
        }

        int rowIndex = (int) ((yPos - layoutConfig.leftPadding) / (layoutConfig.itemSlotWidth + layoutConfig.columnGap));
        return rowIndex >= totalRow ? (totalRow - 1) : rowIndex;
    }

    /**
     * Same as rowAt but takes the y from a touch event and truncates it to an int first.
     */
    public int rowOf(MotionEvent event) {
        if (layoutConfig.itemSlotWidth == 0.0f) {
            CalLog.warn("mCellHeight value is wrong!");
            return 0;
        }

        int yPos = (int) event.getY();
        int rowIndex = (int) ((yPos - layoutConfig.leftPadding) / (layoutConfig.itemSlotWidth + layoutConfig.columnGap));
        return rowIndex >= totalRow ? (totalRow - 1) : rowIndex;
    }

    public void refreshCellBounds() {
        cellManager.updateCellBounds();
    }

    public void setBoxFlags(boolean flag1, boolean flag2) {
        // The raw HashMap holds only BoxPainter values put there by configureBox, which is what
        // makes this cast hold.
        for (BoxPainter item : (Collection<BoxPainter>) cachedBoxes.values()) {
            item.setFlags(flag1, flag2);
        }
    }

    public float getCellHeight() {
        return layoutConfig.itemSlotWidth;
    }

    public float getCellWidth() {
        return layoutConfig.itemWidth;
    }

    public CalendarTime getFirstLunar() {
        return firstLunar;
    }

    public int getGridSystemLayoutWidth() {
        return gridSystemLayoutWidth;
    }

    /**
     * Returns the grid of the currently selected month.
     */
    public MonthBoxGrid getMonthConfig() {
        return cellManager.getCell(time.getMonth());
    }

    public int getMonthTextDrawHeight() {
        if (layoutConfig == null) {
            return 0;
        } else {
            return (int) layoutConfig.rowSpacing;
        }
    }

    @Override
    public int getPaddingTop() {
        // Top padding is taken from the layout metrics rather than the view's own padding.
        return (int) layoutConfig.leftPadding;
    }

    public CalendarTime getTime() {
        return time;
    }

    public int getTotalColumns() {
        return totalColumns;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public int getViewPaddingBottom() {
        return (int) layoutConfig.rightPadding;
    }

    public LayoutMetrics getYearViewLayoutConfig() {
        if (layoutConfig != null) {
            return layoutConfig;
        }
        return null;
    }

    /**
     * Always returns 0 for this view.
     */
    @Override
    public int getmonth() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutHelper.setCanvas(canvas);

        // Today is refreshed on every frame, so the today highlight moves to the new month without
        // a new setSelectedTime call.
        today.setMillis(System.currentTimeMillis());
        drawCells(layoutHelper);

        layoutHelper.setCanvas(null);
        // Accessibility bounds are recomputed after each draw only when accessibility is on,
        // because layout changes move the month rectangles.
        if (activity.isAccessibilityEnabled()) {
            refreshCellBounds();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to layoutConfig.totalWidth no matter what the parent measure spec
        // allows; measuring also ends the open animation and re-places all twelve months.
        setMeasuredDimension(getMeasuredWidth(), (int) layoutConfig.totalWidth);
        aniRunning = false;
        cellManager.layoutCells();
    }

    /**
     * Opens a month either from a touch event, whose position sets the index, or from the given
     * index when event is null. If the view is switching it consumes the tap and does nothing. In
     * today's year, moving to today's month selects today's day and moving to any other month
     * selects day 1; in other years a new month always selects day 1, and an unchanged month keeps
     * its day.
     */
    public boolean onTapCell(MotionEvent event, int index) {
        if (activity.viewSwitching) {
            return true;
        }
        if (event != null) {
            hoverRow = rowOf(event);
            hoverColumn = columnOf(event);
            index = hoverRow * totalColumns + hoverColumn;
        }

        if (time.getYear() == today.getYear()) {
            if (time.getMonth() != index) {
                time.setMonth(index);
                if (time.getMonth() == today.getMonth()) {
                    time.setMonthDay(today.getMonthDay());
                } else {
                    time.setMonthDay(1);
                }
            }
        } else if (time.getMonth() != index) {
            time.setMonth(index);
            time.setMonthDay(1);
        }

        MonthCellManager.MonthCell cellView = cellManager.getCell(index);
        if (cellView != null) {
            cellView.boxEnv.setIndex(CalendarTime.getJulianDay(time.toMillis(), time.getGmtOffset()));
        }

        // The controller and header are updated only when the year or month actually differ from
        // the controller's time.
        if (time.getYear() != calendarManager.getTime().getYear()
                || time.getMonth() != calendarManager.getTime().getMonth()) {
            calendarManager.setTimeMillis(time.toMillis());
            fragment.updateHeader(time, false);
        }

        // Switches the activity to view 1 and reports the tap to analytics.
        activity.switchView(1);
        VcdTracker.getInstance(activity).reportType1_35("1");
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // The pressed state is tracked separately from the gesture detector so that the touched
        // tile dims at once on ACTION_DOWN, before any tap is recognised.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressedRow = rowOf(event);
                pressedColumn = columnOf(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedRow = -1;
                pressedColumn = -1;
                invalidate();
                break;
        }

        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        int row = rowAt(y);
        int column = columnAt(x);
        return row * totalColumns + column;
    }

    public void setAniStatus(boolean aniStatus) {
        aniRunning = aniStatus;
    }

    public void setFragment(YearFragment fragment) {
        this.fragment = fragment;
    }

    public void setSelectedTime(CalendarTime timestamp) {
        // Year and month are combined as year * 100 + month to detect a change; the accessibility
        // items are rebuilt only when this key differs from lastYearMonth.
        boolean changed = (timestamp.getYear() * 100 + timestamp.getMonth()) != lastYearMonth;
        // Today's day number is taken before the cells reload, because loadMonth and createBox
        // pass todayIndex to every box environment.
        todayIndex = CalendarTime.getJulianDay(System.currentTimeMillis(), time.getGmtOffset());
        today.setJulianDay(todayIndex);
        time.set(timestamp);
        // Boxes cached for the previous selection are dropped. The lunar year bounds that
        // configureBox reads are recomputed before refresh reloads the twelve months.
        cachedBoxes.clear();
        cellManager.updateYearBounds(time.getYear());
        cellManager.refresh();
        int jd = CalendarManager
                .getInstance(getContext()).lunarToDayNumber(time.getYear(), 1, 1, false);
        // A negative day number is treated as no result, so firstLunar keeps its previous value.
        if (jd >= 0) {
            firstLunar.setJulianDay(jd);
        }

        if (changed) {
            updateItems(cellManager.getSpeakBoxes(), changed, 0, 0, false,
                    false);
            lastYearMonth = time.getYear();
        }

    }

    public void setSplitAniStatus(boolean splitAniStatus) {
        splitAniRunning = splitAniStatus;
    }

    /**
     * Reads layout type, grid width, style and font level from the activity, builds the metrics,
     * and tells the activity the resulting row and column counts and cell size. It also creates
     * the three paints.
     */
    public void initLayout(Context context) {
        todayColor = CalendarViewStyle.todayColor;
        layoutType = activity.getLayoutType();
        gridSystemLayoutWidth = activity.getGridSystemLayoutWidth();
        viewStyle = activity.getCalendarViewStyle();
        // A font size level of 4 or more switches the month grids to centered day text in
        // layoutMonth.
        largeText = DensityUtil.getFontSizeLevel(activity) >= 4;
        resources = context.getResources();
        normalColor = resources.getColor(R.color.calendar_day_text_color);
        layoutConfig = new LayoutMetrics(activity, layoutType, gridSystemLayoutWidth,
                activity.getLayoutWidth());

        totalRow = layoutConfig.rowCount;
        totalColumns = layoutConfig.columnCount;
        activity.setYearRowCount(totalRow);
        activity.setYearColumnCount(totalColumns);
        activity.setYearCellSize(
                layoutConfig.itemWidth,
                layoutConfig.itemSlotWidth);

        textPaint11 = new Paint();
        textPaint11.setStyle(android.graphics.Paint.Style.FILL);
        textPaint11.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
        textPaint11.setAntiAlias(true);
        // Layout type 8 uses weight 70 for month titles and every other type uses 80.
        if (layoutType == 8) {
            textPaint11.setTypeface(TextPaintUtil.getWeightTypeface(70));
        } else {
            textPaint11.setTypeface(TextPaintUtil.getWeightTypeface(80));
        }
        textPaint11.setTextSize(layoutConfig.textPixelSize);

        weekPaint = new Paint();
        weekPaint.setStyle(android.graphics.Paint.Style.FILL);
        weekPaint.setAntiAlias(true);
        weekPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        weekPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        weekPaint.setTextSize(resources
                .getDimensionPixelSize(R.dimen.calendar_month_week_text_size));
        weekPaint.setColor(resources
                .getColor(R.color.calendar_week_text_color));

        todayPaint = new Paint();
        todayPaint.setAntiAlias(true);
        todayPaint.setColor(todayColor);

        lunarEnabled = LocaleUtils.isChineseLanguage();
    }

    @Override
    public void onItemClickAt(int flag, int rowIndex, int columnIndex) {
        int selectedMonth = rowIndex * totalColumns + columnIndex;

        if (time.getYear() == today.getYear()) {
            if (time.getMonth() != selectedMonth) {
                time.setMonth(selectedMonth);
                if (time.getMonth() == today.getMonth()) {
                    time.setMonthDay(today.getMonthDay());
                } else {
                    time.setMonthDay(1);
                }
            }
        } else if (time.getMonth() != selectedMonth) {
            time.setMonth(selectedMonth);
            time.setMonthDay(1);
        }
        calendarManager.sendEvent(activity, 32L,
                time, null,
                -1L, 1);
    }

    // Holds the twelve month grids and one accessibility box per month
    static class MonthCellManager {
        /**
         * Keys are Integer month indexes 0..11 mapped to MonthCell; filled once in the
         * constructor.
         */
        final HashMap cells = new HashMap();
        /**
         * Keys are month indexes mapped to the MonthBoxPainter that buildSpeakBox made for
         * accessibility.
         */
        final HashMap speakBoxes = new HashMap();
        /**
         * Lunar day numbers for the start of the selected year and of the year before, passed to
         * convertToLunarByNewYear in configureBox.
         */
        int yearStart;
        int prevYearStart;
        // "2": day marks come from the lunar calendar, "3": from the fragment
        String accessibilityMode = "2";
        /**
         * A weak reference so the manager does not keep the view alive; every method that needs
         * the view checks it and the activity before use.
         */
        private WeakReference viewRef;

        MonthCellManager(YearView view, CalendarController calendarManager) {
            viewRef = new WeakReference(view);
            // The saved setting replaces the default "2".
            accessibilityMode = SettingsUtils.getAccessibilityMode(view.activity);

            for (int index = 0; index < 12; index++) {
                MonthCell cell = new MonthCell(index, calendarManager);
                cells.put(index, cell);
            }

        }

        /**
         * For each of the twelve months, reloads the day grid first and then rebuilds its
         * accessibility box.
         */
        void refresh() {
            prepare();

            int index = 0;

            while (index < 12) {
                getCell(index).loadMonth();
                buildSpeakBox(index);
                index++;
            }

        }

        /**
         * Builds the spoken box for one month at the same row and column the drawing uses. In
         * today's year the title is the month name, prefixed with the "select" string for the
         * selected month. In other years the title comes from the Julian day of that month's 1st.
         * If the view is gone, the old box stays in the map.
         */
        void buildSpeakBox(int index) {
            YearView view = (YearView) viewRef.get();
            if (view != null && Utils.isActivityAlive(view.activity)) {
                int columnIndex = index % view.totalColumns;
                int rowIndex = index / view.totalColumns;
                MonthBoxPainter painter = new MonthBoxPainter(
                        rowIndex,
                        columnIndex,
                        getCell(index).boxEnv,
                        new BoxData());

                String speakText;
                if (view.time.getYear() == view.today.getYear()) {
                    speakText = view.time.getMonth() == index ?
                            view.getContext().getResources().getString(R.string.select) + "," : "";
                    speakText += view.getContext().getResources().getString(Utils.monthNameResIds[index]);
                    painter.getInfo().setTitle(speakText);
                } else {
                    CalendarTime timestamp = new CalendarTime();
                    timestamp.setDate(1, index, view.time.getYear());
                    int firstJulianDay = CalendarTime.getJulianDay(timestamp.toMillis(), timestamp.getGmtOffset());
                    painter.getInfo().updateTitle(firstJulianDay, false);
                }

                painter.getInfo().tag = "year_month_speak_tag";
                painter.setEnvironment(getCell(index).boxEnv);
                speakBoxes.put(index, painter);
            }
        }

        void drawMonth(DrawCanvas canvas, int index) {
            // Indexes outside 0..11 are ignored.
            if (index >= 0 && 11 >= index) {
                getCell(index).draw(canvas);
            }

        }

        MonthCell getCell(int index) {
            return (MonthCell) cells.get(index);
        }

        public HashMap getSpeakBoxes() {
            return speakBoxes;
        }

        BoxPainter getSpeakBox(int index) {
            return (BoxPainter) speakBoxes.get(index);
        }

        void prepare() {
        }

        void layoutCells() {
            for (int i = 0; i < 12; i++) {
                getCell(i).layoutMonth();
            }
        }

        /**
         * Sets each month's accessibility rectangle from the same steps used for drawing.
         * getPositionY supplies the column multiplier and getPositionX the row multiplier. It
         * needs refresh to have filled all twelve speak boxes first.
         */
        void updateCellBounds() {
            int index = 0;

            YearView view = (YearView) viewRef.get();
            if (view != null && Utils.isActivityAlive(view.activity)) {
                while (index < 12) {
                    CellDetails cellDetails = getSpeakBox(index).getInfo();
                    float startX = view.layoutConfig.sideMargin + (float) cellDetails.getPositionY() * (view.layoutConfig.itemWidth + view.layoutConfig.itemGap);
                    float endX = startX + view.layoutConfig.itemWidth;
                    float startY = (float) cellDetails.getPositionX() * (view.layoutConfig.itemSlotWidth + view.layoutConfig.columnGap) + view.layoutConfig.leftPadding;
                    float endY = startY + view.layoutConfig.itemSlotWidth;
                    cellDetails.setBounds(new Rect((int) startX, (int) startY, (int) endX, (int) endY));
                    index++;
                }
            }
        }

        /**
         * Day numbers come from the lunar lookup for the 1st day of the 1st month of the year and
         * of the year before.
         */
        void updateYearBounds(int year) {
            YearView view = (YearView) viewRef.get();
            if (view != null && Utils.isActivityAlive(view.activity)) {
                yearStart = CalendarManager.getInstance(view.activity).lunarToDayNumber(year, 1, 1, false);
                prevYearStart = CalendarManager.getInstance(view.activity).lunarToDayNumber(year - 1, 1, 1, false);
            }
        }

        class MonthCell extends MonthBoxGrid {
            /**
             * One environment per month, shared by the month's day boxes and its speak box, so
             * alpha or index changes reach both.
             */
            final BoxExternalEnvironment boxEnv;
            MonthDisplayHelper calendarHelper;
            int monthIndex;

            MonthCell(int index, CalendarController manager) {
                boxEnv = new BoxExternalEnvironment();
                monthIndex = index;
                boxEnv.calendarConfig = manager;
            }

            /**
             * Resets the box environment with today and the selected day, hides every overlay
             * layer except the lunar underscore, and lays out the day grid. The row count is the
             * row of the last day plus one; a 31-day month whose 1st falls in the last column
             * needs 6 rows. The grid starts at the 1st's Julian day minus the 1st's column; if the
             * 1st falls in column 3, the grid starts three days earlier. MonthDisplayHelper takes
             * the 0-based month, while julianDay is given monthIndex + 1.
             */
            void loadMonth() {
                YearView view = (YearView) viewRef.get();
                if (view != null && Utils.isActivityAlive(view.activity)) {
                    boxEnv.setup(view.todayIndex, CalendarTime.getJulianDay(view.time.toMillis(), view.time.getGmtOffset()), view.viewStyle);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.Event);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.Weather);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.SecondCalendar);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.EventDot);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.WeekNum);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.WorkLeave);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.SelectRect);
                    boxEnv.setAlpha(0.0f, BoxExternalEnvironment.AlphaType.EventViewBg);
                    boxEnv.setAlpha(1.0f, BoxExternalEnvironment.AlphaType.LunarUnderScore);
                    boxEnv.interpolate(0.0f);
                    boxEnv.selectStyle = 0;
                    MonthDisplayHelper helper = new MonthDisplayHelper(view.time.getYear(), monthIndex, Utils.getFirstDayOfWeek());
                    calendarHelper = helper;
                    int rowCount = helper.getRowOf(helper.getNumberOfDaysInMonth()) + 1;
                    layout(rowCount,
                            CalendarTime.julianDay(view.time.getYear(), monthIndex + 1, 1) - calendarHelper.getColumnOf(1));
                }
            }

            /**
             * Places this month's grid origin, cell size, title position and text sizes from its
             * row and column slot. The steps match drawDayNumber and updateCellBounds, so drawing
             * and hit areas line up.
             */
            void layoutMonth() {
                YearView view = (YearView) viewRef.get();

                if (view != null && Utils.isActivityAlive(view.activity)) {
                    int columnIndex = monthIndex % view.totalColumns;
                    int rowIndex = monthIndex / view.totalColumns;
                    boxEnv.originX = (float) columnIndex * view.layoutConfig.itemWidth + view.layoutConfig.sideMargin + view.layoutConfig.labelSize + ((float) columnIndex * view.layoutConfig.itemGap);
                    boxEnv.originY = (int) ((float) rowIndex * view.layoutConfig.itemSlotWidth + view.layoutConfig.leftPadding + view.layoutConfig.contentOffset + ((float) rowIndex * view.layoutConfig.columnGap));
                    boxEnv.cellWidth = view.layoutConfig.cellWidth + view.layoutConfig.rowGap;
                    boxEnv.cellHeight = view.layoutConfig.contentBottom;
                    boxEnv.textOffsetY = -CalendarViewStyle.yearTextOffsetY;
                    boxEnv.textOffsetX = CalendarViewStyle.yearTextOffsetX;
                    boxEnv.monthTitleColor = CalendarViewStyle.selectedColor;
                    boxEnv.monthTitleX = (float) columnIndex * view.layoutConfig.itemWidth + view.layoutConfig.sideMargin + view.layoutConfig.iconSize + ((float) columnIndex * view.layoutConfig.itemGap);
                    boxEnv.monthTitleY = view.layoutConfig.rowSpacing - view.layoutConfig.contentOffset;
                    boxEnv.monthTitleSize = CalendarViewStyle.monthTextSize;
                    boxEnv.dayTextSize = CalendarViewStyle.yearTextSize;

                    // Large text centers each day in its cell; otherwise text starts at the cell
                    // edge with no offset.
                    if (view.largeText) {
                        boxEnv.centerX = boxEnv.cellWidth / 2.0f;
                        boxEnv.centerOffset = ResourceHolder.paddingTiny;
                    } else {
                        boxEnv.centerX = 0.0f;
                        boxEnv.centerOffset = 0.0f;
                    }

                    boxEnv.endY = -view.getResources().getDimensionPixelSize(R.dimen.baidu_year_chinese_number_dot_margin);
                    boxEnv.scaleE = view.getResources().getDimensionPixelSize(R.dimen.baidu_year_chinese_number_dot_size);
                    attachEnvironment(boxEnv);
                }
            }

            @Override
            public BoxPainter createBox(int columnIndex, int box, int index) {
                YearView view = (YearView) viewRef.get();
                if (view != null && Utils.isActivityAlive(view.activity)) {
                    boxEnv.setup(view.todayIndex, CalendarTime.getJulianDay(view.time.toMillis(), view.time.getGmtOffset()), view.viewStyle);
                    BoxPainter cellView = new DayCellBox(
                            columnIndex,
                            box,
                            boxEnv,
                            new BoxData());
                    return cellView;
                } else {
                    return null;
                }
            }

            @Override
            public void prepareCells() {
            }

            @Override
            public void configureBox(BoxPainter box, int row, int column, int julianDay) {
                YearView view = (YearView) viewRef.get();
                if (view != null && Utils.isActivityAlive(view.activity)) {
                    BoxData data = box.getDayData();
                    data.julianDay = julianDay;
                    data.dayGregorian = view.numberFormat.format(calendarHelper.getDayAt(row, column));
                    if (!calendarHelper.isWithinCurrentMonth(row, column)) {
                        if (monthIndex == view.time.getMonth() && row == calendarHelper.getRowOf(boxEnv.currentIndex)) {
                            view.cachedBoxes.put(julianDay, box);
                        }
                        box.setVisible(false);
                    }
                    // In mode "2", a day is flagged when it is the 1st of a lunar month, and also
                    // gets the second flag on the 1st of the first lunar month. In mode "3" both
                    // flags come from the fragment's marked and selected date sets. Any other mode
                    // leaves them untouched.
                    if ("2".equals(accessibilityMode)) {
                        LunarCalendarBase calendar = CalendarManager.getInstance(view.activity);
                        int year = calendarHelper.getYear();
                        int month = calendarHelper.getMonth() + 1;
                        int day = calendarHelper.getDayAt(row, column);
                        LunarCalendarBase.LunarDate lunarDate = calendar.convertToLunarByNewYear(
                                year,
                                month,
                                day,
                                julianDay,
                                yearStart,
                                prevYearStart);
                        boolean hasFestival = lunarDate != null && lunarDate.day == 1;
                        data.hasFestival = hasFestival;
                        data.hasWeather = hasFestival && lunarDate.month == 1;
                    } else if ("3".equals(accessibilityMode)) {
                        data.hasFestival = view.fragment.markedDates.contains(julianDay);
                        data.hasWeather = view.fragment.selectedDates.contains(julianDay);
                    }
                }
            }
        }
    }
}
