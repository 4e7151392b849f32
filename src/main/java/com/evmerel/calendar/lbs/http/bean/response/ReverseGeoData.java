package com.evmerel.calendar.lbs.http.bean.response;

import java.util.ArrayList;

/**
 * Data of the reverse geocoding response: the address of the point and the places near it.
 */
public class ReverseGeoData {
    private String formattedAddress;
    private Location location;
    private ArrayList<PoiInfo> pois;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Location getLocation() {
        return location;
    }

    public ArrayList<PoiInfo> getPois() {
        return pois;
    }
}
