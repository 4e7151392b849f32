package com.evmerel.calendar.ads.http.bean.response;

import java.util.ArrayList;

/**
 * One CPD (app download) advertisement as the server sends it.
 */
public class CpdAdObj {
    private String adUuid;
    private String positionId;
    private String token;
    private int subcode;
    private int adStyle;
    private CpdMaterialInfo materials;
    private CpdAppInfo appInfo;
    private String linkUrl;
    private CpdDeepLinkInfo deepLink;
    private ArrayList<CpdDislikeInfo> dislikes;
    private String dislikeUrl;
    private int duration;
    private ArrayList<CpdMonitorUrlInfo> monitorUrls;

    public String getAdUuid() {
        return adUuid;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getToken() {
        return token;
    }

    public int getSubcode() {
        return subcode;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public CpdMaterialInfo getMaterials() {
        return materials;
    }

    public CpdAppInfo getAppInfo() {
        return appInfo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public CpdDeepLinkInfo getDeepLink() {
        return deepLink;
    }

    public ArrayList<CpdDislikeInfo> getDislikes() {
        return dislikes;
    }

    public String getDislikeUrl() {
        return dislikeUrl;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<CpdMonitorUrlInfo> getMonitorUrls() {
        return monitorUrls;
    }
}
