/*
 * Extends ApiResponse with a data payload of type ChannelListData, which is null until setData is
 * called.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

public class ChannelListResponse extends ApiResponse {
    private ChannelListData data;

    public ChannelListData getData() {
        return data;
    }

    public void setData(ChannelListData data) {
        this.data = data;
    }
}
