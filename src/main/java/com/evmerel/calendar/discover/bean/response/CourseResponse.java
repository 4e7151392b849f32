/*
 * Carries a list of CourseData as the data payload of an ApiResponse, with a plain getter and
 * setter.
 */
package com.evmerel.calendar.discover.bean.response;

import java.util.ArrayList;

import model.client.ApiResponse;

public class CourseResponse extends ApiResponse {

    private ArrayList<CourseData> data;

    public ArrayList<CourseData> getData() {
        return data;
    }

    public void setData(ArrayList<CourseData> data) {
        this.data = data;
    }
}
