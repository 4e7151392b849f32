/*
 * Extends ApiResponse with a TrainTicketsInfo payload as data, which is null until setData is
 * called.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

public class TicketInfoResponse extends ApiResponse {
    private TrainTicketsInfo data;

    public TrainTicketsInfo getData() {
        return data;
    }

    public void setData(TrainTicketsInfo data) {
        this.data = data;
    }
}
