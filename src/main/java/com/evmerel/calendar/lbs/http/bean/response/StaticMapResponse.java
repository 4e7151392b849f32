package com.evmerel.calendar.lbs.http.bean.response;

import model.client.ApiResponse;

/**
 * Response of the static map request: data is the map image's address.
 */
public class StaticMapResponse extends ApiResponse {
    private String data;

    public String getData() {
        return data;
    }
}
