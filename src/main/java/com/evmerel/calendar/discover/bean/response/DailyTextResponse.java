/*
 * Wraps one DailyTextListDate as the data payload of an ApiResponse; getData returns null until
 * setData runs.
 */
package com.evmerel.calendar.discover.bean.response;

import model.client.ApiResponse;

public class DailyTextResponse extends ApiResponse {

    private DailyTextListDate data;

    public DailyTextListDate getData() {
        return data;
    }

    public void setData(DailyTextListDate data) {
        this.data = data;
    }

}
