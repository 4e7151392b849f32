/*
 * Keeps a pair of events, first and second, with their drawing styles and rects, and reset clears
 * all six back to null before the holder is reused. The rect setters store copies, so later
 * changes to the caller's rect do not reach the holder. The getters return the stored objects
 * themselves.
 */
package com.evmerel.calendar.weekview;

import android.graphics.Rect;

public class WeekLayoutHolder {
    private CrossHourEvent firstEvent;
    private CrossHourEvent secondEvent;
    private WeekEventStyle firstStyle;
    private WeekEventStyle secondStyle;
    private Rect firstRect;
    private Rect secondRect;

    public void reset() {
        this.firstEvent = null;
        this.secondEvent = null;
        this.firstStyle = null;
        this.secondStyle = null;
        this.firstRect = null;
        this.secondRect = null;
    }

    public WeekEventStyle getSecondStyle() {
        return this.secondStyle;
    }

    public WeekEventStyle getFirstStyle() {
        return this.firstStyle;
    }

    public CrossHourEvent getSecondEvent() {
        return this.secondEvent;
    }

    public CrossHourEvent getFirstEvent() {
        return this.firstEvent;
    }

    public Rect getFirstRect() {
        return this.firstRect;
    }

    public Rect getSecondRect() {
        return this.secondRect;
    }

    public void setStyles(WeekEventStyle style, WeekEventStyle secondStyle2) {
        this.firstStyle = style;
        this.secondStyle = secondStyle2;
    }

    /**
     * The events are stored by reference, not copied.
     */
    public void setEvents(CrossHourEvent event, CrossHourEvent secondEvent2) {
        this.firstEvent = event;
        this.secondEvent = secondEvent2;
    }

    public void setFirstRect(Rect eventRect) {
        this.firstRect = new Rect(eventRect);
    }

    public void setSecondRect(Rect eventRect) {
        this.secondRect = new Rect(eventRect);
    }
}
