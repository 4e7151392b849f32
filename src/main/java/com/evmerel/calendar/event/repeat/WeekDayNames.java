/*
 * Turns a weekday index from 0 to 6, counting from Sunday, into the localized day name from string
 * resources, for building weekly repeat text.
 */
package com.evmerel.calendar.event.repeat;

import android.content.res.Resources;

import com.evmerel.calendar.R;

public abstract class WeekDayNames {
    /**
     * Index 0 is Sunday and 6 is Saturday; any other value throws IllegalArgumentException rather
     * than returning a default name.
     */
    protected static String getWeekDayName(Resources res, int dayOfWeek) {
        switch (dayOfWeek) {
            case 0:
                return res.getString(R.string.sunday);
            case 1:
                return res.getString(R.string.monday);
            case 2:
                return res.getString(R.string.tuesday);
            case 3:
                return res.getString(R.string.wednesday);
            case 4:
                return res.getString(R.string.thursday);
            case 5:
                return res.getString(R.string.friday);
            case 6:
                return res.getString(R.string.saturday);
            default:
                throw new IllegalArgumentException("bad day argument: " + dayOfWeek);
        }
    }
}
