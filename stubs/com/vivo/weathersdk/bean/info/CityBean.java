// Stand-in for the weather SDK's city record (com.vivo.weathersdk.bean.info).
package com.vivo.weathersdk.bean.info;

public class CityBean {
    private String cityName;
    private String timeZone;

    public String getCityName() {
        return cityName;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
