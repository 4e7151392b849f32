/*
 * Holds a holiday configuration: a list of categories, a flat FestivalInfo list and a version
 * string, with plain getters and setters. Each field is null until its setter runs.
 */
package com.evmerel.calendar.holiday;

import com.evmerel.calendar.calendars.FestivalInfo;

import java.util.List;

public class HolidayConfigs {
    private List<HolidayCategory> holidayCategories;
    private List<FestivalInfo> holidayInfos;
    private String holidaysVersion;

    public List<HolidayCategory> getHolidayCategories() {
        return this.holidayCategories;
    }

    public List<FestivalInfo> getHolidayInfos() {
        return this.holidayInfos;
    }

    /**
     * Returns the value stored by setHolidaysVersion.
     */
    public String getVersion() {
        return this.holidaysVersion;
    }

    public void setHolidayCategories(List<HolidayCategory> list) {
        this.holidayCategories = list;
    }

    public void setHolidayInfos(List<FestivalInfo> list) {
        this.holidayInfos = list;
    }

    public void setHolidaysVersion(String str) {
        this.holidaysVersion = str;
    }
}
