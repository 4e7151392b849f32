/*
 * Pairs the user's query with scene_list, an ordered list of SyriLix entries; both fields stay
 * null until their setters run or something else fills them.
 */
package com.evmerel.calendar.smart.bean.response;

import java.util.ArrayList;

public class SyriLixData {
    private String query; // 用户原始查询字符串
    private ArrayList<SyriLix> scene_list;

    public String getQuery() {
        return query;
    }

    public ArrayList<SyriLix> getSceneList() {
        return scene_list;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSceneList(ArrayList<SyriLix> scene_list) {
        this.scene_list = scene_list;
    }
}
