/*
 * A FrameLayout that joins four scroll wheels (date, hour, minute and AM/PM) into one
 * date-and-time chooser backed by one Calendar, selectedCalendar. Setters and wheel listeners
 * write into that calendar, and updatePickers reads it back to reposition every wheel; time
 * changes are then reported to an optional OnTimeChangedListener. In the constructor the locale
 * calendars must exist before initViews runs. initViews inflates the layout, orders the wheels
 * after the locale's short date-time pattern, installs adapters and listeners, and then applies
 * limits of 1900-01-01 to 2100-12-31 and the current time. Date wheel strings are parsed back into
 * year, month and day, and the selection survives view recreation through SavedState.
 */
package com.evmerel.calendar.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.DeviceUtils;
import com.evmerel.calendar.util.LogUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarDatePicker extends FrameLayout {

    private final String TAG = "CalendarDatePicker";

    /**
     * The wheel references are filled in by initScrollNumberPickers, which may bind any of them to
     * any of the four layout ids.
     */
    private ScrollNumberPicker datePicker;
    /**
     * Replaced by updateHourPickerMode whenever the 12/24-hour mode changes; it holds 1 to 12, or
     * 00 to 23 shown two digits wide.
     */
    private NumberScrollAdapter hourAdapter;
    private ScrollNumberPicker hourPicker;
    private NumberScrollAdapter minuteAdapter;
    private ScrollNumberPicker minutePicker;
    private ScrollNumberPicker ampmPicker;

    private DateScrollAdapter dateAdapter;
    /**
     * Own copy of the enabled flag, set true in the constructor and checked by setEnabled to skip
     * repeated calls.
     */
    private boolean enabled;
    private Locale locale;
    /**
     * Calendar for the current locale, used as the output object of parseDate, as the source of
     * the initial hour and minute, and as scratch space for accessibility text.
     */
    private Calendar localeCalendar;
    private Calendar minDateCalendar;
    private Calendar maxDateCalendar;
    /**
     * Holds the chosen date and time; every getter reads it and every wheel listener writes into
     * it.
     */
    private Calendar selectedCalendar;
    /**
     * Scratch calendar for comparing new limits and building the default ones;
     * onDateStringSelected reassigns it to the result of parseDate.
     */
    private Calendar tempCalendar;

    /**
     * Pattern from resources used to format today's date, so that the today entry can be parsed
     * like any other date string.
     */
    private String dateFormat;

    private boolean is24HourView = false;
    private boolean useChineseDateFormat = true;

    /**
     * Suffixes from resources that parseDate looks for to split a date string in the
     * Chinese-language branch.
     */
    private String yearLabel;
    private String monthLabel;
    private String dayLabel;

    /**
     * Mirrors of HOUR_OF_DAY (0 to 23) and MINUTE in selectedCalendar, kept for the wheel
     * listeners and the 12-hour conversion.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * Set to hour < 12 by initViews and updateAmPmPicker, and flipped by the AM/PM listener; while
     * true, the first entry of amPmStrings is shown and the hour listener keeps hours below 12.
     */
    private boolean isPm;
    /**
     * AM/PM labels from DateFormatSymbols for the default locale, with the AM label first.
     */
    private String[] amPmStrings;
    private ArrayScrollAdapter<String> ampmAdapter;

    /**
     * Receives every reported time change; while null, changes are not reported outside this view.
     */
    private OnTimeChangedListener onTimeChangedListener;

    public CalendarDatePicker(Context context) {
        this(context, null);
    }

    public CalendarDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setCurrentLocale runs first because it creates the calendars, all null until then, that
     * initViews reads and writes.
     */
    public CalendarDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enabled = true;
        setCurrentLocale(Locale.getDefault());
        initViews(context);
    }

    public long getMinDate() {
        return minDateCalendar.getTimeInMillis();
    }

    /**
     * A new limit on the same calendar day as the current one is ignored, even if its time of day
     * differs. Otherwise a selection that falls earlier is pulled up to the limit, time included,
     * and every wheel is repositioned. This clamp calls no listener.
     */
    public void setMinDate(long millis) {
        tempCalendar.setTimeInMillis(millis);
        if (tempCalendar.get(Calendar.YEAR) == minDateCalendar.get(Calendar.YEAR) && tempCalendar.get(Calendar.DAY_OF_YEAR)
                == minDateCalendar.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        minDateCalendar.setTimeInMillis(millis);
        if (selectedCalendar.before(minDateCalendar)) {
            selectedCalendar.setTimeInMillis(minDateCalendar.getTimeInMillis());
        }
        updatePickers();
    }

    public long getMaxDate() {
        return maxDateCalendar.getTimeInMillis();
    }

    /**
     * Mirror of setMinDate for the upper limit: same-day values are ignored, and a selection later
     * than the new limit is moved back to it.
     */
    public void setMaxDate(long maxDate) {
        tempCalendar.setTimeInMillis(maxDate);
        if (tempCalendar.get(Calendar.YEAR) == maxDateCalendar.get(Calendar.YEAR) && tempCalendar.get(Calendar.DAY_OF_YEAR)
                == maxDateCalendar.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        maxDateCalendar.setTimeInMillis(maxDate);
        if (selectedCalendar.after(maxDateCalendar)) {
            selectedCalendar.setTimeInMillis(maxDateCalendar.getTimeInMillis());
        }
        updatePickers();
    }

    /**
     * Reports the local flag rather than the View's own state, so it stays in step with
     * setEnabled.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns early when the state is unchanged; otherwise it passes the state to this view and
     * all four wheels before recording it.
     */
    @Override
    public void setEnabled(boolean z) {
        if (enabled == z) {
            return;
        }
        super.setEnabled(z);
        datePicker.setEnabled(z);
        minutePicker.setEnabled(z);
        hourPicker.setEnabled(z);
        ampmPicker.setEnabled(z);
        enabled = z;
    }

    /**
     * Only the locale-bound calendars are rebuilt here; setCurrentLocale keeps their instants, so
     * the selection and the limits survive a locale change.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setCurrentLocale(Locale.getDefault());
    }

    /**
     * Skips all work when the locale is the same. Each calendar is replaced by a new one for the
     * locale that carries the same instant. On the first call, from the constructor, every
     * calendar is null, so each starts at the current time; localeCalendar is recreated at the
     * current time on every pass.
     */
    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        tempCalendar = copyCalendarForLocale(tempCalendar, locale);
        minDateCalendar = copyCalendarForLocale(minDateCalendar, locale);
        maxDateCalendar = copyCalendarForLocale(maxDateCalendar, locale);
        selectedCalendar = copyCalendarForLocale(selectedCalendar, locale);
        localeCalendar = Calendar.getInstance(locale);
    }

    /**
     * Copies only the instant in milliseconds; a null source yields a calendar at the current
     * time.
     */
    private Calendar copyCalendarForLocale(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return Calendar.getInstance(locale);
        }
        long timeInMillis = calendar.getTimeInMillis();
        Calendar instance = Calendar.getInstance(locale);
        instance.setTimeInMillis(timeInMillis);
        return instance;
    }

    /**
     * Restores state for this view alone and not for its children, because onRestoreInstanceState
     * works out every wheel position again from the saved date and time.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Saves five fields read from selectedCalendar: month is zero-based and hour runs 0 to 23.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(
                super.onSaveInstanceState(),
                getYear(),
                getMonth(),
                getDayOfMonth(),
                getCurrentHour().intValue(),
                getCurrentMinute().intValue());
    }

    /**
     * Assumes the Parcelable is a SavedState made by onSaveInstanceState; any other type throws
     * ClassCastException. The restored values pass through the min/max clamp before the wheels
     * move.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        setCalendarFields(savedState.year, savedState.month, savedState.dayOfMonth,
                savedState.hourOfDay, savedState.minuteOfHour);
        updatePickers();
        onDateSetComplete();
    }

    /**
     * Sets and clamps the selection, moves every wheel, then stores the listener. Because the
     * listener is stored last, the notifications raised inside setCalendarFields reach the
     * listener that was set before this call, not the new one.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth, int currentHour, int currentMinute,
            OnTimeChangedListener onTimeChangedListener) {
        setCalendarFields(year, monthOfYear, dayOfMonth, currentHour, currentMinute);
        updatePickers();
        onDateSetComplete();
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Seconds and milliseconds in selectedCalendar keep their old values. setCurrentHour and
     * setCurrentMinute each apply the time again and notify once, and only afterwards is the
     * result clamped. Example: with a minimum of 1900-01-01 00:00, setting 1899-12-31 10:30
     * reports 10:30 on that date twice, then becomes 1900-01-01 00:00 with no further
     * notification.
     */
    private void setCalendarFields(int year, int monthOfYear, int dayOfMonth, int currentHour,
            int currentMinute) {
        selectedCalendar.set(year, monthOfYear, dayOfMonth, currentHour, currentMinute);
        LogUtil.d(TAG, (Object)("setDate------------------>" + selectedCalendar));
        setCurrentHour(Integer.valueOf(currentHour));
        setCurrentMinute(Integer.valueOf(currentMinute));
        if (selectedCalendar.before(minDateCalendar)) {
            selectedCalendar.setTimeInMillis(minDateCalendar.getTimeInMillis());
        } else if (selectedCalendar.after(maxDateCalendar)) {
            selectedCalendar.setTimeInMillis(maxDateCalendar.getTimeInMillis());
        }
    }

    /**
     * Refreshes the hour and minute mirrors from selectedCalendar before positioning, because
     * updateHourPicker and updateAmPmPicker read the mirrors, not the calendar. Only the wheels
     * move here; no listener is called.
     */
    private void updatePickers() {
        hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        minute = selectedCalendar.get(Calendar.MINUTE);
        datePicker.setScrollItemPositionByPosition(dateAdapter.getPositionForDate(selectedCalendar));
        minutePicker.setScrollItemPositionByPosition(minuteAdapter.getPositionForValue(minute));
        updateHourPicker();
        updateAmPmPicker();
    }

    public int getYear() {
        // MONTH is zero-based.
        return selectedCalendar.get(Calendar.YEAR);
    }

    /**
     * Returns 0 for January up to 11 for December, the same range that setDate accepts and
     * SavedState stores.
     */
    public int getMonth() {
        return selectedCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return selectedCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sends a TYPE_VIEW_SELECTED accessibility event, then reports the full selection to the
     * listener if one is set.
     */
    private void dispatchOnTimeChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(this, getYear(), getMonth(), getDayOfMonth(),
                    getCurrentHour(), getCurrentMinute());
        }
    }

    /**
     * Handles a new date wheel entry. The entry for today begins with the localized today label,
     * so it is replaced by today's date formatted with dateFormat, and parseDate then treats it
     * like any other entry. Only year, month and day come from the string; hour and minute are
     * carried over from selectedCalendar.
     */
    private void onDateStringSelected(String newVal) {
        if (newVal.startsWith(getResources().getString(R.string.today))) {
            long currentTimeMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimeMillis);
            newVal = (String) DateFormat.format(dateFormat, calendar);
        }
        // parseDate writes into localeCalendar and returns that same object, so after this line
        // tempCalendar and localeCalendar refer to one calendar.
        tempCalendar = parseDate(newVal, localeCalendar, yearLabel, monthLabel, dayLabel);
        if (tempCalendar != null) {
            setCalendarFields(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH),
                    selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE));
            // The wheels move first, then the listener hears the final, clamped value.
            updatePickers();
            onDateSetComplete();
            dispatchOnTimeChanged();
        }
    }

    /**
     * Reads the year from the first four characters, then takes month and day from the text
     * between markers. If a marker is missing, the calendar is returned unchanged and keeps its
     * previous date. A string shorter than four characters, or non-digits in a numeric part, makes
     * substring or Integer.valueOf throw.
     */
    private Calendar parseDate(String date, Calendar calendar, String yearLabel, String monthLabel,
            String dayLabel) {
        if (date.length() < 0) {
            return null;
        }
        // Example with the one-character labels Y, M and D: "2023Y4M9D" gives monthStart 5,
        // dayStart 7 and dayEnd 8, so month "4" is stored as 3 and day is "9". Adding 1 to an
        // index steps over a label of exactly one character.
        if (DeviceUtils.isChineseLanguage()) {
            String yearStr = date.substring(0, 4);
            int year = Integer.valueOf(yearStr);
            int monthStart = date.indexOf(yearLabel) + 1;
            int dayStart = date.indexOf(monthLabel) + 1;
            int dayEnd = date.indexOf(dayLabel);
            if (monthStart > 0 && dayStart > 0 && dayEnd > -1) {
                String monthStr = date.substring(monthStart, dayStart - 1);
                int month = Integer.valueOf(monthStr).intValue() - 1;
                String dayStr = date.substring(dayStart, dayEnd);
                int day = Integer.valueOf(dayStr);

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
            }
        } else {
            // Dotted form: "2023.4.9 Mon" gives monthStart 5, dayStart 7 and dayEnd 8, so month
            // "4" is stored as 3 and day is "9". The day ends at the first space, so the date must
            // be followed by a space.
            String yearStr = date.substring(0, 4);
            int year = Integer.valueOf(yearStr);
            int monthStart = date.indexOf(".") + 1;
            int dayStart = date.indexOf(".", monthStart) + 1;
            int dayEnd = date.indexOf(" ");
            if (monthStart > 0 && dayStart > 0 && dayEnd > -1) {
                String monthStr = date.substring(monthStart, dayStart - 1);
                int month = Integer.valueOf(monthStr).intValue() - 1;
                String dayStr = date.substring(dayStart, dayEnd);
                int day = Integer.valueOf(dayStr);

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
            }
        }
        return calendar;
    }

    /**
     * Always returns 0 to 23, whatever the display mode.
     */
    public Integer getCurrentHour() {
        return Integer.valueOf(selectedCalendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Expects an hour from 0 to 23. The wheels are repositioned and the listener notified on every
     * call, even when the hour does not change, and the date limits are not applied here.
     */
    public void setCurrentHour(Integer currentHour) {
        hour = currentHour.intValue();
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
        updateHourPicker();
        updateAmPmPicker();
        notifyOnTimeChanged();
    }

    /**
     * Only the display changes: the hour adapter is swapped and the wheel is set back on the same
     * hour; no listener is called.
     */
    public void setIs24HourView(Boolean isHourView) {
        if (is24HourView == isHourView.booleanValue()) {
            return;
        }
        is24HourView = isHourView.booleanValue();
        updateHourPickerMode();
        updateHourPicker();
    }

    public Integer getCurrentMinute() {
        return Integer.valueOf(selectedCalendar.get(Calendar.MINUTE));
    }

    /**
     * Moves only the minute wheel, then notifies the listener; the minute is stored without a
     * range check.
     */
    public void setCurrentMinute(Integer currentMinute) {
        minute = currentMinute.intValue();
        selectedCalendar.set(Calendar.MINUTE, minute);
        minutePicker.setScrollItemPositionByPosition(minuteAdapter.getPositionForValue(minute));
        notifyOnTimeChanged();
    }

    /**
     * Returning true marks the event as fully populated, so the child wheels add no text of their
     * own and only the time string from onPopulateAccessibilityEvent is used.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        onPopulateAccessibilityEvent(event);
        return true;
    }

    /**
     * Adds the selected time, without the date, in 12- or 24-hour style to match the wheel mode.
     * localeCalendar is borrowed for this and keeps the hour and minute written here.
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (is24HourView) {
            flags |= DateUtils.FORMAT_24HOUR;
        } else {
            flags |= DateUtils.FORMAT_12HOUR;
        }
        localeCalendar.set(Calendar.HOUR_OF_DAY, getCurrentHour().intValue());
        localeCalendar.set(Calendar.MINUTE, getCurrentMinute().intValue());
        String formatDateTime = DateUtils.formatDateTime(getContext(), localeCalendar.getTimeInMillis(), flags);
        event.getText().add(formatDateTime);
    }

    /**
     * In 12-hour mode, converts the 0 to 23 mirror to the wheel's value: 13 becomes 1, 0 becomes
     * 12, and 12 stays 12. In 24-hour mode the value is used as it is.
     */
    private void updateHourPicker() {
        int currentHour = hour;
        if (!is24HourView) {
            if (currentHour > 12) {
                currentHour -= 12;
            } else if (currentHour == 0) {
                currentHour = 12;
            }
        }
        hourPicker.setScrollItemPositionByPosition(hourAdapter.getPositionForValue(currentHour));
    }

    /**
     * Hours 0 to 11 set the flag and select the first entry of amPmStrings; hours 12 to 23 select
     * the second.
     */
    private void updateAmPmPicker() {
        isPm = hour < 12;
        ampmPicker.setScrollItemPositionByPosition(ampmAdapter.getPositionForItem(isPm ? amPmStrings[0] : amPmStrings[1]));
    }

    /**
     * Reports the same way as dispatchOnTimeChanged and is used by the setters and wheel
     * listeners.
     */
    private void notifyOnTimeChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(this, getYear(), getMonth(), getDayOfMonth(),
                    getCurrentHour(), getCurrentMinute());
        }
    }

    /**
     * Order matters: the wheels must be bound before any adapter is set, and the date, minute,
     * hour and AM/PM adapters must all exist before setMinDate, because it calls updatePickers,
     * which uses all four.
     */
    private void initViews(Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.calendar_date_picker, this, true);
        Resources resources = context.getResources();

        initScrollNumberPickers(resources);

        dateFormat = resources.getString(R.string.picker_string);
        useChineseDateFormat = DeviceUtils.isChineseLanguage();

        yearLabel = resources.getString(R.string.per_year);
        monthLabel = resources.getString(R.string.per_month);
        dayLabel = resources.getString(R.string.per_day);

        dateAdapter = new DateScrollAdapter(context);
        datePicker.setAdaptor(dateAdapter);
        // The date wheel reports its text, which onDateStringSelected parses back into a date.
        datePicker.setOnSelectChangedListener(new ScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal, int resId) {
                onDateStringSelected(newVal);
            }
        });
        datePicker.setIsDate(true);

        // Converts the wheel value back to 0 to 23. In 12-hour mode, 12 first becomes 0, then 12
        // is added when the flag is false: wheel 3 with the flag false gives 15, and wheel 12 with
        // the flag true gives 0. The date limits are not applied.
        hourPicker.setOnSelectChangedListener(new ScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal, int resId) {
                hour = Integer.valueOf(newVal);
                if (!is24HourView) {
                    if (hour == 12) {
                        hour = 0;
                    }
                    if (!isPm) {
                        hour += 12;
                    }
                }
                selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                notifyOnTimeChanged();
            }
        });

        // Minutes are shown two digits wide; Integer.valueOf in the listener turns "07" back into
        // 7.
        minuteAdapter = new NumberScrollAdapter(0, 59, "%02d");
        minutePicker.setAdaptor(minuteAdapter);
        minutePicker.setOnSelectChangedListener(new ScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal, int resId) {
                minute = Integer.valueOf(newVal);
                selectedCalendar.set(Calendar.MINUTE, minute);
                notifyOnTimeChanged();
            }
        });
        // Creates hourAdapter before setMinDate below, which reaches updateHourPicker through
        // updatePickers.
        updateHourPickerMode();

        setOnTimeChangedListener(null);

        // The hour mirror is still 0 here, so the flag starts true and the first label is
        // selected.
        isPm = hour < 12;
        amPmStrings = new DateFormatSymbols().getAmPmStrings();
        ampmAdapter = new ArrayScrollAdapter<>(amPmStrings);
        ampmPicker.setAdaptor(ampmAdapter);
        ampmPicker.setScrollItemPositionByPosition(ampmAdapter.getPositionForItem(isPm ? amPmStrings[0] : amPmStrings[1]));
        // Ignores which label was picked and toggles the half of the day. With the flag true, an
        // hour below 12 gains 12; with it false, an hour of 12 or more loses 12; then the flag
        // flips. Example: hour 9 with the flag true becomes 21 and the flag turns false.
        ampmPicker.setOnSelectChangedListener(new ScrollNumberPicker.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(String oldVal, String newVal, int resId) {
                if (isPm) {
                    if (hour < 12) {
                        hour += 12;
                    }
                } else if (hour >= 12) {
                    hour -= 12;
                }
                isPm = !isPm;
                selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                notifyOnTimeChanged();
            }
        });

        // clear() zeroes every field first, so the lower limit is midnight at the start of
        // 1900-01-01 and does not carry the current time of day.
        tempCalendar.clear();
        tempCalendar.set(1900, 0, 1);
        setMinDate(tempCalendar.getTimeInMillis());
        tempCalendar.clear();
        // The upper limit is midnight at the start of 2100-12-31 (month 11 is December); a later
        // time on that same day lies above it and gets clamped.
        tempCalendar.set(2100, 11, 31);
        setMaxDate(tempCalendar.getTimeInMillis());
        // Passes the current selection, which starts at construction time, through the clamp again
        // and moves every wheel; no listener is set yet.
        setDate(
                selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH),
                selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE), null);
        // Then sets hour and minute from localeCalendar, which setCurrentLocale created and which
        // holds the construction time.
        setCurrentHour(Integer.valueOf(localeCalendar.get(Calendar.HOUR_OF_DAY)));
        setCurrentMinute(Integer.valueOf(localeCalendar.get(Calendar.MINUTE)));
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    /**
     * Replaces any listener given earlier, including one passed to setDate; null stops
     * notifications.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * The AM/PM wheel is hidden in 24-hour mode. Each call builds a new adapter, so the hour wheel
     * must be repositioned afterwards, as setIs24HourView does.
     */
    private void updateHourPickerMode() {
        if (is24HourView) {
            ampmPicker.setVisibility(View.GONE);
            hourAdapter = new NumberScrollAdapter(0, 23, "%02d");
        } else {
            ampmPicker.setVisibility(View.VISIBLE);
            hourAdapter = new NumberScrollAdapter(1, 12);
        }
        hourPicker.setAdaptor(hourAdapter);
    }

    /**
     * Orders the four wheels after the locale's short date-time pattern. Each role gets the index
     * of its first letter in the pattern: y for the date, a for AM/PM, the first of h, H, k or K
     * for the hour, and m for the minute; a missing letter gives -1.
     */
    private void initScrollNumberPickers(Resources resources) {
        int dateIndex;
        int ampm;
        int hour;
        int minute;
        String dateTimePattern = ((SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
                SimpleDateFormat.SHORT, SimpleDateFormat.SHORT)).toPattern();
        dateIndex = -1;
        ampm = -1;
        hour = -1;
        minute = -1;
        if (dateTimePattern != null) {
            dateIndex = dateTimePattern.indexOf('y');
            ampm = dateTimePattern.indexOf('a');
            hour = dateTimePattern.indexOf('h');
            if (-1 == hour) {
                hour = dateTimePattern.indexOf('H');
            }
            if (-1 == hour) {
                hour = dateTimePattern.indexOf('k');
            }
            if (-1 == hour) {
                hour = dateTimePattern.indexOf('K');
            }
            minute = dateTimePattern.indexOf('m');
        }
        LogUtil.d(TAG, (Object) ("initScrollNumberPicker dateTimePattern = " + dateTimePattern));
        LogUtil.d(TAG, (Object) ("initScrollNumberPicker dateIndex:" + dateIndex + "   ampmIndex:" + ampm
                + "   hourIndex:" + hour + "   minuteIndex:" +
                minute));
        // Without a date, hour or minute letter, each wheel takes the view id that carries its own
        // name.
        if (dateIndex < 0 || hour < 0 || minute < 0) {
            datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_date);
            hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
            minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
            ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
        } else {
            // In a right-to-left layout, an hour placed before the minute swaps indices with it,
            // so the minute ranks first.
            if (DeviceUtils.isLayoutRtl() && hour < minute) {
                int tempIndex = minute;
                minute = hour;
                hour = tempIndex;
            }
            // The nested comparisons rank the four indices: the smallest gets bbk_date, the next
            // bbk_ampm, then bbk_hour and bbk_minute, so each id serves as a position slot, not by
            // its name. Example: "M/d/yy h:mm a" gives y 4, h 7, m 9 and a 12, so date, hour,
            // minute and AM/PM take bbk_date, bbk_ampm, bbk_hour and bbk_minute. An AM/PM index of
            // -1, as in a pattern without a, always ranks first.
            if (dateIndex < ampm && dateIndex < hour && dateIndex < minute) {
                datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_date);
                if (ampm < hour && ampm < minute) {
                    ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (hour < minute) {
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else if (hour < minute) {
                    hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (ampm < minute) {
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else {
                    minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (hour < ampm) {
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                }
            } else if (ampm < hour && ampm < minute) {
                ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_date);
                if (dateIndex < hour && dateIndex < minute) {
                    datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (hour < minute) {
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else if (hour < minute) {
                    hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (dateIndex < minute) {
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else {
                    minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (hour < dateIndex) {
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                }
            } else if (hour < minute) {
                hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_date);
                if (dateIndex < ampm && dateIndex < minute) {
                    datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (ampm < minute) {
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else if (ampm < minute) {
                    ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (dateIndex < minute) {
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else {
                    minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (dateIndex < ampm) {
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                }
            } else {
                minutePicker = (ScrollNumberPicker) findViewById(R.id.bbk_date);
                if (dateIndex < ampm && dateIndex < hour) {
                    datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (ampm < hour) {
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else if (ampm < hour) {
                    ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (dateIndex < hour) {
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                } else {
                    hourPicker = (ScrollNumberPicker) findViewById(R.id.bbk_ampm);
                    if (dateIndex < ampm) {
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    } else {
                        ampmPicker = (ScrollNumberPicker) findViewById(R.id.bbk_hour);
                        datePicker = (ScrollNumberPicker) findViewById(R.id.bbk_minute);
                    }
                }
            }
        }
        // Widths and text sizes are looked up by role, so they follow each wheel to whichever slot
        // it was given. The casts require the wheels' layout params to be RelativeLayout params.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) datePicker.getLayoutParams();
        params.width = resources.getDimensionPixelSize(R.dimen.bbk_date_width);
        datePicker.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) ampmPicker.getLayoutParams();
        params.width = resources.getDimensionPixelSize(R.dimen.bbk_ampm_width);
        ampmPicker.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) hourPicker.getLayoutParams();
        params.width = resources.getDimensionPixelSize(R.dimen.bbk_hour_width);
        hourPicker.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) minutePicker.getLayoutParams();
        params.width = resources.getDimensionPixelSize(R.dimen.bbk_minute_width);
        minutePicker.setLayoutParams(params);
        datePicker.setScrollItemTextSize(
                resources.getDimensionPixelSize(R.dimen.date_scroll_item_text_size));
        datePicker.setSelectedItemTextSize(
                resources.getDimensionPixelSize(R.dimen.date_scroll_selected_item_text_size));
        ampmPicker.setScrollItemTextSize(
                resources.getDimensionPixelSize(R.dimen.ampm_scroll_item_text_size));
        ampmPicker.setSelectedItemTextSize(
                resources.getDimensionPixelSize(R.dimen.ampm_scroll_selected_item_text_size));
        hourPicker.setScrollItemTextSize(
                resources.getDimensionPixelSize(R.dimen.hour_scroll_item_text_size));
        hourPicker.setSelectedItemTextSize(
                resources.getDimensionPixelSize(R.dimen.hour_scroll_selected_item_text_size));
        minutePicker.setScrollItemTextSize(
                resources.getDimensionPixelSize(R.dimen.minute_scroll_item_text_size));
        minutePicker.setSelectedItemTextSize(
                resources.getDimensionPixelSize(R.dimen.minute_scroll_selected_item_text_size));
        datePicker.setWrapWheel(false);
        hourPicker.setWrapWheel(true);
        minutePicker.setWrapWheel(true);
        ampmPicker.setWrapWheel(false);
        //绑定震动效果跟组件id
        datePicker.setNumVibEffect(103);
        hourPicker.setNumVibEffect(104);
        minutePicker.setNumVibEffect(105);
        ampmPicker.setNumVibEffect(107);
    }

    private void onDateSetComplete() {
    }

    /**
     * Receives the month zero-based and the hour from 0 to 23, as read from selectedCalendar after
     * each change.
     */
    public interface OnTimeChangedListener {

        void onTimeChanged(CalendarDatePicker calendarDatePicker, int year, int month, int day,
                int currentHour, int currentMinute);
    }

    /**
     * Carries the selection across view recreation. The parcel constructor must read the fields in
     * the order writeToParcel writes them: year, month, day, hour, minute.
     */
    private static class SavedState extends View.BaseSavedState {

        /**
         * Required by the Parcelable contract to rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private final int dayOfMonth;

        private final int hourOfDay;

        private final int minuteOfHour;

        private final int month;

        private final int year;

        private SavedState(Parcelable parcelable, int year, int month, int dayOfMonth,
                int hourOfDay, int minuteOfHour) {
            super(parcelable);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
            this.hourOfDay = hourOfDay;
            this.minuteOfHour = minuteOfHour;
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            this.year = parcel.readInt();
            this.month = parcel.readInt();
            this.dayOfMonth = parcel.readInt();
            this.hourOfDay = parcel.readInt();
            this.minuteOfHour = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.year);
            out.writeInt(this.month);
            out.writeInt(this.dayOfMonth);
            out.writeInt(this.hourOfDay);
            out.writeInt(this.minuteOfHour);
        }
    }
}
