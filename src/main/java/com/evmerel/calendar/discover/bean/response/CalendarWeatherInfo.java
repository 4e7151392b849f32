/*
 * Wraps a weather SDK WeatherInfo for the weather card. The one-argument constructor copies the
 * city name, live conditions, forecast days and air data out of it. The display fields (text
 * without temperature, background and icon ids, high/low temperatures, condition) are set by
 * neither constructor, so as built here they read null or 0.
 */
package com.evmerel.calendar.discover.bean.response;

import com.vivo.weathersdk.bean.info.AirBean;
import com.vivo.weathersdk.bean.info.DayBean;
import com.vivo.weathersdk.bean.info.LiveBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;
import java.util.List;

/**
 * One day's weather as the weather card shows it: the live entry when there is one, else the forecast's high and low.
 */
public class CalendarWeatherInfo {
    private WeatherInfo info;
    private String city;
    private List<DayBean> futureEntryList;
    private LiveBean liveEntry;
    private String weatherCurWhitOutTemp;
    private int weatherBgId;
    private String HLTemp;
    private String HLTempOnMain;
    private String weatherCondition;
    private int weatherIconId;
    private AirBean airBean;

    /**
     * The no-argument constructor leaves every field null or 0, including info.
     */
    public CalendarWeatherInfo() {
    }

    /**
     * The weather service's answer for the day: its city, live conditions, forecast and air.
     */
    public CalendarWeatherInfo(WeatherInfo info) {
        this.info = info;
        // A missing city bean leaves city null instead of throwing. info itself must not be null,
        // since its getters are called directly.
        this.city = info.getCityBean() == null ? null : info.getCityBean().getCityName();
        this.liveEntry = info.getLiveBean();
        // The forecast list is stored as the SDK returns it, without a copy or check, so it may be
        // null or empty.
        this.futureEntryList = info.getDayBeans();
        this.airBean = info.getAirBean();
    }

    public WeatherInfo getInfo() {
        return info;
    }

    public String getCity() {
        return city;
    }

    public List<DayBean> getFutureEntryList() {
        return futureEntryList;
    }

    public LiveBean getLiveEntry() {
        return liveEntry;
    }

    public String getWeatherCurWhitOutTemp() {
        return weatherCurWhitOutTemp;
    }

    public int getWeatherBgId() {
        return weatherBgId;
    }

    public String getHLTemp() {
        return HLTemp;
    }

    public String getHLTempOnMain() {
        return HLTempOnMain;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public int getWeatherIconId() {
        return weatherIconId;
    }

    public AirBean getAirBean() {
        return airBean;
    }
}
