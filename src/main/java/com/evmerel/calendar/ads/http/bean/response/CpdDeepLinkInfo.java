package com.evmerel.calendar.ads.http.bean.response;

/**
 * The deep link that opens a CPD advertisement in its app.
 */
public class CpdDeepLinkInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
