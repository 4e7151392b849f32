/*
 * Pairs a list of DailyTextInfo entries with an md5 string. The class only stores and returns both
 * values, and nothing here computes the md5 or checks it against the list.
 */
package com.evmerel.calendar.discover.bean.response;

import java.util.ArrayList;

public class DailyTextListDate {

    private ArrayList<DailyTextInfo> calendarList;

    private String md5;

    public ArrayList<DailyTextInfo> getCalendarList() {
        return calendarList;
    }

    public String getMd5() {
        return md5;
    }

    public void setCalendarList(ArrayList<DailyTextInfo> calendarList) {
        this.calendarList = calendarList;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
