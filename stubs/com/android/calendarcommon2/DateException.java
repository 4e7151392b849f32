// Stand-in for the platform calendar library's DateException (com.android.calendarcommon2), which no
// registry serves: thrown when a duration string of the calendar provider can't be parsed.
package com.android.calendarcommon2;

public class DateException extends Exception {
    public DateException(String message) {
        super(message);
    }
}
