package com.evmerel.calendar.lbs.http.bean.response;

/**
 * Data of the reverse geocoding response.
 */
public class ReverseGeoData {
}
