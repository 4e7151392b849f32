/*
 * Checks CalendarTime's normalization, Julian day arithmetic across zones and a daylight-saving
 * change, ISO week numbers, and the two ways of changing zone. The at helper builds a time in a
 * zone and normalizes it so the derived fields are filled.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarTimeTest {
    /**
     * Months here count from 0, and minutes and seconds are 0.
     */
    private static CalendarTime at(String zone, int year, int month, int day, int hour) {
        CalendarTime t = new CalendarTime(zone);
        t.setDateTime(0, 0, hour, day, month, year);
        t.normalize(true);
        return t;
    }

    @Test
    public void normalizeCarriesOverflowedFieldsIntoTheLargerOnes() {
        CalendarTime t = at("Europe/Berlin", 2026, 11, 31, 23);
        // Hour 25 on 31 December is 1:00 the next day, carrying into day, month and year; the
        // printed month adds 1.
        t.setHour(25);
        t.normalize(true);
        assertEquals("2027-1-1 1", t.getYear() + "-" + (t.getMonth() + 1) + "-" + t.getMonthDay() + " " + t.getHour());
        // Day 0 is the last day of the month before; moving 31 December to November clamps the day.
        t.setMonthDay(0);
        t.setMonth(t.getMonth() - 1);
        t.normalize(true);
        assertEquals("2026-11-30 1", t.getYear() + "-" + (t.getMonth() + 1) + "-" + t.getMonthDay() + " " + t.getWeekDay());
    }

    @Test
    public void julianDaysFollowTheZoneAndKeepMidnightAcrossDaylightSaving() {
        // Unlike setDateTime, julianDay takes months counting from 1; the epoch's day is Julian
        // day 2440588.
        assertEquals(2440588, CalendarTime.julianDay(1970, 1, 1));
        // 23:30 UTC on 29 March is already 30 March in Shanghai.
        CalendarTime utc = at(CalendarTime.UTC_ID, 2026, 2, 29, 23);
        utc.setMinute(30);
        long instant = utc.toMillis();
        CalendarTime shanghai = new CalendarTime("Asia/Shanghai");
        shanghai.set(instant);
        // getJulianDay applies the given offset before counting days, so the two offsets put one
        // instant on adjacent days.
        assertEquals(CalendarTime.getJulianDay(instant, utc.getGmtOffset()) + 1,
                CalendarTime.getJulianDay(instant, shanghai.getGmtOffset()));
        assertEquals(CalendarTime.dayNumber(instant, "Asia/Shanghai"), CalendarTime.getJulianDay(instant, shanghai.getGmtOffset()));
        // Berlin moves to summer time on 29 March 2026: that day has 23 hours.
        CalendarTime berlin = new CalendarTime("Europe/Berlin");
        // setJulianDay moves the time to local midnight of that Julian day and returns its millis.
        long before = berlin.setJulianDay(CalendarTime.julianDay(2026, 3, 29));
        long after = berlin.setJulianDay(CalendarTime.julianDay(2026, 3, 30));
        assertEquals(23 * 3600000L, after - before);
        assertEquals(0, berlin.getHour());
        assertEquals(CalendarTime.julianDay(2026, 3, 30), CalendarTime.getJulianDay(after, berlin.getGmtOffset()));
    }

    @Test
    public void weekNumbersFollowIso8601() {
        // 1 January 2026 is a Thursday, so it is in week 1. 1 January 2027, a Friday, is in week
        // 53 of 2026. 30 December 2024, a Monday, starts week 1 of 2025.
        assertEquals(1, at("UTC", 2026, 0, 1, 12).getWeekNumber());
        assertEquals(53, at("UTC", 2027, 0, 1, 12).getWeekNumber());
        assertEquals(1, at("UTC", 2024, 11, 30, 12).getWeekNumber());
        assertEquals(52, at("UTC", 2026, 11, 25, 12).getWeekNumber());
    }

    @Test
    public void setTimezoneKeepsTheClockAndSwitchTimezoneKeepsTheInstant() {
        CalendarTime t = at("Europe/Berlin", 2026, 5, 1, 9);
        long instant = t.toMillis();
        // 9:00 in Berlin summer time is 07:00 UTC, so 15:00 in Shanghai.
        t.switchTimezone("Asia/Shanghai");
        assertEquals(instant, t.toMillis());
        assertEquals(15, t.getHour());
        // Keeping 15:00 but reading it as UTC moves the instant 8 hours later, which format2445
        // writes with a Z.
        t.setTimezone(CalendarTime.UTC);
        assertEquals(15, t.getHour());
        assertEquals(instant + 8 * 3600000L, t.toMillis());
        assertEquals("20260601T150000Z", t.format2445());
    }
}
