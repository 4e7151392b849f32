package com.evmerel.calendar.event.repeat;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;

import com.evmerel.calendar.uicomponent.CheckItem;

/**
 * The weekly repeat's footer: one check item a weekday (0 Sunday to 6 Saturday). With no day
 * chosen yet, the event's own weekday starts checked.
 */
public class WeekFooterView extends LinearLayout implements CheckItem.CheckedChangeListener {
    private final CheckItem[] dayItems = new CheckItem[7];
    private OnWeekCheckedChangeListener changeListener;

    public WeekFooterView(Context context, SparseBooleanArray selections, int startWeekday) {
        super(context);
        setOrientation(VERTICAL);
        boolean none = selections == null || selections.indexOfValue(true) < 0;
        for (int day = 0; day < 7; day++) {
            CheckItem item = new CheckItem(context);
            item.setLabel(WeekDayNames.getWeekDayName(getResources(), day));
            item.setCheckState(none ? day == startWeekday : selections.get(day, false));
            item.setOnCheckedChangeListener(this);
            dayItems[day] = item;
            addView(item);
        }
    }

    @Override
    public boolean onCheckedChange(View view, boolean checked) {
        // The last checked day stays checked: a weekly rule needs one day at least.
        if (checked && getSelectionStates().size() == 1) {
            return true;
        }
        ((CheckItem) view).setCheckState(!checked);
        if (changeListener != null) {
            changeListener.onWeekSelectionChanged();
        }
        return true;
    }

    /**
     * The checked weekdays, keyed 0 (Sunday) to 6 (Saturday).
     */
    public SparseBooleanArray getSelectionStates() {
        SparseBooleanArray states = new SparseBooleanArray(7);
        for (int day = 0; day < 7; day++) {
            if (dayItems[day].isChecked()) {
                states.put(day, true);
            }
        }
        return states;
    }

    public void setOnWeekCheckedChangeListener(OnWeekCheckedChangeListener listener) {
        changeListener = listener;
    }

    public interface OnWeekCheckedChangeListener {
        void onWeekSelectionChanged();
    }
}
