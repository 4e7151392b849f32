/*
 * Holds one calendar event's column values in a ContentValues map and reconciles them against
 * incoming values. The static initializer sets the sync_data column names, and getEventFields
 * lists the columns that take part in comparison. Two of those names come from the sync_data
 * fields. logDifferences walks that list and overwrites the stored value of each column that
 * differs, so afterwards contentValues mirrors the incoming data for those columns. The
 * calendar-id and sync-data accessors read and write the same map.
 */
package app.calendar.ical;

import android.content.ContentValues;

import app.util.CalLog;

import java.util.ArrayList;

public abstract class EventBase {
    public static String syncData1;
    public static String syncData2;
    public static String syncData3;
    public static String syncData4;
    public ContentValues contentValues = new ContentValues();

    static {
        syncData1 = "sync_data1";
        syncData2 = "sync_data2";
        syncData3 = "sync_data3";
        syncData4 = "sync_data4";
    }

    /**
     * Builds a new list on each call, so callers may change it freely; its order only sets the
     * order of the debug log lines in logDifferences.
     */
    public static ArrayList getEventFields() {
        ArrayList fields = new ArrayList();
        fields.add("dtstart");
        fields.add("dtend");
        fields.add("eventTimezone");
        fields.add("eventEndTimezone");
        fields.add("allDay");
        fields.add("duration");
        fields.add("title");
        fields.add("calendar_id");
        fields.add("_sync_id");
        fields.add(syncData1);
        fields.add("description");
        fields.add("eventLocation");
        fields.add("accessLevel");
        fields.add("eventStatus");
        fields.add("rdate");
        fields.add("rrule");
        fields.add("exrule");
        fields.add("exdate");
        fields.add(syncData4);
        return fields;
    }

    // Copies every differing field from values into contentValues; returns whether anything changed.
    public boolean logDifferences(ContentValues values) {
        ArrayList fields = getEventFields();
        boolean isDiff = false;
        for (int i = 0; i < fields.size(); i++) {
            String f = (String) fields.get(i);
            Object oldValue = null;
            Object newValue = null;
            if (contentValues.containsKey(f)) {
                oldValue = contentValues.get(f);
            }
            if (values.containsKey(f)) {
                newValue = values.get(f);
            }
            // Both sides present: compared by string form, so a stored Long 5 and an incoming
            // String "5" count as equal, while 5 against "6" stores "6" as a string.
            if (!(oldValue == null || newValue == null)) {
                if (!oldValue.toString().equals(newValue.toString())) {
                    isDiff = true;
                    CalLog.d("Event", "difference in " + f.toString() + ":" + oldValue.toString() + " <> " + newValue.toString());
                    contentValues.put(f, newValue.toString());
                }
            } else if (oldValue != null) {
                isDiff = true;
                CalLog.d("Event", "difference in " + f.toString() + ":" + oldValue.toString() + " <> null");
                contentValues.putNull(f);
            } else if (newValue != null) {
                isDiff = true;
                CalLog.d("Event", "difference in " + f.toString() + ":null <> " + newValue.toString());
                contentValues.put(f, newValue.toString());
            }
        }
        return isDiff;
    }

    public long getCalendarId() {
        if (contentValues.containsKey("calendar_id")) {
            return contentValues.getAsLong("calendar_id").longValue();
        }
        // -1 signals that no calendar has been assigned yet.
        return -1;
    }

    public String getSyncData() {
        if (contentValues.containsKey(syncData4)) {
            return contentValues.getAsString(syncData4);
        }
        // Empty string, not null, when the sync_data4 column was never set.
        return "";
    }

    public void setCalendarId(long l) {
        if (contentValues.containsKey("calendar_id")) {
            contentValues.remove("calendar_id");
        }
        contentValues.put("calendar_id", Long.valueOf(l));
    }
}
