package com.evmerel.calendar.discover.bean.response;

import model.client.ApiResponse;

/**
 * Response of the day almanac request.
 */
public class AlmanacDayResponse extends ApiResponse {
    private AlmanacBranchHourData data;

    public AlmanacBranchHourData getData() {
        return data;
    }
}
