package com.evmerel.calendar2.net.models.responsebean;

import java.util.List;

/**
 * 天气
 */

public class WeatherData {

    /**
     * 当前日信息
     */
    private WeatherCurrentDayInfo current;

    /**
     * 每日天气信息
     */
    private List<WeatherInfo> daily;

    /**
     * 获取当前日信息
     *
     * @return 当前日信息
     */
    public WeatherCurrentDayInfo getCurrent() {
        return current;
    }

    /**
     * 获取每日天气信息
     *
     * @return 天气列表
     */
    public List<WeatherInfo> getDaily() {
        // Returns the stored list itself, so changes the caller makes show up in this object. It
        // is null until setDaily is called.
        return daily;
    }

    /**
     * 设置当前日信息
     *
     * @param current 当前日信息
     */
    public void setCurrent(WeatherCurrentDayInfo current) {
        this.current = current;
    }

    /**
     * 设置每日天气信息
     *
     * @param daily 天气列表
     */
    public void setDaily(List<WeatherInfo> daily) {
        this.daily = daily;
    }

    /**
     * 天气当前日信息
     */
    public class WeatherCurrentDayInfo {

        /**
         * 当地时间
         */
        private String localTime;

        /**
         * 获取时间
         *
         * @return 时间
         */
        public String getLocalTime() {
            // WeatherCurrentDayInfo is a non-static inner class, so each instance needs an
            // enclosing WeatherData. localTime is kept as the raw string.
            return localTime;
        }

        /**
         * 设置时间
         *
         * @param localTime 时间
         */
        public void setLocalTime(String localTime) {
            this.localTime = localTime;
        }
    }
}
