package com.evmerel.calendar.ads.http.bean.response;

import java.io.Serializable;

/**
 * The deep link that opens a CPD advertisement in its app.
 */
public class CpdDeepLinkInfo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
