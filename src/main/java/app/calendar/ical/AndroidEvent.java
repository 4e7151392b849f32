/*
 * Holds one device calendar event and turns it into an iCal4j Calendar with a single VEVENT.
 * readEvent copies a cursor row into the inherited contentValues. readAttendees and readAlarms add
 * ORGANIZER/ATTENDEE properties and VALARM components to lists kept in fields. createIcs then
 * builds the calendar from all three, so the read methods must run before it for their data to
 * appear, and getCalendar returns the result. The two lists are never cleared, so reading the same
 * rows twice adds each attendee and alarm twice.
 */
package app.calendar.ical;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import app.util.CalLog;

import java.net.URISyntaxException;
import java.text.ParseException;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.parameter.Rsvp;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.Action;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.DateProperty;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.ExRule;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RDate;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Trigger;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;

/**
 * Provides access to the properties of a device event.
 */
public class AndroidEvent extends EventBase {
    /**
     * Holds the ORGANIZER and ATTENDEE properties gathered by readAttendees. createIcs adds them
     * to the VEVENT in cursor order.
     */
    private PropertyList attendees = new PropertyList();
    /**
     * Holds the VALARM components gathered by readAlarms, which createIcs puts into the VEVENT's
     * alarm list.
     */
    private ComponentList alarms = new ComponentList();
    /**
     * This is null until createIcs runs, and each createIcs call replaces it with a new Calendar.
     */
    private Calendar calendar = null;
    private Uri uri;
    private Uri calendarUri;

    public AndroidEvent(final Uri uri, final Uri calenderUri ) {
        super();
        setUri(uri);
        calendarUri = calenderUri;
    }

    public void setUid(String uid) {
        // The UID is kept in contentValues under the syncData1 key, so this setter and readEvent's
        // copy of that column share one slot.
        contentValues.put(syncData1, uid);
    }

    public void setUri(Uri newUri) {
        uri = newUri;
    }

    public String getUid() {
        // Returns "" only when the key is absent. A key stored with a null value, as readEvent
        // stores a null column, gives null.
        if (contentValues.containsKey(syncData1)) {
            return contentValues.getAsString(syncData1);
        } else {
            return "";
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * From the stored content values, create the ICS object, its properties and its VALARMs
     *
     * @param uid The UID for this object
     */
    public boolean createIcs(String uid) {
        // A new registry is made on each call to resolve the event's zone IDs. An ID it does not
        // know yields null, and the time is then written without a TZID or VTIMEZONE.
        TimeZoneRegistry registry = TimeZoneRegistryFactory.getInstance().createRegistry();

        try {
            // The calendar field is assigned before any parsing. After a ParseException it still
            // holds the partly built calendar, while the method returns false.
            calendar = new Calendar();
            PropertyList calendarProperties = calendar.getProperties();
            calendarProperties.add(new ProdId("-//Sample Author//iCal4j 1.0//EN"));
            calendarProperties.add(Version.VERSION_2_0);
            calendarProperties.add(CalScale.GREGORIAN);

            VEvent event = new VEvent();
            calendar.getComponents().add(event);
            PropertyList eventProps = event.getProperties();
            DateProperty p;
            TimeZone timezone = null;
            long datestart;

            // DTSTART, DTEND, ALL_DAY and, when present, ACCESS_LEVEL and STATUS are unboxed
            // directly, so they must hold values. readEvent puts all of them.
            datestart = contentValues.getAsLong(CalendarContract.Events.DTSTART);
            String eventTimezoneString = contentValues.getAsString(CalendarContract.Events.EVENT_TIMEZONE);
            boolean allDay = contentValues.getAsBoolean(CalendarContract.Events.ALL_DAY);
            // A start of 0 or less writes no DTSTART. The same test on dateend below skips DTEND.
            if (datestart > 0) {
                p = new net.fortuna.ical4j.model.property.DtStart();
                // An all-day event gets a DATE with no zone. A timed event gets a DATE-TIME in the
                // event zone, and that zone's VTIMEZONE, when known, is added to the calendar.
                if (allDay) {
                    net.fortuna.ical4j.model.Date day = new net.fortuna.ical4j.model.Date();
                    day.setTime(datestart);
                    p.setDate(day);
                }
                else {
                    net.fortuna.ical4j.model.DateTime dt = new net.fortuna.ical4j.model.DateTime();
                    dt.setTime(datestart);
                    p.setDate(dt);

                    // Only timed events reach this line, so timezone stays null for all-day events
                    // and for timed events with no start zone.
                    timezone = eventTimezoneString != null ? registry.getTimeZone(eventTimezoneString) : null;
                    p.setTimeZone(timezone);
                    if (timezone != null) {
                        calendar.getComponents().add(timezone.getVTimeZone());
                    }
                }
                eventProps.add(p);

            }

            long dateend;
            dateend = contentValues.getAsLong(CalendarContract.Events.DTEND);
            String eventEndTimezoneString = contentValues.getAsString(CalendarContract.Events.EVENT_END_TIMEZONE);
            // A non-null end zone replaces the start zone string for DTEND only. A different end
            // zone gets its own VTIMEZONE in the calendar.
            if (null != eventEndTimezoneString) {
                eventTimezoneString = eventEndTimezoneString;
            }
            if (dateend > 0) {
                p = new net.fortuna.ical4j.model.property.DtEnd();
                if (allDay) {
                    net.fortuna.ical4j.model.Date day = new net.fortuna.ical4j.model.Date();
                    day.setTime(dateend);
                    p.setDate(day);
                }
                else {
                    net.fortuna.ical4j.model.DateTime dt = new net.fortuna.ical4j.model.DateTime();
                    dt.setTime(dateend);
                    p.setDate(dt);
                    // Example: start zone "Europe/Paris" with no end zone gives a DTEND in Paris
                    // and no second VTIMEZONE. An end zone "America/New_York" gives a DTEND in
                    // that zone and adds its VTIMEZONE as well.
                    TimeZone endTimezone = (eventTimezoneString != null ? registry.getTimeZone(eventTimezoneString) : timezone);
                    p.setTimeZone(endTimezone);
                    if (endTimezone != null && (timezone == null || !endTimezone.getID().equals(timezone.getID()))) {
                        calendar.getComponents().add(endTimezone.getVTimeZone());
                    }
                }
                eventProps.add(p);
            }

            // DURATION
            if (contentValues.containsKey(CalendarContract.Events.DURATION)) {
                // DURATION is added whenever it is non-null, while the recurrence fields below
                // also skip empty strings.
                String duration = contentValues.getAsString(CalendarContract.Events.DURATION);
                if (null != duration) {
                    Duration d = new Duration();
                    d.setValue(duration);
                    eventProps.add(d);
                }
            }

            // RRULE
            if (contentValues.containsKey(CalendarContract.Events.RRULE)) {
                String s = contentValues.getAsString(CalendarContract.Events.RRULE);
                // setValue parses the rule text. A ParseException here, or in the RDATE, EXRULE
                // and EXDATE parsing, ends the build through the catch below and returns false.
                if ((null != s) && !s.equals("")) {
                    RRule r = new RRule();
                    r.setValue(s);
                    eventProps.add(r);
                }
            }

            // RDATE
            if (contentValues.containsKey(CalendarContract.Events.RDATE)) {
                String s = contentValues.getAsString(CalendarContract.Events.RDATE);
                if ((null != s) && !s.equals("")) {
                    RDate r = new RDate();
                    r.setValue(s);
                    eventProps.add(r);
                }
            }

            // EXRULE
            if (contentValues.containsKey(CalendarContract.Events.EXRULE)) {
                String s = contentValues.getAsString(CalendarContract.Events.EXRULE);
                if ((null != s) && !s.equals("")) {
                    ExRule e = new ExRule();
                    e.setValue(s);
                    eventProps.add(e);
                }
            }

            // EXDATE
            if (contentValues.containsKey(CalendarContract.Events.EXDATE)) {
                String s = contentValues.getAsString(CalendarContract.Events.EXDATE);
                if ((null != s) && !s.equals("")) {
                    ExDate e = new ExDate();
                    e.setValue(s);
                    eventProps.add(e);
                }
            }

            // TITLE
            if (contentValues.containsKey(CalendarContract.Events.TITLE)) {
                // A title is added even when it is empty; only null is skipped.
                String s = contentValues.getAsString(CalendarContract.Events.TITLE);
                if (null != s) {
                    eventProps.add(new Summary(s));
                }
            }

            // DESCRIPTION
            if (contentValues.containsKey(CalendarContract.Events.DESCRIPTION)) {
                String s = contentValues.getAsString(CalendarContract.Events.DESCRIPTION);
                if ((null != s) && !s.equals("")) {
                    eventProps.add(new Description(s));
                }
            }

            // LOCATION
            if (contentValues.containsKey(CalendarContract.Events.EVENT_LOCATION)) {
                String s = contentValues.getAsString(CalendarContract.Events.EVENT_LOCATION);
                if ((null != s) && !s.equals("")) {
                    eventProps.add(new Location(s));
                }
            }

            // ACCESS_LEVEL
            if (contentValues.containsKey(CalendarContract.Events.ACCESS_LEVEL)) {
                int accessLevel = contentValues.getAsInteger(CalendarContract.Events.ACCESS_LEVEL);
                Clazz classProperty = new Clazz();
                // Example: ACCESS_DEFAULT, or any other value not matched here, maps to PUBLIC,
                // the same as ACCESS_PUBLIC.
                if (accessLevel == CalendarContract.Events.ACCESS_PUBLIC) {
                    classProperty.setValue(Clazz.PUBLIC.getValue());
                }
                else if (accessLevel == CalendarContract.Events.ACCESS_PRIVATE) {
                    classProperty.setValue(Clazz.PRIVATE.getValue());
                }
                else if (accessLevel == CalendarContract.Events.ACCESS_CONFIDENTIAL) {
                    classProperty.setValue(Clazz.CONFIDENTIAL.getValue());
                }
                else {
                    classProperty.setValue(Clazz.PUBLIC.getValue());
                }
                eventProps.add(classProperty);
            }

            // STATUS - 0 tentative, 1 confirmed, 2 canceled
            if (contentValues.containsKey(CalendarContract.Events.STATUS)) {
                int statusVal = contentValues.getAsInteger(CalendarContract.Events.STATUS);
                // Only negative status values are skipped.
                if (statusVal > -1) {
                    Status status = new Status();
                    if (statusVal == CalendarContract.Events.STATUS_CANCELED) {
                        status.setValue(Status.VEVENT_CANCELLED.getValue());
                    }
                    else if (statusVal == CalendarContract.Events.STATUS_CONFIRMED) {
                        status.setValue(Status.VEVENT_CONFIRMED.getValue());
                    }
                    else if (statusVal == CalendarContract.Events.STATUS_TENTATIVE) {
                        status.setValue(Status.VEVENT_TENTATIVE.getValue());
                    }
                    eventProps.add(status);
                }
            }

            // Add UID
            eventProps.add(new Uid(uid));

            // Add attendees if we collected them
            if (attendees.size() > 0) {
                // After the fixed properties and the UID, which comes from the argument and not
                // from getUid, the organizer and attendee properties follow in the order
                // readAttendees added them.
                for (Object p1 : attendees) {
                    eventProps.add((net.fortuna.ical4j.model.Property) p1);
                }
            }

            // Stored alarms go into the event's alarm list and not into its property list.
            if (alarms.size() > 0) {
                for (Object alarm : alarms) {
                    event.getAlarms().add((VAlarm) alarm);
                }
            }
            return true;
        } catch (ParseException e) {
            CalLog.e("AndroidEvent", "createIcs ParseException:", e);
        }
        return false;
    }

    /**
     * For the given cursor containing attendee rows, loop through and add Attendee properties
     *
     * @param attendeeCur Cursor on iterator for reading through attendee rows
     * @return boolean indicates whether processing was successful
     */
    public boolean readAttendees(Cursor attendeeCur) {
        // Rows are read with moveToNext from the cursor's current position, so the cursor should
        // sit before the first row. It is not closed here, and each call appends to what earlier
        // calls added.
        try {
            while (attendeeCur.moveToNext()) {

                String attendeeName = attendeeCur
                        .getString(attendeeCur.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME));
                String attendeeEmail = attendeeCur
                        .getString(attendeeCur.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL));
                int attendeeRelationship = attendeeCur
                        .getInt(attendeeCur.getColumnIndex(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP));
                int attendeeType = attendeeCur.getInt(attendeeCur.getColumnIndex(CalendarContract.Attendees.ATTENDEE_TYPE));
                int attendeeStatus = attendeeCur.getInt(attendeeCur.getColumnIndex(CalendarContract.Attendees.ATTENDEE_STATUS));

                // A row whose relationship is organizer becomes an ORGANIZER, and any other row
                // becomes an ATTENDEE. Both take a mailto: value built from the email and get the
                // same RSVP, CN, PARTSTAT and ROLE parameters.
                ParameterList params = null;
                if (attendeeRelationship == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
                    // A URISyntaxException from the mailto value stops the loop and returns false,
                    // and properties from earlier rows stay in the list.
                    Organizer o = new Organizer("mailto:" + attendeeEmail);
                    params = o.getParameters();
                    attendees.add(o);

                }
                else {
                    Attendee a = new Attendee("mailto:" + attendeeEmail);
                    params = a.getParameters();
                    attendees.add(a);
                }
                params.add(new Rsvp(true));
                params.add(new Cn(attendeeName));

                // Example: INVITED and NONE both map to NEEDS-ACTION, as does any status not
                // listed here.
                if (attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED) {
                    params.add(new PartStat(PartStat.ACCEPTED.getValue()));
                }
                else if (attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED) {
                    params.add(new PartStat(PartStat.DECLINED.getValue()));
                }
                else if (attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_INVITED) {
                    params.add(new PartStat(PartStat.NEEDS_ACTION.getValue()));
                }
                else if (attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_NONE) {
                    params.add(new PartStat(PartStat.NEEDS_ACTION.getValue()));
                }
                else if (attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE) {
                    params.add(new PartStat(PartStat.TENTATIVE.getValue()));
                }
                else {
                    // Just assume NEEDS-ACTION
                    params.add(new PartStat(PartStat.NEEDS_ACTION.getValue()));
                }

                // Types not listed here fall back to NON-PARTICIPANT, the same as TYPE_NONE.
                if (attendeeType == CalendarContract.Attendees.TYPE_OPTIONAL) {
                    params.add(new Role(Role.OPT_PARTICIPANT.getValue()));
                }
                else if (attendeeType == CalendarContract.Attendees.TYPE_NONE) {
                    params.add(new Role(Role.NON_PARTICIPANT.getValue()));
                }
                else if (attendeeType == CalendarContract.Attendees.TYPE_REQUIRED) {
                    params.add(new Role(Role.REQ_PARTICIPANT.getValue()));
                }
                else {
                    params.add(new Role(Role.NON_PARTICIPANT.getValue()));
                }
            }
        } catch (URISyntaxException e) {
            CalLog.e("AndroidEvent", "readAttendees URISyntaxException:", e);
            return false;
        }
        return true;
    }

    /**
     * Given a cursor containing event data in cr, populate the contentvalues
     *
     * @param cr Cursor containing event field rows
     * @return boolean indicates whether processing was successful
     */
    public boolean readEvent(Cursor cr) {
        // The cursor must be on a row whose projection includes every column read here, including
        // the syncData1, syncData3 and syncData4 columns. The method always returns true.
        setUid(cr.getString(cr.getColumnIndex(syncData1)));

        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE,
                cr.getString(cr.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
        contentValues.put(CalendarContract.Events.EVENT_END_TIMEZONE,
                cr.getString(cr.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE)));
        // DTSTART, DTEND, ALL_DAY and LAST_DATE are stored as longs, ACCESS_LEVEL, STATUS and
        // DIRTY as ints, and the rest as strings. createIcs reads them back with the matching
        // getters.
        contentValues.put(CalendarContract.Events.DTSTART,
                cr.getLong(cr.getColumnIndex(CalendarContract.Events.DTSTART)));
        contentValues.put(CalendarContract.Events.DTEND, cr.getLong(cr.getColumnIndex(CalendarContract.Events.DTEND)));
        contentValues.put(CalendarContract.Events.ALL_DAY,
                cr.getLong(cr.getColumnIndex(CalendarContract.Events.ALL_DAY)));

        contentValues.put(CalendarContract.Events.TITLE, cr.getString(cr.getColumnIndex(CalendarContract.Events.TITLE)));
        contentValues.put(CalendarContract.Events.CALENDAR_ID,
                cr.getString(cr.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
        contentValues.put(CalendarContract.Events._SYNC_ID,
                cr.getString(cr.getColumnIndex(CalendarContract.Events._SYNC_ID)));
        contentValues.put(CalendarContract.Events.DESCRIPTION, cr.getString(cr.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
        contentValues.put(CalendarContract.Events.EVENT_LOCATION, cr.getString(cr.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
        contentValues.put(CalendarContract.Events.ACCESS_LEVEL,
                cr.getInt(cr.getColumnIndex(CalendarContract.Events.ACCESS_LEVEL)));
        contentValues.put(CalendarContract.Events.STATUS, cr.getInt(cr.getColumnIndex(CalendarContract.Events.STATUS)));
        contentValues.put(CalendarContract.Events.LAST_DATE,
                cr.getLong(cr.getColumnIndex(CalendarContract.Events.LAST_DATE)));

        contentValues.put(CalendarContract.Events.DURATION, cr.getString(cr.getColumnIndex(CalendarContract.Events.DURATION)));
        contentValues.put(CalendarContract.Events.RDATE, cr.getString(cr.getColumnIndex(CalendarContract.Events.RDATE)));
        contentValues.put(CalendarContract.Events.RRULE, cr.getString(cr.getColumnIndex(CalendarContract.Events.RRULE)));
        contentValues.put(CalendarContract.Events.EXRULE, cr.getString(cr.getColumnIndex(CalendarContract.Events.EXRULE)));
        contentValues.put(CalendarContract.Events.EXDATE, cr.getString(cr.getColumnIndex(CalendarContract.Events.EXDATE)));

        // DIRTY, LAST_DATE, CALENDAR_ID, _SYNC_ID and the syncData3 and syncData4 values are kept
        // in contentValues, but createIcs does not read them.
        contentValues.put(CalendarContract.Events.DIRTY, cr.getInt(cr.getColumnIndex(CalendarContract.Events.DIRTY)));
        contentValues.put(syncData4, cr.getString(cr.getColumnIndex(syncData4)));
        contentValues.put(syncData3, cr.getString(cr.getColumnIndex(syncData3)));
        return true;
    }

    /**
     * Like readAttendees, this reads from the cursor's current position with moveToNext and leaves
     * the cursor open. Each row becomes one VALARM with a relative trigger, and the method always
     * returns true.
     */
    public boolean readAlarms(Cursor alarmsCur) {
        while (alarmsCur.moveToNext()) {
            Component alarm = new VAlarm();
            int method = alarmsCur.getInt(alarmsCur.getColumnIndex(CalendarContract.Reminders.METHOD));
            // Minutes are negated so the trigger falls before the event start. For example, 15
            // gives Dur(0, 0, -15, 0), a TRIGGER with VALUE=DURATION of minus 15 minutes.
            int minutes = alarmsCur.getInt(alarmsCur.getColumnIndex(CalendarContract.Reminders.MINUTES)) * -1;
            Dur dur = new Dur(0, 0, minutes, 0);
            net.fortuna.ical4j.model.Property trigger = new Trigger(dur);
            net.fortuna.ical4j.model.Parameter p = new Value("DURATION");
            trigger.getParameters().add(p);
            alarm.getProperties().add(trigger);
            Description desc = new Description();
            // Every alarm gets this same fixed description text, whatever the reminder row holds.
            desc.setValue("caldavsyncadapter standard description");
            alarm.getProperties().add(desc);
            // Email reminders get ACTION:EMAIL, and every other method gets ACTION:DISPLAY.
            if (method == CalendarContract.Reminders.METHOD_EMAIL) {
                alarm.getProperties().add(Action.EMAIL);
            }
            else {
                alarm.getProperties().add(Action.DISPLAY);
            }

            alarms.add(alarm);
        }
        return true;
    }

    @Override
    public String toString() {
        // The string form is the event uri.
        return getUri().toString();
    }
}
