/*
 * Builds a date-and-time wheel picker: one wheel of lunar or solar dates plus hour, minute and
 * AM/PM wheels. initViews inflates the layout, places each wheel in the slot that matches where
 * its field appears in the locale's short date-time pattern, and fills the wheels with data.
 * updateLayout picks a 12- or 24-hour range and sizes the columns to fit the screen.
 * onItemSelected turns each wheel choice into a Julian day, hour or minute on the base picker and
 * dispatches the change, while refreshViews pushes the base picker's values back into the wheels.
 * isAmMode is shared by both paths and is what maps the 12-hour wheel onto 24-hour values.
 */
package com.evmerel.calendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

import app.util.CommonUtils;
import app.util.LocaleUtils;
import util.LogUtils2;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Listens to its own four wheels, so every user scroll comes back through onItemSelected.
 */
public class CalendarLunarDatePicker extends AbstractDateTimePicker implements VScrollNumberPicker.OnItemSelectedListener {
    //年月日控件
    private VScrollNumberPicker datePicker;
    private VScrollNumberPicker hourPicker;
    private VScrollNumberPicker minutePicker;
    private VScrollNumberPicker ampmPicker;

    /**
     * True while the selected hour is below 12. initViews and updateAmPm set it, the AM/PM branch
     * of onItemSelected toggles it, and the hour branch reads it to rebuild a 24-hour value.
     */
    private boolean isAmMode;
    private ScrollNumberLunarDateAdapter dateAdapter;
    private RangeListAdapter minuteRange;
    /**
     * The text sizes are captured on the first updateLayoutWidths call, with 0 meaning not yet
     * captured. Later calls therefore scale from the original sizes and never from sizes already
     * shrunk.
     */
    private int dateTextSize;
    private int ampmTextSize;
    private int hourTextSize;
    private int minuteTextSize;
    /**
     * Taken from DateFormatSymbols: index 0 is the AM marker and index 1 is the PM marker.
     */
    private String[] ampmStrings;
    private TextPaint textPaint;

    public CalendarLunarDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initPickers(Resources res) {
        // The order of fields in the locale's short date-time pattern decides which layout slot
        // each wheel takes.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT);
        String dateFmtString = null;
        int yearIndex = -1;
        int ampmIndex = -1;
        int hourIndex = -1;
        int minuteIndex = -1;
        dateFmtString = sdf.toPattern();
        if (dateFmtString != null) {
            // Each index is the first place its letter appears, or -1. The hour tries h, H, k and
            // K in that order.
            yearIndex = dateFmtString.indexOf('y');
            ampmIndex = dateFmtString.indexOf('a');
            hourIndex = dateFmtString.indexOf('h');
            if (-1 == hourIndex) {
                hourIndex = dateFmtString.indexOf('H');
            }
            if (-1 == hourIndex) {
                hourIndex = dateFmtString.indexOf('k');
            }
            if (-1 == hourIndex) {
                hourIndex = dateFmtString.indexOf('K');
            }
            minuteIndex = dateFmtString.indexOf('m');
        }
        LogUtils2.debug("CalendarDatePicker", "initScrollNumberPicker dateTimePattern = " + dateFmtString);

        LogUtils2.debug("CalendarDatePicker", "initScrollNumberPicker yearIndex:" + yearIndex + "   ampmIndex:" + ampmIndex + "   hourIndex:" + hourIndex + "   minuteIndex:" + minuteIndex);

        // Slots are only reordered when year, hour and minute are all found. Only ampmIndex can
        // still be -1, so the four values stay distinct and binarySearch finds one position for
        // each.
        if (yearIndex >= 0 && hourIndex >= 0 && minuteIndex >= 0) {
            // In right-to-left layouts, if the hour comes before the minute, the two positions
            // swap so the minute takes the earlier slot. For example, h=7 and m=9 become hour=9
            // and minute=7.
            if (LocaleUtils.isRtlLayout()) {
                if (hourIndex<minuteIndex){
                    int minuteTemp = hourIndex;
                    hourIndex = minuteIndex;
                    minuteIndex = minuteTemp;
                }
            }
            // picker slots in layout order; each picker takes the slot matching its position in the pattern
            int ids[] = new int[]{R.id.calendar_lunar_date_picker_date_picker, R.id.hour_picker, R.id.minute_picker, R.id.ampm_picker};
            // With pattern "M/d/yy h:mm a", y=4, a=12, h=7 and m=9 sort to [4,7,9,12]. The date
            // wheel gets slot 0, hour slot 1, minute slot 2 and AM/PM slot 3.
            int indexs[] = new int[]{yearIndex, ampmIndex, hourIndex, minuteIndex};
            Arrays.sort(indexs);
            datePicker = (VScrollNumberPicker) findViewById(ids[Arrays.binarySearch(indexs, yearIndex)]);
            hourPicker = (VScrollNumberPicker) findViewById(ids[Arrays.binarySearch(indexs, hourIndex)]);
            minutePicker = (VScrollNumberPicker) findViewById(ids[Arrays.binarySearch(indexs, minuteIndex)]);
            ampmPicker = (VScrollNumberPicker) findViewById(ids[Arrays.binarySearch(indexs, ampmIndex)]);
        } else {
            // If the pattern can't be parsed, the wheels keep the layout's own ids and order.
            datePicker = (VScrollNumberPicker) findViewById(R.id.calendar_lunar_date_picker_date_picker);
            hourPicker = (VScrollNumberPicker) findViewById(R.id.hour_picker);
            minutePicker = (VScrollNumberPicker) findViewById(R.id.minute_picker);
            ampmPicker = (VScrollNumberPicker) findViewById(R.id.ampm_picker);
        }
    }

    /**
     * Sets each wheel's width from dimension resources, shrinking every column and text size by
     * the same factor when they don't fit the screen.
     */
    private void updateLayoutWidths() {
        if (dateTextSize == 0) {
            dateTextSize = datePicker.getItemTextSize();
            ampmTextSize = ampmPicker.getItemTextSize();
            hourTextSize = hourPicker.getItemTextSize();
            minuteTextSize = minutePicker.getItemTextSize();
        }
        // Text sizes are reset to the captured originals before any scaling, so repeated calls
        // after configuration changes don't compound the shrink.
        datePicker.setStringTextSize(dateTextSize);
        hourPicker.setItemTextSize(hourTextSize);
        minutePicker.setItemTextSize(minuteTextSize);
        ampmPicker.setStringTextSize(ampmTextSize);
        // The context must be an Activity, or this cast throws.
        int screenWidth = ScreenUtils.getScreenWidth((Activity) getContext());
        int totalLeftRightMargin = DensityUtils.dp2Px(40);
        int totalWidth = screenWidth - totalLeftRightMargin;

        ViewGroup.LayoutParams hourParams = hourPicker.getLayoutParams();
        ViewGroup.LayoutParams dateParams = datePicker.getLayoutParams();
        ViewGroup.LayoutParams minuteParams = minutePicker.getLayoutParams();
        ViewGroup.LayoutParams ampmParams = ampmPicker.getLayoutParams();

        int ampmVisibility = ampmPicker.getVisibility();
        int defaultDateWidth = 0;
        int defaultAmpmWidth = 0;
        int defaultHourWidth = 0;
        int defaultMinuteWidth = 0;
        // There are two sets of default widths, one for when the AM/PM wheel is shown and one for
        // when it is hidden. With the wheel hidden, its width stays 0.
        if (ampmVisibility == VISIBLE) {
            defaultDateWidth = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_default_date_width);
            defaultAmpmWidth = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_default_ampm_width);
            defaultHourWidth = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_default_hour_width);
            defaultMinuteWidth = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_default_minute_width);
        } else {
            defaultDateWidth = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_default_date_width_2);
            defaultHourWidth = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_default_hour_width_2);
            defaultMinuteWidth = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_date_picker_default_minute_width_2);
        }

        int realDateWidth = defaultDateWidth;
        int realHourWidth = defaultHourWidth;
        int realMinuteWidth = defaultMinuteWidth;
        int realAmpmWidth = 0;
        if (ampmPicker.getVisibility() == VISIBLE) {
            //测量上下文长度，设置后面是下午/上午的宽度，处理长度跟隔离宽度
            if (textPaint == null) {
                textPaint = new TextPaint();
            }
            textPaint.setTextSize(ampmTextSize);
            float ampmWidth1 = textPaint.measureText(ampmStrings[0]);
            float ampmWidth2 = textPaint.measureText(ampmStrings[1]);
            // The AM/PM column is as wide as the wider marker plus 10dp, but never narrower than
            // its default width.
            int maxAmpm = (int) (Math.max(ampmWidth1, ampmWidth2) + DensityUtils.dp2Px(10));
            if (maxAmpm < defaultAmpmWidth) {
                maxAmpm = defaultAmpmWidth;
            }
            realAmpmWidth = maxAmpm;
        }
        //测量上下文长度，设置时分秒的宽度，处理长度跟隔离宽度
        float itemLength = defaultDateWidth + defaultHourWidth + defaultMinuteWidth + realAmpmWidth;
        // Every column is scaled by the ratio of available to needed width. With 320px available
        // and 400px needed, wh is 0.8, so a 150px date column becomes 120px.
        if (itemLength > totalWidth){
            float wh = totalWidth / itemLength;
            realDateWidth = (int) (defaultDateWidth * wh);
            realHourWidth = (int) (defaultHourWidth * wh);
            realMinuteWidth = (int) (defaultMinuteWidth * wh);
            realAmpmWidth = (int) (realAmpmWidth * wh);
            datePicker.setStringTextSize((int)(dateTextSize * wh));
            hourPicker.setItemTextSize((int)(hourTextSize * wh));
            minutePicker.setItemTextSize((int)(minuteTextSize * wh));
            ampmPicker.setStringTextSize((int)(ampmTextSize * wh));
        }

        // LayoutParams are reassigned only when the width really changed, which avoids needless
        // relayout requests.
        if (realDateWidth != dateParams.width){
            dateParams.width = realDateWidth;
            datePicker.setLayoutParams(dateParams);
        }
        if (realHourWidth != hourParams.width){
            hourParams.width = realHourWidth;
            hourPicker.setLayoutParams(hourParams);
        }
        if (realMinuteWidth != minuteParams.width){
            minuteParams.width = realMinuteWidth;
            minutePicker.setLayoutParams(minuteParams);
        }
        if (realAmpmWidth != ampmParams.width){
            ampmParams.width = realAmpmWidth;
            ampmPicker.setLayoutParams(ampmParams);
        }
    }

    /**
     * The AM/PM wheel follows the stored 24-hour value: hours 0 to 11 select the AM marker.
     */
    private void updateAmPm() {
        int hour = getHour();
        isAmMode = hour < 12;
        ampmPicker.setScrollItemPositionByRange(isAmMode ? ampmStrings[0] : ampmStrings[1]);
    }

    private void updateHour() {
        int hour = getHour();
        // Converts to a 12-hour display: 13 becomes 1, 0 becomes 12, and 12 stays 12.
        if (!is24HourMode) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }
        hourPicker.setScrollItemPositionByRange(hour);
    }

    @Override
    public void onItemSelected(VScrollNumberPicker picker, Object content, int position) {
        String strContent = (String) content;
        if (picker.getId() == datePicker.getId()) {
            // The wheel position is mapped through the date adapter to the day that is stored.
            setJulianDay(dateAdapter.toAdapterPosition(position));
        } else if (picker.getId() == hourPicker.getId()) {
            // Hour items are "%02d" strings, so "07" parses to 7.
            int hour = Integer.valueOf(strContent);
            int targetHour = hour;
            // Rebuilds a 24-hour value from the 12-hour wheel using isAmMode. "12" in AM gives 0,
            // "12" in PM gives 12, and "3" in PM gives 15.
            if (!is24HourMode) {
                if (hour == 12) {
                    hour = 0;
                }
                if (!isAmMode) {
                    hour = hour + 12;
                }
                targetHour = hour;
            }
            setHour(targetHour);
        } else if (picker.getId() == minutePicker.getId()) {
            setMinute(Integer.valueOf(strContent));
        } else if (picker.getId() == ampmPicker.getId()) {
            // The hour shifts by 12 only when the half of the day actually changes. For example,
            // switching 15 to AM gives 3, and picking the current half leaves the hour as it is.
            int hour = getHour();
            if (TextUtils.equals(strContent, ampmStrings[0])) {
                if (!isAmMode) {
                    if (hour >= 12) {
                        hour = hour - 12;
                    }
                    isAmMode = !isAmMode;
                }
            } else {
                if (isAmMode) {
                    if (hour < 12) {
                        hour = hour + 12;
                    }
                    isAmMode = !isAmMode;
                }
            }
            setHour(hour);
        }
        // The selected text is spoken for accessibility, then listeners are told of the new time.
        announceForAccessibility(strContent);
        super.dispatchTimeChanged();
    }

    @Override
    void initViews(Context context) {
        // Date mode and time mode use different layouts. Inflation has to come before initPickers,
        // because initPickers looks up the wheels by id.
        int resId = isDateMode() ? R.layout.calendar_lunar_date_picker_date : R.layout.calendar_lunar_date_picker_time;
        // Whether to use 24-hour time comes from the system setting and is read here, before
        // updateLayout builds the hour range.
        is24HourMode = android.text.format.DateFormat.is24HourFormat(context);
        LayoutInflater.from(context).inflate(resId, this, true);
        initPickers(context.getResources());
        int bigTextSize = context.getResources().getDimensionPixelOffset(R.dimen.calendar_lunar_date_picker_big_text_size);
        int normalTextSize = context.getResources().getDimensionPixelOffset(R.dimen.calendar_lunar_date_picker_normal_text_size);

        setPickerTextSize2(context, datePicker, bigTextSize, normalTextSize);
        setPickerTextSize2(context, hourPicker, bigTextSize, normalTextSize);
        setPickerTextSize2(context, minutePicker, bigTextSize, normalTextSize);
        setPickerTextSize2(context, ampmPicker, bigTextSize, normalTextSize);

        dateAdapter = new ScrollNumberLunarDateAdapter(context);
        // The wheel gets the date adapter through a CacheList wrapper, and the same pattern is
        // used for the minute and hour wheels.
        CacheList<String> wheelAdapter = new CacheList<>(dateAdapter);
        datePicker.setData(wheelAdapter);
        datePicker.setVisibleItemCount(5);
        datePicker.setItemAlign(3);
        datePicker.setCyclic(true);
        datePicker.setVibrateNumber(103);
        datePicker.setOnItemSelectedListener(this);

        // Minutes run from 00 to 59, and the wheel is cyclic so 59 wraps to 00.
        minuteRange = new RangeListAdapter(0, 59, "%02d");
        CacheList<String> wheelAdapter1 = new CacheList<>(minuteRange);
        minutePicker.setData(wheelAdapter1);
        minutePicker.setVisibleItemCount(5);
        minutePicker.setItemAlign(3);
        minutePicker.setCyclic(true);
        minutePicker.setVibrateNumber(105);
        minutePicker.setOnItemSelectedListener(this);

        // isAmMode is set from the current hour before the AM/PM wheel is positioned.
        int hour = getHour();
        isAmMode = hour < 12;
        ampmStrings = new DateFormatSymbols().getAmPmStrings();
        ampmPicker.setStringData(ampmStrings, 5);
        // The AM/PM wheel holds only two items and doesn't wrap.
        ampmPicker.setCyclic(false);
        ampmPicker.setScrollItemPositionByRange(isAmMode ? ampmStrings[0] : ampmStrings[1]);
        ampmPicker.setVibrateNumber(107);
        ampmPicker.setOnItemSelectedListener(this);
    }

    @Override
    String getTitle() {
        // The solar date formatted with flag 1 is the default title. In lunar mode the formatted
        // lunar date is put in front of it.
        String defaultString = Utils.formatDateTime(getContext(), getMills(), 1);
        if (isLunar()) {
            // getMonth() + 1 is passed with the year and day of month to the lunar conversion.
            LunarCalendarBase.LunarDate lunarDate = CalendarManager.getInstance(getContext()).convertToLunar(getYear(), getMonth() + 1, getMonthDay());
            if (lunarDate != null) {
                defaultString = CalendarManager.getInstance(getContext()).formatLunarDate(lunarDate, false) + " " + defaultString;
            } else {
                // If the lunar conversion returns null, the title is empty.
                defaultString = "";
            }
        } else {
            int flag = 21;
            // In solar mode the date is formatted with flag 21 and localized, and the result
            // replaces the default title.
            String solarDate = Utils.formatDateTime(getContext(), getMills(), flag);
            String l = Utils.localizeDate(getContext(), solarDate);
            defaultString = l;
        }
        return defaultString;
    }

    @Override
    void refreshViews() {
        CalendarTime selectedTime = getSelectedTime();
        // The wheel index is the selected date's offset from the minimum date. It is clamped at 0,
        // so earlier dates show the first item.
        int min = dateAdapter.compareDates(selectedTime, getMinDate());
        min = Math.max(min, 0);
        datePicker.setScrollItemPositionByIndex(min);

        int minute = getMinute();
        minutePicker.setScrollItemPositionByRange(minute);


        // Both the hour and AM/PM wheels are derived from the same getHour() value, so they stay
        // consistent.
        updateHour();
        updateAmPm();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width can change with the configuration, so the column widths are worked out
        // again.
        updateLayoutWidths();
    }

    @Override
    void updateLayout() {
        int start, stop;
        // The hour range is 0 to 23 in 24-hour mode and 1 to 12 otherwise. The AM/PM wheel's
        // visibility is set first because updateLayoutWidths reads it.
        if (is24HourMode) {
            start = 0;
            stop = 23;
            ampmPicker.setVisibility(GONE);
        } else {
            start = 1;
            stop = 12;
            ampmPicker.setVisibility(VISIBLE);
        }
        updateLayoutWidths();
        // A new hour adapter is installed on every call, so switching modes replaces the old
        // range.
        RangeListAdapter hourRange = new RangeListAdapter(start, stop, "%02d");
        CacheList<String> wheelAdapter2 = new CacheList<>(hourRange);
        hourPicker.setData(wheelAdapter2);
        hourPicker.setVisibleItemCount(5);
        hourPicker.setItemAlign(3);
        hourPicker.setCyclic(true);
        hourPicker.setVibrateNumber(104);
        hourPicker.setOnItemSelectedListener(this);
    }

    @Override
    public void setLunar(boolean lunar) {
        // The date adapter switches its labels between lunar and solar before the base picker
        // records the mode.
        dateAdapter.setLunarEnabled(lunar);
        super.setLunar(lunar);
    }

    @Override
    public void setShowBirthYear(boolean showBirthYear) {
        super.setShowBirthYear(showBirthYear);
    }

    public void setPickerTextSize2(Context context, VScrollNumberPicker vScrollNumberPicker, int bigTextSize, int normalTextSize) {
        // The big text size is used only when the font scale level is at least 4 and the default
        // language isn't "zh". All other cases use the normal size.
        if (CommonUtils.getFontScaleLevel(context) >= 4 && !TextUtils.equals(Locale.getDefault().getLanguage(), "zh")) {
            vScrollNumberPicker.setItemTextSize(bigTextSize);
        } else {
            vScrollNumberPicker.setItemTextSize(normalTextSize);
        }
    }
}
