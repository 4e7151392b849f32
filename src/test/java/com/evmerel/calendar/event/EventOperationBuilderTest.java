/*
 * Tests EventOperationBuilder by applying the operations it builds to CalendarTables, an in-memory
 * SQLite provider registered at the calendar authority whose events table is built from the
 * builder's EVENT_PROJECTION. Each test builds models, applies the resulting batch through the
 * content resolver, and reads rows back with readBack, which uses the builder's own projections
 * and setModelFromCursor to turn an event row and its reminders into a CalendarEventModel. The
 * cases are a batch of new events each with a reminder, a save that inserts and then updates an
 * event with reminder and attendee changes, and an edit of one instance of an all-day series.
 * CalendarTables is also the base of the providers in the other test classes.
 */
package com.evmerel.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarEventModel.ReminderEntry;
import com.evmerel.calendar.TestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventOperationBuilderTest {

    /** The calendar provider's tables the builder writes, in an in-memory database. */
    public static class CalendarTables extends TestProvider {
        /**
         * Protected so subclasses can add tables in their onCreate and tests can alter columns
         * through the provider instance.
         */
        protected SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lasts as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            // _id is the only typed column; every other projection column is added without a type.
            StringBuilder events = new StringBuilder("CREATE TABLE events (_id INTEGER PRIMARY KEY");
            for (String column : EventOperationBuilder.EVENT_PROJECTION) {
                // _id is skipped here because it already opens the column list.
                if (!column.equals("_id")) {
                    events.append(", ").append(column);
                }
            }
            // original_allDay is appended after the projection's columns.
            db.execSQL(events.append(", original_allDay)").toString());
            // event_id ties reminder, attendee and property rows to their event; the tests select
            // on it.
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY, event_id INTEGER, attendeeName, attendeeEmail, "
                    + "attendeeRelationship, attendeeType, attendeeStatus)");
            db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name, value)");
            return true;
        }

        /**
         * A URI with more than one path segment addresses one row: events/5 becomes _id=5 and any
         * selection passed with it is dropped, while a bare table URI keeps the caller's
         * selection.
         */
        private static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 1 ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment is used as the table name, so each CalendarContract URI whose
            // first segment matches a table here works; the sort order is passed through.
            return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id SQLite returns is appended to the request URI, so a batch result's URI
            // ends in the new id; a failed insert returns -1, which then ends the URI.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Returns the count of rows SQLite changed, which batch results report.
            return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
        }
    }

    /**
     * Rebuilds a model from what is stored: the event row through the builder's projection and
     * setModelFromCursor, then its reminder rows. Attendees are not read, so the returned model
     * carries none from the database.
     */
    private static CalendarEventModel readBack(ContentResolver resolver, long id) {
        CalendarEventModel model = new CalendarEventModel();
        // The single-row URI becomes _id=id in where().
        try (Cursor c = resolver.query(ContentUris.withAppendedId(Events.CONTENT_URI, id), EventOperationBuilder.EVENT_PROJECTION,
                null, null, null)) {
            EventOperationBuilder.setModelFromCursor(model, c);
        }
        // Descending minutes give a fixed order, so list equality with a model's reminders
        // compares like with like.
        try (Cursor c = resolver.query(Reminders.CONTENT_URI, EventOperationBuilder.REMINDERS_PROJECTION, "event_id=?",
                new String[] { Long.toString(id) }, "minutes DESC")) {
            while (c.moveToNext()) {
                // The projection's second and third columns are read as minutes and method, the
                // order ReminderEntry.valueOf takes them.
                model.mReminders.add(ReminderEntry.valueOf(c.getInt(1), c.getInt(2)));
            }
        }
        return model;
    }

    /**
     * Two new events saved in one asynchronous batch, each with one reminder: 10 minutes for the
     * first and 20 for the second.
     */
    @Test
    public void batchOfNewEventsGivesEachItsOwnReminders() throws Exception {
        Robolectric.setupContentProvider(CalendarTables.class, Events.CONTENT_URI.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ArrayList<CalendarEventModel> models = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            CalendarEventModel model = new CalendarEventModel();
            model.mCalendarId = 1;
            model.mTitle = "Birthday " + i;
            model.mTimezone = "UTC";
            // Start and end share one value, a zero-length event.
            model.mStart = model.mEnd = 1773648000000L;
            model.mReminders.add(ReminderEntry.valueOf(i * 10, 1));
            models.add(model);
        }
        // The loop below waits until result or errorMessage is set; result is then read as the
        // batch's ContentProviderResult array.
        com.evmerel.calendar.AsyncQueryServiceHelper.BatchOperation op = new com.evmerel.calendar.AsyncQueryServiceHelper.BatchOperation();
        new EventOperationBuilder(RuntimeEnvironment.getApplication()).executeBatch(models, EventOperationBuilder.MODIFY_ALL, op);
        // Clearing the list straight after the call means the stored rows cannot depend on this
        // list being read later.
        models.clear();
        // Polls up to 500 times at 10 ms, about five seconds.
        for (int i = 0; i < 500 && op.result == null && op.errorMessage == null; i++) {
            Thread.sleep(10);
        }
        int i = 0;
        for (android.content.ContentProviderResult result : (android.content.ContentProviderResult[]) op.result) {
            // Only event inserts are counted; reminder results are passed over, since their URIs
            // start with the reminders segment.
            if (result.uri.getPathSegments().get(0).equals("events")) {
                CalendarEventModel saved = readBack(resolver, ContentUris.parseId(result.uri));
                i++;
                assertEquals("Birthday " + i, saved.mTitle);
                // Event i must carry i times 10 minutes, so a reminder linked to the other event
                // would show 20 where 10 is expected.
                assertEquals(i * 10, saved.mReminders.get(0).getMinutes());
            }
        }
        // Two events seen, so neither insert was left out.
        assertEquals(2, i);
    }

    /**
     * Inserts a weekly event with two reminders and one attendee behind another event's insert and
     * reads it back. It then saves an edit that renames it, drops the repeat and removes one
     * reminder and the attendee.
     */
    @Test
    public void savedEventReadsBackAndUpdatesReplaceItsReminders() throws Exception {
        Robolectric.setupContentProvider(CalendarTables.class, Events.CONTENT_URI.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        EventOperationBuilder builder = new EventOperationBuilder(RuntimeEnvironment.getApplication());

        CalendarEventModel model = new CalendarEventModel();
        model.mCalendarId = 1;
        model.mTitle = "Lecture";
        model.mLocation = "Room 4";
        model.mTimezone = "Europe/Berlin";
        model.mStart = 1773648000000L; // 16 March 2026, 09:00 in Berlin
        // 5400000 ms is 90 minutes, which the read-back model reports as the duration P5400S.
        model.mEnd = model.mStart + 5400000L;
        model.mRrule = "FREQ=WEEKLY;BYDAY=MO";
        model.mReminders.add(ReminderEntry.valueOf(10, 1));
        model.mReminders.add(ReminderEntry.valueOf(60, 1));
        // The stored reminders are later compared with this list as normalizeReminders leaves it.
        model.normalizeReminders();
        model.addAttendee(new CalendarEventModel.Attendee("Ann", "ann@example.com"));
        // Placed after one operation of another event in the same batch.
        ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<>();
        // Takes index 0, so this event's operations start at 1 and any back-reference inside them
        // must count from that offset.
        ops.add(android.content.ContentProviderOperation.newInsert(Events.CONTENT_URI).withValue(Events.TITLE, "other").build());
        // ops.size() is 1 here and is passed as the index where this event's operations begin.
        ops.addAll(builder.buildEventOperations(model, null, EventOperationBuilder.MODIFY_ALL, ops.size(), false));
        // Result 1 is the event's own insert, the first operation after the other one.
        long id = ContentUris.parseId(resolver.applyBatch(Events.CONTENT_URI.getAuthority(), ops)[1].uri);

        CalendarEventModel saved = readBack(resolver, id);
        // The repeating event reads back with its 90-minute span as a duration of 5400 seconds.
        assertEquals("Lecture|Room 4|FREQ=WEEKLY;BYDAY=MO|P5400S", saved.mTitle + "|" + saved.mLocation + "|" + saved.mRrule + "|" + saved.mDuration);
        assertEquals(model.mStart, saved.mStart);
        assertEquals(model.mEnd, saved.mEnd);
        // Equal lists mean the same reminders in the same order.
        assertEquals(model.mReminders, saved.mReminders);
        assertEquals(1, attendeeCount(resolver, id));

        // A separate read, so editing it leaves saved as the unchanged original that the update is
        // built against.
        CalendarEventModel edited = readBack(resolver, id);
        edited.mTitle = "Seminar";
        edited.mRrule = null;
        // readBack lists minutes descending, so index 0 is the 60-minute reminder.
        edited.mReminders.remove(0);
        // readBack brings no attendees, so the original is given the one from model while edited
        // has none; the save then sees the attendee as removed.
        saved.mAttendeesList.putAll(model.mAttendeesList);
        // Builds the update for edited with saved as the original it is compared against.
        resolver.applyBatch(Events.CONTENT_URI.getAuthority(),
                builder.buildSaveOperations(edited, saved, EventOperationBuilder.MODIFY_ALL, false));
        CalendarEventModel updated = readBack(resolver, id);
        assertEquals("Seminar", updated.mTitle);
        assertNull(updated.mRrule);
        // With the repeat dropped, the end still lies 90 minutes after the start.
        assertEquals(model.mEnd, updated.mEnd);
        assertEquals(edited.mReminders, updated.mReminders);
        assertEquals(0, attendeeCount(resolver, id));
    }

    /**
     * Creates a weekly all-day series, then saves a renamed second day as a change of that
     * instance alone, and checks where the exception row's times are stored.
     */
    @Test
    public void oneChangedDayOfAnAllDaySeriesEndsAtTheNextMidnight() throws Exception {
        // setupContentProvider returns the instance, which gives the test its db directly.
        CalendarTables tables = Robolectric.setupContentProvider(CalendarTables.class, Events.CONTENT_URI.getAuthority());
        // A changed instance is stored with its series' all-day flag as well.
        tables.db.execSQL("ALTER TABLE events ADD COLUMN " + Events.ORIGINAL_ALL_DAY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        EventOperationBuilder builder = new EventOperationBuilder(RuntimeEnvironment.getApplication());
        CalendarEventModel model = new CalendarEventModel();
        model.mCalendarId = 1;
        model.mTitle = "Gym";
        model.mAllDay = true;
        model.mTimezone = "Europe/Berlin";
        model.mStart = 1773615600000L; // Monday 16 March 2026, 00:00 in Berlin
        // One day, 86400000 ms, after the Berlin midnight.
        model.mEnd = model.mStart + 86400000L;
        model.mRrule = "FREQ=WEEKLY;BYDAY=MO";
        // Index 0 is the series' insert, since nothing precedes it in this batch.
        long id = ContentUris.parseId(resolver.applyBatch(Events.CONTENT_URI.getAuthority(),
                builder.buildEventOperations(model, null, EventOperationBuilder.MODIFY_ALL, 0, false))[0].uri);

        // The next Monday alone is renamed.
        model.mUri = ContentUris.withAppendedId(Events.CONTENT_URI, id).toString();
        model.mTitle = "Swim";
        // Seven days of 86400000 ms on: 1773615600000 + 604800000 = 1774220400000, the same Berlin
        // midnight a week later.
        model.mOriginalStart = model.mStart + 7 * 86400000L;
        model.mStart = model.mOriginalStart;
        model.mEnd = model.mStart + 86400000L;
        // MODIFY_SELECTED with an original start saves only this instance, expected as a row whose
        // original_id points at the series.
        resolver.applyBatch(Events.CONTENT_URI.getAuthority(),
                builder.buildSaveOperations(model, readBack(resolver, id), EventOperationBuilder.MODIFY_SELECTED, false));
        // original_id=id selects the series' exception rows.
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[] { Events.DTSTART, Events.DTEND }, "original_id=" + id,
                null, null)) {
            // The model's start 1774220400000 is 23:00 UTC the evening before; the asserts expect
            // it one hour later at 1774224000000, UTC midnight, and the end one day, 86400000 ms,
            // after that.
            c.moveToFirst();
            // Monday 23 March, midnight to midnight UTC, as the series' own days are stored.
            assertEquals(1774224000000L, c.getLong(0));
            assertEquals(1774310400000L, c.getLong(1));
        }
    }

    /**
     * Counts the attendee rows whose event_id matches, whatever their other columns hold.
     */
    private static int attendeeCount(ContentResolver resolver, long eventId) {
        try (Cursor c = resolver.query(android.provider.CalendarContract.Attendees.CONTENT_URI, null, "event_id=?",
                new String[] { Long.toString(eventId) }, null)) {
            return c.getCount();
        }
    }
}
