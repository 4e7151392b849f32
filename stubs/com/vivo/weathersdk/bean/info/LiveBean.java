// Stand-in for the weather SDK's current conditions (com.vivo.weathersdk.bean.info).
package com.vivo.weathersdk.bean.info;

public class LiveBean {
    private String releaseTime;
    private String condition;
    private int liveNewIcon;
    private int new_bg;

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getCondition() {
        return condition;
    }

    public int getLiveNewIcon() {
        return liveNewIcon;
    }

    public int getNew_bg() {
        return new_bg;
    }
}
