/*
 * Opens the calendar settings activity under Robolectric and clicks rows by their visible titles.
 * Most rows are checked by the activity class they start. The week start row is checked by the
 * SingleChoiceFragment it adds. The opened helper turns the next started intent into a Class, so
 * each check compares classes. Rows lower on the page are checked on a freshly built activity that
 * has been scrolled toward position 14 first. The accounts test stores the privacy policy flag and
 * grants contacts and accounts permissions before the page is built.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.settings.SingleChoiceFragment;
import com.evmerel.calendar.holiday.HolidaySettingActivity;
import com.evmerel.calendar.selectcalendars.SelectVisibleCalendarsActivity;
import com.evmerel.calendar.settings.MonthAddInfoSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each row of the settings page opens the page or the choice it names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    /**
     * Clicks the row whose title matches the string resource, then takes the next intent from the
     * shadow's started-activity queue. If the click starts nothing, assertNotNull fails with a
     * message naming the row, rather than a NullPointerException on getComponent. Class.forName
     * throws if the named class is not on the test classpath.
     */
    private static Class<?> opened(Activity settings, int title) throws Exception {
        Screens.clickRow(settings, settings.getString(title));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the row opens nothing: " + settings.getString(title), next);
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        Activity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().visible().get();
        Screens.settle();
        assertEquals(HomeTZSwitchActivity.class, opened(settings, R.string.preferences_home_tz));
        assertEquals(MonthAddInfoSettingActivity.class, opened(settings, R.string.month_add_info));
        // The week start row adds a fragment instead of starting an activity, so it is checked
        // through the fragment manager rather than through opened.
        Screens.clickRow(settings, settings.getString(R.string.preference_week_start_title));
        assertNotNull(((FragmentActivity) settings).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SingleChoiceFragment).findFirst().orElse(null));
        // The remaining rows are checked on a newly built activity, not on the one the week start
        // fragment was added to.
        settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().visible().get();
        Screens.settle();
        ((RecyclerView) settings.findViewById(R.id.recycler_view)).scrollToPosition(14);
        // Scrolling first lets the recycler bind the holiday and default reminder rows; a row the
        // recycler has not bound has no view to click.
        Screens.settle();
        assertEquals(HolidaySettingActivity.class, opened(settings, R.string.holiday_setting));
        assertEquals(DefaultRemindersActivity.class, opened(settings, R.string.preferences_default_reminders));
    }

    @Test
    public void accountsRowOpensTheAccountsPageWhenContactsAreHeld() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag under sp_key_Privacy_policy is already stored
        // when the activity is built below.
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        // All three permissions are granted before the activity exists, so any check it makes
        // during creation sees them.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS");
        Activity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().visible().get();
        Screens.settle();
        assertEquals(SelectVisibleCalendarsActivity.class, opened(settings, R.string.preference_calendar_account));
    }
}
