/*
 * Wraps a MonthFooterView inflated from its own layout. It passes the default day and selected
 * positions straight to that view and reads selections back from it. Changes reported by the view
 * are relayed to one OnMonthPickerChangeListener, which MonthFooterCategoryPicker registers.
 */
package com.evmerel.calendar.event.repeat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evmerel.calendar.R;
import com.evmerel.calendar.view.CalendarListHeading;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

public class MonthFooterMonthPicker extends LinearLayout
        implements MonthFooterView.OnMonthFooterViewChangeListener{

    private MonthFooterView monthFooterView;
    private OnMonthPickerChangeListener changeListener;

    public MonthFooterMonthPicker(Context context) {
        // Delegates with null attributes, so both constructors run the same inflation and card
        // styling.
        this(context, null);
    }

    public MonthFooterMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // initView must run before this block, because the title and footer view styled here come
        // from the inflated layout.
        if (CommonUtils.isCardStyleEnabled()){
            CalendarListHeading title = findViewById(R.id.month_footer_category_title);
            title.setPaddingTop(this.getResources().getDimensionPixelSize(
                    R.dimen.custom_repeat_header_view_top));
            title.setMarginStartAndEnd(getResources().getDimensionPixelOffset(
                    R.dimen.view_margin_card_style));
            CardBackgroundUtils.applyCardBackgroundSimple(monthFooterView, true, true, false);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.month_footer_month_picker, this);
        monthFooterView = findViewById(R.id.monthFooterView);
        monthFooterView.setOnMonthFooterViewChangeListener(this);
    }

    @Override
    public void onMonthFooterViewChanged() {
       // Changes that arrive before a listener is set are dropped.
       if (changeListener != null) {
           changeListener.onMonthPickerChanged();
       }
    }

    /**
     * Returns whatever the footer view holds, with no filtering here.
     */
    public SparseBooleanArray getMonthSelections() {
        return monthFooterView.getSelectPositions();
    }

    public void setDefaultMonthDay(int monthDay) {
        monthFooterView.setDefaultMonthDay(monthDay);
    }
    public void setOnMonthPickerChangeListener(OnMonthPickerChangeListener listener) {
        changeListener = listener;
    }

    public void setSelectPositions(SparseBooleanArray positions) {
        monthFooterView.setSelectPositions(positions);
    }

    public interface OnMonthPickerChangeListener{
        void onMonthPickerChanged();
    }
}
