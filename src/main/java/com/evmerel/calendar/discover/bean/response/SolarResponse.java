package com.evmerel.calendar.discover.bean.response;

import model.client.ClientInfo;

/**
 * Unlike the other response wrappers here, this one extends ClientInfo rather than ApiResponse.
 */
public class SolarResponse extends ClientInfo {

    private SolarData data;

    public SolarData getData() {
        return data;
    }

    public void setData(SolarData data) {
        this.data = data;
    }
}
