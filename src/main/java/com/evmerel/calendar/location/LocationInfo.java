/*
 * Holds one place for the calendar UI: a label, a name, an address, coordinates and a card type.
 * getDisplayName falls back to the name when no label is set. Two objects with equal coordinates
 * compare equal whatever their names, and hashCode uses the same two doubles, so hash-based
 * collections treat same-coordinate places as one.
 */
package com.evmerel.calendar.location;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.Serializable;

public class LocationInfo implements Serializable{
    private String displayName;
    private String name;
    private String formatAddress;
    /**
     * A value of 0 means no coordinates, as hasLbsInfo shows.
     */
    private double latitude = 0;
    private double longitude = 0;
    private int cardType;

    public LocationInfo() {

    }

    /**
     * Reads fields in a fixed order: displayName, name, formatAddress, latitude, longitude. The
     * writer must use the same order. cardType is not read and stays 0.
     */
    protected LocationInfo(Parcel in) {
        displayName = in.readString();
        name = in.readString();
        formatAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getDisplayName() {
        // Both null and "" count as unset, so the name is returned, which may itself be null.
        if(TextUtils.isEmpty(displayName)){
            return name;
        }else {
            return displayName;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean hasLbsInfo(){
        // Both values must be strictly positive: latitude 39.9 with longitude 116.4 gives true,
        // while latitude 0 or any negative value gives false.
        return (longitude > 0.0 && latitude > 0.0);
    }

    @Override
    public boolean equals(Object obj) {
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. When the
        // coordinates differ, the result falls back to identity.
        if (obj instanceof LocationInfo) {
            if (Double.compare(latitude, ((LocationInfo) obj).latitude) == 0
                    && Double.compare(longitude, ((LocationInfo) obj).longitude) == 0) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // For example, latitude and longitude both 0.0 give 31*0 + 0 = 0, matching equals, which
        // also depends only on the two coordinates.
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "displayName='" + displayName + '\'' +
                ", name='" + name + '\'' +
                ", formatAddress='" + formatAddress + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }


    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
