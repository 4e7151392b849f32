package com.evmerel.calendar.ads.http.bean.response;

import java.io.Serializable;

/**
 * One reason a user can give for not wanting an advertisement.
 */
public class CpdDislikeInfo implements Serializable {
    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
