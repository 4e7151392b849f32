/*
 * Tests for the week view's day cell tag, which shows a rest or work label by day type and hides
 * for an ordinary day. The labels are static fields of CalendarViewStyle, so each test sets them
 * before making a cell. The second test binds the same cell twice to check that nothing from the
 * first binding stays.
 */
package com.evmerel.calendar.weekview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.CalendarViewStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeekDateViewTest {

    @Test
    public void theDayTagShowsRestOrWorkAndHidesForAnOrdinaryDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The main screen's style holder loads these labels; here they are set as it sets them.
        CalendarViewStyle.restDayLabel = activity.getString(R.string.leave);
        CalendarViewStyle.workDayLabel = activity.getString(R.string.work);
        WeekDateView cell = new WeekDateView(activity, null);
        TextView tag = cell.findViewById(R.id.day_type_text);

        // Type -1 shows the tag with the rest label.
        cell.setDayType(-1);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(activity.getString(R.string.leave), tag.getText().toString());

        // Type 1 switches the same tag to the work label.
        cell.setDayType(1);
        assertEquals(activity.getString(R.string.work), tag.getText().toString());

        // Type 0 hides the tag with GONE.
        cell.setDayType(0);
        assertEquals(View.GONE, tag.getVisibility());
    }

    @Test
    public void aWorkDayAfterARestDayDropsTheRestDaysFilledBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarViewStyle.restDayLabel = activity.getString(R.string.leave);
        CalendarViewStyle.workDayLabel = activity.getString(R.string.work);
        WeekDateView cell = new WeekDateView(activity, null);
        TextView tag = cell.findViewById(R.id.day_type_text);

        // The same cell is bound to a rest day, then, in the next week, to a work day.
        cell.setDayType(-1);
        // The cell is rebound on top of the rest day state, with no reset between.
        cell.setDayType(1);
        assertEquals(activity.getString(R.string.work), tag.getText().toString());
        // The work tag must have no background left over from the rest day.
        assertNull(tag.getBackground());
    }
}
