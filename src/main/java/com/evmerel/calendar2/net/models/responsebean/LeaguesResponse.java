/*
 * Extends ApiResponse with a data payload of type LeaguesListData, which is null until setData is
 * called.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

public class LeaguesResponse extends ApiResponse {

    private LeaguesListData data;

    public LeaguesListData getData() {
        return data;
    }

    public void setData(LeaguesListData data) {
        this.data = data;
    }
}
