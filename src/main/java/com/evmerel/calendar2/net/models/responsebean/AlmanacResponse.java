package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar2.net.models.BaseResponseBean;

/**
 * data stays null until set, so callers must check getData() before using it.
 */
public class AlmanacResponse extends BaseResponseBean {
    private AlmanacListData data;

    public AlmanacListData getData() {
        return data;
    }

    public void setData(AlmanacListData data) {
        this.data = data;
    }
}
