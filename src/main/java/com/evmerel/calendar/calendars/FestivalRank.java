/*
 * Keeps a festival's short and long names and recommend value, taken from a FestivalInfo, and
 * orders ranks by ascending recommend.
 */
package com.evmerel.calendar.calendars;

public class FestivalRank implements Comparable {
    private String shortName;
    private String longName;
    private int recommend;

    public int compareRecommend(FestivalRank festivalRank) {
        // Integer.compare cannot overflow; recommend 1 sorts before 5.
        return Integer.compare(this.recommend, festivalRank.recommend);
    }

    public FestivalRank loadFrom(FestivalInfo festivalInfo) {
        this.shortName = festivalInfo.nameShort;
        this.longName = festivalInfo.nameLong;
        this.recommend = festivalInfo.recommend;
        return this;
    }

    public String getShortName() {
        return this.shortName;
    }

    public int compareTo(Object festivalRank) {
        return this.compareRecommend((FestivalRank) festivalRank);
    }
}
