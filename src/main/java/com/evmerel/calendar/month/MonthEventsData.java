/*
 * Holds the events of a fixed run of julian days and files each event under every day it covers.
 * setEvents drives one pass: initDayLists builds empty per-day lists, and each event is clipped to
 * the range and added day by day. Subclasses get per-day, per-event and end-of-load hooks, called
 * in that order. getStartDay and getDayCount, supplied by subclasses, define the range.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.weekview.EventItem;

import app.util.CalLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MonthEventsData {

    /**
     * Keys are boxed Integer julian days; values are raw ArrayLists of Event.
     */
    private final HashMap dayEventMap = new HashMap();
    /**
     * Set during distribution when an event's startMillis equals the selected item's begin time;
     * reset at the start of each pass.
     */
    public boolean selectedFound = false;
    private List festivalInfoList = new ArrayList();
    private ArrayList events = new ArrayList();
    private EventItem selectedItem;

    private void distributeEvents(ArrayList newEvents, Object... extraParams) {
        int eventCount = newEvents.size();
        int totalDays = getDayCount();
        int startJulian = getStartDay();
        // Inclusive last day: a start of 1000 with 42 days gives 1041.
        int endJulian = (totalDays + startJulian) - 1;

        // Must run before the loop, since the day loop reads lists from the map and would get null
        // for a day without one.
        initDayLists(startJulian, endJulian);

        selectedFound = false;

        for (int i = 0; i < eventCount; i++) {
            Event currentEvent = (Event) newEvents.get(i);
            CalLog.debug("EventsData", "Event, start:" + currentEvent.startDay + " end:" + currentEvent.endDay);

            if (selectedItem != null && selectedItem.getBeginTime() == currentEvent.startMillis) {
                selectedFound = true;
            }

            // In that range, an event on days 1039–1045 is filed under 1039, 1040 and 1041 only.
            // An event wholly outside the range gives an empty loop but still reaches
            // addEventToRows.
            int dayStart = Math.max(currentEvent.startDay, startJulian);
            int dayEnd = Math.min(currentEvent.endDay, endJulian);

            for (int day = dayStart; day <= dayEnd; day++) {
                ArrayList dayEvents = (ArrayList) dayEventMap.get(day);
                dayEvents.add(currentEvent);
                onDayEventAdded(day, currentEvent);
            }

            addEventToRows(currentEvent);
        }

        onEventsLoaded(extraParams);
    }

    public void setEvents(ArrayList eventList, Object... params) {
        CalLog.debug("EventsData", "ALL, start:" + getStartDay() + " total:" + getDayCount());
        // A null list leaves the stored events and the day map as they were.
        if (eventList == null) {
            CalLog.debug("EventsData", "Nothing!");
            return;
        }
        events = eventList;
        distributeEvents(eventList, params);
    }

    protected void onDayEventAdded(int dayJulian, Event event) {
    }

    protected void addEventToRows(Event event) {
    }

    protected void onEventsLoaded(Object... params) {
    }

    protected void initDayLists(int startJulian, int endJulian) {
        for (int day = startJulian; day <= endJulian; day++) {
            dayEventMap.put(day, new ArrayList());
        }
    }

    protected abstract int getDayCount();

    protected abstract int getStartDay();

    public ArrayList getAllEvents() {
        return events;
    }

    public HashMap getDayEventMap() {
        return dayEventMap;
    }

    public List getFestivalInfoList() {
        return festivalInfoList;
    }

    public void setSelectedItem(EventItem item) {
        this.selectedItem = item;
    }

    public void setFestivalInfoList(List infoList) {
        CalLog.debug("EventsData", "setFestivalInfoList, start:" + getStartDay() + " total:" + getDayCount());
        // Cleared first, so a null argument leaves an empty list; entries are added into this list
        // rather than keeping the caller's list.
        festivalInfoList.clear();
        if (infoList == null) {
            CalLog.debug("EventsData", "no festivalInfo!");
            return;
        }
        festivalInfoList.addAll(infoList);
    }
}
