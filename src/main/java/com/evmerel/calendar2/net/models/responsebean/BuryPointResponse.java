/*
 * Wraps a BuryPointData body inside the shared ApiResponse type. data stays null until setData is
 * called, and getData returns whatever was stored.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

public class BuryPointResponse extends ApiResponse {

    /**
     * 数据
     */
    private BuryPointData data;

    /**
     * 获取数据
     *
     * @return 响应数据
     */
    public BuryPointData getData() {
        return data;
    }

    /**
     * 设置数据
     *
     * @param data 响应数据
     */
    public void setData(BuryPointData data) {
        this.data = data;
    }
}
