/*
 * Shows a list row with a title, a formatted time summary and an expand arrow, and builds hour,
 * minute and AM/PM scroll wheels under it from a view stub only when inflateHideLayout runs. The
 * time lives in the hour and minute fields, with the wheel handlers keeping the hour on a 0–23
 * scale. setTime writes those fields and the summary text, and also moves the wheels once they
 * exist. Wheel changes come back through onSelectChanged, which converts 12-hour wheel values to
 * that scale, refreshes the summary and announces the new selection. setTime may run before
 * inflateHideLayout, which replays the stored time onto the wheels once they are built.
 */
package com.evmerel.calendar.uicomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.dialog.ArrayPickerAdapter;
import com.evmerel.calendar.dialog.RangePickerAdapter;
import com.evmerel.calendar.dialog.ScrollNumberPicker;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;

import widget.Initializable;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.DateTimeUtils;
import app.util.PickerTextUtils;

import java.text.DateFormatSymbols;

/**
 * Acts as the selection listener for its own three wheels, so a single callback handles hour,
 * minute and AM/PM changes.
 */
public class TimeInput extends RelativeLayout implements ScrollNumberPicker.OnSelectChangedListener, Initializable {
    private RelativeLayout hideLayout;
    private boolean expanded = false;
    private VListContent rowView;
    private ScrollNumberPicker hourPicker;
    private ScrollNumberPicker minutePicker;
    private ScrollNumberPicker amPmPicker;
    /**
     * Hour of day on the 24-hour scale as onSelectChanged derives it; the 12-hour wheel only shows
     * a folded view of it.
     */
    private int hour;
    private int minute;
    /**
     * Set from the system 12/24-hour preference when the wheels are inflated; it picks the hour
     * range and whether the AM/PM wheel shows, and stays false before that.
     */
    private boolean is24Hour;
    private RangePickerAdapter hourAdapter;
    private RangePickerAdapter minuteAdapter;
    private ArrayPickerAdapter amPmAdapter;
    /**
     * Locale AM/PM labels, index 0 for the first half of the day; onSelectChanged and setTime both
     * compare against these same strings.
     */
    private String[] amPmStrings;
    private View hideView;
    private ImageView arrowView;
    private VDivider divider;
    private final int defaultHeight;

    @SuppressLint("CustomViewStyleable")
    public TimeInput(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The title is read from styled attribute index 1 and arrow visibility from index 0, which
        // defaults to visible; the array is recycled once both are read.
        TypedArray t = getContext().obtainStyledAttributes(attributeSet, R.styleable.EventTimeInput);
        String title = t.getString(1);
        boolean arrowVisibility = t.getBoolean(0, true);
        t.recycle();
        defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.event_quality_age_height);
        initView(context, title, arrowVisibility);
    }

    private void initView(Context context, String str, boolean arrowVisibility) {
        // Attaches the layout to this view, so the row and divider lookups must come after it; the
        // picker stub stays uninflated until inflateHideLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.event_time_input, this, true);
        rowView = findViewById(R.id.timeinput_row_view);
        setDisplayTitle(str);
        divider = findViewById(R.id.timeinput_divider);
        rowView.applyListStyle();
        if (!CommonUtils.isCardStyleEnabled()) {
            rowView.applyListStyle();
        }
        arrowView = rowView.findViewById(R.id.line_spinner_single_arrow_icon);
        arrowView.setImageResource(R.drawable.date_expand);
        ScreenUtils.setViewNightMode(arrowView, 0);
        arrowView.setVisibility(arrowVisibility ? VISIBLE : GONE);
        if (CommonUtils.isCardStyleEnabled()) {
            applyRowMargins();
        }
    }

    /**
     * Used only in card style; gives the row equal start and end margins from one dimension.
     */
    private void applyRowMargins() {
        int dimAre4dp = getResources().getDimensionPixelOffset(R.dimen.os_16dp_dp);
        rowView.setMarginStartAndEnd(dimAre4dp);
    }

    private void setArrowRotate(float rotation) {
        arrowView.setRotation(rotation);
    }

    /**
     * Casts to LinearLayout params, so the hide layout must already be inflated and must sit in a
     * LinearLayout parent.
     */
    private void setHideLayoutHeight(int height) {
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) hideLayout.getLayoutParams();
        parms.height = height;
        hideLayout.setLayoutParams(parms);
    }

    @Override
    public void onSelectChanged(ScrollNumberPicker scrollNumberPicker, String startValue, String endValue, int position) {
        if (scrollNumberPicker.getId() == hourPicker.getId()) {
            try {
                int hour = Integer.parseInt(endValue);

                if (!is24Hour) {
                    if (hour == 12) {
                        hour = 0;
                    }
                    if (amPmPicker.getCurrentItemPosition() != 0) {
                        hour += 12;
                    }
                }
                this.hour = hour;
            } catch (NumberFormatException e) {
                CalLog.error("TimeInput","mHourPicker NumberFormatException: " + e);
            }

        } else if (scrollNumberPicker.getId() == minutePicker.getId()) {
            try {
                minute = Integer.parseInt(endValue);
            } catch (NumberFormatException e) {
                CalLog.error("TimeInput","mMinutePicker NumberFormatException: " + e);
            }
        } else if (scrollNumberPicker.getId() == amPmPicker.getId()) {
            // Switching AM/PM shifts the stored hour by 12 only when it lies on the other side of
            // noon: 15 with the first label becomes 3, 3 with the second becomes 15, and 15 with
            // the second stays 15.
            int am_pm_hour = this.hour;
            if (TextUtils.equals(endValue, amPmStrings[0])) {
                if (am_pm_hour >= 12) {
                    am_pm_hour -= 12;
                }
            } else if (am_pm_hour < 12) {
                am_pm_hour += 12;
            }
            this.hour = am_pm_hour;
        }
        String time = DateTimeUtils.formatTime(getContext(), hour, minute);
        setDisplaySummary(time);

        // Announces the text joined from all three wheels, so an accessibility user hears the
        // whole time after any single wheel changes.
        announceForAccessibility(PickerTextUtils.joinPickerText(amPmPicker, hourPicker, minutePicker));
    }

    public void setListener(TimeInputListener listener) {
    }


    @Override
    public void inflateHideLayout() {
        // After the first inflate the stub leaves the hierarchy and this lookup returns null, so
        // later calls return early and the wheels are built only once.
        ViewStub viewStub_hideLayout = findViewById(R.id.timeinput_hide_stub);
        if (viewStub_hideLayout == null) {
            return;
        }
        // This is an 18dp gap between wheel value and unit text.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, getResources().getDisplayMetrics());
        hideLayout = (RelativeLayout) viewStub_hideLayout.inflate();
        hideView = hideLayout.findViewById(R.id.event_date_input_hideview);
        hideView.setVisibility(CommonUtils.isCardStyleEnabled() ? GONE : VISIBLE);

        hourPicker = hideLayout.findViewById(R.id.picker_hour);
        hourPicker.setPickText(getContext().getString(R.string.talkback_hour));
        hourPicker.setUnitTextGap(height);
        minutePicker = hideLayout.findViewById(R.id.picker_minute);
        minutePicker.setPickText(getContext().getString(R.string.talkback_minute));
        minutePicker.setUnitTextGap(height);


        amPmPicker = hideLayout.findViewById(R.id.picker_ampm);
        ScreenUtils.setViewNightMode(hideView, 0);

        // The ranges below follow this setting: 0–23 zero-padded with the AM/PM wheel hidden, or
        // 1–12 with it shown.
        is24Hour = DateFormat.is24HourFormat(getContext());
        if (is24Hour) {
            amPmPicker.setVisibility(View.GONE);
            hourAdapter = new RangePickerAdapter(0, 23, "%02d");
        } else {
            amPmPicker.setVisibility(View.VISIBLE);
            hourAdapter = new RangePickerAdapter(1, 12);
        }
        minuteAdapter = new RangePickerAdapter(0, 59, "%02d");
        hourPicker.setAdaptor(hourAdapter);
        minutePicker.setAdaptor(minuteAdapter);
        // AM/PM labels come from the default locale; the wheel is non-cyclic because it holds only
        // two entries.
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        amPmStrings = dateFormatSymbols.getAmPmStrings();
        amPmAdapter = new ArrayPickerAdapter(amPmStrings);
        amPmPicker.setAdaptor(amPmAdapter);
        amPmPicker.setCyclic(false);

        // All three wheels report to onSelectChanged, which separates them by id.
        hourPicker.setOnSelectChangedListener(this);
        minutePicker.setOnSelectChangedListener(this);
        amPmPicker.setOnSelectChangedListener(this);

        hourPicker.setVibrateNumber(104);
        minutePicker.setVibrateNumber(105);
        amPmPicker.setVibrateNumber(107);

        // Moves the new wheels to the time stored earlier, including any time set before the
        // wheels existed.
        setTime(hour, minute);
    }

    /**
     * Expects the hour on the 0–23 scale. Before inflation only the fields and the summary change;
     * afterwards each wheel is also scrolled to match.
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        String time = DateTimeUtils.formatTime(getContext(), hour, minute);
        setDisplaySummary(time);
        if (hideLayout != null) {
            // In 24-hour mode the wheel value equals the hour. Otherwise the hour is folded to
            // 1–12: 0 gives 12, 12 stays 12, and 17 gives 5.
            if (is24Hour) {
                hourPicker.setScrollItemPositionByPosition(hourAdapter.indexOfValue(hour));
            } else {
                // midnight shows as 12 on the 1..12 wheel
                hourPicker.setScrollItemPositionByPosition(hourAdapter.indexOfValue(hour == 0 ? 12 : hour <= 12 ? hour : hour - 12));
            }
            minutePicker.setScrollItemPositionByPosition(minuteAdapter.indexOfValue(minute));
            // Hours below 12 pick the first label and 12–23 the second, so noon shows as 12 with
            // the second label; in 24-hour mode the hidden wheel is positioned anyway.
            amPmPicker.setScrollItemPositionByPosition(amPmAdapter.indexOfItem(hour < 12 ? amPmStrings[0] : amPmStrings[1]));
        }
    }


    /**
     * Returns 0 until the wheels are inflated, and the laid-out height after that, which is also 0
     * before the first layout.
     */
    public int getCurrentHideHeight() {
        View view = hideLayout;
        if (view == null) {
            return 0;
        }
        return view.getHeight();
    }

    public void setDisplayRowClickListener(OnClickListener listener) {
        rowView.setOnClickListener(listener);
    }

    public void setDisplaySummary(CharSequence charSequence) {
        rowView.setSummary(charSequence);
    }

    public void setDisplayTitle(CharSequence charSequence) {
        rowView.setTitle(charSequence);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setExpandStatus(boolean status) {
        expanded = status;
    }

    public interface TimeInputListener {
    }
}
