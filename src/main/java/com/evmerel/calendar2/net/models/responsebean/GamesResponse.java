/*
 * Extends ApiResponse with a data list of GameInfo; getData returns the stored ArrayList itself,
 * not a copy.
 */
package com.evmerel.calendar2.net.models.responsebean;

import model.client.ApiResponse;

import java.util.ArrayList;

public class GamesResponse extends ApiResponse {

    private ArrayList<GameInfo> data;

    public ArrayList<GameInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GameInfo> data) {
        this.data = data;
    }
}
