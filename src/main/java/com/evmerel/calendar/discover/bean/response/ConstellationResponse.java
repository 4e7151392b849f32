/*
 * Wraps the constellation request's reply, adding the ConstellationData payload to what
 * ApiResponse carries.
 */
package com.evmerel.calendar.discover.bean.response;

import model.client.ApiResponse;

/**
 * Response of the constellation request.
 */
public class ConstellationResponse extends ApiResponse {
    private ConstellationData data;

    public ConstellationData getData() {
        return data;
    }
}
