/*
 * Holds one festival entry: an id, a name, text content, begin and end values kept as long, and an
 * int count of days ahead. The getters and setters only store and return these values, with no
 * check that begin comes before end.
 */
package com.evmerel.calendar.discover.bean.response;

public class FestivalInfo {
    private String content;
    /**
     * No range is enforced, so zero or negative counts pass through unchanged.
     */
    private int festivalAheadDays;
    /**
     * Begin and end stay raw longs; this class neither converts them to dates nor compares them.
     */
    private long festivalBegin;
    private long festivalEnd;
    private int festivalId;
    private String festivalName;

    public String getContent() {
        return content;
    }

    public int getFestivalAheadDays() {
        return festivalAheadDays;
    }

    public long getFestivalBegin() {
        return festivalBegin;
    }

    public long getFestivalEnd() {
        return festivalEnd;
    }

    public int getFestivalId() {
        return festivalId;
    }

    public String getFestivalName() {
        return festivalName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFestivalAheadDays(int festivalAheadDays) {
        this.festivalAheadDays = festivalAheadDays;
    }

    public void setFestivalBegin(long festivalBegin) {
        this.festivalBegin = festivalBegin;
    }

    public void setFestivalEnd(long festivalEnd) {
        this.festivalEnd = festivalEnd;
    }

    public void setFestivalId(int festivalId) {
        this.festivalId = festivalId;
    }

    public void setFestivalName(String festivalName) {
        this.festivalName = festivalName;
    }
}
