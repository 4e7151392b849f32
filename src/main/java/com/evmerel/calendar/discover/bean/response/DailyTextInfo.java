package com.evmerel.calendar.discover.bean.response;

/**
 * One day's text and picture as the server sends it; date is the day it belongs to.
 */
public class DailyTextInfo {
    private String date;
    private String author;
    private String content;
    private String copyright;
    private String url;

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getUrl() {
        return url;
    }
}
