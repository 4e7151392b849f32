/*
 * Holds the display data for one day cell, including date texts, festival and lunar information,
 * weather, events and work or rest status, along with small accessors that derive labels from it.
 */
package com.evmerel.calendar.box;

import com.evmerel.calendar.calendars.FestivalIndex;
import com.evmerel.calendar.month.WeatherInfo2;
import com.evmerel.calendar.util.CalendarViewStyle;

import java.util.ArrayList;
import java.util.List;

public class BoxData {
    public WeatherInfo2 weatherInfo;
    public int julianDay;
    public String dayGregorian;
    public String dayLunar;
    public String dayLabel;
    public boolean hasFestival;
    public boolean hasWeather;
    public ArrayList events;
    public String holidays;
    public String festivalDay;
    /**
     * When set, it takes over from events and festivalDay in getEvents and getFestivalName.
     */
    public FestivalIndex.FestivalGroup lunarInfo;
    // 1、上班，-1，休息，0，无
    public int workLeaveType;
    public String weekNumber;
    public String monthName;
    public String extraText;

    /**
     * Reads from lunarInfo, not events, and returns null when lunarInfo is absent.
     */
    public List getEvents() {
        return lunarInfo == null ? null : lunarInfo.getDisplayNames();
    }

    public String getFestivalName(){
        // Falls back to festivalDay only when lunarInfo is null.
        return  lunarInfo == null ? festivalDay : lunarInfo.getFirstDisplayName();
    }

    /**
     * Returns the style's work-day label only for workLeaveType 1; getRestLeaveLabel does the same
     * for -1, so type 0 gets a label from neither.
     */
    String getWorkLeaveLabel() {
        return workLeaveType == 1 ? CalendarViewStyle.workDayLabel : null;
    }

    String getRestLeaveLabel() {
        return workLeaveType == -1 ? CalendarViewStyle.restDayLabel : null;
    }

    @Override
    public String toString() {
        // Lists only part of the fields; dayLabel, hasFestival, hasWeather, lunarInfo and
        // extraText are left out.
        return "BoxData{" +
                "weatherInfo=" + weatherInfo +
                ", julianDay=" + julianDay +
                ", dayGregorian='" + dayGregorian + '\'' +
                ", dayLunar='" + dayLunar + '\'' +
                ", events=" + events +
                ", holidays='" + holidays + '\'' +
                ", festivalDay='" + festivalDay + '\'' +
                ", workLeaveType=" + workLeaveType +
                ", weekNumber='" + weekNumber + '\'' +
                ", monthName='" + monthName + '\'' +
                '}';
    }
}
