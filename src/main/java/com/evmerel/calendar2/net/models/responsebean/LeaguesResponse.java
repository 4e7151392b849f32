package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar2.net.models.BaseResponseBean;

/**
 * data stays null until set, so callers must check getData() before using it.
 */
public class LeaguesResponse extends BaseResponseBean {

    private LeaguesListData data;

    public LeaguesListData getData() {
        return data;
    }

    public void setData(LeaguesListData data) {
        this.data = data;
    }
}
