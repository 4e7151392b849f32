/*
 * Carries one day's weather as received: condition text and code, date, an int icon, and the high
 * and low temperatures. Each is stored and returned exactly as set, with no parsing or validation.
 * Alongside them sits a shared static table of 20 drawable resource ids for month-view weather
 * icons.
 */
package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar.R;

/**
 * 天气
 */

public class WeatherInfo {
    /**
     * Ordered table of 20 drawable ids that is read by position, so inserting, removing or
     * reordering entries changes which drawable a given index yields. Being static, one array is
     * shared by every instance.
     */
    public static int[] sIconArray = {R.drawable.ic_month_weather_sun, R.drawable.ic_month_weather_cloudy, R.drawable.ic_month_weather_shade, R.drawable.ic_month_weather_thundershower, R.drawable.ic_month_weather_hail, R.drawable.ic_month_weather_rain_small,
            R.drawable.ic_month_weather_rain_big, R.drawable.ic_month_weather_snow_small, R.drawable.ic_month_weather_snow_big, R.drawable.ic_month_weather_sleet, R.drawable.ic_month_weather_frezzing_rain, R.drawable.ic_month_weather_snow_ice, R.drawable.ic_month_weather_fog, R.drawable.ic_month_weather_sandstorm, R.drawable.ic_month_weather_flyash,
            R.drawable.ic_month_weather_cold, R.drawable.ic_month_weather_heat, R.drawable.ic_month_weather_wind, R.drawable.ic_month_weather_moderate_rain, R.drawable.ic_month_weather_moderate_snow};
    /**
     * 天气状态描述
     */
    private String conditionDay;

    /**
     * 天气状态代码
     */
    private String conditionDayCode;

    /**
     * 日期
     */
    private String date;

    /**
     * 天气状态
     */
    private int icon;

    /**
     * 最大温度
     */
    private String maxTemp;

    /**
     * 最小温度
     */
    private String minTemp;

    /**
     * 获取天气状态描述
     *
     * @return 描述
     */
    public String getConditionDay() {
        return conditionDay;
    }

    /**
     * 设置天气状态描述
     *
     * @param conditionDay 描述
     */
    public void setConditionDay(String conditionDay) {
        this.conditionDay = conditionDay;
    }

    /**
     * 获取天气状态描述的代码
     *
     * @return 代码
     */
    public String getConditionDayCode() {
        return conditionDayCode;
    }

    /**
     * 设置天气状态描述的代码
     *
     * @param conditionDayCode 代码
     */
    public void setConditionDayCode(String conditionDayCode) {
        this.conditionDayCode = conditionDayCode;
    }

    /**
     * 获取日期
     *
     * @return 日期
     */
    public String getDate() {
        return date;
    }

    /**
     * 设置日期
     *
     * @param date 日期
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 获取天气icon
     *
     * @return icon
     */
    public int getIcon() {
        // Returns the stored int as is; nothing here maps it into sIconArray or checks its range.
        return icon;

    }

    /**
     * 设置天气icon
     *
     * @param icon icon
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * 获取最高温度
     *
     * @return 最高
     */
    public String getMaxTemp() {
        // Temperatures are kept as strings, so any unit or sign is whatever the sender put in
        // them; parse them before comparing them as numbers.
        return maxTemp;
    }

    /**
     * 设置最高温度
     *
     * @param maxTemp 温度字符串
     */
    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    /**
     * 获取最低温度
     *
     * @return 温度字符串
     */
    public String getMinTemp() {
        return minTemp;
    }

    /**
     * 设置最低温度
     *
     * @param minTemp 温度字符串
     */
    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }
}
