/*
 * Holds one event's reminder settings: an enabled flag, a label, a type and a set of minute
 * values. The values live in a TreeSet ordered ascending, so duplicates collapse and iteration
 * runs smallest first. getMinutes returns the live set, so changes made through it alter this
 * object.
 */
package app.calendar;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class EventReminders {
    private boolean enabled;
    private long eventId;
    private String label;
    private TreeSet minutes = new TreeSet(new Comparator<Integer>() {
        public int compareValues(Integer first, Integer second) {
            return first.compareTo(second);
        }

        @Override // java.util.Comparator
        public int compare(Integer first, Integer second) {
            return compareValues(first, second);
        }
    });
    private int type;

    public EventReminders(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Adding a value already present leaves the set unchanged; for example, adding 10, 5 and 10
     * iterates as 5, 10.
     */
    public void addMinute(int minute) {
        this.minutes.add(Integer.valueOf(minute));
    }

    public long getEventId() {
        return this.eventId;
    }

    public String getLabel() {
        return this.label;
    }

    public int getType() {
        return this.type;
    }

    public Set getMinutes() {
        return this.minutes;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }
}
