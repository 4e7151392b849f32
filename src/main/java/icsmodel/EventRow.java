package icsmodel;

import android.content.ContentValues;

/**
 * One event read from a calendar file: its CalendarContract.Events columns, and where its card
 * sits in the list (1 alone, 2 first, 3 last, 0 in between).
 */
public class EventRow {
    public final ContentValues values;
    public int position;

    public EventRow(ContentValues values) {
        this.values = values;
    }
}
