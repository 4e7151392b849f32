package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evmerel.calendar.settings.RemindNewSettingActivity;
import com.evmerel.calendar.settings.SingleChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A setting changed on its page is stored where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsTest {
    private static SharedPreferences preferences() {
        return CalendarSettingsFragment2.getPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void weekNumbersSwitchedOnTheSettingsPageAreStored() throws Exception {
        Activity activity = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.preference_show_week_num));
        assertTrue(preferences().getBoolean("preferences_show_week_num", false));
    }

    @Test
    public void firstDayChosenOnItsPageIsStored() throws Exception {
        Bundle data = new Bundle();
        data.putString("fragment_key", "preferences_first_day_of_week");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChoiceActivity.class).putExtra("data", data);
        Activity activity = Robolectric.buildActivity(SingleChoiceActivity.class, intent).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, "Monday");
        assertEquals(2, preferences().getInt("calendar_first_day_of_week_local", 0));
    }

    @Test
    public void alarmRemindersChosenOnTheReminderPageAreStored() throws Exception {
        Activity activity = Robolectric.buildActivity(RemindNewSettingActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.alarm_title));
        assertEquals("3", preferences().getString("preferences_alerts_type", "1"));
    }
}
