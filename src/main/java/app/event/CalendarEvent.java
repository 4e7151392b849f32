/*
 * Plain mutable holder for one calendar event's text fields, time span, recurrence rule, instances
 * and reminders, filled through setters and read through getters. Its one piece of logic,
 * isInRange, tells whether a Julian day falls within the span set by setStartMillis and
 * setEndMillis, so both must be set before it is called.
 */
package app.event;

import com.evmerel.calendar.CalendarTime;

import java.util.List;

public class CalendarEvent {
    private String title;
    private String label;
    private String color;
    private String category;
    private String tag;
    private String source;
    private String note;
    private String url;
    private String detail;

    /**
     * Epoch milliseconds; isInRange treats endMillis as exclusive by taking endMillis - 1 as the
     * last covered instant.
     */
    private long startMillis;
    private long endMillis;
    private String rule;
    private String description;

    private List instances;
    private List reminders;

    private String subtitle;
    private int priority;


    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public void setInstances(List instances) {
        this.instances = instances;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public String getSource() {
        return source;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    public List getReminders() {
        return reminders;
    }

    public String getDescription() {
        return description;
    }

    public List getInstances() {
        return instances;
    }

    public String getRule() {
        return rule;
    }

    /**
     * Works out the local Julian day of the first and the last covered millisecond, each with the
     * GMT offset read after guardTime is set to that same instant, then accepts days in that
     * closed range. For an event from midnight of day N to midnight of day N+1, endMillis - 1
     * lands late on day N, so N is in range and N+1 is not.
     */
    public boolean isInRange(int julianDay) {
        CalendarTime guardTime = new CalendarTime();
        guardTime.setMillis(this.startMillis);
        int startJulianDay = CalendarTime.julianDayOffset(this.startMillis, guardTime.getGmtOffset());
        // If endMillis equals startMillis and both are at midnight, this instant falls on the day
        // before the start, so the end day is below the start day and no day is in range.
        guardTime.setMillis(this.endMillis - 1);
        int endJulianDay = CalendarTime.julianDayOffset(this.endMillis - 1, guardTime.getGmtOffset());
        if (julianDay < startJulianDay || julianDay > endJulianDay) {
            return false;
        }
        return true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReminders(List reminders) {
        this.reminders = reminders;
    }
}
