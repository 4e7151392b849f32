/*
 * Keeps the time as two fields, hourOfDay (0-23) and minute, which every wheel callback updates
 * and every setter writes. Each change pushes the hour back onto the hour and AM/PM wheels through
 * showHour, then reports the new time to the listener. The hour wheel's range depends on the
 * 24-hour flag, so setIs24HourView must refill the range before showHour picks an index. The
 * constructor calls it last, once all wheels and listeners exist.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A time picker of VScrollNumberPicker wheels in a row: AM/PM (hidden in 24-hour view), hour, a colon and minute.
 * Each wheel sits in its own LinearLayout (ampm_parent, hour_parent, separator_parent,
 * minute_parent) inside vtimepicker_parent, so a dialog can lay them out. The hour is kept as
 * 0-23 whatever the view shows; every change is told to the listener.
 */
public class VTimePicker extends FrameLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(VTimePicker view, int hourOfDay, int minute);
    }

    private final VScrollNumberPicker amPmPicker;
    private final VScrollNumberPicker hourPicker;
    private final VScrollNumberPicker minutePicker;
    private boolean is24HourView;
    private static final int VISIBLE_ITEMS = 5;
    private int hourOfDay;
    private int minute;
    private OnTimeChangedListener listener;

    public VTimePicker(Context context) {
        this(context, null);
    }

    public VTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.vtimepicker_parent);
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        amPmPicker = new VScrollNumberPicker(context, null);
        // The AM/PM strings come from the default locale's DateFormatSymbols, so AM is wheel
        // position 0 and PM is position 1, which is what the listener below relies on.
        amPmPicker.setStringData(new java.text.DateFormatSymbols().getAmPmStrings(), VISIBLE_ITEMS);
        hourPicker = new VScrollNumberPicker(context, null);
        minutePicker = new VScrollNumberPicker(context, null);
        minutePicker.setNumberRange(0, 59, VISIBLE_ITEMS);
        TextView separator = new TextView(context);
        separator.setText(":");

        row.addView(wrap(context, R.id.ampm_parent, amPmPicker));
        row.addView(wrap(context, R.id.hour_parent, hourPicker));
        row.addView(wrap(context, R.id.separator_parent, separator));
        row.addView(wrap(context, R.id.minute_parent, minutePicker));

        // Positions count from the first entry: AM then PM, hours from 0 (or 1 in the 12-hour
        // view), minutes from 0.
        amPmPicker.setOnItemSelectedListener((picker, data, position) -> setHour(hourOfDay % 12 + (position == 1 ? 12 : 0)));
        // In the 12-hour view the wheel shows 1..12, so position p is the number p+1 and 12 folds
        // to 0. For example, position 11 ("12") with hourOfDay 15 gives (12 % 12) + 12 = 12, which
        // is noon.
        hourPicker.setOnItemSelectedListener((picker, data, position) -> setHour(is24HourView ? position : (position + 1) % 12 + (hourOfDay >= 12 ? 12 : 0)));
        minutePicker.setOnItemSelectedListener((picker, data, position) -> {
            minute = position;
            notifyChanged();
        });
        // hourOfDay starts at 0, so the first showHour puts the wheels on 12 AM, or on 0 in the
        // 24-hour view.
        setIs24HourView(DateFormat.is24HourFormat(context));
    }

    private static LinearLayout wrap(Context context, int id, View child) {
        LinearLayout parent = new LinearLayout(context);
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.addView(child);
        return parent;
    }

    private void setHour(int hour) {
        hourOfDay = hour;
        showHour();
        notifyChanged();
    }

    private void showHour() {
        if (is24HourView) {
            hourPicker.setScrollItemPositionByIndex(hourOfDay);
        } else {
            // This is the inverse of the hour listener's mapping: hour 0 gives index 11 ("12"),
            // and hour 13 gives 24 % 12 = 0 ("1").
            hourPicker.setScrollItemPositionByIndex((hourOfDay + 11) % 12);
            amPmPicker.setScrollItemPositionByIndex(hourOfDay >= 12 ? 1 : 0);
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onTimeChanged(this, hourOfDay, minute);
        }
    }

    public void setIs24HourView(boolean is24HourView) {
        this.is24HourView = is24HourView;
        // The range has to be set before showHour, since the index it picks refers to this range:
        // 0-23 holds 24 entries, while 1-12 holds 12.
        hourPicker.setNumberRange(is24HourView ? 0 : 1, is24HourView ? 23 : 12, VISIBLE_ITEMS);
        ((View) amPmPicker.getParent()).setVisibility(is24HourView ? GONE : VISIBLE);
        showHour();
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    /**
     * The hour must be 0-23, because in the 24-hour view it is used directly as the wheel index.
     */
    public void setCurrentHour(int hour) {
        hourOfDay = hour;
        showHour();
        notifyChanged();
    }

    public int getCurrentHour() {
        return hourOfDay;
    }

    public void setCurrentMinute(int minute) {
        this.minute = minute;
        // The minute wheel's range starts at 0, so the index equals the minute.
        minutePicker.setScrollItemPositionByIndex(minute);
        notifyChanged();
    }

    public int getCurrentMinute() {
        return minute;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public VScrollNumberPicker getHourPicker() {
        return hourPicker;
    }

    public VScrollNumberPicker getMinutePicker() {
        return minutePicker;
    }

    public VScrollNumberPicker getAmPmPicker() {
        return amPmPicker;
    }
}
