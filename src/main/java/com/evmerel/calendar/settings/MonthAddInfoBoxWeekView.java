/*
 * Draws a single preview week row of a month grid for a fixed date, showing whichever extra
 * information the add-info settings turn on. The constructor fixes the display date, builds a
 * MonthDisplayHelper and computes the julian day of the row's first cell. loadData lays out that
 * row and fills the holiday or festival, alternate calendar and weather maps. onDraw then writes
 * the measured sizes into a shared BoxExternalEnvironment and has the row draw through the base
 * class's layoutHelper. The nested MonthRow subclass reaches back to the view through a weak
 * reference and builds or binds day boxes only while the host activity is alive; refreshData
 * re-reads settings and redraws.
 */
package com.evmerel.calendar.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.provider.Settings;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.MonthBoxPainter;
import com.evmerel.calendar.box.NoteBoxPainter;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.holiday.HolidayPreferenceReader;
import com.evmerel.calendar.month.MonthRow;
import com.evmerel.calendar.month.WeatherInfo2;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar2.net.models.responsebean.WeatherInfo;
import com.torviria.core.utils.DensityUtils;

import app.islamiccalendar.IslamicCalendarUtil;
import app.util.CommonUtils;
import app.util.SettingsUtils;
import calendar.util.CalendarHelper;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MonthAddInfoBoxWeekView extends RtlAdaptedView {
    /**
     * Defaults to 0 and is passed as the row index to environment setup and to every bound box.
     */
    protected int startRow;
    private CalendarTime displayTime;// 显示的时间
    protected int columnCount = 7;
    protected float cellWidth;// 格子宽

    protected MonthDisplayHelper monthHelper;

    protected NumberFormat dayFormat;
    protected final MonthRow monthRow;

    protected int firstDayOffset;// 首格的儒略日
    /**
     * The only map created up front; it goes to getLunarMap and bindDetails, while the other three
     * maps start null.
     */
    private HashMap extraMap;
    private HashMap holidayMap;
    private HashMap eventMap;
    private HashMap altCalendarMap;
    private List eventTypes;
    private CalendarViewStyle viewStyle;
    protected int firstDayOfWeek;
    private Activity activity;
    private boolean showLunarInfo;
    private boolean showHolidayInfo;
    private final BoxExternalEnvironment environment;
    private WeekRowFactory rowFactory;

    public MonthAddInfoBoxWeekView(Activity context) {
        super(context);
        displayTime = new CalendarTime();
        extraMap = new HashMap();
        firstDayOfWeek = 1;
        dayFormat = NumberFormat.getInstance();
        environment = new BoxExternalEnvironment();
        // monthRow is created before activity is assigned; this works because the factory only
        // stores a weak reference to the view.
        monthRow = createMonthRow();
        activity = context;
        environment.calendarConfig = CalendarController.getInstance(activity);
        // The preview is pinned to one fixed date, so the sample row is the same on every open.
        displayTime.setDate(4, 1, 2024);
        long dateMillis = displayTime.getMillis(true);
        this.monthHelper = new MonthDisplayHelper(displayTime.getYear(), displayTime.getMonth(), Utils.getFirstDayOfWeek());
        // Subtracting the date's column from its julian day gives the julian day of the row's
        // first cell, for example julian day J in column 3 gives J - 3.
        firstDayOffset = CalendarTime.julianDayOffset(dateMillis, displayTime.getGmtOffset()) - monthHelper.getColumnOf(displayTime.getDayOfMonth());
        loadSettings();
        ScreenUtils.setViewNightMode(this, 0);
        setBackgroundResource(R.drawable.month_background_item);
    }

    private void loadSettings() {
        int addInfoFlags = CalendarSettingsFragment2.getAddInfoFlags(activity);
        // Each flag is on only when all its bits are set in addInfoFlags, for example flags 0b11
        // with a flag of 0b10 gives true.
        showLunarInfo = (addInfoFlags & CalendarSettingsFragment2.LUNAR_INFO_FLAG) == CalendarSettingsFragment2.LUNAR_INFO_FLAG;
        showHolidayInfo = (addInfoFlags & CalendarSettingsFragment2.HOLIDAY_INFO_FLAG) == CalendarSettingsFragment2.HOLIDAY_INFO_FLAG;
        updateWindowPadding();
    }

    private void loadPreviewWeather() {
        ArrayList<Object> weatherList = new ArrayList<>();
        int[] weatherValues = {12, 12, 12, 14, 18, 22, 32};// 高温
        int[] condition = {5, 5, 0, 1, 1, 1, 0};// 天气图标索引
        for (int index = 0; index < 7; ++index) {
            WeatherInfo2 weatherInfo = new WeatherInfo2();
            weatherInfo.setHighTemp("" + weatherValues[index]);
            int condIndex = condition[index];
            weatherInfo.setWeatherIconId(condIndex);
            // An index of -1 or one past the icon table leaves the entry without an icon; it still
            // carries the temperature.
            if (condIndex != -1 && condIndex < WeatherInfo.sIconArray.length) {
                weatherInfo.setWeatherIcon(getResources().getDrawable(WeatherInfo.sIconArray[condIndex], null));
            }
            weatherList.add(weatherInfo);
        }
        // The weather entries are attached to the row keyed by the julian day of the display date.
        this.monthRow.setNotes(CalendarTime.julianDayOffset(displayTime.getMillisTruncated(), displayTime.getGmtOffset()), weatherList);
    }

    private void loadDimensions() {
        // These are static fields of CalendarViewStyle, so every reader of them sees the values
        // written here.
        CalendarViewStyle.dayTextColor = CalendarViewStyle.defaultColor;
        CalendarViewStyle.holidayMarginTop = getResources().getDimensionPixelSize(R.dimen.month_holiday_top);
        CalendarViewStyle.solarTextTop = getResources().getDimensionPixelSize(R.dimen.month_solar_txt_top);
        CalendarViewStyle.lunarTextTop = getResources().getDimensionPixelSize(R.dimen.month_top_padding);
        CalendarViewStyle.holidayTextSize = getResources().getDimensionPixelSize(R.dimen.month_alt_text_size_week);
        CalendarViewStyle.markerSize = DensityUtils.dp2Px(2.5F);
    }

    private void updateWindowPadding() {
        ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle(activity);
        // Returns -1 when the global setting is absent; the code treats values 2 and 4 as a
        // landscape dock.
        int dockSide = Settings.Global.getInt(getContext().getContentResolver(), "multiwindow_dock_side", -1);
        int topBottomPadding;
        int leftRightPadding = 0;
        boolean isLandDock = dockSide == 2 || dockSide == 4;
        // In half-folded state the horizontal padding is DensityUtils.dp2Px(20) for normal or land-docked split
        // screen, DensityUtils.dp2Px(6) for a small window, and 0 otherwise.
        if (CommonUtils.isFoldableHalfState(getContext())) {
            if (screenStyle == ScreenUtils.ScreenStyle.Normal || (screenStyle == ScreenUtils.ScreenStyle.SplitScreen && isLandDock)) {
                leftRightPadding = DensityUtils.dp2Px(20.0F);
            } else if (screenStyle == ScreenUtils.ScreenStyle.SmallWindow) {
                leftRightPadding = DensityUtils.dp2Px(6.0F);
            }
        } else {
            leftRightPadding = DensityUtils.dp2Px(6.0F);
        }
        // The top padding is always 6dp, while the bottom padding set below is 12dp.
        topBottomPadding = DensityUtils.dp2Px(6.0F);
        setPadding(leftRightPadding, topBottomPadding, leftRightPadding, DensityUtils.dp2Px(12.0F));
    }

    private void configureEnvironment(BoxExternalEnvironment environment) {
        environment.cellWidth = this.cellWidth;
        // Drawing starts 5dp to the left of the start padding.
        environment.originX = this.getPaddingStart() - DensityUtils.dp2Px(5.0F);
        environment.paddingTop = this.getPaddingTop();
        environment.centerX = environment.cellWidth / 2.0F;
        environment.eventTop = DensityUtils.dp2Px(52.0F);
        environment.secondLineTop = DensityUtils.dp2Px(45.0F);
        environment.markerSize = ((float) CalendarViewStyle.cellPadding);
        environment.visible = false;
        // Centres a marker as wide as cellPadding in the cell, for example a cell width of 100 and
        // padding of 10 give 45.
        environment.markLeft = (this.cellWidth - (float) CalendarViewStyle.cellPadding) / 2.0F;
        // With holiday info on, the weather position comes from the style's weather offsets;
        // otherwise fixed dp values are used.
        environment.weatherOffsetY = showHolidayInfo ? CalendarViewStyle.weatherTopLarge : DensityUtils.dp2Px(28.0F);
        environment.startY = showHolidayInfo ? CalendarViewStyle.weatherTopSmall : DensityUtils.dp2Px(33.0F);
        environment.endX = DensityUtils.dp2Px(showHolidayInfo ? 37.0F : 46.0F);
        // bindBox later overwrites rowIndex with startRow for each box.
        environment.rowIndex = CalendarTime.julianDayOffset(displayTime.getMillisTruncated(), displayTime.getGmtOffset());
        environment.markOffset = DensityUtils.dp2Px(4.0F);
    }

    public CalendarViewStyle getPaintLoader() {
        // The style is built once, but loadDimensions runs on every call so the static dimensions
        // match the current resources.
        if (this.viewStyle == null) {
            this.viewStyle = new CalendarViewStyle(this.getContext());
            this.viewStyle.setThemeColor(getContext().getResources().getConfiguration().orientation);
        }
        this.loadDimensions();
        return this.viewStyle;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.viewStyle = this.getPaintLoader();
        this.viewStyle.setThemeColor(-1);
        this.loadDimensions();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.monthRow == null) {
            return;
        }

        // The canvas is set only for this draw and cleared afterwards, so the helper keeps no
        // canvas reference between frames.
        layoutHelper.setCanvas(canvas);
        // The environment is refilled on each draw because cellWidth changes only when the view is
        // measured.
        configureEnvironment(environment);
        monthRow.setEnvironment(environment);
        monthRow.draw(layoutHelper);
        layoutHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division: a measured width of 1000 with 20 pixels of padding on each side gives
        // 960 / 7 = 137, not 137.14.
        this.cellWidth = (this.getMeasuredWidth() - this.getPaddingStart() - this.getPaddingEnd()) / this.columnCount;
    }

    public void loadData() {
        // Lays out the row that holds the display date, starting at the first cell's julian day.
        monthRow.layout(monthHelper.getRowOf(displayTime.getDayOfMonth()), firstDayOffset);
        // The preview weather depends on the holiday flag, not on a separate weather setting.
        if (showHolidayInfo) {
            loadPreviewWeather();
        }
        String narrowPattern = CalendarHelper.getNarrowWeekdayPattern();
        CalendarManager manager = CalendarManager.getInstance(activity);
        // Only one of the two maps is reassigned on each call; the other keeps whatever it held
        // before, which is null until it is first set.
        if (CalendarHelper.isBetaBuild()) {
            holidayMap = HolidayPreferenceReader.getInstance(activity).getHolidayMap(firstDayOffset, firstDayOfWeek, narrowPattern);
        } else {
            eventMap = manager.getFestivalMap(firstDayOffset, firstDayOfWeek, CalendarHelper.isDebugMode(), eventTypes);
        }
        String altCalendar = SettingsUtils.getCalendarType(activity);
        boolean showSecondary = "2".equals(altCalendar);
        boolean showIslamic = "3".equals(altCalendar);
        // Any calendar type other than "2" or "3" clears altCalendarMap.
        if (showSecondary) {
            altCalendarMap = manager.getLunarMap(firstDayOffset, firstDayOfWeek, extraMap);
        } else if (showIslamic) {
            altCalendarMap = IslamicCalendarUtil.getIslamicMonthDays(activity, firstDayOffset, firstDayOfWeek);
        } else {
            altCalendarMap = null;
        }
        // Any of the first three maps may be null here.
        monthRow.bindDetails(holidayMap, eventMap, altCalendarMap, extraMap);
    }

    protected MonthRow createMonthRow() {
        // The row keeps itself in rowFactory as well, and the constructor stores the same object
        // as monthRow.
        rowFactory = new WeekRowFactory(this);
        return rowFactory;
    }


    /**
     * Settings are read first because loadData and prepare depend on the lunar and holiday flags.
     */
    public void refreshData() {
        loadSettings();
        loadData();
        invalidate();
    }


    private static class WeekRowFactory extends MonthRow {
        /**
         * A weak reference, so the row does not keep the view alive; every callback checks it
         * first.
         */
        private WeakReference viewRef;

        WeekRowFactory(MonthAddInfoBoxWeekView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public BoxPainter createDayBox(int cellIndex, int weekIndex, int rowIndex) {
            MonthAddInfoBoxWeekView view = (MonthAddInfoBoxWeekView) this.viewRef.get();
            if (view != null && Utils.isActivityAlive(view.activity)) {
                // Every day box shares the view's single environment and gets its own BoxData;
                // this returns null once the view is gone or its activity is no longer alive.
                return new MonthBoxPainter(0, weekIndex, view.environment, new BoxData());
            } else {
                return null;
            }
        }

        @Override
        public BoxPainter createEventBox(int eventOrder, int cellIndex, int weekIndex) {
            // The preview draws only day cells, with no event boxes and no footer.
            return null;
        }

        @Override
        public NoteBoxPainter createFooter(int weekIndex) {
            return null;
        }

        @Override
        public void prepare() {
            MonthAddInfoBoxWeekView view = (MonthAddInfoBoxWeekView) this.viewRef.get();
            if (view != null && Utils.isActivityAlive(view.activity)) {
                view.environment.setup(view.startRow, CalendarTime.julianDayOffset(view.displayTime.getMillisTruncated(), view.displayTime.getGmtOffset()), view.getPaintLoader());
                // Weather is shown only with holiday info on and the second calendar only with
                // lunar info on, while week numbers are always hidden.
                view.environment.setAlpha(view.showHolidayInfo ? 1.0F : 0.0F, BoxExternalEnvironment.AlphaType.Weather);
                view.environment.setAlpha(1f, BoxExternalEnvironment.AlphaType.EventDot);
                view.environment.setAlpha(0.0F, BoxExternalEnvironment.AlphaType.WeekNum);
                view.environment.setAlpha(1F, BoxExternalEnvironment.AlphaType.WorkLeave);
                view.environment.setAlpha(view.showLunarInfo ? 1.0F : 0.0F, BoxExternalEnvironment.AlphaType.SecondCalendar);
                view.environment.setAlpha(1F, BoxExternalEnvironment.AlphaType.SelectRect);
                view.environment.interpolate(1F);
            }
        }

        @Override
        public void bindBox(BoxPainter painter, int cellIndex, int weekIndex, int rowIndex) {
            MonthAddInfoBoxWeekView view = (MonthAddInfoBoxWeekView) this.viewRef.get();
            if (view != null && Utils.isActivityAlive(view.activity)) {
                BoxData data = painter.getDayData();
                // The rowIndex argument is stored as the box's julian day and used for its title.
                data.julianDay = rowIndex;
                painter.getInfo().updateTitle(rowIndex, true);
                // The Gregorian label is the helper's day number for this cell, formatted with the
                // default-locale NumberFormat.
                data.dayGregorian = view.dayFormat.format(view.monthHelper.getDayAt(cellIndex, weekIndex));
                painter.setVisible(true);
                view.environment.rowIndex = view.startRow;// 第几行
                painter.setEnvironment(view.environment);
            }
        }

    }
}
