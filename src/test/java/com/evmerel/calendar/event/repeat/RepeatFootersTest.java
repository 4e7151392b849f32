package com.evmerel.calendar.event.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepeatFootersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void monthDaysStartOnTheEventsDayAndTheLastDayStaysChosen() {
        MonthFooterMonthPicker picker = new MonthFooterMonthPicker(context);
        picker.setDefaultMonthDay(17);
        picker.setSelectPositions(new SparseBooleanArray());
        SparseBooleanArray days = picker.getMonthSelections();
        assertEquals(1, days.size());
        assertTrue(days.get(17));

        MonthFooterView grid = picker.findViewById(com.evmerel.calendar.R.id.monthFooterView);
        ToggleButton day17 = (ToggleButton) grid.getChildAt(16);
        day17.performClick();
        assertTrue(day17.isChecked());

        SparseBooleanArray saved = new SparseBooleanArray();
        saved.put(3, true);
        saved.put(28, true);
        picker.setSelectPositions(saved);
        assertEquals(2, picker.getMonthSelections().size());
        assertFalse(picker.getMonthSelections().get(17));
    }

    @Test
    public void weekDaysStartOnTheEventsWeekdayAndKeepOneChecked() {
        WeekFooterView footer = new WeekFooterView(context, new SparseBooleanArray(), 3);
        SparseBooleanArray days = footer.getSelectionStates();
        assertEquals(1, days.size());
        assertTrue(days.get(3));

        footer.getChildAt(3).performClick();
        assertTrue(footer.getSelectionStates().get(3));
        footer.getChildAt(5).performClick();
        assertEquals(2, footer.getSelectionStates().size());
    }
}
