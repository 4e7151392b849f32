package com.evmerel.calendar.event;

/**
 * One tab of the quick-create panel: a writable calendar, or one of the local accounts, whose id is
 * -1 until its calendar is created.
 */
public class CalendarTab {
    private final long id;
    private final int color;
    private final String accountName;
    private final String calendarName;

    public CalendarTab(long id, int color, String accountName, String calendarName) {
        this.id = id;
        this.color = color;
        this.accountName = accountName;
        this.calendarName = calendarName;
    }

    public long getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getCalendarName() {
        return calendarName;
    }
}
