/*
 * Pairs a content string with a list of LeagueInfo. getLeagues returns the stored ArrayList
 * itself, so changes made through it alter this object.
 */
package com.evmerel.calendar2.net.models.responsebean;

import java.util.ArrayList;

public class LeaguesListData {
    private String content;

    private ArrayList<LeagueInfo> leagues;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<LeagueInfo> getLeagues() {
        return leagues;
    }

    public void setLeagues(ArrayList<LeagueInfo> leagues) {
        this.leagues = leagues;
    }
}
