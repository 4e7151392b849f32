/*
 * Footer with two check items that switch between a month-day picker and a week picker; only the
 * active picker is attached below them. The constructor seeds both pickers with earlier selections
 * and attaches the one chosen by isWeekChecked. After that, a tap on either check item or a change
 * inside either picker is forwarded to a single OnMonthCheckedChangeListener. The getters read
 * both pickers whether or not they are shown, so callers use isWeekChecked to know which selection
 * applies.
 */
package com.evmerel.calendar.event.repeat;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.evmerel.calendar.view.CalendarListHeading;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

public class MonthFooterCategoryPicker extends LinearLayout implements CheckItem.CheckedChangeListener,
        MonthFooterWeekPicker.OnWeekPickerChangeListener,
        MonthFooterMonthPicker.OnMonthPickerChangeListener {

    private CheckItem monthCheckItem;
    private CheckItem weekCheckItem;
    private MonthFooterMonthPicker monthPicker;
    private MonthFooterWeekPicker weekPicker;
    /**
     * Handed to the week picker at construction; this class only passes it along.
     */
    private ChildScrollListView scrollListView;
    private OnMonthCheckedChangeListener checkedChangeListener;

    public MonthFooterCategoryPicker(Context context, ChildScrollListView listView, int nthDayOfWeek,
                                     int weekValue, SparseBooleanArray selectPositions, int defaultMonthDay,
                                     int repeatType, boolean isWeekChecked) {
        super(context);
        this.scrollListView = listView;
        // Must run first, since the pickers it creates are filled in by the calls right after it.
        initViews(repeatType);
        weekPicker.setNthDayOfWeekSelection(nthDayOfWeek);
        weekPicker.setWeekValueSelection(weekValue);
        monthPicker.setDefaultMonthDay(defaultMonthDay);
        monthPicker.setSelectPositions(selectPositions);
        if (isWeekChecked) {
            showWeekPicker();
        } else {
            showMonthPicker();
        }
        if (CommonUtils.isCardStyleEnabled()){
            CalendarListHeading title = findViewById(R.id.month_footer_category_title);
            title.setPaddingTop(this.getResources().getDimensionPixelSize(
                    R.dimen.custom_repeat_header_view_top));

            title.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.view_margin_card_style));
            CardBackgroundUtils.applyCardListItem(monthCheckItem, true, false, false,
                    false, true);
            CardBackgroundUtils.applyCardListItem(weekCheckItem, false, false, true,
                    false, true);
        }
    }

    private void initViews(int repeatType) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.month_footer_category_picker, this);
        monthCheckItem = findViewById(R.id.month_picker);
        weekCheckItem = findViewById(R.id.week_picker);
        monthCheckItem.setClickable(true);
        weekCheckItem.setClickable(true);
        monthCheckItem.setOnCheckedChangeListener(this);
        weekCheckItem.setOnCheckedChangeListener(this);
        // Both pickers are created up front and kept even while detached, so their selections
        // survive switching between modes.
        weekPicker = new MonthFooterWeekPicker(getContext(), scrollListView, repeatType);
        weekPicker.setOnWeekPickerChangeListener(this);
        monthPicker = new MonthFooterMonthPicker(getContext());
        monthPicker.setOnMonthPickerChangeListener(this);
    }

    private void showMonthPicker() {
        // Both pickers are removed before the chosen one is added, so it appears only once and
        // always last. Removing a view that isn't currently a child has no effect.
        weekCheckItem.setCheckState(false);
        monthCheckItem.setCheckState(true);
        removeView(monthPicker);
        removeView(weekPicker);
        addView(monthPicker);
    }

    private void showWeekPicker() {
        monthCheckItem.setCheckState(false);
        weekCheckItem.setCheckState(true);
        removeView(monthPicker);
        removeView(weekPicker);
        addView(weekPicker);
    }

    @Override
    public void onMonthPickerChanged() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onSelectionChanged();
        }
    }

    @Override
    public boolean onCheckedChange(View view, boolean state) {
        // When state is true, the call returns true and changes nothing. When it is false, the
        // tapped item's picker is shown, which checks that item and unchecks the other; then the
        // listener is told and false is returned.
        if (state) {
            return true;
        } else {
            int id = view.getId();
            if (id == R.id.month_picker) {
                showMonthPicker();
            } else if (id == R.id.week_picker) {
                showWeekPicker();
            }
            if (checkedChangeListener != null) {
                checkedChangeListener.onSelectionChanged();
            }
            return false;
        }
    }


    @Override
    public void onWeekPickerChanged() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onSelectionChanged();
        }
    }

    /**
     * Reads the week check item, which showWeekPicker and showMonthPicker keep opposite to the
     * month one.
     */
    public boolean isWeekChecked() {
        return weekCheckItem.isChecked();
    }

    /**
     * Fired for a mode switch and for any change inside either picker.
     */
    public interface OnMonthCheckedChangeListener {
        void onSelectionChanged();
    }

    public SparseBooleanArray getMonthSelections() {
        return monthPicker.getMonthSelections();
    }

    public int getNthDayOfWeekSelection() {
        return weekPicker.getNthDayOfWeekSelection();
    }

    public int getWeekValueSelection() {
        return weekPicker.getWeekValueSelection();
    }

    /**
     * Until a listener is set, changes are not reported; only one listener is held, and a new one
     * replaces the old.
     */
    public void setOnMonthCheckedChangeListener(OnMonthCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
