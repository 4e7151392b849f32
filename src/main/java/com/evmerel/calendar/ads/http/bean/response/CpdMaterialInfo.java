package com.evmerel.calendar.ads.http.bean.response;

/**
 * The picture and text of a CPD advertisement.
 */
public class CpdMaterialInfo {
    private String title;
    private String summary;
    private String fileUrl;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
