package com.evmerel.calendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.PreferenceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.holiday.HolidaySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    @Test
    public void theReminderStyleRowsSaveTheChosenStyleAndTheSwitchTurnsRemindersOff() throws Exception {
        RemindAlertSettingActivity activity = Robolectric.buildActivity(RemindAlertSettingActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.alert_alarm_clock));
        assertEquals("3", CalendarSettingsFragment2.getPreferences(activity).getString("preferences_alerts_type", null));

        // The row's switch is the shown one: a tap on the row turns reminders off and hides the styles.
        Screens.clickRow(activity, activity.getString(R.string.open_calendar_remind));
        assertEquals("2", CalendarSettingsFragment2.getPreferences(activity).getString("preferences_alerts_type", null));
        assertEquals(View.GONE, activity.findViewById(R.id.alert_notify_options).getVisibility());
    }

    @Test
    public void theMonthAddInfoSwitchSavesTheHolidayFlag() throws Exception {
        MonthAddInfoSettingActivity activity = Robolectric.buildActivity(MonthAddInfoSettingActivity.class).setup().visible().get();
        Screens.settle();
        int before = PreferenceHelper.getPreferences(activity).getInt("preference_calendar_add_info", 0);
        Screens.clickRow(activity, activity.getString(R.string.show_holiday_info));
        int after = PreferenceHelper.getPreferences(activity).getInt("preference_calendar_add_info", 0);
        assertTrue(((before ^ after) & PreferenceHelper.HOLIDAY_INFO_FLAG) != 0);
    }

    @Test
    public void theHolidayPageListsTheCategoriesOfTheShippedHolidays() throws Exception {
        HolidaySettingActivity activity = Robolectric.buildActivity(HolidaySettingActivity.class).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Public holidays");
        Screens.find(activity, "New Year's Day");
        Screens.find(activity, "Festivals");
    }
}
