/*
 * Drives settings pages under Robolectric, clicks rows through the Screens helpers and reads back
 * the SharedPreferences from CalendarSettingsFragment2.getPreferences. A page is reached in one of
 * two ways. opened() can follow the intent each click starts, or the test builds the page's
 * activity directly with the extras it expects.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.settings.AuxiliarySettingActivity;
import com.evmerel.calendar.settings.RemindNewSettingActivity;
import com.evmerel.calendar.settings.SingleChoiceActivity;
import com.evmerel.calendar.settings.preference.CalCheckBoxPreference;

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

    /**
     * Clicks the row with this label, takes the intent that click started and builds its activity
     * up to visible; when nothing was started, the null intent makes this throw
     * NullPointerException.
     */
    private static Activity opened(Activity from, String row) throws Exception {
        Screens.clickRow(from, row);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
    }

    @Test
    public void weekNumbersSwitchedOnFromTheMainScreenStayOnAfterReopening() throws Exception {
        // Backs the calendar authority with MainActivityTest's tables before the main screen
        // starts.
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        // The main screen's More row opens a page whose Settings row opens the settings activity.
        Activity settings = opened(opened(main, main.getString(R.string.more)), main.getString(R.string.settings));
        Screens.settle();
        Screens.clickRow(settings, settings.getString(R.string.preference_show_week_num));
        assertTrue(preferences().getBoolean("preferences_show_week_num", false));
        // A new activity has to read the stored value, so this checks what was saved rather than
        // the first screen's state.
        Activity reopened = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().visible().get();
        Screens.settle();
        View row = Screens.find(reopened, reopened.getString(R.string.preference_show_week_num));
        // Screens.find returns the label view; climbing through its parents reaches the row that
        // owns the check button.
        while (!(row instanceof CalCheckBoxPreference)) {
            row = (View) row.getParent();
        }
        assertTrue(((CalCheckBoxPreference) row).getCheckButton().isChecked());
    }

    @Test
    public void firstDayChosenOnItsPageIsStored() throws Exception {
        Bundle data = new Bundle();
        // SingleChoiceActivity reads the preference key from the bundle under the "data" extra.
        data.putString("fragment_key", "preferences_first_day_of_week");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChoiceActivity.class).putExtra("data", data);
        Activity activity = Robolectric.buildActivity(SingleChoiceActivity.class, intent).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, "Monday");
        // Monday is stored as 2, the value of Calendar.MONDAY.
        assertEquals(2, preferences().getInt("calendar_first_day_of_week_local", 0));
    }

    @Test
    public void alarmRemindersChosenOnTheReminderPageAreStored() throws Exception {
        Activity activity = Robolectric.buildActivity(RemindNewSettingActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(R.string.alarm_title));
        // A missing key would read as "1", so only a stored "3" passes.
        assertEquals("3", preferences().getString("preferences_alerts_type", "1"));
    }

    @Test
    public void discoverTurnedOffOnThePageItsSettingsRowOpensIsStored() throws Exception {
        Activity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().visible().get();
        Screens.settle();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // Scrolling to the last position lays out the rows at the list's end, where the auxiliary
        // row is looked up.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        // A real touch sequence rather than performClick, so the row's own touch handling runs.
        EventInfoActivityTest.tap(settings, Screens.find(settings, settings.getString(R.string.preferences_auxiliary)));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The started intent must resolve through the manifest to AuxiliarySettingActivity.
        assertEquals(AuxiliarySettingActivity.class.getName(), settings.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity page = Robolectric.buildActivity(AuxiliarySettingActivity.class, next).setup().visible().get();
        Screens.settle();
        EventInfoActivityTest.tap(page, Screens.find(page, page.getString(R.string.discover_title)));
        // With true as the default, only a stored false passes.
        assertFalse(preferences().getBoolean("preferences_discover", true));
    }
}
