package com.evmerel.calendar.calendars;

/**
 * One day of a holiday: the Julian day and the holiday it belongs to.
 */
public class HolidayInstanceRef {
    private final int dayNumber;
    private final int holidayId;

    public HolidayInstanceRef(int dayNumber, int holidayId) {
        this.dayNumber = dayNumber;
        this.holidayId = holidayId;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public int getHolidayId() {
        return holidayId;
    }
}
