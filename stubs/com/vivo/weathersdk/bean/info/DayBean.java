// Stand-in for the weather SDK's daily forecast (com.vivo.weathersdk.bean.info).
package com.vivo.weathersdk.bean.info;

public class DayBean {
    private String date;
    private String highTemp;
    private int newIcon;
    private String condition;

    public String getDate() {
        return date;
    }

    public String getHighTemp() {
        return highTemp;
    }

    public int getNewIcon() {
        return newIcon;
    }

    public String getCondition() {
        return condition;
    }
}
