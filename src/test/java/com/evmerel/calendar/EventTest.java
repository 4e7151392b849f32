/*
 * Robolectric unit tests of two Event date rules. getNextOccurrence must return a yearly all-day
 * event's next date on or after a given day, and a 29 February date must fall on the 28th in a
 * common year. isPast must mark all-day occurrences as past by date and timed ones by their end
 * time.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Returns 12:00:00 on the given date in the given zone. Months are zero-based: month 4 is May,
     * as the expected "2027-2-10" for a 10 March date shows.
     */
    private static CalendarTime day(String zone, int year, int month, int monthDay) {
        CalendarTime t = new CalendarTime(zone);
        t.set(0, 0, 12, monthDay, month, year);
        return t;
    }

    @Test
    public void yearlyOccurrenceIsTheNextOneOnOrAfterTheDayAndFebruary29FallsOnThe28th() {
        Event birthday = new Event();
        birthday.allDay = true;
        birthday.startMillis = 637027200000L; // 10 March 1990, UTC midnight
        // 1 May 2026 is already past 10 March, so the next date is 10 March 2027.
        CalendarTime next = birthday.getNextOccurrence(day("Asia/Shanghai", 2026, 4, 1));
        assertEquals("2027-2-10", next.getYear() + "-" + next.getMonth() + "-" + next.getMonthDay());
        // On the anniversary itself, that same day counts as the next occurrence.
        next = birthday.getNextOccurrence(day("Asia/Shanghai", 2026, 2, 10));
        assertEquals("2026-2-10", next.getYear() + "-" + next.getMonth() + "-" + next.getMonthDay());

        birthday.startMillis = 951782400000L; // 29 February 2000
        // 2027 is not a leap year, so the 29 February date (month 1) moves to the 28th.
        next = birthday.getNextOccurrence(day("UTC", 2027, 0, 1));
        assertEquals("2027-1-28", next.getYear() + "-" + next.getMonth() + "-" + next.getMonthDay());
    }

    @Test
    public void allDayOccurrencesArePastFromTheNextDayTimedOnesOnceEnded() {
        CalendarTime now = day("Europe/Berlin", 2026, 5, 15);
        // The day before now is past even with an end of Long.MAX_VALUE. For all-day events the
        // date decides, not the end millis.
        assertTrue(Event.isPast(day("Europe/Berlin", 2026, 5, 14), now, Long.MAX_VALUE, true));
        // Today's all-day occurrence is not past, even with an end of 0.
        assertFalse(Event.isPast(day("Europe/Berlin", 2026, 5, 15), now, 0, true));
        // A timed occurrence that ended 1 ms before now is past. One that ends a minute after now
        // (next line) is not.
        assertTrue(Event.isPast(now, now, now.toMillis() - 1, false));
        assertFalse(Event.isPast(now, now, now.toMillis() + 60000, false));
    }
}
