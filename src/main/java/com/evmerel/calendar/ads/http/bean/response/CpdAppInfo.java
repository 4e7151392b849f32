package com.evmerel.calendar.ads.http.bean.response;

/**
 * The app a CPD advertisement offers.
 */
public class CpdAppInfo {
    private String appPackage;

    public String getAppPackage() {
        return appPackage;
    }
}
