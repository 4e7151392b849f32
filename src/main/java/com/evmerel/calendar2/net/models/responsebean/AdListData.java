package com.evmerel.calendar2.net.models.responsebean;

import java.util.ArrayList;

/**
 * Data of the advertisement list response: the big-day and banner advertisements and the md5 of this list.
 */
public class AdListData {
    private ArrayList<AdInfo> bigdays;
    private ArrayList<AdInfo> banners;
    private String md5;

    public ArrayList<AdInfo> getBigdays() {
        return bigdays;
    }

    public ArrayList<AdInfo> getBanners() {
        return banners;
    }

    public String getMd5() {
        return md5;
    }
}
