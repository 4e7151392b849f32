/*
 * Runs the event details page against CalendarTables, an in-memory SQLite provider registered
 * under the calendar authority. insertDentistAppointment seeds it with one calendar and one event.
 * The tests check that the title shows, that the reminders row lists the stored reminders and
 * writes a change back to the reminders table, and that the page opens once the policy flag is
 * stored. tap and ticked are shared helpers: one presses a view by touch, the other reads a row's
 * check box.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.evmerel.calendar.uicomponent.PreferenceLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventInfoActivityTest {

    /**
     * The calendar provider's events, calendars, extended properties, reminders and attendees,
     * with the columns the details and picture-share pages read.
     */
    public static class CalendarTables extends TestProvider {
        /**
         * Each provider instance owns its own database, so each registration starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens a database held only in memory.
            db = SQLiteDatabase.create(null);
            // Columns follow EventDetailFragment's projections, so every column the page reads
            // exists. The first "_id" becomes the integer primary key and the rest are untyped.
            // Events also get ownerAccount and createTime.
            db.execSQL("CREATE TABLE events (" + String.join(",", EventDetailFragment.EVENT_PROJECTION).replaceFirst("_id", "_id INTEGER PRIMARY KEY")
                    + ",ownerAccount,createTime)");
            db.execSQL("CREATE TABLE calendars (" + String.join(",", EventDetailFragment.CALENDAR_PROJECTION).replaceFirst("_id", "_id INTEGER PRIMARY KEY") + ")");
            db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name, value)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY, event_id INTEGER, attendeeName, attendeeEmail, attendeeRelationship, attendeeStatus)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A URI with an id segment such as events/42 selects that row and drops the caller's
            // selection; the first segment always names the table.
            String where = uri.getPathSegments().size() > 1 ? "_id=" + ContentUris.parseId(uri) : selection;
            return db.query(uri.getPathSegments().get(0), projection, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended, so callers can read it back with ContentUris.parseId.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }
    }

    /** "Dentist appointment" of a local calendar, with an alarm, in the provider. */
    private static Uri insertDentistAppointment() {
        // Registered here so each test that inserts starts from a new empty database.
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put("calendar_displayName", "My calendar");
        calendar.put("ownerAccount", "local@phone");
        calendar.put("account_name", "local@phone");
        calendar.put("account_type", "LOCAL");
        calendar.put("calendar_color", 0xff3366cc);
        Uri calendarUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        ContentValues event = new ContentValues();
        event.put("title", "Dentist appointment");
        event.put("calendar_id", ContentUris.parseId(calendarUri));
        // The event lasts one hour: dtend is 3,600,000 ms after dtstart.
        event.put("dtstart", 1773648000000L);
        event.put("dtend", 1773651600000L);
        event.put("eventTimezone", "UTC");
        event.put("calendar_access_level", 700);
        // The organizer is the same account as the calendar's owner.
        event.put("organizer", "local@phone");
        event.put("hasAlarm", 1);
        event.put("maxReminders", 5);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    @Test
    public void showsTheTitleOfTheEventInTheProvider() throws Exception {
        Uri eventUri = insertDentistAppointment();
        // The extras repeat the event's dtstart and dtend as the instance being viewed.
        Intent intent = new Intent(Intent.ACTION_VIEW, eventUri).putExtra("beginTime", 1773648000000L).putExtra("endTime", 1773651600000L);
        ActivityController<EventInfoActivity> controller = Robolectric.buildActivity(EventInfoActivity.class, intent).setup();
        StringBuilder texts = new StringBuilder();
        // setup does not finish loading the event. So this polls up to 100 times, 20 ms apart
        // (about two seconds), idling the looper and collecting the texts afresh each round.
        for (int i = 0; i < 100 && texts.indexOf("Dentist appointment") < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            texts.setLength(0);
            Screens.collectTexts(controller.get().getWindow().getDecorView(), texts);
        }
        // When the title is missing, the message shows the texts that were found.
        assertTrue(texts.toString(), texts.indexOf("Dentist appointment") >= 0);
    }

    @Test
    public void theRemindersRowShowsTheStoredRemindersAndStoresAChange() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri eventUri = insertDentistAppointment();
        ContentValues reminder = new ContentValues();
        reminder.put("event_id", ContentUris.parseId(eventUri));
        reminder.put("method", 1);
        // The same values are reused with only minutes changed, giving reminders of 15 and 1440
        // minutes.
        for (int minutes : new int[]{15, 1440}) {
            reminder.put("minutes", minutes);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, eventUri).putExtra("beginTime", 1773648000000L).putExtra("endTime", 1773651600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().visible().get();
        Screens.settle();
        PreferenceLinearLayout row = activity.findViewById(R.id.reminder_row);
        // 1440 minutes shows as 1 day and is listed before 15 minutes, joined by "、".
        assertEquals("1 day before、15 minutes before", row.getSummaryView().getText().toString());

        tap(activity, row);
        assertTrue(ticked(activity, "15 minutes before"));
        assertTrue(ticked(activity, "1 day before"));
        assertFalse(ticked(activity, "1 hour before"));
        // Unticking 15 minutes and going back stores the change, leaving the single 1440-minute
        // row checked below.
        tap(activity, Screens.find(activity, "15 minutes before"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        assertEquals("1 day before", row.getSummaryView().getText().toString());
        try (Cursor stored = resolver.query(CalendarContract.Reminders.CONTENT_URI, new String[]{"minutes"}, null, null, null)) {
            assertEquals(1, stored.getCount());
            assertTrue(stored.moveToFirst());
            assertEquals(1440, stored.getInt(0));
        }
    }

    /** A user who agreed to the location policy opens an event's details, and the page shows the event. */
    @Test
    public void theDetailsOpenOnceTheLocationPolicyIsAgreed() throws Exception {
        // The flag goes into the preferences file named here before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.calendar_preferences", 0).edit()
                .putBoolean("sp_key_calendar_policy", true).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, insertDentistAppointment()).putExtra("beginTime", 1773648000000L).putExtra("endTime", 1773651600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Dentist appointment");
    }

    /** A finger's tap on the view's middle, as the window hands it to the activity. */
    public static void tap(Activity activity, View view) throws InterruptedException {
        // getLocationInWindow gives the window coordinates that dispatchTouchEvent expects, and
        // the tap lands on the view's centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A DOWN then an UP at one point lets the view under it see a click; the event times
            // and meta state are 0.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // Settling afterwards lets any work the tap posted finish before the caller reads the
        // screen.
        Screens.settle();
    }

    /** Whether the reminders page's row of this label has its check box ticked. */
    private static boolean ticked(Activity activity, String label) {
        View row = Screens.find(activity, label);
        // findViewById also checks the view itself, so the climb stops at the first ancestor
        // holding a check box; if none has one, the cast fails at the root.
        while (row.findViewById(R.id.customCheckBox) == null) {
            row = (View) row.getParent();
        }
        return ((Checkable) row.findViewById(R.id.customCheckBox)).isChecked();
    }
}
