package app.calendar;

/**
 * Ordered only by the order field; no other field affects sorting. It also holds one calendar of
 * the agenda's calendar chooser: title its display name, location its account name, description
 * its account type, organizer its owner, status its colour, priority its colour key, startMillis
 * its id, allDay whether it is visible, flagged whether it is selected, rank its group and order
 * its place among the account calendars.
 */
public class CalendarEvent implements Comparable<CalendarEvent> {
    private boolean allDay;
    private boolean flagged;
    private String location;
    private int order;
    private String title;
    /**
     * startMillis, status and rank start at 0, and organizer and description start at null, until
     * a setter runs.
     */
    private long startMillis = 0;
    private int status = 0;
    private int rank = 0;
    private int priority;
    private String organizer = null;
    private String description = null;

    @Override // java.lang.Comparable
    public int compareTo(CalendarEvent calendarEvent) {
        return compareByOrder(calendarEvent);
    }

    /**
     * Negative when this sorts first, e.g. order 2 against 5 gives -3. Both orders must stay small
     * enough that their difference fits in an int.
     */
    public int compareByOrder(CalendarEvent calendarEvent) {
        return this.order - calendarEvent.order;
    }

    public String getLocation() {
        return this.location;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public long getStartMillis() {
        return this.startMillis;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
