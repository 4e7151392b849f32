/*
 * Mutable holder for one shared event's details: identifiers, time bounds in milliseconds,
 * location, time zone, all-day flag, priority, organizer, status, description, a preformatted
 * display string and a few flags. Each field has a plain setter and most have a matching getter.
 * Nothing is validated or derived, so callers may fill fields in any order and read back exactly
 * what they stored.
 */
package com.evmerel.calendar.shareevent;

public class ShareEventDetail {
    private String id;
    /**
     * Kept separately from startMillis; neither setter writes the other field, so a caller must
     * set the same one it later reads.
     */
    private long beginMillis;
    private long endMillis;
    private String location;
    private String timeZone;
    private boolean allDay;
    /**
     * Independent of beginMillis, even though both hold a time in milliseconds.
     */
    private long startMillis;
    private int priority;
    private String organizer;
    private int status;
    private String description;
    /**
     * Text supplied by the caller; it is not recomputed when the millisecond or time zone fields
     * change.
     */
    private String displayTime;
    private boolean pinned;
    private boolean synced;
    /**
     * Stored as a raw int with no range check, as are priority and status.
     */
    private int eventType;

    public void setBeginMillis(long beginMillis) {
        this.beginMillis = beginMillis;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public int getPriority() {
        return priority;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getStatus() {
        return status;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public int getEventType() {
        return eventType;
    }

    public long getBeginMillis() {
        return beginMillis;
    }

    public String getId() {
        return id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
