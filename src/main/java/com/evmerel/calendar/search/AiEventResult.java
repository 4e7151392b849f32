/*
 * Holds the result part of an AI search reply: the query text, a summary, the matching events in
 * schedule, source references in sourceList, a task code and a stream status. It is a plain
 * mutable holder with no defaults, so each field is null or zero until it is set.
 */
package com.evmerel.calendar.search;

import java.util.ArrayList;

public class AiEventResult {
    private String query;
    private ArrayList<AiSourceList> sourceList;
    private String summary;
    private ArrayList<AiEvent> schedule;
    private int taskCode;
    private String streamStatus;

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public ArrayList<AiSourceList> getSourceList() {
        return this.sourceList;
    }

    public void setSourceList(ArrayList<AiSourceList> sourceList) {
        this.sourceList = sourceList;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here; it is null until
     * setSchedule is called.
     */
    public ArrayList<AiEvent> getSchedule() {
        return this.schedule;
    }

    public void setSchedule(ArrayList<AiEvent> schedule) {
        this.schedule = schedule;
    }

    public int getTaskCode() {
        return this.taskCode;
    }

    public void setTaskCode(int taskCode) {
        this.taskCode = taskCode;
    }

    public String getStreamStatus() {
        return this.streamStatus;
    }

    public void setStreamStatus(String streamStatus) {
        this.streamStatus = streamStatus;
    }
}
