/*
 * Extends ApiResponse with a data field that carries the query and its scene list.
 */
package com.evmerel.calendar.smart.bean.response;

import model.client.ApiResponse;

public class SyriLixResponse extends ApiResponse {
    private SyriLixData data;


    public SyriLixData getData() {
        return data;
    }

    public void setData(SyriLixData data) {
        this.data = data;
    }
}
