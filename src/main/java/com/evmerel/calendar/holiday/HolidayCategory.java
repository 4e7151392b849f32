/*
 * Holds one holiday category: a numeric category, a name, a priority, its FestivalInfo list, and a
 * flag for new data that starts true. Sorting orders categories by priority, lowest first.
 */
package com.evmerel.calendar.holiday;

import com.evmerel.calendar.calendars.FestivalInfo;

import java.util.ArrayList;
import java.util.List;

public class HolidayCategory implements Comparable<HolidayCategory> {
    private int category;
    /**
     * Starts as an empty list, so the getter returns null only after setHolidayInfos(null).
     */
    private List<FestivalInfo> holidayInfos = new ArrayList<>();
    private boolean isNewData = true;
    private String name;
    private int priority;

    /**
     * Integer.compare avoids the overflow a subtraction could cause. Equal priorities compare as 0
     * whatever the name or category.
     */
    public int compareTo(HolidayCategory holidayCategory) {
        return Integer.compare(this.priority, holidayCategory.priority);
    }

    public int getCategory() {
        return this.category;
    }

    public List<FestivalInfo> getHolidayInfos() {
        return this.holidayInfos;
    }

    public String getName() {
        return this.name;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isNewData() {
        return this.isNewData;
    }

    public void setCategory(int i) {
        this.category = i;
    }

    public void setHolidayInfos(List<FestivalInfo> list) {
        this.holidayInfos = list;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setNewData(boolean z) {
        this.isNewData = z;
    }

    public void setPriority(int i) {
        this.priority = i;
    }
}
