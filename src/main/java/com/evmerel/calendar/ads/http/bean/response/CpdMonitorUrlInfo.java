package com.evmerel.calendar.ads.http.bean.response;

import java.io.Serializable;

/**
 * One monitoring address of a CPD advertisement: its type and level.
 */
public class CpdMonitorUrlInfo implements Serializable {
    private int type;
    private int level;
    private String url;

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getUrl() {
        return url;
    }
}
