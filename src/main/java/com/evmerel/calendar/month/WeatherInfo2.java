/*
 * Holds the values shown for one entry in a weather detail list. Setters fill it and getters read
 * it back without checks, so text and icon fields that were never set stay null.
 */
package com.evmerel.calendar.month;

import android.graphics.drawable.Drawable;

/**
 * 天气详情中的天气item
 */
public class WeatherInfo2 {
    /**
     * Starts false and changes only through setHighlighted.
     */
    private boolean highlighted = false;
    /**
     * 天气图标
     */
    private Drawable weatherIcon;
    /**
     * 天气图标id
     */
    private int weatherIconId;
    /**
     * 日期
     */
    private String date;
    /**
     * 描述
     */
    private String description;

    /**
     * 最高气温文本
     */
    private String weatherHighTemp;

    /**
     * 获取描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取日期
     */
    public String getDate() {
        return date;
    }

    /**
     * 获取天气图标
     */
    public Drawable getWeatherIcon() {
        return weatherIcon;
    }

    /**
     * 获取最高气温文本
     */
    public String getHighTemp() {
        return weatherHighTemp;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setWeatherIcon(Drawable weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setHighTemp(String tempHigh) {
        this.weatherHighTemp = tempHigh;
    }

    public void setWeatherIconId(int weatherIconId) {
        this.weatherIconId = weatherIconId;
    }

    @Override
    public String toString() {
        // The string includes the date, high temperature and icon id, but not the description,
        // icon drawable or highlight flag.
        return "date: " + date
        + "  " + "weatherHighTemp: " + weatherHighTemp
        + "  " + "weatherIconId: " + weatherIconId;
    }

}
