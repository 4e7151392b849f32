package com.evmerel.calendar.ads.http.bean.response;

import java.io.Serializable;

/**
 * The app a CPD advertisement offers.
 */
public class CpdAppInfo implements Serializable {
    private String appPackage;

    public String getAppPackage() {
        return appPackage;
    }
}
