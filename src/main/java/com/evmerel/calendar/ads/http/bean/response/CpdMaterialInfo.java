/*
 * Serializable holder of one ad's material: an id, a title, a summary and the address of its
 * picture file, exposed through getters only.
 */
package com.evmerel.calendar.ads.http.bean.response;

import java.io.Serializable;

/**
 * The picture and text of a CPD advertisement.
 */
public class CpdMaterialInfo implements Serializable {
    private String uuid;
    private String title;
    private String summary;
    private String fileUrl;

    public String getUuid() {
        return uuid;
    }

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
