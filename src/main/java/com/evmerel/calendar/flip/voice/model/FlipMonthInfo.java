package com.evmerel.calendar.flip.voice.model;

/**
 * Which days of one month have events: entry day - 1 is true for a day with at least one event.
 */
public class FlipMonthInfo {
    private boolean[] monthEvents = new boolean[31];

    public boolean[] getMonthEvents() {
        return monthEvents;
    }

    public void setMonthEvents(boolean[] monthEvents) {
        this.monthEvents = monthEvents;
    }
}
