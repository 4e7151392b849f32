/*
 * Supplies the day span of one row in a month grid, chosen by its row position. The start is a
 * Julian day, computed once in the constructor from the time MonthFragment maps the position to.
 * The day count depends on the position and on the first-day-of-week setting.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;

public class MonthDayMetrics extends MonthEventsData {
    private final int daysInMonth;
    private final int position;

    public MonthDayMetrics(int position) {
        this.position = position;
        CalendarTime time = MonthFragment.weekIndexToTime(position);
        this.daysInMonth = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
    }

    @Override
    public int getDayCount() {
        // Subtracting one turns the first-day-of-week setting into a zero-based index for the
        // per-weekday tables.
        int firstDay = Utils.getFirstDayOfWeek() - 1;
        // The first row and row WEEK_COUNT_PER_MONTH[firstDay] take their counts from the tables.
        // Every other row has 7 days.
        return this.position == 0?MonthFragment.WEEK_OFFSET_PER_DAY[firstDay]:(this.position == MonthFragment.WEEK_COUNT_PER_MONTH[firstDay]?MonthFragment.DAY_OFFSET_REVERSE[firstDay]:7);
    }

    @Override
    public int getStartDay() {
        return this.daysInMonth;
    }

    protected int getPosition() {
        return this.position;
    }
}
