/*
 * An ApiResponse whose data is the list of suggested places, returned as is, or null when unset.
 */
package com.evmerel.calendar.lbs.http.bean.response;

import java.util.ArrayList;
import model.client.ApiResponse;

/**
 * Response of the place suggestion request.
 */
public class SuggestionResponse extends ApiResponse {
    private ArrayList<SuggestionData> data;

    public ArrayList<SuggestionData> getData() {
        return data;
    }
}
