package calendar.util;

import static org.junit.Assert.assertEquals;

import com.evmerel.calendar.CalendarTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {
    private static CalendarTime day(int year, int month, int monthDay) {
        CalendarTime t = new CalendarTime("UTC");
        t.setDateTime(0, 30, 9, monthDay, month, year);
        t.normalize(true);
        return t;
    }

    /** The month and year grids number their weeks so: the days before the first week start are week 1. */
    @Test
    public void weekOneHoldsFirstJanuaryWhateverTheWeekStart() {
        // 1 January 2026 is a Thursday.
        assertEquals(1, CalendarHelper.getWeekNumber2(day(2026, 0, 3), Calendar.SUNDAY));
        assertEquals(2, CalendarHelper.getWeekNumber2(day(2026, 0, 4), Calendar.SUNDAY));
        assertEquals(1, CalendarHelper.getWeekNumber2(day(2026, 0, 4), Calendar.MONDAY));
        assertEquals(2, CalendarHelper.getWeekNumber2(day(2026, 0, 5), Calendar.MONDAY));
        assertEquals(1, CalendarHelper.getWeekNumber2(day(2026, 0, 2), Calendar.SATURDAY));
        // The last days of the year stay in its last week rather than in week 1 of the next.
        assertEquals(53, CalendarHelper.getWeekNumber2(day(2026, 11, 31), Calendar.SUNDAY));
        // The time is given back on its own day and hour.
        CalendarTime t = day(2026, 4, 20);
        assertEquals(21, CalendarHelper.getWeekNumber2(t, Calendar.MONDAY));
        assertEquals("2026-4-20 9:30", t.getYear() + "-" + t.getMonth() + "-" + t.getMonthDay() + " " + t.getHour() + ":" + t.getMinute());
    }
}
