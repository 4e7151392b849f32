package com.evmerel.calendar.discover.bean.response;

/**
 * One constellation forecast (today, tomorrow, week, month or year) as the server sends it.
 */
public class ConstellationData {
}
