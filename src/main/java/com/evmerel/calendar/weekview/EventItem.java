/*
 * Wraps one calendar Event for the week view and exposes its fields through read-only accessors,
 * so views can query times, days, color and editability without touching Event directly. Ordering
 * is delegated: compareTo casts the other object to EventItem and calls compareItems, which hands
 * both wrapped events to the subclass's compareEvents. The no-argument constructor leaves the
 * event null; getDisplayTitle checks for that, while every other accessor reads an event field
 * directly.
 */
package com.evmerel.calendar.weekview;

import android.text.TextUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.Utils;

public abstract class EventItem implements Comparable {
    /**
     * Items made with the copy constructor share this same Event reference with their source.
     */
    private final Event event;

    public EventItem(Event event) {
        this.event = event;
    }

    public EventItem() {
        this.event = null;
    }

    EventItem(EventItem src) {
        event = src.event;
    }

    public boolean isAllDay() {
        return event.allDay;
    }

    public boolean isCourseAccount() {
        return TextUtils.equals(event.ownerAccount, "Course account");
    }

    public int getSourceType() {
        return event.dateType;
    }

    /**
     * Multi-day means the start and end Julian days differ, so an event that ends on the day it
     * starts counts as single-day.
     */
    public boolean isMultiDay() {
        return event.startDay != event.endDay;
    }

    /**
     * 该日前日程可否编辑
     */
    public boolean canEdit() {
        // Editable only when courseType is 0 or at least 500 (but not 501), the calendar's owner
        // is the organizer ignoring case or guests may modify it, and the calendar is neither
        // "Course account" nor "bbknotes".
        boolean sameType = event.getOwnerAccount().equalsIgnoreCase(event.organizer);
        int courseType = event.courseType;
        // For example courseType 0 or 500 passes this test, while 1 and 501 fail it.
        return (courseType == 0 || courseType >= 500 && courseType != 501)
                && (sameType || event.guestsCanModify)
                && !TextUtils.equals(event.ownerAccount, "Course account") //课程表账户不能编辑
                && !TextUtils.equals(event.ownerAccount, "bbknotes");
    }

    /**
     * Gap in days from this item's end day to the target's start day: end day 100 and target start
     * day 103 give 3, and overlapping items give zero or a negative value.
     */
    public int getDayDistance(EventItem target) {
        return target.event.startDay - event.endDay;
    }

    /**
     * Zero on this event's start day and positive for later days.
     */
    public int getDayOffset(int targetJulianDay) {
        return targetJulianDay - event.startDay;
    }


    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException when other is not an EventItem.
        return compareItems((EventItem) other);
    }

    abstract public int compareEvents(Event e1, Event e2);

    public int compareItems(EventItem target) {
        return compareEvents(event, target.event);
    }

    public int getEndMinute() {
        return event.endMinute;
    }

    public int getStartMinute() {
        return event.startMinute;
    }

    public int getColor() {
        return event.color;
    }

    public CharSequence getNote() {
        return event.description;
    }

    public int getEndJulianDay() {
        return event.endDay;
    }

    public Event getEvent() {
        return event;
    }

    public long getBeginTime() {
        return event.id;
    }

    public CharSequence getLocation() {
        return event.location;
    }

    public long getRefTime() {
        return event.refTime;
    }

    public int getEndJulian() {
        return event.endDay;
    }

    public long getLastUpdated() {
        return event.lastUpdated;
    }

    public long getServerId() {
        return event.serverId;
    }

    public long getCalendarId() {
        return event.calendarId;
    }

    public long getCreatedTime() {
        return event.createdTime;
    }

    /**
     * Returns the calendar's owner account, its type ("Birthday", ...); getDisplayTitle returns
     * the shown title.
     */
    public String getTitle() {
        return event.getOwnerAccount();
    }

    public String getTzName() {
        return event.timezone;
    }

    public int getStartJulianDay() {
        return event.startDay;
    }

    public String getRule() {
        return event.rrule;
    }

    public String getDescription() {
        return event.getDescription();
    }

    public CharSequence getDisplayTitle() {
        // Items built with the no-argument constructor have no event, so they get an empty title
        // here.
        if (event == null) {
            return "";
        }
        // Birthday calendars pass the title as the argument of a string resource instead of
        // showing it raw.
        if (TextUtils.equals(event.getOwnerAccount(), "Birthday")) {
            return Utils.getStringWithArg(CalendarApplication.instance, event.getTitle());
        }
        return event.getTitle();
    }
}
