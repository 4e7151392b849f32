/*
 * Tests the repeat page's three pickers on their own: the month-day grid, the weekday row and the
 * weekday wheel. Given no saved selection, the grid and the row start with the event's own day
 * chosen, and a saved selection replaces that day. Neither lets its last chosen day be cleared.
 * The wheel is turned with an accessibility scroll and drawn twice, and the announcements of its
 * new day are counted.
 */
package com.evmerel.calendar.event.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RepeatFootersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void monthDaysStartOnTheEventsDayAndTheLastDayStaysChosen() {
        MonthFooterMonthPicker picker = new MonthFooterMonthPicker(context);
        // The default day is set before the empty selection, so the empty set falls back to day
        // 17.
        picker.setDefaultMonthDay(17);
        picker.setSelectPositions(new SparseBooleanArray());
        SparseBooleanArray days = picker.getMonthSelections();
        assertEquals(1, days.size());
        assertTrue(days.get(17));

        MonthFooterView grid = picker.findViewById(com.evmerel.calendar.R.id.monthFooterView);
        // Grid children start at day 1, so index 16 is day 17.
        ToggleButton day17 = (ToggleButton) grid.getChildAt(16);
        // Clicking the only chosen day leaves it checked, so the selection never becomes empty.
        day17.performClick();
        assertTrue(day17.isChecked());

        SparseBooleanArray saved = new SparseBooleanArray();
        saved.put(3, true);
        saved.put(28, true);
        // A non-empty saved set replaces the default: days 3 and 28 are chosen and 17 is not.
        picker.setSelectPositions(saved);
        assertEquals(2, picker.getMonthSelections().size());
        assertFalse(picker.getMonthSelections().get(17));
    }

    @Test
    public void weekDaysStartOnTheEventsWeekdayAndKeepOneChecked() {
        // The empty array holds no saved days, so the weekday passed as 3 is the one checked.
        WeekFooterView footer = new WeekFooterView(context, new SparseBooleanArray(), 3);
        SparseBooleanArray days = footer.getSelectionStates();
        assertEquals(1, days.size());
        assertTrue(days.get(3));

        // Clicking child 3, expected to be the only checked day, leaves it checked.
        footer.getChildAt(3).performClick();
        assertTrue(footer.getSelectionStates().get(3));
        // Child 5 adds a second day rather than moving the checked one.
        footer.getChildAt(5).performClick();
        assertEquals(2, footer.getSelectionStates().size());
    }

    /** A turned weekday wheel announces its new day once, however often it is drawn again. */
    @Test
    public void aTurnedWeekdayWheelAnnouncesItsDayOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        MonthFooterWeekPicker picker = new MonthFooterWeekPicker(activity, null, 3);
        activity.setContentView(picker);
        AccessibilityManager access = activity.getSystemService(AccessibilityManager.class);
        // With accessibility enabled, events are sent and the shadow manager records them.
        Shadows.shadowOf(access).setEnabled(true);
        View wheel = picker.getChildAt(1);
        // Idling first lets the layout give the wheel a size, which the bitmap below needs.
        ShadowLooper.idleMainLooper();
        wheel.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        // Two seconds of main-looper time let the scroll run its course before drawing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        // The second draw shows that drawing again sends no second announcement.
        wheel.draw(canvas);
        // Tasks queued on any live thread named vibrate are run too, so nothing is left pending
        // there.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("vibrate".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                Shadows.shadowOf(looper).idle();
            }
        }
        // Index 4 of the full weekday names is the day expected after one forward scroll from
        // weekday 3.
        String thursday = activity.getResources().getStringArray(com.evmerel.calendar.R.array.vivo_full_day_of_week)[4];
        int said = 0;
        for (AccessibilityEvent event : Shadows.shadowOf(access).getSentAccessibilityEvents()) {
            // Counts the events whose text contains that name. Exactly one is expected.
            said += event.getText().toString().contains(thursday) ? 1 : 0;
        }
        assertEquals(1, said);
    }
}
