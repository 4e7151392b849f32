/*
 * Checks that SettingsUtils reads, validates, stores and resets the calendar type, and that
 * MMKVUtils sees the same value by scope name. The store is initialised before any read, and
 * English resources fix the summary text.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilsTest {
    @Test
    @Config(qualifiers = "en")
    public void calendarTypeRoundTripsThroughTheSharedStore() {
        Context context = RuntimeEnvironment.getApplication();
        MMKVUtils.initMMKV(context);
        // With nothing stored yet, the type reads as 1.
        assertEquals("1", SettingsUtils.getVivoCalendarType(context));

        // 3 is among the option values, so canApplyValue stores it and returns true.
        assertTrue(SettingsUtils.canApplyValue(context, "3"));
        assertEquals("3", SettingsUtils.getCalendarType(context));
        assertEquals("Islamic calendar", SettingsUtils.getVivoCalendarSummary(context));
        // The same file is seen through the key-value store without a context.
        assertEquals("3", MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true)
                .getString("preferences_vivo_calendar_type", null));

        // 9 is not among the four option values, so it is refused and the stored 3 remains.
        assertFalse(SettingsUtils.canApplyValue(context, "9"));
        assertEquals("3", SettingsUtils.getStoredValue(context));
        assertArrayEquals(new String[]{"1", "2", "3", "4"}, SettingsUtils.getOptionValues());

        // Deleting the preferences file makes the alternate type fall back to 1.
        MMKVUtils.deletePreferences(context, "com.evmerel.calendar_preferences");
        assertEquals("1", SettingsUtils.getAlternateCalendarType(context));
    }
}
