/*
 * Looks up holiday names stored per country in key-value stores and turns them into per-day
 * results for calendar views. getHolidayName builds a numeric date key and reopens the store only
 * when the cached store's "area" entry differs from the requested country. It prefers the name
 * stored for the current locale and falls back to the en_US one. getHolidayMap and fillHolidayGrid
 * walk consecutive days from a Julian start day. The first collects names keyed by Julian day, and
 * the second writes true or false into a caller-owned grid.
 */
package com.evmerel.calendar.holiday;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.MMKVUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.HolidayUpdater;

import java.util.HashMap;
import java.util.Locale;

public class HolidayPreferenceReader {


    private Context context;

    /**
     * Store for the country used last; it is kept between calls so repeated lookups for one
     * country skip reopening it.
     */
    private SharedPreferences prefs = null;

    public HolidayPreferenceReader(Context context) {
        this.context = context;
    }

    public static HolidayPreferenceReader getInstance(Context context) {
        return ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getHolidayReader();
    }

    /**
     * 阅读节日偏好
     *
     * @param area 国家代码，如cn
     * @param month {1~12}
     * @param day {1~31}
     * @return 有节日返回true，否则返回false
     */
    private boolean hasHoliday(String area, int year, int month, int day) {
        String result = getHolidayName(area, year, month, day);
        return !TextUtils.isEmpty(result);
    }

    /**
     * 阅读节日名称
     *
     * @param area 国家代码，如cn
     * @param year 年份
     * @param month {1~12}注意此处从1开始
     * @param day {1~31}
     * @return 有节日有返回节日名，否验返回空字符串
     */
    public String getHolidayName(String area, int year, int month, int day) {
        String countryName = HolidayUpdater.getCountryName(area);
        // 获取国家名称对应的节日信息
        if (prefs == null || !prefs.getString("area", "").equals(countryName)) {
            // Reopened when nothing is cached or the cached store's "area" value is not this
            // country's name.
            prefs = MMKVUtils.getSharedPreferences2(context, countryName);
        }

        // Packs the date into one number, e.g. 2024, 5, 1 gives 20240501, which is then joined
        // with a locale suffix to form the key.
        int date = year * 10000 + month * 100 + day;
        // Tries the date plus the passed-through default locale first, then the date plus en_US,
        // and finally returns an empty string when neither exists.
        String result = prefs.getString(date + "," + HolidayUpdater.passthrough(Locale.getDefault().toString()), prefs.getString(date + ",en_US", ""));
        return result;
    }

    /**
     * 获取指定周的节日情况
     *
     * @param julianday 精确到周的某天(格利高里公历)
     * @param numWeeks  显示的周数
     * @param area      显示的区域
     * @return 返回此周的节日情况
     */
    public HashMap getHolidayMap(int julianday, int numWeeks, String area) {
        HashMap<Integer, String> result = new HashMap<>();

        String mCountry = area;
        CalendarTime mTime = new CalendarTime();
        int julianDay = julianday;
        for (int w = 0; w < numWeeks; ++w) {
            for (int day = 0; day < 7; ++day) {
                mTime.setJulianDay(julianDay);
                // getMonth is turned into the 1-based month that getHolidayName expects.
                String holiName = getHolidayName(mCountry, mTime.getYear(), mTime.getMonth() + 1, mTime.getDayOfMonth());
                result.put(julianDay, holiName);
                julianDay++;
            }
        }

        return result;
    }

    /**
     * 填充指定周的节日标记
     *
     * @param julianday 精确到周的某天(格利高里公历)
     * @param hasHoliday 指定的周的节日标记数组
     * @param area 要读取的国家区域
     */
    public void fillHolidayGrid(int julianday, boolean[][] hasHoliday, String area) {
        if (hasHoliday == null) {
            return;
        }

        // Each row is filled over the column count of the first row.
        int b = 0, e = hasHoliday[0].length;

        CalendarTime tmp = new CalendarTime();
        tmp.setJulianDay(julianday);

        int month = 0;
        int date = 0;
        for (int row = 0; row < hasHoliday.length; ++row) {
            for (int i = b; i < e; ++i) {
                month = tmp.getMonth();
                date = tmp.getDayOfMonth();
                boolean result = hasHoliday(area, tmp.getYear(), month + 1, date);
                hasHoliday[row][i] = result;
                // tmp moves on after each cell, so cells take successive dates in row-major order
                // from the start day.
                tmp.addField(6, 1);
            }

        }
    }
}
