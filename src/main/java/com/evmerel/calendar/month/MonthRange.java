/*
 * Describes one month by index: the start is the month's first Julian day, and the day count is
 * the next month's first Julian day minus it.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.CalendarTime;

public class MonthRange extends MonthEventsData {
    private final int monthIndex;
    private final int firstJulianDay;

    public MonthRange(int index) {
        monthIndex = index;
        firstJulianDay = BoxEventView.getFirstJulianDayOfMonth(index);
    }

    @Override
    protected int getDayCount() {
        CalendarTime endTime = MonthFragment.monthIndexToTime(monthIndex + 1);
        return CalendarTime.julianDayOffset(endTime.getMillisTruncated(), endTime.getGmtOffset()) - firstJulianDay;
    }

    @Override
    protected int getStartDay() {
        return firstJulianDay;
    }
}
