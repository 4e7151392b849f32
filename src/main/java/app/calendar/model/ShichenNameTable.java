/*
 * Stores up to twelve names per category string and looks them up by slot or by hour, mapping a
 * 24-hour day onto twelve two-hour slots.
 */
package app.calendar.model;

import java.util.HashMap;

public class ShichenNameTable {
    private final HashMap table = new HashMap();

    public static int toShichenIndex(int time) {
        // Hours 23 and 0, and any value outside 1 to 22, map to slot 0; otherwise e.g. 1 and 2 map
        // to 1, and 21 and 22 map to 11.
        return (time <= 0 || time >= 23) ? 0 : (time + 1) / 2;
    }

    public String getName(String category, int index) {
        if (!table.containsKey(category)) {
            return null;
        }
        if (index < 0 || index >= 12) {
            return null;
        }
        String[] names=((String[]) table.get(category));
        return names[index];
    }

    public String getNameForHour(String category, int hour) {
        if (hour < 0 || hour > 23) {
            return null;
        }
        return getName(category, (hour == 23 || hour == 0) ? 0 : (hour + 1) / 2);
    }

    /**
     * Indexes outside 0 to 11 are ignored; a category's array is created on first use with null
     * slots.
     */
    public void putName(String category, int index, String name) {
        if (index < 0 || index >= 12) {
            return;
        }
        String[] names;
        if (!table.containsKey(category)) {
            names = new String[12];
            names[index] = name;
            table.put(category, names);
        } else {
            names = ((String[]) table.get(category));
            names[index] = name;
        }
    }
}
