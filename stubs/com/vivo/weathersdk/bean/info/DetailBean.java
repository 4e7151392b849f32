// Stand-in for the weather SDK's day details (com.vivo.weathersdk.bean.info).
package com.vivo.weathersdk.bean.info;

public class DetailBean {
    private String sunRise;
    private String sunSet;

    public String getSunRise() {
        return sunRise;
    }

    public String getSunSet() {
        return sunSet;
    }
}
