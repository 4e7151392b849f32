/*
 * Date picker view that either hosts a calendar-grid picker or inflates three scrolling wheels for
 * day, month and year. The choice depends on the picker type attribute, whether the device is
 * foldable, and its screen size; in calendar mode, calls such as init, setDate, the getters and
 * the accessibility and configuration hooks go to the hosted picker. In wheel mode, each wheel's
 * listener sends a change to onPickerValueChanged, which applies it to a scratch copy of the
 * selected date and clamps the day to the month's length. It then hands the result to init, which
 * stores it within the min/max bounds, repositions the wheels and notifies the date listener. When
 * the year wheel shows only dashes, an empty-year mode takes over: month and day move against the
 * fixed year 2020, and a separate listener is told. setCurrentLocale must run before initPickers
 * because it creates the four Calendar fields; tempCalendar is scratch space shared by setMinDate,
 * setMaxDate and the change handler.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.widget.datepicker.DateSelector;
import com.torviria.widget.datepicker.Month;
import com.torviria.widget.datepicker.OnSelectionChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import vivo.util.VLog;

import gridmanager.GridRuleManager;
import responsive.GridRule;
import responsive.GridRuleProvider;

public class VDatePicker extends FrameLayout implements GridRuleProvider {
    /**
     * Value of the vDatePickerType attribute, read once in the constructor. 3 forces wheels, 1
     * prefers wheels, and any other value except 0 prefers the calendar on large screens.
     */
    private int datePickerType = 0;
    /**
     * Fixed in the constructor and never changed afterwards. Nearly every public method checks it
     * first, and in calendar mode either delegates or returns a neutral value such as null, 0 or
     * false.
     */
    protected boolean calendarStyle = false;
    /**
     * Non-null only when calendarStyle is true. The wheel fields stay null in that case, and the
     * wheel fields are only set in the other case.
     */
    private com.torviria.widget.datepicker.VDatePicker calendarPicker;

    @Deprecated
    public void setDatePickerTopBackgroundResource(int resid) {
    }

    public VDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // Whole-unit text is used on every foldable device, and on other devices only when the
        // font scale reported by TimePickerUtils is at least 14. It also raises the visible wheel
        // item count to 5 further down.
        useWholeUnitText = FoldableUtils.isFoldable() || (!FoldableUtils.isFoldable() && TimePickerUtils.getFontScale(context) >= 14f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDatePicker, defStyleAttr, defStyleRes);
        datePickerType = a.getInt(R.styleable.VDatePicker_vDatePickerType, 0);
        a.recycle();
        // Mode decision, traced: type 3 always gives wheels. A foldable screen under 7 gives the
        // calendar, and a non-foldable screen under 16 gives wheels, whatever the type. Only
        // larger screens reach the switch, where type 0 follows foldability, type 1 gives wheels
        // and other types give the calendar.
        if (datePickerType == 3) {
            calendarStyle = false;
        } else {
            if (FoldableUtils.isFoldable() && DensityUtils2.getScreenSize(context) < 7.0f) {
                calendarStyle = true;
            } else if (!FoldableUtils.isFoldable() && DensityUtils2.getScreenSize(context) < 16f) {
                calendarStyle = false;
            } else {
                switch (datePickerType) {
                    case 0:
                        calendarStyle = FoldableUtils.isFoldable();
                        break;
                    case 1:
                        calendarStyle = false;
                        break;
                    default:
                        calendarStyle = true;
                        break;
                }
            }
        }
        if (calendarStyle) {
            // The calendar picker fills this frame. None of the wheel setup below runs, so
            // datePattern, locale and the Calendar fields stay null in this mode.
            calendarPicker = createCalendarPicker(context, attrs, defStyleAttr);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(calendarPicker, layoutParams);
        } else {
            // Must precede initPickers, because every setNumberRange and setStringData call there
            // passes VISIBLE_ITEM_COUNT.
            VISIBLE_ITEM_COUNT = useWholeUnitText ? 5 : VISIBLE_ITEM_COUNT;

            // Order matters here. findAndSortPickers, called from initPickers, reads datePattern
            // and locale, and initPickers needs the Calendar fields that setCurrentLocale creates.
            this.datePattern = getDatePattern(context);
            setCurrentLocale(Locale.getDefault());
            initPickers(context, attrs, defStyleAttr);
            applyAttributes(attrs, defStyleAttr, defStyleRes);
        }
    }

    /**
     * Forwards the width only when a calendar picker exists; in wheel mode the call has no effect.
     */
    protected void setAdaptiveDialogWidth(int dialog_width) {
        if (calendarPicker == null) {
            return;
        }
        calendarPicker.adaptiveDialogWidth(dialog_width);
    }

    /**
     * Returns null in wheel mode. Callers such as getDayOfMonth only use it in calendar mode.
     */
    protected DateSelector<Long> getDateSelector() {
        if (calendarStyle) {
            return calendarPicker.getDateSelector();
        } else {
            return null;
        }
    }

    /**
     * The listener is dropped silently in wheel mode; wheel changes are reported through
     * OnDateChangedListener instead.
     */
    protected void addSelectionChangedListener(OnSelectionChangedListener listener) {
        if (calendarStyle) {
            calendarPicker.addOnSelectionChangedListener(listener);
        }
    }

    /**
     * Colours all three wheels. The call has no effect in calendar mode, where the wheel fields
     * are null.
     */
    public void setSelectedItemTextColor(int color) {
        if (calendarStyle) {
            return;
        }
        mDayPicker.setSelectedItemTextColor(color);
        mMonthPicker.setSelectedItemTextColor(color);
        mYearPicker.setSelectedItemTextColor(color);
    }

    protected boolean getCalendarStyle() {
        return calendarStyle;
    }

    /**
     * Overridable factory for the hosted calendar picker. It is called from the constructor, so an
     * override runs before a subclass's own field initializers.
     */
    public com.torviria.widget.datepicker.VDatePicker createCalendarPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        return new com.torviria.widget.datepicker.VDatePicker(context, attrs, defStyleAttr);
    }

    /**
     * The calendar-mode getters for year, month and day read from the Month returned here.
     */
    protected Month getCurrentMonth() {
        if (calendarStyle) {
            return calendarPicker.getCurrentMonth();
        } else {
            return null;
        }
    }

    /**
     * Like setAdaptiveDialogWidth, this forwards only when a calendar picker exists.
     */
    protected void setIsOneThirdDisplay(boolean isOneThirdDisplay) {
        if (calendarPicker == null) {
            return;
        }
        calendarPicker.setIsOneThirdDisplay(isOneThirdDisplay);
    }

    /**
     * Full date pattern for the default locale. findAndSortPickers reads it to order the wheels;
     * it stays null in calendar mode.
     */
    protected String datePattern;
    /**
     * Locale the Calendar fields were built for. setCurrentLocale uses it to skip rebuilding when
     * the locale is unchanged.
     */
    protected Locale locale;

    public View getView() {
        return this;
    }

    @Override
    public GridRule getGridRule() {
        // Looks up the grid rule kept for this view by the shared GridRuleManager instance.
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    public void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Registers this view's attributes with GridRuleManager. The constructor calls it only in
        // wheel mode, after the wheels exist.
        GridRuleManager.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    private enum DateType {
        YEAR,// 年
        MONTH,// 月
        DAY // 日
    }

    /**
     * These three fields are reassigned in findAndSortPickers. Each one names the wheel that edits
     * that date field, not necessarily the view whose id carries that name.
     */
    protected VScrollNumberPicker mDayPicker;

    protected VScrollNumberPicker mMonthPicker;

    protected VScrollNumberPicker mYearPicker;

    /**
     * Passed to every range and data call on the wheels. The constructor raises it to 5 for
     * whole-unit text, and setVisibleItemCount can change it later.
     */
    private int VISIBLE_ITEM_COUNT = 3;

    /**
     * Added to Gregorian years shown on the year wheel when the Thai calendar setting is on, and
     * subtracted when reading the wheel back. For example, 2024 is shown as 2567.
     */
    private final int BUDDHIST_YEAR_OFFSET = 543;
    protected boolean useWholeUnitText;
    private Calendar tempCalendar = null;
    private Calendar mMinCalendar = null;
    private Calendar mMaxCalendar = null;
    /**
     * The date the wheels show. Every write goes through setCalendarDate, setMinDate or
     * setMaxDate, which keep it within mMinCalendar and mMaxCalendar.
     */
    private Calendar selectedCalendar = null;
    private OnDateChangedListener dateChangedListener;
    /**
     * True while the year wheel shows only dashes. In this mode, month and day changes update the
     * two fields below instead of going through init.
     */
    private boolean emptyStatus;
    private int emptyStatusMonth;
    private int emptyStatusDayOfMonth;
    private OnEmptyStatusChangedListener emptyStatusListener;
    private int minYear = 1900;
    private int maxYear = 2100;
    private String[] mMonthNames = new String[12];
    /**
     * Maps each month wheel label to its zero-based index as a string. For example, "03" maps to
     * "2", so the listeners can turn a label back into a Calendar month.
     */
    private Map mMonthNameToIndex = new HashMap<String, String>();
    private static float density;

    private int layoutCase = 0;

    private void initPickers(Context context, AttributeSet attrs, int defStyleAttr) {
        // Static, so every instance shares the last font scale read.
        density = TimePickerUtils.getFontScale(context);

        inflateLayout(context);
        findAndSortPickers();
        //初始化月份名称
        initMonthNames();
        // selectedCalendar still holds its creation time here, so the day range starts as the
        // current month's length. updatePickers resets it once the date is set.
        mDayPicker.setNumberRange(1, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), VISIBLE_ITEM_COUNT);
        mDayPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal) {
                // In empty-year mode, the day goes to emptyStatusDayOfMonth and the empty-status
                // listener is called. The date listener is not called.
                if (emptyStatus) {
                    emptyStatusDayOfMonth = StringUtils.parseInt(newVal);
                    refreshEmptyStatus();
                } else {
                    onPickerValueChanged(oldVal, newVal, DateType.DAY);
                }
            }
        });

        mMonthPicker.setStringData(mMonthNames, VISIBLE_ITEM_COUNT);
        mMonthPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal) {
                if (emptyStatus) {
                    // The label is mapped back to its index string and parsed. Selecting "03" sets
                    // emptyStatusMonth to 2.
                    emptyStatusMonth = StringUtils.parseInt((String) mMonthNameToIndex.get(newVal));
                    refreshEmptyStatus();
                } else {
                    // Both labels are turned into index strings, so onPickerValueChanged receives
                    // zero-based month numbers.
                    onPickerValueChanged((String) mMonthNameToIndex.get(oldVal), (String) mMonthNameToIndex.get(newVal), DateType.MONTH);
                }
            }
        });

        if (isThaiCalendar(context)) {
            // With the Thai setting on, the year wheel covers 2443 to 2643 instead of 1900 to
            // 2100.
            mYearPicker.setNumberRange(minYear + BUDDHIST_YEAR_OFFSET, maxYear + BUDDHIST_YEAR_OFFSET, VISIBLE_ITEM_COUNT);
        } else {
            mYearPicker.setNumberRange(minYear, maxYear, VISIBLE_ITEM_COUNT);
        }
        mYearPicker.setOnSelectChangedListener(new VScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal) {
                // A value made only of hyphens switches on empty-year mode. Any other value clears
                // the mode and is handled as a normal year change.
                if (newVal.matches("[-]+")) {
                    emptyStatus = true;
                    refreshEmptyStatus();
                } else {
                    emptyStatus = false;
                    onPickerValueChanged(oldVal, newVal, DateType.YEAR);
                }
            }
        });

        // Unit labels are set only for Chinese. The year label comes from the platform's "year"
        // string resource, found by name through DeviceUtils.
        if (StringUtils.equals("zh", locale.getLanguage())) {
            mDayPicker.setPickText(context.getString(R.string.torviria_timepicker_per_day));
            mMonthPicker.setPickText(context.getString(R.string.torviria_timepicker_per_month));
            mYearPicker.setPickText(ColorResUtils.getString(context, DeviceUtils.getIdentifier(context, "year", "string", "android")));
            if (useWholeUnitText) {
                mDayPicker.setWholeUnitText(true);
                mMonthPicker.setWholeUnitText(true);
                mYearPicker.setWholeUnitText(true);
            }
        }
        // Gaps between the number and its unit, in dp converted to pixels: day 4 or 5, month
        // always 4, year 4 or 0, depending on useWholeUnitText.
        mDayPicker.setUnitTextGap(useWholeUnitText ? DensityUtils.dpToPx(context, 4.0f) : DensityUtils.dpToPx(context, 5.0f));
        mMonthPicker.setUnitTextGap(DensityUtils.dpToPx(context, 4.0f));
        mYearPicker.setUnitTextGap(useWholeUnitText ? DensityUtils.dpToPx(context, 4.0f) : DensityUtils.dpToPx(context, 0.0f));

        // clear() before set() zeroes the time fields, so the bounds are midnight of 1 January
        // 1900 and midnight of 31 December 2100. The month argument is zero-based, so 11 is
        // December.
        tempCalendar.clear();
        tempCalendar.set(minYear, 0, 1);
        // setMinDate and setMaxDate call updatePickers, which needs the month names and wheel data
        // set up above. That is why the bounds are applied only here.
        setMinDate(tempCalendar.getTimeInMillis());
        tempCalendar.clear();
        tempCalendar.set(maxYear, 11, 31);
        setMaxDate(tempCalendar.getTimeInMillis());

        selectedCalendar.setTimeInMillis(System.currentTimeMillis());
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int dayOfMonth = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        // Shows today without notifying anyone. The listener argument is null, so no date listener
        // is registered yet.
        setDate(year, month, dayOfMonth, null);
    }

    private void setCurrentLocale(Locale locale) {
        // On the first call this.locale is null, so the check fails and all four calendars are
        // created.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;

        // Each calendar is rebuilt for the new locale but keeps its instant in time. A null
        // calendar becomes a new one holding the current time.
        tempCalendar = copyCalendar(tempCalendar, locale);
        mMinCalendar = copyCalendar(mMinCalendar, locale);
        mMaxCalendar = copyCalendar(mMaxCalendar, locale);
        selectedCalendar = copyCalendar(selectedCalendar, locale);
    }

    private Calendar copyCalendar(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = calendar.getTimeInMillis();
            final Calendar newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currentTimeMillis);
            return newCalendar;
        }
    }

    private void initMonthNames() {
        // Only languages other than Chinese take their labels from the Calendar's short month
        // display names. Chinese uses the numbers 1 to 12.
        boolean isIntMonth = ! StringUtils.equals("zh", locale.getLanguage());
        Calendar cal = Calendar.getInstance(locale);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Counter for the month being labelled. For display names it starts at the calendar's
        // first month value; for numbers it starts at 1. It is incremented once per loop pass.
        int minMonth = isIntMonth ? cal.getActualMinimum(Calendar.MONTH) : 1;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 12; ++i) {
            if (isIntMonth) {
                cal.set(Calendar.MONTH, minMonth);
                mMonthNames[i] = cal.getDisplayName(Calendar.MONTH,Calendar.SHORT, locale);
            }else{
                mMonthNames[i] = Integer.toString(minMonth);
            }
            // If no display name exists, the label falls back to the month number and an error is
            // logged.
            if (mMonthNames[i] == null) {
                mMonthNames[i] = Integer.toString(minMonth);
                VLog.e("VDatePicker", "get locale name for month " + minMonth + " failed");
            }
            // Single digits are padded, so "1" becomes "01". Labels from the map and from
            // mMonthNames therefore always agree.
            if (mMonthNames[i].matches("^[1-9]$")) {
                stringBuilder.setLength(0);
                stringBuilder.append("0").append(mMonthNames[i]);
                mMonthNames[i] = stringBuilder.toString();
            }
            mMonthNameToIndex.put(mMonthNames[i], Integer.toString(i));
            minMonth++;
        }
    }

    protected static boolean isThaiCalendar(Context context) {
        // True only when the system setting use_thai_calendar holds the string "1". It is read
        // again on every call, not cached.
        return StringUtils.equals("1", Settings.System.getString(context.getContentResolver(), "use_thai_calendar"));
    }

    private void onPickerValueChanged(String oldVal, String newVal, DateType type) {
        // Empty values are ignored. For a year, newVal is the displayed number; for a month, it is
        // the zero-based index string.
        if (TextUtils.isEmpty(newVal)) {
            return;
        }
        int val = StringUtils.parseInt(newVal);
        // Works on a copy so selectedCalendar changes only through init. For example, from 31
        // January 2023, picking February fails isValidDate(2023, 1, 31), and the day is clamped to
        // getMaxDayOfMonth, giving 28 February.
        tempCalendar.setTimeInMillis(selectedCalendar.getTimeInMillis());
        if (type == DateType.DAY) {
            tempCalendar.set(Calendar.DAY_OF_MONTH, val);
        } else if (type == DateType.MONTH) {
            if(isValidDate(tempCalendar.get(Calendar.YEAR),val,tempCalendar.get(Calendar.DAY_OF_MONTH))){
                tempCalendar.set(Calendar.MONTH, val);
            }else{
                tempCalendar.set(tempCalendar.get(Calendar.YEAR),val,getMaxDayOfMonth(tempCalendar.get(Calendar.YEAR),val));
            }
        } else if (type == DateType.YEAR){
            if (isThaiCalendar(getContext())) {
                // The displayed Buddhist year is converted back. 2567 becomes 2024, and 29
                // February in that year stays valid.
                int year = val - BUDDHIST_YEAR_OFFSET;
                if(isValidDate(year,tempCalendar.get(Calendar.MONTH),tempCalendar.get(Calendar.DAY_OF_MONTH))){
                    tempCalendar.set(Calendar.YEAR, year);
                }else{
                    tempCalendar.set(year,tempCalendar.get(Calendar.MONTH),getMaxDayOfMonth(year,tempCalendar.get(Calendar.MONTH)));
                }
            } else {
                if(isValidDate(val,tempCalendar.get(Calendar.MONTH),tempCalendar.get(Calendar.DAY_OF_MONTH))){
                    tempCalendar.set(Calendar.YEAR, val);
                }else{
                    tempCalendar.set(val,tempCalendar.get(Calendar.MONTH),getMaxDayOfMonth(val,tempCalendar.get(Calendar.MONTH)));
                }
            }
        }
        // init skips everything if the date is unchanged. Otherwise it clamps to the bounds,
        // repositions the wheels and notifies the listener.
        init(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private int getMaxDayOfMonth(int year, int month) {
        // clear() leaves the day at 1, so getActualMaximum measures the given month. For example,
        // (2024, 1) gives 29 and (2023, 1) gives 28.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private boolean isValidDate(int year, int month, int day) {
        // A non-lenient Calendar throws IllegalArgumentException when a field is out of range once
        // getTime computes the date. For example, (2023, 1, 30) is rejected instead of rolling
        // into March.
        Calendar cal = Calendar.getInstance();
        cal.setLenient(false);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        try {
            cal.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Compares only year, month and day. The time of day and the bounds play no part.
     */
    private boolean isDateDifferent(int year, int monthOfYear, int dayOfMonth) {
        return selectedCalendar.get(Calendar.YEAR) != year
                || selectedCalendar.get(Calendar.MONTH) != monthOfYear
                || selectedCalendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth;
    }

    /**
     * In wheel mode, an unchanged date returns early, so setting the same date again does not call
     * the listener.
     */
    public void init(int year, int monthOfYear, int dayOfMonth) {
        if (calendarStyle) {
            calendarPicker.init(year, monthOfYear, dayOfMonth);
            return;
        }
        if (!isDateDifferent(year, monthOfYear, dayOfMonth)) {
            return;
        }
        setCalendarDate(year, monthOfYear, dayOfMonth);
        updatePickers();
        dispatchDateChanged();
    }

    private void dispatchDateChanged() {
        // The accessibility event is sent even when no listener is set.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (dateChangedListener != null) {
            // Before reporting, the stored year is pulled down to maxYear if it exceeds it; this
            // happens only when a listener is present.
            if (getYear() > maxYear) {
                selectedCalendar.set(Calendar.YEAR, maxYear);
            }
            dateChangedListener.onDateChanged(this, getYear(),
                    getMonth(), getDayOfMonth());
        }
    }

    private void dispatchEmptyStatusChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (emptyStatusListener != null) {
            // Reports the zero-based month and the day held for empty-year mode.
            emptyStatusListener.onEmptyStatusChanged(this, emptyStatusMonth, emptyStatusDayOfMonth);
        }
    }

    private void refreshEmptyStatus() {
        updatePickersForEmptyStatus();
        dispatchEmptyStatusChanged();
    }

    private void updatePickers() {
        // if change day, update the range of day
        if (mDayPicker.isScrollerFinished()) {
            mDayPicker.setNumberRange(1, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), VISIBLE_ITEM_COUNT);
            mDayPicker.setScrollItemPositionByRange(selectedCalendar.get(Calendar.DAY_OF_MONTH));
        }

        // The month wheel is positioned by label, which is why mMonthNames must be filled before
        // this runs.
        mMonthPicker.setScrollItemPositionByRange(mMonthNames[selectedCalendar.get(Calendar.MONTH)]);

        if (isThaiCalendar(getContext())) {
            mYearPicker.setScrollItemPositionByRange(selectedCalendar.get(Calendar.YEAR) + BUDDHIST_YEAR_OFFSET);
        } else {
            mYearPicker.setScrollItemPositionByRange(selectedCalendar.get(Calendar.YEAR));
        }

        // Copies the current month and day into the empty-year fields. Switching into that mode
        // then starts from the date last shown.
        emptyStatusDayOfMonth = getDayOfMonth();
        emptyStatusMonth = getMonth();
    }

    private void updatePickersForEmptyStatus() {
        // if change day, update the range of day
        if (mDayPicker.isScrollerFinished()) {
            int actualMaximum;
            // Year 2020 is a leap year, so February allows 29 days. For example, an April 31
            // request fails isValidDate(2020, 3, 31) and becomes 30.
            actualMaximum = getMaxDayOfMonth(2020, emptyStatusMonth);
            if(!isValidDate(2020,emptyStatusMonth,emptyStatusDayOfMonth)){
                emptyStatusDayOfMonth = actualMaximum;
            }
            mDayPicker.setNumberRange(1, actualMaximum, VISIBLE_ITEM_COUNT);
            // February is forced to 1 to 29, the same range the 2020 lookup above already gives.
            if (emptyStatusMonth == 1) {
                mDayPicker.setNumberRange(1, 29, VISIBLE_ITEM_COUNT);
            }
            mDayPicker.setScrollItemPositionByRange(emptyStatusDayOfMonth);
        }

        mMonthPicker.setScrollItemPositionByRange(mMonthNames[emptyStatusMonth]);

        // The selected date is moved to the 2020 date only when it differs. setCalendarDate still
        // clamps it to the bounds.
        if (!isDateDifferent(2020, emptyStatusMonth, emptyStatusDayOfMonth)) {
            return;
        }
        setCalendarDate(2020, emptyStatusMonth, emptyStatusDayOfMonth);
    }

    private void setCalendarDate(int year, int monthOfYear, int dayOfMonth) {
        // Fields are set without clearing, so the time of day carries over. A date before the
        // minimum or after the maximum is replaced by that bound, time included.
        selectedCalendar.set(year, monthOfYear, dayOfMonth);
        if (selectedCalendar.before(mMinCalendar)) {
            selectedCalendar.setTimeInMillis(mMinCalendar.getTimeInMillis());
        } else if (selectedCalendar.after(mMaxCalendar)) {
            selectedCalendar.setTimeInMillis(mMaxCalendar.getTimeInMillis());
        }
    }

    protected void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the three wheel views to this frame. findAndSortPickers looks them up by id
        // afterwards.
        inflater.inflate(R.layout.torviria_timepicker_date_picker_rom13_5, this, true);
    }

    protected void findAndSortPickers() {
        mDayPicker = (VScrollNumberPicker) findViewById(R.id.bbk_day);
        mMonthPicker = (VScrollNumberPicker) findViewById(R.id.bbk_month);
        mYearPicker = (VScrollNumberPicker) findViewById(R.id.bbk_year);
        // Each wheel gets its own vibrate number, set on the view that carries the given id before
        // any reassignment below.
        mYearPicker.setVibrateNumber(101);
        mMonthPicker.setVibrateNumber(102);
        mDayPicker.setVibrateNumber(103);
        mYearPicker.setCurved(true);
        mMonthPicker.setCurved(true);
        mDayPicker.setCurved(true);

        boolean isRtl = isDefaultLocaleRtl();
        if (isRtl) {
            layoutCase = 1;
        }
        // Order detection uses the first position of D, M and Y in the upper-cased pattern. For
        // the fallback "yyyy-MM-dd", year 0 comes before month 5 and day 8, so neither branch
        // matches and the id mapping stays, with layoutCase 0 or 1.
        final String datePatten = datePattern.toUpperCase();
        int dayIndex = datePatten.indexOf('D');
        int monthIndex = datePatten.indexOf('M');
        int yearIndex = datePatten.indexOf('Y');
        VLog.d("VDatePicker", "dayIndex[" + dayIndex + "] monthIndex[" + monthIndex + "] yearIndex[" + yearIndex + "]");
        if (StringUtils.equals("ar", locale.getLanguage())) {
            VLog.d("VDatePicker", "revert date sequence anim at Arabic");
            // For Arabic the positions are mirrored, reversing every comparison. In a pattern of
            // length 10, position 0 becomes 9.
            dayIndex = datePatten.length() - 1 - dayIndex;
            monthIndex = datePatten.length() - 1 - monthIndex;
            yearIndex = datePatten.length() - 1 - yearIndex;
        }
        // the pickers are reassigned to the views in the order given by the date pattern
        if (dayIndex >= 0 && dayIndex < monthIndex && monthIndex < yearIndex) {
            mDayPicker = (VScrollNumberPicker) findViewById(R.id.bbk_year);
            mMonthPicker = (VScrollNumberPicker) findViewById(R.id.bbk_month);
            mYearPicker = (VScrollNumberPicker) findViewById(R.id.bbk_day);
            ViewGroup.LayoutParams firstParams = mDayPicker.getLayoutParams();
            ViewGroup.LayoutParams thirdParams = mYearPicker.getLayoutParams();
            if (!DensityUtils2.isMonthFirstLayout(mContext)) {
                int w = firstParams.width;
                firstParams.width = thirdParams.width;
                thirdParams.width = w;
            }
            mDayPicker.setLayoutParams(firstParams);
            mYearPicker.setLayoutParams(thirdParams);
            if (isRtl) {
                this.layoutCase = 2;
            } else {
                this.layoutCase = 3;
            }

            // The month-first setting replaces the arrangement above. The widths of bbk_year and
            // bbk_day are then swapped only here, as in the plain month-first case.
            if (DensityUtils2.isMonthFirstLayout(mContext)) {
                mDayPicker = (VScrollNumberPicker) findViewById(R.id.bbk_month);
                mMonthPicker = (VScrollNumberPicker) findViewById(R.id.bbk_year);
                mYearPicker = (VScrollNumberPicker) findViewById(R.id.bbk_day);
                ViewGroup.LayoutParams secondParams = mMonthPicker.getLayoutParams();
                ViewGroup.LayoutParams thirdParams2 = mYearPicker.getLayoutParams();
                int w2 = secondParams.width;
                secondParams.width = thirdParams2.width;
                thirdParams2.width = w2;
                mMonthPicker.setLayoutParams(secondParams);
                mYearPicker.setLayoutParams(thirdParams2);

                if (isRtl) {
                    this.layoutCase = 4;
                } else {
                    this.layoutCase = 5;
                }
            }
        } else if (monthIndex >= 0 && monthIndex < dayIndex && dayIndex < yearIndex) {
            mDayPicker = (VScrollNumberPicker) findViewById(R.id.bbk_month);
            mMonthPicker = (VScrollNumberPicker) findViewById(R.id.bbk_year);
            mYearPicker = (VScrollNumberPicker) findViewById(R.id.bbk_day);
            ViewGroup.LayoutParams firstParams = mMonthPicker.getLayoutParams();
            ViewGroup.LayoutParams secondParams = mYearPicker.getLayoutParams();
            int firstNumberWidth = firstParams.width;
            firstParams.width = secondParams.width;
            secondParams.width = firstNumberWidth;
            mMonthPicker.setLayoutParams(firstParams);
            mYearPicker.setLayoutParams(secondParams);

            if (isRtl) {
                this.layoutCase = 4;
            } else {
                this.layoutCase = 5;
            }
        }
        VLog.d("VDatePicker", "layoutCase:" + layoutCase);
        // Item alignment depends on layoutCase: 0 and 1 are the id mapping (left-to-right or
        // right-to-left), 2 and 3 day-first, and 4 and 5 month-first. With whole-unit text, cases
        // 0, 2 and 5 give all three wheels alignment 3.
        if (layoutCase == 0 || layoutCase == 2) {
            if(useWholeUnitText){
                mYearPicker.setItemAlign(3);
                mMonthPicker.setItemAlign(3);
                mDayPicker.setItemAlign(3);
            }else {
                mYearPicker.setItemAlign(2);
                mMonthPicker.setItemAlign(0);
                mDayPicker.setItemAlign(1);
            }
        } else if (layoutCase == 1 || layoutCase == 3) {
            mYearPicker.setItemAlign(1);
            mMonthPicker.setItemAlign(0);
            mDayPicker.setItemAlign(2);
        } else if (layoutCase == 4) {
            mYearPicker.setItemAlign(2);
            mMonthPicker.setItemAlign(1);
            mDayPicker.setItemAlign(0);
        } else if (layoutCase == 5) {
            if(!useWholeUnitText){
                mYearPicker.setItemAlign(1);
                mMonthPicker.setItemAlign(2);
                mDayPicker.setItemAlign(0);
            }else {
                mYearPicker.setItemAlign(3);
                mMonthPicker.setItemAlign(3);
                mDayPicker.setItemAlign(3);
            }
        }
    }

    public boolean getEmptyStatus() {
        if (calendarStyle) {
            return false;
        }
        return emptyStatus;
    }

    public int getYear() {
        if (calendarStyle) {
            // In calendar mode, year and month come from the hosted picker's current Month. The
            // day comes from the selector's selection within that month.
            return getCurrentMonth().year;
        }
        return selectedCalendar.get(Calendar.YEAR);
    }

    public long getMinDate() {
        if (calendarStyle) {
            // Both date bounds read as 0 in calendar mode, because no bounds are kept there.
            return 0l;
        }
        return mMinCalendar.getTimeInMillis();
    }

    public long getMaxDate() {
        if (calendarStyle) {
            return 0l;
        }
        return mMaxCalendar.getTimeInMillis();
    }

    public void setMinDate(long minDate) {
        if (calendarStyle) {
            return;
        }
        tempCalendar.setTimeInMillis(minDate);
        // A new minimum on the same calendar day as the current one is ignored, even if its time
        // differs. Otherwise the bound is stored, the selection is raised to it if earlier, and
        // the wheels are refreshed without notifying the listener.
        if (tempCalendar.get(Calendar.YEAR) == mMinCalendar.get(Calendar.YEAR)
                && tempCalendar.get(Calendar.DAY_OF_YEAR) == mMinCalendar.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        mMinCalendar.setTimeInMillis(minDate);
        if (selectedCalendar.before(mMinCalendar)) {
            selectedCalendar.setTimeInMillis(mMinCalendar.getTimeInMillis());
        }

        updatePickers();
    }

    public void setMaxDate(long maxDate) {
        if (calendarStyle) {
            return;
        }
        tempCalendar.setTimeInMillis(maxDate);
        // Mirrors setMinDate: a maximum on the same day is ignored. An otherwise later selection
        // is lowered to the new bound and the wheels are refreshed without notifying the listener.
        if (tempCalendar.get(Calendar.YEAR) == mMaxCalendar.get(Calendar.YEAR)
                && tempCalendar.get(Calendar.DAY_OF_YEAR) == mMaxCalendar.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        mMaxCalendar.setTimeInMillis(maxDate);
        if (selectedCalendar.after(mMaxCalendar)) {
            selectedCalendar.setTimeInMillis(mMaxCalendar.getTimeInMillis());
        }
        updatePickers();
    }

    public int getMonth() {
        if (calendarStyle) {
            return getCurrentMonth().month;
        }
        return selectedCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        if (calendarStyle) {
            return getCurrentMonth().getDayOfMonth(getDateSelector().getSelection());
        }
        return selectedCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setEmptyStatus(boolean status) {
        if (calendarStyle) {
            return;
        }
        // Only sets the flag; the wheels are not redrawn. The year wheel's listener sets the same
        // flag when its value is all hyphens or changes back.
        emptyStatus = status;
    }

    public int getEmptyStatusMonth() {
        if (calendarStyle) {
            return 0;
        }
        return emptyStatusMonth;
    }

    public int getEmptyStatusDayOfMonth() {
        if (calendarStyle) {
            return 0;
        }
        return emptyStatusDayOfMonth;
    }

    public static boolean isRtlLocale(Locale locale) {
        // Looks only at the directionality of the first character of the locale's display name.
        final byte directionality = Character.getDirectionality(locale.getDisplayName()
                .charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public static boolean isDefaultLocaleRtl() {
        Locale locale = Locale.getDefault();
        return isRtlLocale(locale);
    }

    public void setDate(int year, int monthOfYear, int dayOfMonth,
                        OnDateChangedListener dateChangedListener) {
        if (calendarStyle) {
            calendarPicker.init(year, monthOfYear, dayOfMonth);
            return;
        }
        // Unlike init, this always stores and repositions, and it never calls the listener. The
        // listener passed in replaces the previous one, and null clears it.
        setCalendarDate(year, monthOfYear, dayOfMonth);
        updatePickers();
        this.dateChangedListener = dateChangedListener;
    }

    public void setVisibleItemCount(int count) {
        if (calendarStyle) {
            return;
        }
        VISIBLE_ITEM_COUNT = count;
        // The null checks allow the count to be stored even before the wheels exist.
        if (mYearPicker != null) {
            mYearPicker.setVisibleItemCount(VISIBLE_ITEM_COUNT);
        }
        if (mMonthPicker != null) {
            mMonthPicker.setVisibleItemCount(VISIBLE_ITEM_COUNT);
        }
        if (mDayPicker != null) {
            mDayPicker.setVisibleItemCount(VISIBLE_ITEM_COUNT);
        }
    }

    public VScrollNumberPicker getMonthPicker() {
        if (calendarStyle) {
            return null;
        }
        return mMonthPicker;
    }

    public VScrollNumberPicker getDayPicker() {
        if (calendarStyle) {
            return null;
        }
        return mDayPicker;
    }

    public VScrollNumberPicker getYearPicker() {
        if (calendarStyle) {
            return null;
        }
        return mYearPicker;
    }

    public int getVisibleItemCount() {
        if (calendarStyle) {
            return 0;
        }
        return VISIBLE_ITEM_COUNT;
    }

    protected com.torviria.widget.datepicker.VDatePicker getCalendarPicker() {
        return calendarPicker;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (calendarStyle) {
            return calendarPicker.dispatchPopulateAccessibilityEvent(event);
        } else {
            // The selected date text is added through onPopulateAccessibilityEvent, and true is
            // returned whatever was added.
            onPopulateAccessibilityEvent(event);
        }
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (calendarStyle) {
            calendarPicker.onPopulateAccessibilityEvent(event);
            return;
        }
        super.onPopulateAccessibilityEvent(event);
        // In wheel mode, the spoken text is the selected date with its year, formatted for the
        // device's locale.
        final String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                selectedCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not the wheels' states. onRestoreInstanceState then
        // repositions the wheels from the saved date.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        if (calendarStyle) {
            return onSaveInstanceState;
        }
        // In wheel mode, the year, the zero-based month and the day are saved alongside the
        // superclass state.
        return new SavedState(onSaveInstanceState, getYear(), getMonth(),
                getDayOfMonth());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (calendarStyle) {
            calendarPicker.onConfigurationChanged(newConfig);
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Rebuilds the Calendar fields for the new locale; their instants do not change.
        setCurrentLocale(newConfig.locale);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (calendarStyle) {
            return;
        }
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            // The saved date still passes through the min/max clamp before the wheels are
            // repositioned, and no listener is called.
            setCalendarDate(ss.mYear, ss.mMonth, ss.mDay);
            updatePickers();
        }
    }

    public String getDatePattern(Context context) {
        if (calendarStyle) {
            return null;
        }
        String pattern = null;
        // Takes the full-length date format for the default locale. If its pattern can't be read,
        // "yyyy-MM-dd" is used.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        if (dateFormat instanceof SimpleDateFormat) {
            pattern = ((SimpleDateFormat) dateFormat).toPattern();
        } else {
            VLog.w("VDatePicker", "can't get DateFormat for SimpleDateFormat");
        }
        if (pattern == null) {
            pattern = "yyyy-MM-dd";
        }
        VLog.d("VDatePicker", "DateFormat : " + pattern);
        return pattern;
    }

    /**
     * monthOfYear is zero-based, as it comes straight from Calendar.MONTH.
     */
    public interface OnDateChangedListener {
        void onDateChanged(VDatePicker view, int year, int monthOfYear,
                           int dayOfMonth);
    }

    protected int getLayoutCase() {
        if (calendarStyle) {
            return 0;
        }

        return layoutCase;
    }

    /**
     * Holds the wheel-mode date across state saving. Only onSaveInstanceState creates it, and only
     * in wheel mode.
     */
    private static final class SavedState extends BaseSavedState {
        private final int mYear;
        private final int mMonth;
        private final int mDay;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcelable superState, int year, int month,
                           int day) {
            super(superState);
            mYear = year;
            mMonth = month;
            mDay = day;
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields are read in the same order writeToParcel writes them (year, month, day).
            // Changing either order would scramble the restored date.
            mYear = in.readInt();
            mMonth = in.readInt();
            mDay = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mYear);
            dest.writeInt(mMonth);
            dest.writeInt(mDay);
        }
    }

    public interface OnEmptyStatusChangedListener {
        /**
         * month is zero-based, and both values are those kept for empty-year mode, checked against
         * the year 2020.
         */
        void onEmptyStatusChanged(VDatePicker view, int month, int day);
    }
}
