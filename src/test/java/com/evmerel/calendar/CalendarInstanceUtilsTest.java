/*
 * Feeds markDaysWithEvents a MatrixCursor of instances in which only startDay and endDay vary, and
 * checks queryInstancesByDay without calendar permission.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarInstanceUtilsTest {
    private static MatrixCursor instances(int[][] days) {
        MatrixCursor c = new MatrixCursor(new String[]{"allDay", "begin", "end", "title", "rrule", "hasAlarm",
                "eventLocation", "calendar_id", "event_id", "startDay", "endDay"});
        for (int[] d : days) {
            c.addRow(new Object[]{0, 0L, 0L, "t", null, 0, null, 1, 1, d[0], d[1]});
        }
        return c;
    }

    @Test
    public void marksTheDaysAnInstanceCoversClampedToTheMonth() {
        // The first day is 100 and there are 31 slots. So 98 to 101 marks slots 0 and 1, and 130
        // to 140 is cut to slot 30, the last.
        boolean[] marks = CalendarInstanceUtils.markDaysWithEvents(instances(new int[][]{{98, 101}, {130, 140}}), 100);
        boolean[] expected = new boolean[31];
        expected[0] = expected[1] = expected[30] = true;
        assertArrayEquals(expected, marks);
        // A null cursor gives 31 unmarked days rather than failing.
        assertArrayEquals(new boolean[31], CalendarInstanceUtils.markDaysWithEvents(null, 100));
    }

    @Test
    public void queriesNothingWithoutCalendarPermission() {
        assertNull(CalendarInstanceUtils.queryInstancesByDay(RuntimeEnvironment.getApplication(), 100, 31));
    }
}
