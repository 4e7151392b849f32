/*
 * Extends ApiResponse with a data payload of type AlmanacListData, which is null until setData is
 * called.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

public class AlmanacResponse extends ApiResponse {
    private AlmanacListData data;

    public AlmanacListData getData() {
        return data;
    }

    public void setData(AlmanacListData data) {
        this.data = data;
    }
}
