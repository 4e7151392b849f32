/*
 * Extends ApiResponse with a single TicketBookAdInfo as data, which is null until setData is
 * called.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

public class TicketBookAdResponse extends ApiResponse {
    private TicketBookAdInfo data;

    public TicketBookAdInfo getData() {
        return data;
    }

    public void setData(TicketBookAdInfo data) {
        this.data = data;
    }
}
