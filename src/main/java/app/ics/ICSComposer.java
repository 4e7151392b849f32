/*
 * Builds a calendar-provider event as iCalendar text and saves it to the file at path.
 * composeEvent calls buildCalendar, which reads the event row and then that event's attendee and
 * reminder rows into one AndroidEvent, and then passes the text to write. buildCalendar and write
 * are protected, so a subclass such as MultiEventICSComposer can build several events and write
 * them once.
 */
package app.ics;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import app.calendar.ical.AndroidEvent;
import app.util.CalLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.fortuna.ical4j.model.Calendar;

/**
 * Writes one event of the calendar provider, with its attendees and reminders, to an .ics file.
 */
public class ICSComposer {
    protected final Context context;
    protected final String path;

    public ICSComposer(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public boolean composeEvent(long eventId) {
        Calendar calendar = buildCalendar(eventId);
        // Short-circuits, so when the event can't be built write is never called and no file is
        // opened; false then means either a failed build or a failed write.
        return calendar != null && write(calendar.toString());
    }

    /**
     * The event as a calendar holding one VEVENT, or null when the event cannot be read.
     */
    protected Calendar buildCalendar(long eventId) {
        ContentResolver resolver = context.getContentResolver();
        // The event row is addressed by the id in its URI and needs no selection; the attendee and
        // reminder queries instead filter their tables by EVENT_ID with args.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        AndroidEvent event = new AndroidEvent(uri, null);
        String[] args = {String.valueOf(eventId)};
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A missing event (no cursor or no row) returns null before the attendee and reminder
            // tables are queried.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            event.readEvent(cursor);
        }
        try (Cursor cursor = resolver.query(CalendarContract.Attendees.CONTENT_URI, null, CalendarContract.Attendees.EVENT_ID + "=?", args, null)) {
            // A null cursor only leaves the attendees out, and the same holds for reminders below;
            // the event is still composed.
            if (cursor != null) {
                event.readAttendees(cursor);
            }
        }
        try (Cursor cursor = resolver.query(CalendarContract.Reminders.CONTENT_URI, null, CalendarContract.Reminders.EVENT_ID + "=?", args, null)) {
            if (cursor != null) {
                event.readAlarms(cursor);
            }
        }
        // With no UID of its own, the event takes its provider id as UID: event 42 gets "42".
        String uid = TextUtils.isEmpty(event.getUid()) ? String.valueOf(eventId) : event.getUid();
        return event.createIcs(uid) ? event.getCalendar() : null;
    }

    protected boolean write(String text) {
        // FileOutputStream replaces any existing file at path, and try-with-resources closes the
        // stream on success and on failure.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            CalLog.error("ICSComposer", "fail to write " + path, e);
            return false;
        }
    }
}
