package com.evmerel.calendar.event.repeat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ToggleButton;

/**
 * The days 1 to 31 of a monthly repeat, seven to a row, each toggled by a tap. With no day chosen,
 * the event's own day of the month is.
 */
public class MonthFooterView extends GridLayout implements View.OnClickListener {
    private final ToggleButton[] dayButtons = new ToggleButton[31];
    private OnMonthFooterViewChangeListener changeListener;

    public MonthFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        for (int day = 1; day <= 31; day++) {
            ToggleButton button = new ToggleButton(context);
            String text = String.valueOf(day);
            button.setText(text);
            button.setTextOn(text);
            button.setTextOff(text);
            button.setOnClickListener(this);
            dayButtons[day - 1] = button;
            addView(button);
        }
    }

    @Override
    public void onClick(View view) {
        // The last chosen day cannot be turned off: a monthly rule needs one day at least.
        if (!((ToggleButton) view).isChecked() && getSelectPositions().size() == 0) {
            ((ToggleButton) view).setChecked(true);
            return;
        }
        if (changeListener != null) {
            changeListener.onMonthFooterViewChanged();
        }
    }

    /**
     * The chosen days, keyed 1 to 31.
     */
    public SparseBooleanArray getSelectPositions() {
        SparseBooleanArray positions = new SparseBooleanArray();
        for (int day = 1; day <= 31; day++) {
            if (dayButtons[day - 1].isChecked()) {
                positions.put(day, true);
            }
        }
        return positions;
    }

    public void setSelectPositions(SparseBooleanArray positions) {
        if (positions == null || positions.indexOfValue(true) < 0) {
            return;
        }
        for (int day = 1; day <= 31; day++) {
            dayButtons[day - 1].setChecked(positions.get(day, false));
        }
    }

    public void setDefaultMonthDay(int monthDay) {
        if (monthDay >= 1 && monthDay <= 31 && getSelectPositions().size() == 0) {
            dayButtons[monthDay - 1].setChecked(true);
        }
    }

    public void setOnMonthFooterViewChangeListener(OnMonthFooterViewChangeListener listener) {
        changeListener = listener;
    }

    public interface OnMonthFooterViewChangeListener {
        void onMonthFooterViewChanged();
    }
}
