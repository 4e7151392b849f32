/*
 * Read-only view of one suggested place: the id, name, address and coordinates have getters only,
 * and each stays null until something fills it.
 */
package com.evmerel.calendar.lbs.http.bean.response;

/**
 * One suggested place.
 */
public class SuggestionData {
    private String uid;
    private String name;
    private String address;
    private Location location;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }
}
