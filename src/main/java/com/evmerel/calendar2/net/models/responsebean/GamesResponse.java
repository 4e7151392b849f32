package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar2.net.models.BaseResponseBean;

import java.util.ArrayList;

public class GamesResponse extends BaseResponseBean {

    /**
     * This is the list itself, not a wrapper. It is returned by reference and may be null.
     */
    private ArrayList<GameInfo> data;

    public ArrayList<GameInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GameInfo> data) {
        this.data = data;
    }
}
