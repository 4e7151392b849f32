/*
 * Carries a reverse-geocoding reply: the common ApiResponse fields plus one ReverseGeoData
 * payload, which is exposed through a getter and setter and printed by toString.
 */
package com.evmerel.calendar.lbs.http.bean.response;

import model.client.ApiResponse;

public class ReverseGeoResponse extends ApiResponse {
    private ReverseGeoData data;

    public ReverseGeoData getData() {
        return data;
    }

    public void setData(ReverseGeoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReverseGeoResponse{" +
                "data=" + data +
                "}";
    }
}
