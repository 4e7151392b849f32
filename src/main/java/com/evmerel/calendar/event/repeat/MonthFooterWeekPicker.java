/*
 * Holds the monthly repeat's "nth weekday" choice in two wheels placed side by side. A wheel's
 * selection updates nthDayOfWeek through NTH_VALUES, or updates weekValue as a 1-based value, and
 * then notifies the listener. The setters move a wheel only for values in range. While a wheel is
 * touched, the enclosing list stops intercepting the gesture, and interception comes back when the
 * touch ends.
 */
package com.evmerel.calendar.event.repeat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evmerel.calendar.R;
import com.torviria.widget.timepicker.VScrollNumberPicker;

/**
 * The monthly repeat's "nth weekday" picker: one wheel for the week of the month (1 to 4, -1 the
 * last) and one for the weekday (1 Sunday to 7 Saturday). While a wheel is touched the list
 * around it leaves the gesture to it.
 */
public class MonthFooterWeekPicker extends LinearLayout implements VScrollNumberPicker.OnItemSelectedListener {
    /**
     * Wheel positions 0 to 4 map to these values in order, so position 4 is the last week.
     */
    private static final int[] NTH_VALUES = {1, 2, 3, 4, -1};

    private final VScrollNumberPicker nthPicker;
    private final VScrollNumberPicker weekdayPicker;
    private final ChildScrollListView scrollListView;
    /**
     * Starts at 1, which matches the first wheel position the constructor sets.
     */
    private int nthDayOfWeek = 1;
    private int weekValue;
    private OnWeekPickerChangeListener changeListener;

    /**
     * startWeekday: the event's weekday, 0 Sunday to 6 Saturday, chosen until another is set.
     */
    public MonthFooterWeekPicker(Context context, ChildScrollListView listView, int startWeekday) {
        super(context);
        this.scrollListView = listView;
        // Stored 1-based, with Sunday as 1, while the wheel's index stays 0-based.
        this.weekValue = startWeekday + 1;
        setOrientation(HORIZONTAL);
        nthPicker = addPicker(context, getResources().getStringArray(R.array.vivo_full_nth_day_of_week));
        weekdayPicker = addPicker(context, getResources().getStringArray(R.array.vivo_full_day_of_week));
        nthPicker.setScrollItemPositionByIndex(0);
        weekdayPicker.setScrollItemPositionByIndex(startWeekday);
    }

    @SuppressLint("ClickableViewAccessibility")
    private VScrollNumberPicker addPicker(Context context, String[] items) {
        VScrollNumberPicker picker = new VScrollNumberPicker(context, null);
        picker.setStringData(items, 5);
        picker.setOnItemSelectedListener(this);
        picker.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollListView != null) {
                    int action = event.getActionMasked();
                    // On down and move this passes false, so the list keeps out of the drag; on up
                    // or cancel it passes true and the list can intercept again.
                    scrollListView.setAgreeInterceptTouchEvent(action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL);
                }
                // Returning false lets the wheel handle the touch itself as well.
                return false;
            }
        });
        // Zero width with weight 1 gives each wheel half of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    @Override
    public void onItemSelected(VScrollNumberPicker picker, Object data, int position) {
        if (picker == nthPicker) {
            // The position is clamped to 0 to 4 first, so an out-of-range index picks the nearest
            // end.
            nthDayOfWeek = NTH_VALUES[Math.max(0, Math.min(position, NTH_VALUES.length - 1))];
        } else {
            // Clamped to 0 to 6 and made 1-based: position 0 is Sunday, stored as 1.
            weekValue = Math.max(0, Math.min(position, 6)) + 1;
        }
        if (changeListener != null) {
            changeListener.onWeekPickerChanged();
        }
    }

    public int getNthDayOfWeekSelection() {
        return nthDayOfWeek;
    }

    public int getWeekValueSelection() {
        return weekValue;
    }

    /**
     * 1 to 4, or -1 for the last; 0 (nothing chosen yet) keeps the first.
     */
    public void setNthDayOfWeekSelection(int nthDayOfWeek) {
        // A value not in NTH_VALUES moves nothing; -1 moves the wheel to position 4.
        for (int i = 0; i < NTH_VALUES.length; i++) {
            if (NTH_VALUES[i] == nthDayOfWeek) {
                this.nthDayOfWeek = nthDayOfWeek;
                nthPicker.setScrollItemPositionByIndex(i);
            }
        }
    }

    /**
     * 1 (Sunday) to 7 (Saturday); 0 (nothing chosen yet) keeps the event's weekday.
     */
    public void setWeekValueSelection(int weekValue) {
        if (weekValue >= 1 && weekValue <= 7) {
            this.weekValue = weekValue;
            weekdayPicker.setScrollItemPositionByIndex(weekValue - 1);
        }
    }

    public void setOnWeekPickerChangeListener(OnWeekPickerChangeListener listener) {
        changeListener = listener;
    }

    public interface OnWeekPickerChangeListener {
        void onWeekPickerChanged();
    }
}
