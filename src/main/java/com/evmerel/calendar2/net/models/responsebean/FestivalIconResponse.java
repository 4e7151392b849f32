package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

/**
 * 节日接口
 */

public class FestivalIconResponse extends ApiResponse {
    /**
     * 返回的数据
     */
    private FestivalData data;

    /**
     * 获取返回的数据
     *
     * @return 返回的数据
     */
    public FestivalData getData() {
        // Null until setData is called, so callers must check it before reading any festival
        // fields.
        return data;
    }

    /**
     * 设置返回的数据
     *
     * @param data 返回的数据
     */
    public void setData(FestivalData data) {
        this.data = data;
    }
}
