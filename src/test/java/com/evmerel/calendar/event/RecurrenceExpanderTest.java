/*
 * Expands recurrence rules into instants with RecurrenceExpander and compares them against fixed
 * strings, with a helper rendering each instant as month, day and hour in a given zone. It covers
 * a biweekly rule with an excluded date across a daylight-saving change, an hourly rule limited to
 * one day a year, and a monthly last-Friday rule parsed and written back by EventRecurrence.
 */
package com.evmerel.calendar.event;

import static org.junit.Assert.assertEquals;

import com.evmerel.calendar.CalendarTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecurrenceExpanderTest {
    /**
     * Writes each instant as "month/day hour;" in the zone, adding 1 to the month because getMonth
     * counts from 0, so 16 March at 09:00 gives "3/16 9;".
     */
    private static String days(long[] instants, String zone) {
        StringBuilder s = new StringBuilder();
        CalendarTime t = new CalendarTime(zone);
        for (long i : instants) {
            t.set(i);
            s.append(t.getMonth() + 1).append('/').append(t.getMonthDay()).append(' ').append(t.getHour()).append(';');
        }
        return s.toString();
    }

    @Test
    public void weeklyRuleExpandsOnItsDaysAtTheLocalTimeAcrossDaylightSaving() {
        CalendarTime start = new CalendarTime("Europe/Berlin");
        start.setDateTime(0, 0, 9, 16, 2, 2026); // Monday 16 March 2026, 09:00
        start.normalize(true);
        // The fourth argument holds the excluded instant, 07:00Z on 2 April, which is 09:00 in
        // Berlin summer time.
        RecurrenceParams params = new RecurrenceParams("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,TH;UNTIL=20260417T000000Z", null, null,
                "20260402T070000Z");
        long[] all = new RecurrenceExpander().expand(start, params, start.toMillis(), Long.MAX_VALUE);
        // Every other week; 2 April is excluded; 30 March is after the change to summer time, still at 09:00.
        assertEquals("3/16 9;3/19 9;3/30 9;4/13 9;4/16 9;", days(all, "Europe/Berlin"));
        // With start all[2] and end all[4], the window holds 3/30 and 4/13 but not 4/16, so the
        // start bound is inclusive and the end bound exclusive.
        long[] window = new RecurrenceExpander().expand(start, params, all[2], all[4]);
        assertEquals("3/30 9;4/13 9;", days(window, "Europe/Berlin"));
    }

    @Test
    public void anHourlyRuleGoesOnAfterMonthsWithNoInstance() {
        CalendarTime start = new CalendarTime(CalendarTime.UTC_ID);
        start.setDateTime(0, 0, 0, 1, 0, 2026); // 1 January 2026, 00:00
        start.normalize(true);
        RecurrenceParams params = new RecurrenceParams("FREQ=HOURLY;INTERVAL=4;BYMONTH=1;BYMONTHDAY=1;COUNT=12", null, null, null);
        long[] all = new RecurrenceExpander().expand(start, params, 0, Long.MAX_VALUE);
        // Six on each New Year's Day; 2027's come after more than 2,000 empty hours.
        String newYearsDay = "1/1 0;1/1 4;1/1 8;1/1 12;1/1 16;1/1 20;";
        assertEquals(newYearsDay + newYearsDay, days(all, CalendarTime.UTC_ID));
    }

    @Test
    public void countMonthlyOrdinalsAndTheRuleTextRoundTrip() {
        CalendarTime start = new CalendarTime(CalendarTime.UTC_ID);
        start.setDateTime(0, 0, 10, 30, 0, 2026); // Friday 30 January 2026
        start.normalize(true);
        EventRecurrence r = new EventRecurrence();
        r.parse("FREQ=MONTHLY;COUNT=3;BYDAY=-1FR;WKST=SU");
        // toString writes WKST before BYDAY, so the text comes back in a different order from the
        // one parsed.
        assertEquals("FREQ=MONTHLY;COUNT=3;WKST=SU;BYDAY=-1FR", r.toString());
        long[] all = new RecurrenceExpander().expand(start, new RecurrenceParams(r.toString(), null, null, null), 0, Long.MAX_VALUE);
        assertEquals("1/30 10;2/27 10;3/27 10;", days(all, CalendarTime.UTC_ID));
    }
}
