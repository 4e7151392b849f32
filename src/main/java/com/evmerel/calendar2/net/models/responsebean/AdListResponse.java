package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar2.net.models.BaseResponseBean;

/**
 * data stays null until set, so callers must check getData() before using it.
 */
public class AdListResponse extends BaseResponseBean {
    private AdListData data;

    public AdListData getData() {
        return data;
    }

    public void setData(AdListData data) {
        this.data = data;
    }
}
