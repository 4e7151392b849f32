/*
 * Callback contract reporting a selected Festival together with an int argument.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.calendars.Festival;

public interface MonthCallback {
    void onItemSelected(Festival festival, int i);
}
