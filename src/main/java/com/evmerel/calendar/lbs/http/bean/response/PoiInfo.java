package com.evmerel.calendar.lbs.http.bean.response;

/**
 * One point of interest near a location.
 */
public class PoiInfo {
}
