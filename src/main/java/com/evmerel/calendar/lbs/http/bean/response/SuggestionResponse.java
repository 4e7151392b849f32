package com.evmerel.calendar.lbs.http.bean.response;

import model.client.ApiResponse;

/**
 * Response of the place suggestion request.
 */
public class SuggestionResponse extends ApiResponse {
}
