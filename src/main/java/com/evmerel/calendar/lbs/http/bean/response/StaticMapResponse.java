package com.evmerel.calendar.lbs.http.bean.response;

import model.client.ApiResponse;

/**
 * Response of the static map request.
 */
public class StaticMapResponse extends ApiResponse {
}
