package com.evmerel.calendar.box;

import com.evmerel.calendar.calendars.Festivals;
import com.evmerel.calendar.month.WeatherInfo2;
import com.evmerel.calendar.util.CalendarViewStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Display data for one day cell.
 */
public class BoxData {
    public WeatherInfo2 mWeatherInfo;
    public int mJulianDay;
    public String mDayGregorian;
    public String mDayLunar;
    public String mDayLabel;
    public boolean hasFestival;
    public boolean hasWeather;
    public ArrayList mEvents;
    public String mHolidays;
    public String mFestivalDay;
    public Festivals.FestivalGroup lunarInfo;
    // 1、上班，-1，休息，0，无
    public int mWorkLeaveType;
    public String mWeekNumber;
    public String mMonthName;
    public String mExtraText;

    /**
     * Reads from lunarInfo, not mEvents, and returns null when lunarInfo is absent.
     */
    public List getEvents() {
        return lunarInfo == null ? null : lunarInfo.getDisplayNames();
    }

    public String getFestivalName(){
        // Falls back to mFestivalDay only when lunarInfo is null.
        return  lunarInfo == null ? mFestivalDay : lunarInfo.getFirstDisplayName();
    }

    /**
     * Non-null only for type 1. Type 0 gives null from both label getters.
     */
    String getWorkLeaveLabel() {
        return mWorkLeaveType == 1 ? CalendarViewStyle.workDayLabel : null;
    }

    /**
     * Non-null only for type -1.
     */
    String getRestLeaveLabel() {
        return mWorkLeaveType == -1 ? CalendarViewStyle.restDayLabel : null;
    }

    @Override
    public String toString() {
        return "BoxData{" +
                "mWeatherInfo=" + mWeatherInfo +
                ", mJulianDay=" + mJulianDay +
                ", mDayGregorian='" + mDayGregorian + '\'' +
                ", mDayLunar='" + mDayLunar + '\'' +
                ", mEvents=" + mEvents +
                ", mHolidays='" + mHolidays + '\'' +
                ", mFestivalDay='" + mFestivalDay + '\'' +
                ", mWorkLeaveType=" + mWorkLeaveType +
                ", mWeekNumber='" + mWeekNumber + '\'' +
                ", mMonthName='" + mMonthName + '\'' +
                '}';
    }
}
