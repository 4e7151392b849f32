/*
 * Extends the common API response with the list of CPD ads the server returned.
 */
package com.evmerel.calendar.ads.http.bean.response;

import java.util.ArrayList;
import model.client.ApiResponse;

/**
 * Response of the CPD advertisement request.
 */
public class CpdAdResponse extends ApiResponse {
    private ArrayList<CpdAdObj> object;

    public ArrayList<CpdAdObj> getObject() {
        return object;
    }
}
