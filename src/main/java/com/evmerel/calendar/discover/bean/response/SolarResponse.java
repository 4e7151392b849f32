package com.evmerel.calendar.discover.bean.response;

import com.evmerel.calendar2.net.models.BaseRequestBean;

/**
 * Unlike the other response wrappers here, this one extends BaseRequestBean rather than ApiResponse.
 */
public class SolarResponse extends BaseRequestBean {

    private SolarData data;

    public SolarData getData() {
        return data;
    }

    public void setData(SolarData data) {
        this.data = data;
    }
}
