package com.evmerel.calendar.lbs.http.bean.response;

/**
 * One point of interest near a location.
 */
public class PoiInfo {
    private String name;
    private String addr;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }
}
