package com.evmerel.calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import java.util.ArrayList;

/**
 * One instance of an event as the month, week and agenda views show it: what it is, where and
 * when (Julian start and end day, minutes of the day, millis), and its calendar.
 */
public class Event implements Cloneable {

    private static final String[] PROJECTION = { Instances.TITLE, Instances.EVENT_LOCATION, Instances.ALL_DAY,
            Instances.DISPLAY_COLOR, Instances.EVENT_TIMEZONE, Instances.EVENT_ID, Instances.BEGIN, Instances.END,
            Instances.START_DAY, Instances.END_DAY, Instances.START_MINUTE, Instances.END_MINUTE, Instances.HAS_ALARM,
            Instances.RRULE, Instances.SELF_ATTENDEE_STATUS, Instances.ORGANIZER, Instances.GUESTS_CAN_MODIFY,
            Instances.CALENDAR_ID, Events.ACCOUNT_NAME, Events.ACCOUNT_TYPE, Instances.OWNER_ACCOUNT,
            Instances.DESCRIPTION, Instances.AVAILABILITY, Instances.STATUS, Instances.CALENDAR_DISPLAY_NAME,
            Instances.ORIGINAL_ID, Instances.ORIGINAL_INSTANCE_TIME, Instances.ACCESS_LEVEL,
            Instances.EVENT_END_TIMEZONE, Events._SYNC_ID, Instances.EVENT_COLOR_KEY, Instances.HAS_ATTENDEE_DATA };

    private static final String SORT = "begin ASC, end DESC, title ASC";

    public long id;
    public long calendarId;
    public String title;
    public String location;
    public String description;
    public String rrule;
    public String timezone;
    public String endTimezone;
    public String syncId;
    public String organizer;
    public String ownerAccount;
    public String accountName;
    public String accountType;
    public String calendarDisplayName;
    public int color;
    public int colorIndex;
    public boolean allDay;
    public boolean hasAlarm;
    public boolean guestsCanModify;
    public boolean hasAttendeeData;
    public int attendeeStatus;
    public int availability;
    public int status;
    public int accessLevel;
    public long originalId;
    public long originalTime;
    public int startDay;
    public int endDay;
    public int startMinute;
    public int endMinute;
    public long startMillis;
    public long endMillis;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public String getTimeZone() {
        return timezone;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public long getBegin() {
        return startMillis;
    }

    public long getEnd() {
        return endMillis;
    }

    @Override
    public Event clone() {
        try {
            return (Event) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Loads the instances of the visible calendars from startDay for days Julian days, sorted by
     * start; events is cleared first. Nothing is added when the provider cannot be read.
     */
    public static void loadEvents(Context context, ArrayList<Event> events, int startDay, int days) {
        events.clear();
        int endDay = startDay + Math.max(days, 1) - 1;
        Uri uri = Instances.CONTENT_BY_DAY_URI.buildUpon().appendPath(Integer.toString(startDay))
                .appendPath(Integer.toString(endDay)).build();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, PROJECTION, Instances.VISIBLE + "=?", new String[] { "1" }, SORT);
            while (c != null && c.moveToNext()) {
                events.add(fromCursor(c));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            events.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The number of instances on a Julian day.
     */
    public static int countEventsOnDay(Context context, int julianDay) {
        ArrayList<Event> events = new ArrayList<>();
        loadEvents(context, events, julianDay, 1);
        return events.size();
    }

    private static Event fromCursor(Cursor c) {
        Event e = new Event();
        e.title = c.getString(0);
        e.location = c.getString(1);
        e.allDay = c.getInt(2) != 0;
        e.color = c.getInt(3);
        e.timezone = c.getString(4);
        e.id = c.getLong(5);
        e.startMillis = c.getLong(6);
        e.endMillis = c.getLong(7);
        e.startDay = c.getInt(8);
        e.endDay = c.getInt(9);
        e.startMinute = c.getInt(10);
        e.endMinute = c.getInt(11);
        e.hasAlarm = c.getInt(12) != 0;
        e.rrule = c.getString(13);
        e.attendeeStatus = c.getInt(14);
        e.organizer = c.getString(15);
        e.guestsCanModify = c.getInt(16) != 0;
        e.calendarId = c.getLong(17);
        e.accountName = c.getString(18);
        e.accountType = c.getString(19);
        e.ownerAccount = c.getString(20);
        e.description = c.getString(21);
        e.availability = c.getInt(22);
        e.status = c.getInt(23);
        e.calendarDisplayName = c.getString(24);
        e.originalId = c.isNull(25) ? -1 : c.getLong(25);
        e.originalTime = c.getLong(26);
        e.accessLevel = c.getInt(27);
        e.endTimezone = c.getString(28);
        e.syncId = c.getString(29);
        String key = c.getString(30);
        e.colorIndex = key != null && android.text.TextUtils.isDigitsOnly(key) && !key.isEmpty() ? Integer.parseInt(key) : -1;
        e.hasAttendeeData = c.getInt(31) != 0;
        if (e.allDay) {
            e.startMinute = 0;
            e.endMinute = 1440;
        }
        return e;
    }

    /**
     * The lowest bit that is clear in mask: the first free column of an event layout.
     */
    public static int firstFreeBit(long mask) {
        return Long.numberOfTrailingZeros(~mask);
    }
}
