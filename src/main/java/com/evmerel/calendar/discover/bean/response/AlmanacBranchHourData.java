package com.evmerel.calendar.discover.bean.response;

/**
 * Data of the day almanac response: the day with its branch-hour JSON and the md5.
 */
public class AlmanacBranchHourData {
    private AlmanacInfo almanac;
    private String md5;

    public AlmanacInfo getAlmanac() {
        return almanac;
    }

    public String getMd5() {
        return md5;
    }
}
