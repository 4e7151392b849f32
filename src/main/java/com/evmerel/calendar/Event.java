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
public class Event implements Cloneable, Comparable<Event> {

    private static final String[] PROJECTION = { Instances.TITLE, Instances.EVENT_LOCATION, Instances.ALL_DAY,
            Instances.DISPLAY_COLOR, Instances.EVENT_TIMEZONE, Instances.EVENT_ID, Instances.BEGIN, Instances.END,
            Instances.START_DAY, Instances.END_DAY, Instances.START_MINUTE, Instances.END_MINUTE, Instances.HAS_ALARM,
            Instances.RRULE, Instances.SELF_ATTENDEE_STATUS, Instances.ORGANIZER, Instances.GUESTS_CAN_MODIFY,
            Instances.CALENDAR_ID, Events.ACCOUNT_NAME, Events.ACCOUNT_TYPE, Instances.OWNER_ACCOUNT,
            Instances.DESCRIPTION, Instances.AVAILABILITY, Instances.STATUS, Instances.CALENDAR_DISPLAY_NAME,
            Instances.ORIGINAL_ID, Instances.ORIGINAL_INSTANCE_TIME, Instances.ACCESS_LEVEL,
            Instances.EVENT_END_TIMEZONE, Events._SYNC_ID, Instances.EVENT_COLOR_KEY, Instances.HAS_ATTENDEE_DATA,
            Instances.CUSTOM_APP_PACKAGE };

    /** The account of the subscribed channels' calendars. */
    private static final String SUBSCRIBE_ACCOUNT = "Subscribe account";
    /** The Julian days of 1 January 1900 and 31 December 2037, the range "all events" covers. */
    private static final int FIRST_JULIAN_DAY = 2415021;
    private static final int LAST_JULIAN_DAY = 2465424;
    /** The end of 2037: a series without an end repeats up to then. */
    private static final long REPEAT_FOREVER_MILLIS = 2145916799000L;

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
    /** The app that wrote the event (the provider's custom app package). */
    public String packageName;

    /** Birthdays, anniversaries and days matter: 2 for a lunar date, its leap month (1) and Feb 29 shift. */
    public int dateType;
    public int leapMonth;
    public int birthFebAddDays;
    /** 1 for a birthday without a year. */
    public int hideYear;
    public int monthType;
    public int dayType;
    /** The anniversary's reference date. */
    public long refTime;
    /** The app's own states: 2 of eventStatus is cancelled; meetingStatus 1 ongoing, 2 finished. */
    public int eventStatus;
    public int meetingStatus;
    public int tagStatus;
    public String attendeeState;
    public String meetingLink;
    public String meetingName;
    public String detectedLink;
    public String scheme;
    public String subtitle;
    public String displayTitle;
    public int courseType;
    public int cardType;
    public int messageType;
    /** The place in a card's list: 1 alone, 2 first, 3 last, 4 between. */
    public int cardPosition;
    public long serverId;
    public long createdTime;
    public long lastUpdated;
    public boolean hasAttachment;
    public boolean canEdit;
    public boolean canDelete;
    public String transferType;
    public String calSync2;
    public String importSource;
    public String sourceName;
    public boolean isBigDay;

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

    /** The end of the series: its rule's UNTIL, its own end when it does not repeat, else the end of 2037. */
    public long getRepeatEndMillis() {
        if (android.text.TextUtils.isEmpty(rrule)) {
            return endMillis;
        }
        com.evmerel.calendar.event.EventRecurrence r = new com.evmerel.calendar.event.EventRecurrence();
        r.parse(rrule);
        if (android.text.TextUtils.isEmpty(r.until)) {
            return REPEAT_FOREVER_MILLIS;
        }
        CalendarTime until = new CalendarTime(CalendarTime.UTC_ID);
        until.parse(r.until);
        return until.toMillis();
    }

    /** The first yearly occurrence of the event's date on or after from's day, in from's zone. */
    public CalendarTime getNextOccurrence(CalendarTime from) {
        CalendarTime date = new CalendarTime(allDay ? CalendarTime.UTC_ID : from.getTimeZoneId());
        date.set(startMillis);
        CalendarTime next = new CalendarTime(from.getTimeZoneId());
        next.set(0, 0, 0, 1, date.getMonth(), from.getYear());
        next.set(java.util.Calendar.MILLISECOND, 0);
        next.setMonthDay(Math.min(date.getMonthDay(), next.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        if (next.getMonth() < from.getMonth() || next.getMonth() == from.getMonth() && next.getMonthDay() < from.getMonthDay()) {
            next.set(0, 0, 0, 1, date.getMonth(), from.getYear() + 1);
            next.setMonthDay(Math.min(date.getMonthDay(), next.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        }
        return next;
    }

    /** Negative when the event ended before time's day, 0 when it is on that day, positive when it starts after it. */
    public int compareDay(CalendarTime time) {
        int day = CalendarTime.getJulianDay(time.toMillis(), time.getGmtOffset());
        if (endDay < day) {
            return -1;
        }
        return startDay > day ? 1 : 0;
    }

    public long getTimeMillis() {
        return startMillis;
    }

    /** Midnight, in timezone, of the day the event starts (an all-day event's day is its UTC date). */
    public long getDayMillis(String timezone) {
        CalendarTime start = new CalendarTime(allDay ? CalendarTime.UTC_ID : timezone);
        start.set(startMillis);
        CalendarTime day = new CalendarTime(timezone);
        day.set(0, 0, 0, start.getMonthDay(), start.getMonth(), start.getYear());
        day.set(java.util.Calendar.MILLISECOND, 0);
        return day.toMillis();
    }

    /** Offset from UTC, in ms, of the named zone in standard time (UTC when none is named). */
    public static int getStartOffset(String timezone) {
        return java.util.TimeZone.getTimeZone(timezone == null ? CalendarTime.UTC_ID : timezone).getRawOffset();
    }

    /** The daylight-saving shift, in ms, that the named zone has in force now (0 when none). */
    public static int getEndOffset(String timezone) {
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(timezone == null ? CalendarTime.UTC_ID : timezone);
        return zone.inDaylightTime(new java.util.Date()) ? zone.getDSTSavings() : 0;
    }

    /**
     * The moment, in time's zone, that shows the wall-clock time of millis read in UTC in a zone
     * with the given standard offset and daylight shift: an all-day day stored at UTC midnight
     * becomes that zone's midnight of the same date.
     */
    public static CalendarTime computeEndTime(CalendarTime time, long millis, int standardOffset, int daylightOffset) {
        CalendarTime end = new CalendarTime(time.getTimeZoneId());
        end.setMillis(millis - standardOffset - daylightOffset);
        return end;
    }

    /**
     * Whether an occurrence shown on day is over at now: an all-day one once its day is before
     * now's, a timed one once its end has passed.
     */
    public static boolean isPast(CalendarTime day, CalendarTime now, long endMillis, boolean allDay) {
        if (allDay) {
            return CalendarTime.getJulianDay(day.toMillis(), day.getGmtOffset())
                    < CalendarTime.getJulianDay(now.toMillis(), now.getGmtOffset());
        }
        return endMillis <= now.toMillis();
    }

    /** Earlier start first, then the longer one, then by title. */
    @Override
    public int compareTo(Event other) {
        if (startMillis != other.startMillis) {
            return startMillis < other.startMillis ? -1 : 1;
        }
        if (endMillis != other.endMillis) {
            return endMillis > other.endMillis ? -1 : 1;
        }
        return String.valueOf(title).compareTo(String.valueOf(other.title));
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
        load(context, events, startDay, startDay + Math.max(days, 1) - 1, Instances.VISIBLE + "=?", new String[] { "1" });
    }

    /** Every instance of the visible calendars from 1900 to 2037. */
    public static void loadAllEvents(Context context, ArrayList<Event> events) {
        load(context, events, FIRST_JULIAN_DAY, LAST_JULIAN_DAY, Instances.VISIBLE + "=?", new String[] { "1" });
    }

    /** The instances of the subscribed channels' calendars, from 1900 to 2037. */
    public static void loadSubscribeEvents(Context context, ArrayList<Event> events) {
        load(context, events, FIRST_JULIAN_DAY, LAST_JULIAN_DAY, Events.ACCOUNT_NAME + "=?", new String[] { SUBSCRIBE_ACCOUNT });
    }

    private static void load(Context context, ArrayList<Event> events, int startDay, int endDay, String selection,
                             String[] args) {
        events.clear();
        Uri uri = Instances.CONTENT_BY_DAY_URI.buildUpon().appendPath(Integer.toString(startDay))
                .appendPath(Integer.toString(endDay)).build();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, PROJECTION, selection, args, SORT);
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
        e.packageName = c.getString(32);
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
