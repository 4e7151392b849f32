package com.evmerel.calendar.discover.mvp.presenter.dailytext.model;

/**
 * One page of the daily text: its text, author, picture and the Julian day it belongs to, held as
 * a decimal string.
 */
public class DailyTextItem {
    private String content;
    private String date;
    private String author;
    private String imageUrl;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
