/*
 * Read-only latitude and longitude of a point; either is null until filled.
 */
package com.evmerel.calendar.lbs.http.bean.response;

/**
 * A point's coordinates.
 */
public class Location {
    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
