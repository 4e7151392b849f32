/*
 * Wraps one TodayInHistoryData as the data payload of an ApiResponse; getData returns null until
 * setData runs.
 */
package com.evmerel.calendar.discover.bean.response;

import model.client.ApiResponse;

public class TodayInHistoryResponse extends ApiResponse {

    private TodayInHistoryData data;

    public TodayInHistoryData getData() {
        return data;
    }

    public void setData(TodayInHistoryData data) {
        this.data = data;
    }

}
