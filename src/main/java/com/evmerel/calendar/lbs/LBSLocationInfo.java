/*
 * Mutable holder of a place's name, formatted address and coordinates, with a getter and a setter
 * for each.
 */
package com.evmerel.calendar.lbs;

/**
 * One place: its name, address and coordinates.
 */
public class LBSLocationInfo {
    private String name;
    private String formatAddress;
    /**
     * Boxed Doubles, so an unset coordinate reads as null rather than 0; unboxing a null one into
     * a double throws.
     */
    private Double longitude;
    private Double latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
