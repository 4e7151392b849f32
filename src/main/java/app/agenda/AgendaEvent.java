package app.agenda;

import java.util.Set;
import java.util.TreeSet;

/**
 * One calendar of the agenda list: its colour, its name and the list positions of its event rows.
 */
public class AgendaEvent {
    private final long calendarId;
    private int color;
    private int themeType;
    private String name;
    private final Set positions = new TreeSet<Integer>();

    public AgendaEvent(long calendarId) {
        this.calendarId = calendarId;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void addPosition(int position) {
        positions.add(position);
    }

    /**
     * The live set of positions, in ascending order.
     */
    public Set getPositions() {
        return positions;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }
}
