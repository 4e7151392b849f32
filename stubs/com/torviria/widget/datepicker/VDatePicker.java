package com.torviria.widget.datepicker;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Stand-in for the outside UI toolkit's calendar date picker (com.torviria.widget.datepicker), which no registry
// serves: only the members callers use. The platform's month calendar: a tapped day becomes the selection and the
// listeners hear of it.
public class VDatePicker extends FrameLayout {
    private final CalendarView calendarView;
    private final List<OnSelectionChangedListener<Long>> listeners = new ArrayList<>();
    private final DateSelector<Long> dateSelector = new DateSelector<Long>() {
        @Override
        public Long getSelection() {
            return calendarView.getDate();
        }

        @Override
        public String getSelectionDisplayString(Context context) {
            return DateUtils.formatDateTime(context, calendarView.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    };

    public VDatePicker(Context context) {
        this(context, null, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView.setOnDateChangeListener((view, year, month, day) -> {
            init(year, month, day);
            for (OnSelectionChangedListener<Long> listener : new ArrayList<>(listeners)) {
                listener.onSelectionChanged(calendarView.getDate());
            }
        });
    }

    public void init(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        calendarView.setDate(calendar.getTimeInMillis(), false, true);
    }

    // The month grid of days is always shown.
    public boolean isDayFrameVisibility() {
        return calendarView.getVisibility() == VISIBLE;
    }

    // The platform calendar draws its day cells itself: the calendar stands for the selected day's cell.
    public android.view.View getCalendarCurrentSelectedItem() {
        return calendarView;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public DateSelector<Long> getDateSelector() {
        return dateSelector;
    }

    public void addOnSelectionChangedListener(OnSelectionChangedListener<Long> listener) {
        listeners.add(listener);
    }

    public Month getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendarView.getDate());
        return new Month(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    // The picker fills a dialog of the width.
    public void adaptiveDialogWidth(int width) {
        setMinimumWidth(width);
    }

    // Whether the picker is shown in a third of the screen; the calendar lays out the same either way.
    public void setIsOneThirdDisplay(boolean oneThird) {
    }
}
