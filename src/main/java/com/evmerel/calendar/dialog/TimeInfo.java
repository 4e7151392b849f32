/*
 * Public-field holder pairing start and end values with a CalendarTime and title.
 */
package com.evmerel.calendar.dialog;

import com.evmerel.calendar.CalendarTime;

public class TimeInfo {
   public int startValue;
   public int endValue;
   public CalendarTime event;
   public String title;
}
