package com.torviria.widget.datepicker;

import java.util.Calendar;

// Stand-in for the outside UI toolkit's calendar date picker (com.torviria.widget.datepicker), which no registry
// serves: only the members callers use. A month of a year (month 0-11).
public class Month {
    public final int year;
    public final int month;

    public Month(int year, int month) {
        this.year = year;
        this.month = month;
    }

    // The day of the month of a time in milliseconds.
    public int getDayOfMonth(Long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
