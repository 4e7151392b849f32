package com.evmerel.calendar.discover.bean.response;

/**
 * One day's weather as the weather card shows it.
 */
public class CalendarWeatherInfo {
}
