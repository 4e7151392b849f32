/*
 * Keeps one double score for each of five result kinds, filled only through setters without
 * checks; a score that is never set stays 0.0.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search;

/**
 * Scores the sorting service gives each kind of search result.
 */
public class SortDTO {
    /**
     * Scores have no range limit; any double is stored as given.
     */
    private double schedule;
    private double contacts;
    private double note;
    private double file;
    private double sms;

    public void setSchedule(double schedule) {
        this.schedule = schedule;
    }

    public void setContacts(double contacts) {
        this.contacts = contacts;
    }

    public void setNote(double note) {
        this.note = note;
    }

    public void setFile(double file) {
        this.file = file;
    }

    public void setSms(double sms) {
        this.sms = sms;
    }
}
