/*
 * Shows a year, month and day wheel for an all-day date and keeps them in step with the date held
 * by AbstractDateTimePicker, in either solar or lunar mode. initViews inflates the layout, binds
 * each wheel to its adapter and scrolls to the current date, while refreshViews also rebuilds each
 * wheel's value range from the min and max bounds. A wheel change arrives in onItemSelected, which
 * updates lunarDate or the solar fields, writes the day back with setJulianDay and dispatches the
 * change. lunarDate is the lunar state shared by most methods: setLunar(true) builds it,
 * initialize clears it, and while it is null the lunar paths return early. setBoundaries must have
 * produced minLunarDate and maxLunarDate before lunar positions are computed, since those fields
 * are read without a null check.
 */
package com.evmerel.calendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.util.CacheList;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.LocaleUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class CalendarLunarDatePickerAllday extends AbstractDateTimePicker implements VScrollNumberPicker.OnItemSelectedListener {

    private ScrollNumberYMDAdapter dayAdapter;
    private VScrollNumberPicker dayPicker;
    private VScrollNumberPicker monthPicker;
    private ScrollNumberYMDAdapter monthAdapter;
    private VScrollNumberPicker yearPicker;
    private ScrollNumberYMDAdapter yearAdapter;
    private CalendarManager lunarCalendar;
    /**
     * Current lunar selection; null until setLunar(true) converts the solar date, and set back to
     * null by initialize.
     */
    private LunarCalendarBase.LunarDate lunarDate;
    /**
     * Lunar forms of the solar min and max bounds, set by setBoundaries; a null conversion there
     * leaves the earlier value in place.
     */
    private LunarCalendarBase.LunarDate minLunarDate;
    private LunarCalendarBase.LunarDate maxLunarDate;
    /**
     * Unscaled text sizes read from the wheels on the first updateItemSizes call; zero means they
     * have not been read yet.
     */
    private int yearTextSize, monthTextSize, dayTextSize;
    private boolean lunarClicked;
    private int originYearSpecial;
    private boolean isEndTimeInput = false;
    /**
     * Record of the last year choice, filled by onItemSelected for the year wheel or created
     * lazily by ensureCurrentSelectItem.
     */
    private TimeInfo currentSelectItem;

    public CalendarLunarDatePickerAllday(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps the day inside the supported range at both ends of the lunar table.
    private void clampLunarDate(LunarCalendarBase.LunarDate date) {
        int i = date.year;
        // Example: year 1900, month 11, day 5 goes through clampDay(11), while day 15 in that
        // month is left as it is.
        if (1900 == i && 11 == date.month) {
            if (date.day < 11) {
                date.clampDay(11);
                return;
            }
            return;
        }
        if (2099 == i && 11 == date.month && date.day > 20) {
            date.clampDay(20);
        }
    }

    private int toScrollIndex(int index) {
        return index;
    }

    /**
     * With positionsOnly false, resets each adapter's range to what the bounds allow for the
     * current year and month and decides whether each wheel wraps; in both cases it then scrolls
     * the three wheels to the current date. Ranges narrow only in the first and last bounded year:
     * there the months start or end at the bound's month, and the days do so only when the current
     * month is the bound's month.
     */
    private void updatePickerPositions(boolean positionsOnly) {
        int yearIndex;
        int monthIndex;
        int dayIndex;
        int startMonth;
        int endMonth;
        int startDay;
        int endDay;
        if (!isLunar()) {
            CalendarTime minDate = getMinDate();
            CalendarTime maxDate = getMaxDate();
            if (!positionsOnly) {
                this.yearAdapter.setValueRange(minDate.getYear(), maxDate.getYear());
                // Example: bounds 1901 to 2099 differ by 198, so the year wheel wraps; a span
                // under 197 stops it wrapping.
                if (maxDate.getYear() - minDate.getYear() < 197) {
                    this.yearPicker.setCyclic(false);
                } else {
                    this.yearPicker.setCyclic(true);
                }
            }
            yearIndex = toScrollIndex(this.yearAdapter.getPositionOf(getYear()));
            // Reads the year back from the adapter at that index, so the bound checks below use
            // the year the wheel will actually show.
            int valueAt = this.yearAdapter.getValueAt(yearIndex);
            if (valueAt == minDate.getYear()) {
                // getMonth() is 0-based and the month adapter 1-based. Example: min bound 15 March
                // with March selected gives months 3 to 12 and days 15 to the month length, say
                // 31; 31 - 15 = 16 is under 30, so the day wheel stops wrapping.
                startMonth = minDate.getMonth() + 1;
                startDay = minDate.getMonth() == getMonth() ? minDate.getDayOfMonth() : 1;
                endDay = getMaxMonthDay();
                endMonth = 12;
            } else if (valueAt == maxDate.getYear()) {
                endMonth = maxDate.getMonth() + 1;
                endDay = maxDate.getMonth() == getMonth() ? maxDate.getDayOfMonth() : getMaxMonthDay();
                startMonth = 1;
                startDay = 1;
            } else {
                endDay = getMaxMonthDay();
                endMonth = 12;
                startMonth = 1;
                startDay = 1;
            }
            if (!positionsOnly) {
                updateMonthRange(startMonth, endMonth, 0, false, false);
                this.dayAdapter.setValueRange(startDay, endDay);
                // The day wheel wraps only when its range is the whole month, for example 1 to 30
                // in a 30-day month.
                if (endDay - startDay < getMaxMonthDay() - 1) {
                    this.dayPicker.setCyclic(false);
                } else {
                    this.dayPicker.setCyclic(true);
                }
            }
            monthIndex = this.monthAdapter.getPositionOf(getMonth() + 1);
            dayIndex = this.dayAdapter.getPositionOf(getMonthDay());
        } else {
            LunarCalendarBase.LunarDate lunarDate = this.lunarDate;
            // Without a lunar date there is nothing to position, so the wheels stay where they
            // are.
            if (lunarDate == null) {
                return;
            }
            if (!positionsOnly) {
                this.yearAdapter.setValueRange(this.minLunarDate.year, this.maxLunarDate.year);
                if (this.maxLunarDate.year - this.minLunarDate.year < 197) {
                    this.yearPicker.setCyclic(false);
                } else {
                    this.yearPicker.setCyclic(true);
                }
            }
            yearIndex = toScrollIndex(this.yearAdapter.getPositionOf(lunarDate.year));
            int valueAt2 = this.yearAdapter.getValueAt(yearIndex);
            boolean startLeap;
            boolean endLeap;
            // minLunarDate must already have been set by setBoundaries here, also when
            // positionsOnly is true.
            LunarCalendarBase.LunarDate minLunarDate = this.minLunarDate;
            if (valueAt2 == minLunarDate.year) {
                startMonth = minLunarDate.month;
                // The bound's day applies only when the current month matches the bound in both
                // number and leap flag; a leap month and the regular month of the same number
                // count as different months.
                startDay = (startMonth == lunarDate.month && minLunarDate.isLeapMonth == lunarDate.isLeapMonth) ? minLunarDate.day : 1;
                endDay = lunarDate.maxDaysOfMonth;
                startLeap = minLunarDate.isLeapMonth;
                endMonth = 12;
                endLeap = false;
            } else if (valueAt2 == this.maxLunarDate.year) {
                LunarCalendarBase.LunarDate maxLunarDate = this.maxLunarDate;
                endMonth = maxLunarDate.month;
                endDay = (endMonth == lunarDate.month && maxLunarDate.isLeapMonth == lunarDate.isLeapMonth) ? maxLunarDate.day : lunarDate.maxDaysOfMonth;
                endLeap = maxLunarDate.isLeapMonth;
                startLeap = false;
                startMonth = 1;
                startDay = 1;
            } else {
                endDay = lunarDate.maxDaysOfMonth;
                endMonth = 12;
                startLeap = false;
                endLeap = false;
                startMonth = 1;
                startDay = 1;
            }
            if (!positionsOnly) {
                // Passes the year's leapMonth and the bound leap flags to the month adapter; the
                // solar branch passes 0 and no leap flags.
                updateMonthRange(startMonth, endMonth, lunarDate.leapMonth, startLeap, endLeap);
                this.dayAdapter.setValueRange(startDay, endDay);
                if (endDay - startDay < lunarDate.maxDaysOfMonth - 1) {
                    this.dayPicker.setCyclic(false);
                } else {
                    this.dayPicker.setCyclic(true);
                }
            }
            // Looks the month up by number and leap flag, so a leap month lands on its own row.
            monthIndex = this.monthAdapter.getPositionOfValue(lunarDate.month, lunarDate.isLeapMonth);
            dayIndex = this.dayAdapter.getPositionOf(lunarDate.day);
        }
        // Scrolling happens in both modes and also when positionsOnly is true.
        this.yearPicker.setScrollItemPositionByIndex(yearIndex);
        this.monthPicker.setScrollItemPositionByIndex(monthIndex);
        this.dayPicker.setScrollItemPositionByIndex(dayIndex);
    }

    /**
     * Assigns the year, month and day roles to the three wheel views so that their layout order
     * follows the order of the y, M and d letters in the locale's short date-time pattern.
     */
    private void initScrollPickers(Resources resources) {
        // Only the order of the y, M and d letters in this pattern is used.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        String pattern = simpleDateFormat.toPattern();
        int dayIndex = -1;
        int yearIndex = -1;
        int monthIndex = -1;
        if (pattern != null) {
            // Each index is the first position of that letter, or -1 when the letter does not
            // occur.
            yearIndex = pattern.indexOf(121);
            monthIndex = pattern.indexOf(77);
            dayIndex = pattern.indexOf(100);
        }
        CalLog.debug("CalendarDatePickerAllday", "initScrollNumberPicker dateTimePattern = " + pattern);
        CalLog.debug("CalendarDatePickerAllday", "yearIndex:" + yearIndex + "   monthIndex:" + monthIndex + "   dayIndex:" + dayIndex);
        // If any letter is missing, or the pattern is null, the layout's own order is used.
        if (yearIndex < 0 || monthIndex < 0 || dayIndex < 0) {
            this.yearPicker = (VScrollNumberPicker) findViewById(R.id.year_picker);
            this.monthPicker = (VScrollNumberPicker) findViewById(R.id.month_picker);
            this.dayPicker = (VScrollNumberPicker) findViewById(R.id.day_picker);
        } else {
            int[] iArr = {yearIndex, monthIndex, dayIndex};
            int[] iArr2 = {R.id.year_picker, R.id.month_picker, R.id.day_picker};
            // After sorting, binarySearch gives each field's rank in the pattern, and the rank
            // picks the view id in layout order. Example: pattern d/M/yy h:mm a gives d=0, M=2,
            // y=4, so the day role gets the year_picker view, month the month_picker view and year
            // the day_picker view.
            Arrays.sort(iArr);
            this.yearPicker = (VScrollNumberPicker) findViewById(iArr2[Arrays.binarySearch(iArr, yearIndex)]);
            this.monthPicker = (VScrollNumberPicker) findViewById(iArr2[Arrays.binarySearch(iArr, monthIndex)]);
            this.dayPicker = (VScrollNumberPicker) findViewById(iArr2[Arrays.binarySearch(iArr, dayIndex)]);
        }
        updateItemSizes();
    }

    /**
     * Fits the three wheels into the screen width minus 40 dp, scaling widths and text from the
     * stored unscaled sizes so that repeated calls never shrink them twice.
     */
    private void updateItemSizes() {
        if (this.yearTextSize == 0) {
            // Read once and reused as the base for every later call; all three wheels are reset to
            // these sizes below before any shrinking.
            this.yearTextSize = this.yearPicker.getItemTextSize();
            this.monthTextSize = this.monthPicker.getItemTextSize();
            this.dayTextSize = this.dayPicker.getItemTextSize();
        }
        this.yearPicker.setStringTextSize(this.yearTextSize);
        this.monthPicker.setItemTextSize(this.monthTextSize);
        this.dayPicker.setItemTextSize(this.dayTextSize);
        // getContext() must be an Activity here, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        int availableWidth = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2Px(40);
        ViewGroup.LayoutParams layoutParams = this.yearPicker.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = this.monthPicker.getLayoutParams();
        ViewGroup.LayoutParams layoutParams3 = this.dayPicker.getLayoutParams();
        // A year wheel that is not VISIBLE takes no width.
        int dimensionPixelSize = this.yearPicker.getVisibility() == View.VISIBLE ? getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_allday_year_width) : 0;
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_allday_month_width);
        int dimensionPixelSize3 = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_allday_day_width);
        float total = dimensionPixelSize + dimensionPixelSize2 + dimensionPixelSize3;
        float maxWidth = availableWidth;
        // Shrink the pickers and their text proportionally when they do not fit.
        if (total > maxWidth) {
            // Example: widths 300 + 200 + 200 = 700 px against 600 px available give a scale of
            // about 0.857, so the widths become 257, 171 and 171 after truncation and a 48 px text
            // size becomes 41.
            float scale = maxWidth / total;
            dimensionPixelSize = (int) (dimensionPixelSize * scale);
            dimensionPixelSize2 = (int) (dimensionPixelSize2 * scale);
            dimensionPixelSize3 = (int) (dimensionPixelSize3 * scale);
            this.yearPicker.setStringTextSize((int) (this.yearTextSize * scale));
            this.monthPicker.setItemTextSize((int) (this.monthTextSize * scale));
            this.dayPicker.setItemTextSize((int) (this.dayTextSize * scale));
        }
        // Layout params are reassigned only on a change, since setLayoutParams requests a new
        // layout pass.
        if (dimensionPixelSize != layoutParams.width) {
            layoutParams.width = dimensionPixelSize;
            this.yearPicker.setLayoutParams(layoutParams);
        }
        if (dimensionPixelSize2 != layoutParams2.width) {
            layoutParams2.width = dimensionPixelSize2;
            this.monthPicker.setLayoutParams(layoutParams2);
        }
        if (dimensionPixelSize3 != layoutParams3.width) {
            layoutParams3.width = dimensionPixelSize3;
            this.dayPicker.setLayoutParams(layoutParams3);
        }
    }

    /**
     * Gives the month adapter its range and leap flags, then lets the month wheel wrap only when
     * none of the three tests below stops it. In solar mode leapMonth is 0, so only the width test
     * applies: months 3 to 12 give 9, under 11, so no wrap, while 1 to 12 wraps.
     */
    private void updateMonthRange(int startMonth, int endMonth, int leapMonth, boolean startLeap, boolean endLeap) {
        this.monthAdapter.setLeapRange(startMonth, endMonth, leapMonth, startLeap, endLeap);
        if (startLeap && leapMonth == 1) {
            this.monthPicker.setCyclic(false);
        } else if (!endLeap && leapMonth == 12) {
            this.monthPicker.setCyclic(false);
        } else if (endMonth - startMonth < 11) {
            this.monthPicker.setCyclic(false);
        } else {
            this.monthPicker.setCyclic(true);
        }
    }

    @Override
    void initViews(Context context) {
        int layoutId;
        Resources resources = context.getResources();
        // Date mode and time mode inflate different layouts; the wheels are looked up in whichever
        // one was inflated, so initScrollPickers must run after inflate.
        if (isDateMode()) {
            layoutId = R.layout.calendar_lunar_date_picker_allday_date;
        } else {
            layoutId = R.layout.calendar_lunar_date_picker_allday_time;
        }
        LayoutInflater.from(context).inflate(layoutId, this, true);
        initScrollPickers(resources);
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.calendar_lunar_date_picker_big_text_size);
        int dimensionPixelOffset2 = context.getResources().getDimensionPixelOffset(R.dimen.calendar_lunar_date_picker_normal_text_size);
        setPickerTextSize3(context, this.yearPicker, dimensionPixelOffset, dimensionPixelOffset2);
        setPickerTextSize3(context, this.monthPicker, dimensionPixelOffset, dimensionPixelOffset2);
        setPickerTextSize3(context, this.dayPicker, dimensionPixelOffset, dimensionPixelOffset2);
        this.lunarCalendar = CalendarManager.getInstance(context);
        // Years cover 1901 to 2099, and the initially selected value is the current year, in lunar
        // or solar numbering to match the mode.
        this.yearAdapter = new ScrollNumberYMDAdapter(context, 1901, 2099, ScrollNumberYMDAdapter.Type.YEAR);
        CalendarTime vivoTime = new CalendarTime();
        vivoTime.setNow();
        if (isLunar()) {
            this.yearAdapter.setSelectedValue(this.lunarCalendar.toLunar(vivoTime).year);
        } else {
            this.yearAdapter.setSelectedValue(vivoTime.getYear());
        }
        this.yearPicker.setData(new CacheList(this.yearAdapter));
        this.yearPicker.setVisibleItemCount(5);
        this.yearPicker.setCyclic(true);
        this.yearPicker.setItemAlign(3);
        this.yearPicker.setVibrateNumber(101);
        this.yearPicker.setOnItemSelectedListener(this);
        this.monthAdapter = new ScrollNumberYMDAdapter(context, 1, 12, ScrollNumberYMDAdapter.Type.MONTH);
        this.monthPicker.setData(new CacheList(this.monthAdapter));
        this.monthPicker.setVisibleItemCount(5);
        this.monthPicker.setCyclic(true);
        this.monthPicker.setItemAlign(3);
        this.monthPicker.setVibrateNumber(102);
        this.monthPicker.setOnItemSelectedListener(this);
        this.dayAdapter = new ScrollNumberYMDAdapter(context, 1, 31, ScrollNumberYMDAdapter.Type.DAY);
        this.dayPicker.setData(new CacheList(this.dayAdapter));
        this.dayPicker.setVisibleItemCount(5);
        this.dayPicker.setCyclic(true);
        this.dayPicker.setItemAlign(3);
        this.dayPicker.setVibrateNumber(103);
        this.dayPicker.setOnItemSelectedListener(this);
        // Only scrolls to the current date; value ranges are set later by refreshViews. In lunar
        // mode with no lunarDate yet, this returns without moving the wheels.
        updatePickerPositions(true);
    }

    @Override
    public void onItemSelected(VScrollNumberPicker vScrollNumberPicker, Object obj, int i) {
        String str = (String) obj;
        int year;
        if (isLunar()) {
            if (this.lunarDate == null) {
                return;
            }
            if (vScrollNumberPicker.getId() == this.yearPicker.getId()) {
                this.lunarDate.setYear(this.yearAdapter.getValueAt(i));
            } else if (vScrollNumberPicker.getId() == this.monthPicker.getId()) {
                int valueAt = this.monthAdapter.getValueAt(i);
                // The leap flag for the chosen month comes from the adapter row at i.
                this.lunarDate.setMonthInfo(valueAt, this.monthAdapter.isSelectedLeapEnd(i, valueAt));
            } else if (vScrollNumberPicker.getId() == this.dayPicker.getId()) {
                this.lunarDate.clampDay(this.dayAdapter.getValueAt(i));
            }
            // The changed field can leave lunarDate outside the lunar table; clampLunarDate pulls
            // it back before conversion, and setJulianDay then moves the base class date to the
            // same day.
            clampLunarDate(this.lunarDate);
            LunarCalendarBase.LunarDate lunarDate = this.lunarDate;
            year = lunarDate.year;
            setJulianDay(this.lunarCalendar.lunarToDayNumber(year, lunarDate.month, lunarDate.day, lunarDate.isLeapMonth));
        } else {
            if (vScrollNumberPicker.getId() == this.yearPicker.getId()) {
                setYear(this.yearAdapter.getValueAt(i));
            } else if (vScrollNumberPicker.getId() == this.monthPicker.getId()) {
                // The adapter shows months 1 to 12, while setMonth takes 0 to 11.
                setMonth(this.monthAdapter.getValueAt(i) - 1);
            } else if (vScrollNumberPicker.getId() == this.dayPicker.getId()) {
                setDay(this.dayAdapter.getValueAt(i));
            }
            year = getYear();
        }
        // Only a year change updates currentSelectItem: startValue is the year, event the selected
        // time, title the shown text and endValue the row index.
        if (vScrollNumberPicker.getId() == this.yearPicker.getId()) {
            if (this.currentSelectItem == null) {
                this.currentSelectItem = new TimeInfo();
            }
            TimeInfo timeInfo = this.currentSelectItem;
            timeInfo.startValue = year;
            timeInfo.event = getSelectedTime();
            TimeInfo timeInfo2 = this.currentSelectItem;
            timeInfo2.title = str;
            timeInfo2.endValue = i;
        }
        announceForAccessibility(str);
        super.dispatchTimeChanged();
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    public void initialize(int year, int month, int yearDay, int hour, int minute, boolean z, boolean z2, boolean showBirthYear) {
        this.lunarDate = null;
        super.initialize(year, month, yearDay, hour, minute, z, z2, showBirthYear);
        if (showBirthYear) {
            this.yearPicker.setVisibility(View.VISIBLE);
        } else {
            this.yearPicker.setVisibility(View.GONE);
        }
        updateItemSizes();
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    public void setBoundaries(AbstractDateTimePicker.Boundary boundary, AbstractDateTimePicker.Boundary boundary2) {
        super.setBoundaries(boundary, boundary2);
        LunarCalendarBase.LunarDate minDate = this.lunarCalendar.toLunar(getMinDate());
        if (minDate != null) {
            this.minLunarDate = minDate;
        }
        LunarCalendarBase.LunarDate maxDate = this.lunarCalendar.toLunar(getMaxDate());
        if (maxDate != null) {
            this.maxLunarDate = maxDate;
        }
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    void updateLayout() {
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    void refreshViews() {
        updatePickerPositions(false);
    }

    public ScrollNumberYMDAdapter getYearAdapter() {
        return this.yearAdapter;
    }

    public ScrollNumberYMDAdapter getMonthAdapter() {
        return this.monthAdapter;
    }

    public ScrollNumberYMDAdapter getDayAdapter() {
        return this.dayAdapter;
    }

    /**
     * Never returns null, because the record is created on first use.
     */
    public TimeInfo getCurrentSelectItem() {
        ensureCurrentSelectItem();
        return this.currentSelectItem;
    }

    /**
     * Fills only startValue and title; event and endValue are not set here.
     */
    private void ensureCurrentSelectItem() {
        if (this.currentSelectItem == null) {
            this.currentSelectItem = new TimeInfo();
            // In lunar mode the year comes from lunarDate, or from the solar date if it is not built yet.
            int year = !isLunar() ? getYear() : this.lunarDate != null ? this.lunarDate.year
                    : this.lunarCalendar.convertToLunar(getYear(), getMonth() + 1, getMonthDay()).year;
            TimeInfo timeInfo = this.currentSelectItem;
            timeInfo.startValue = year;
            timeInfo.title = String.valueOf(year);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateItemSizes();
    }

    public void setLunarClicked(boolean z) {
        this.lunarClicked = z;
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    String getTitle() {
        if (isLunar()) {
            if (this.lunarDate == null) {
                return "";
            }
            return this.lunarCalendar.formatLunarDate(this.lunarDate, false) + " " + Utils.localizeDate(getContext(), Utils.formatDateTime(getContext(), getMills(), 32770));
        } else if (LocaleUtils.isChineseLanguage()) {
            return Utils.localizeDate(getContext(), Utils.formatDateTime(getContext(), getMills(), 20) + " " + Utils.localizeDate(getContext(), Utils.formatDateTime(getContext(), getMills(), 32770)));
        } else {
            return Utils.localizeDate(getContext(), Utils.formatDateTime(getContext(), getMills(), 98326));
        }
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    void notifyTimeChanged() {
        if (isLunar()) {
            LunarCalendarBase.LunarDate lunarDate = this.lunarDate;
            if (lunarDate == null) {
                return;
            }
            setJulianDay(this.lunarCalendar.lunarToDayNumber(lunarDate.year, lunarDate.month, lunarDate.day, lunarDate.isLeapMonth));
        }
        super.notifyTimeChanged();
    }

    public void setIsEndTimeInput(boolean z) {
        this.isEndTimeInput = z;
    }

    public void setIsOriginYearSpecial(int i) {
        this.originYearSpecial = i;
    }

    /**
     * Uses the big text size i only when the language is not Chinese and the font scale level is
     * at least 4; otherwise it uses the normal size i2.
     */
    public void setPickerTextSize3(Context context, VScrollNumberPicker vScrollNumberPicker, int i, int i2) {
        int fontScaleLevel = CommonUtils.getFontScaleLevel(context);
        if (!TextUtils.equals(Locale.getDefault().getLanguage(), "zh") && fontScaleLevel >= 4) {
            vScrollNumberPicker.setItemTextSize(i);
        } else {
            vScrollNumberPicker.setItemTextSize(i2);
        }
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    public void setLunar(boolean z) {
        if (z) {
            // getMonth() is 0-based, while convertToLunar gets month + 1.
            this.lunarDate = this.lunarCalendar.convertToLunar(getYear(), getMonth() + 1, getMonthDay());
        } else {
            LunarCalendarBase.LunarDate lunarDate = this.lunarDate;
            if (lunarDate != null) {
                setJulianDay(this.lunarCalendar.lunarToDayNumber(lunarDate.year, lunarDate.month, lunarDate.day, lunarDate.isLeapMonth));
            }
        }
        // In Chinese, lunar mode drops the year and day suffixes, while the month suffix is kept
        // in both modes.
        if (LocaleUtils.isChineseLanguage()) {
            if (z) {
                this.yearAdapter.setSuffix("");
                this.dayAdapter.setSuffix("");
            } else {
                this.yearAdapter.setSuffix(getContext().getString(R.string.per_year));
                this.dayAdapter.setSuffix(getContext().getString(R.string.per_day));
            }
            this.monthAdapter.setSuffix(getContext().getString(R.string.per_month));
        }
        this.yearAdapter.setLunar(z);
        this.monthAdapter.setLunar(z);
        this.dayAdapter.setLunar(z);
        super.setLunarValue(z);
        super.dispatchTimeChanged();
    }

    @Override // com.evmerel.calendar.dialog.AbstractDateTimePicker
    public void setShowBirthYear(boolean z) {
        // A hidden year wheel counts as zero width in updateItemSizes, so the month and day wheels
        // may need less shrinking.
        super.setShowBirthYear(z);
        if (z) {
            this.yearPicker.setVisibility(View.VISIBLE);
        } else {
            this.yearPicker.setVisibility(View.GONE);
        }
        updateItemSizes();
    }
}
