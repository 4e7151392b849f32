// Stand-in for the phone maker's time-zone city (com.vivo.framework.timezone).
package com.vivo.framework.timezone;

public class City {
    private final String city;

    public City(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
