/*
 * Checks how ReminderUtils splits an all-day reminder's minutes into a day-preset index and a time
 * of day, and how it labels them.
 */
package com.evmerel.calendar.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderUtilsTest {

    @Test
    public void allDayMinutesSplitIntoDayPresetAndTimeOfDay() {
        List<Integer> presets = Arrays.asList(-1, 0, 1440, 2880, 10080);
        // 1440 - 900 = 540 gives index 2 at 09:00 the day before; -1200 gives 0 + 1200 = 20:00 at
        // index 1; 5000 matches no preset and gives -1.
        assertArrayEquals(new int[] { 2, 540 }, ReminderUtils.findPresetMatch(presets, 900));
        assertArrayEquals(new int[] { 1, 1200 }, ReminderUtils.findPresetMatch(presets, -1200));
        assertArrayEquals(new int[] { 0, 0 }, ReminderUtils.findPresetMatch(presets, -1));
        assertArrayEquals(new int[] { -1, 0 }, ReminderUtils.findPresetMatch(presets, 5000));

        assertEquals("1 day before, 9:00 AM", ReminderUtils.getAllDayLabel(RuntimeEnvironment.getApplication(), 900));
        assertNull(ReminderUtils.getAllDayLabel(RuntimeEnvironment.getApplication(), -1));
    }
}
