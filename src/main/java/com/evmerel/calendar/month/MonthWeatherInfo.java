/*
 * Wraps a weather SDK WeatherInfo and copies its city name, daily list, live, air and alert data
 * into fields; only the daily list and the wrapped object have getters.
 */
package com.evmerel.calendar.month;

import com.vivo.weathersdk.bean.info.AirBean;
import com.vivo.weathersdk.bean.info.AlertBean;
import com.vivo.weathersdk.bean.info.LiveBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.util.List;

public class MonthWeatherInfo {
    private AirBean airBean;
    private AlertBean alertBean;
    private String cityName;
    private List dayBeans;
    private LiveBean liveBean;
    private String releaseTime;
    private WeatherInfo weatherInfo;

    /**
     * weatherInfo and its city bean are both dereferenced, so both must be non-null. The release
     * time is copied only when a live bean exists and stays null otherwise.
     */
    public MonthWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
        setCityName(weatherInfo.getCityBean().getCityName());
        setDayBeans(weatherInfo.getDayBeans());
        setLiveBean(weatherInfo.getLiveBean());
        if (this.liveBean != null) {
            setReleaseTime(this.liveBean.getReleaseTime());
        }
        setAirBean(weatherInfo.getAirBean());
        setAlertBean(weatherInfo.getAlertBean());
    }

    public List getDayBeans() {
        return this.dayBeans;
    }

    public WeatherInfo getWeatherInfo() {
        return this.weatherInfo;
    }

    public void setAirBean(AirBean airBean) {
        this.airBean = airBean;
    }

    public void setAlertBean(AlertBean alertBean) {
        this.alertBean = alertBean;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setDayBeans(List dayBeans) {
        this.dayBeans = dayBeans;
    }
}
