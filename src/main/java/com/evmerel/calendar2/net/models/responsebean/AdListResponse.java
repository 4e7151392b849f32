/*
 * Extends ApiResponse with a data payload of type AdListData, which stays null until setData runs.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

public class AdListResponse extends ApiResponse {
    private AdListData data;

    public AdListData getData() {
        return data;
    }

    public void setData(AdListData data) {
        this.data = data;
    }
}
