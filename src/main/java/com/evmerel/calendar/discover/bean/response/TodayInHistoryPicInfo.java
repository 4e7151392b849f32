package com.evmerel.calendar.discover.bean.response;

/**
 * One picture of a today-in-history event.
 */
public class TodayInHistoryPicInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
