// Stand-in for the weather SDK's current conditions (com.vivo.weathersdk.bean.info).
package com.vivo.weathersdk.bean.info;

public class LiveBean {
    private String releaseTime;

    public String getReleaseTime() {
        return releaseTime;
    }
}
