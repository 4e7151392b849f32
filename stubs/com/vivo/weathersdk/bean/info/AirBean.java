// Stand-in for the weather SDK's air quality (com.vivo.weathersdk.bean.info).
package com.vivo.weathersdk.bean.info;

public class AirBean {
    private String airLevel;

    public String getAirLevel() {
        return airLevel;
    }
}
