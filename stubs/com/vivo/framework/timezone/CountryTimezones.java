// Stand-in for the phone maker's time-zone list entry (com.vivo.framework.timezone): a country and its
// zones, each with its cities.
package com.vivo.framework.timezone;

import java.util.List;
import java.util.Map;

public class CountryTimezones {
    private final String country;
    private final Map<String, List<City>> idCityMap;

    public CountryTimezones(String country, Map<String, List<City>> idCityMap) {
        this.country = country;
        this.idCityMap = idCityMap;
    }

    public String getCountry() {
        return country;
    }

    public Map<String, List<City>> getIDCityMap() {
        return idCityMap;
    }
}
