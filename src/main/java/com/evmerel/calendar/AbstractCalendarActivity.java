package com.evmerel.calendar;

import com.evmerel.calendar.baseactivity.CalendarBasicPermissionActivity;

/**
 * A page that shows the user's calendars: it loads them once the basic permissions are granted.
 */
public abstract class AbstractCalendarActivity extends CalendarBasicPermissionActivity {

    public abstract void loadCalendars();

    @Override
    public void onPermissionFinished() {
        super.onPermissionFinished();
        loadCalendars();
    }
}
