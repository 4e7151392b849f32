/*
 * Holds one suggested event: title, begin and end times in millis, all-day and lunar flags,
 * location, timezone, description, recurrence rule, and reminder method and minutes.
 * AnalysisOptionView serializes lists of these with Gson, so the JSON keys follow the field names,
 * not the accessor names. Equality uses only the title and the two times.
 */
package com.evmerel.calendar.event.intellectevent;

import java.util.List;

public class IntellectModel {

    private boolean allDay;
    private long beginTime;
    private String description;
    private long endTime;
    private String eventLocation;
    private String eventTimezone;
    private boolean lunarEvent;
    private int reminderMethod;
    private List<Integer> reminderMinutes;
    private String rrule;
    private String title;

    /**
     * Location, description, reminders and the other fields are ignored. A non-IntellectModel
     * argument falls back to Object's identity test.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IntellectModel)) {
            return super.equals(o);
        }
        IntellectModel intellectModel = (IntellectModel)o;
        return title.equals(intellectModel.title)
                && beginTime == intellectModel.beginTime
                && endTime == intellectModel.endTime;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The millis accessors read and write the beginTime and endTime fields.
     */
    public long getEndMillis() {
        return endTime;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getEventTimezone() {
        return eventTimezone;
    }

    public int getReminderMethod() {
        return reminderMethod;
    }

    /**
     * Returns the stored list itself, not a copy, and setReminderMinutes keeps the caller's list
     * the same way.
     */
    public List<Integer> getReminderMinutes() {
        return reminderMinutes;
    }

    public String getRrule() {
        return rrule;
    }

    public long getStartMillis() {
        return beginTime;
    }

    /**
     * Reads and writes the title field that equals compares.
     */
    public String getTitleStrirng() {
        return title;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isLunar() {
        return lunarEvent;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndMillis(long end) {
        this.endTime = end;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setLunar(boolean lunarEvent) {
        this.lunarEvent = lunarEvent;
    }

    public void setReminderMethod(int reminderMethod) {
        this.reminderMethod = reminderMethod;
    }

    public void setReminderMinutes(List<Integer> reminderMinutes) {
        this.reminderMinutes = reminderMinutes;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setStartMillis(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setTitleStrirng(String title) {
        this.title = title;
    }
}
