/*
 * Exercises the app's event screens end to end under Robolectric: the details page
 * EventInfoActivity, the editor EditEventActivity, the attendees page, the alert type page and
 * IdentifyEventActivity, which takes several events sent by another app. Each test registers one
 * of the provider classes here or in EditEventActivityTest, all built on the in-memory calendar
 * tables. It inserts rows through the content resolver, opens a screen with an intent, and drives
 * it through the Screens helpers, taps or dialog clicks. It then asserts on stored rows, started
 * intents, shared files or visible text. Before every test the two @Before methods grant the
 * permissions, mark the privacy policy accepted and empty FileProvider's static folder cache.
 */
package com.evmerel.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.EventInfoActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.torviria.widget.timepicker.TimePickerDialog;
import com.torviria.widget.timepicker.VDatePicker;
import com.torviria.widget.timepicker.VDatePickerDialog;
import com.torviria.widget.timepicker.VScrollNumberPicker;

import java.io.File;
import java.time.Instant;
import java.time.MonthDay;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The event pages that the editor, the event's details and other apps open, each through its own host. */
@RunWith(RobolectricTestRunner.class)
public class EventPagesTest {
    /**
     * The test's Robolectric application, whose resolver, preferences and record of started
     * activities the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Granted up front so the screens open as with access allowed; the access test denies the
        // calendar pair again itself.
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS");
        // commit writes synchronously, so the flag is stored before any activity opens.
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
    }

    /** FileProvider keeps the folders of the first test that shares for good; here each test has its own, as each phone has one. */
    @Before
    public void forgetSharedFolders() throws Exception {
        // Reflection on FileProvider's private static cache; the field name has to match the
        // library in use or every test fails here with NoSuchFieldException.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access checks are turned off before it is read.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The calendar tables, and the contacts provider's data rows with a birthday row for two contacts. */
    public static class ContactsData extends EditEventActivityTest.CalendarWithAccount {
        @Override
        public boolean onCreate() {
            super.onCreate();
            // The import test selects events with Bir_dataid above 0, so the column has to exist.
            db.execSQL("ALTER TABLE events ADD COLUMN Bir_dataid");
            db.execSQL("ALTER TABLE events ADD COLUMN deleted");
            // This class is also registered at the contacts authority, where contact data queries
            // reach this table.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id, display_name, mimetype, data1, data2, vivo_data1)");
            // _id 5 is given explicitly, leaving _id 1 to the local calendar; the import test
            // expects its events in calendar 5.
            db.execSQL("INSERT INTO calendars (_id, ownerAccount, account_name, account_type, calendar_displayName, calendar_access_level) VALUES (5, 'Birthday', 'Birthday', 'LOCAL', 'Birthdays', 700)");
            // data2 3 is ContactsContract's birthday event type; one date has a year and the
            // other, in the --MM-DD form, leaves it out, and both must list with month and day.
            db.execSQL("INSERT INTO data (raw_contact_id, display_name, mimetype, data1, data2) VALUES "
                    + "(7, 'Ann Lee', 'vnd.android.cursor.item/contact_event', '1990-03-10', '3'), "
                    + "(8, 'Bob Ray', 'vnd.android.cursor.item/contact_event', '--07-21', '3')");
            return true;
        }
    }

    /** The calendar tables with the columns the details page, its .ics and its delete read, and a second calendar. */
    public static class DetailsData extends EditEventActivityTest.CalendarWithAccount {
        @Override
        public boolean onCreate() {
            super.onCreate();
            // Adds each column of the details page's projection and the named extras unless the
            // events table already has it, since ALTER TABLE ADD COLUMN fails on a duplicate.
            for (String column : (String.join(",", EventDetailFragment.EVENT_PROJECTION) + ",sync_data1,sync_data3,sync_data4,dirty,exdate,exrule,rdate,originalAllDay").split(",")) {
                // Queried again for each column, so columns added earlier in the loop are seen.
                try (Cursor events = db.query("events", null, null, null, null, null, null)) {
                    // getColumnIndex returns -1 for a column the cursor lacks.
                    if (events.getColumnIndex(column) < 0) {
                        db.execSQL("ALTER TABLE events ADD COLUMN " + column);
                    }
                }
            }
            // This calendar gets _id 2, so calendars inserted later by tests get 3.
            db.execSQL("INSERT INTO calendars (calendar_displayName, ownerAccount, calendar_color, calendar_access_level, visible, account_name, "
                    + "account_type) VALUES ('Work', 'local', -65536, 700, 1, 'local', 'LOCAL')");
            return true;
        }
    }

    /** A daily synced event of the first calendar, shown on its details page. */
    private Activity openDetails() throws Exception {
        // A fresh provider on each call, so the event inserted below is row 1.
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        ContentValues row = new ContentValues();
        row.put(Events.CALENDAR_ID, 1);
        row.put(Events.TITLE, "Review");
        // DTEND is one hour, 3600000 ms, after DTSTART.
        row.put(Events.DTSTART, 1797206400000L);
        row.put(Events.DTEND, 1797210000000L);
        row.put(Events.EVENT_TIMEZONE, "UTC");
        row.put(Events.CALENDAR_ACCESS_LEVEL, 700);
        row.put(Events.ORGANIZER, "local");
        // A daily series with a sync id; the delete test expects a cancelled exception for the
        // occurrence shown.
        row.put(Events.RRULE, "FREQ=DAILY");
        row.put(Events._SYNC_ID, "s1");
        row.put(Events.MAX_REMINDERS, 5);
        row.put(Events.ALLOWED_REMINDERS, "0,1");
        // beginTime and endTime pick the occurrence shown, here the series' first.
        Intent view = new Intent(Intent.ACTION_VIEW, app.getContentResolver().insert(Events.CONTENT_URI, row))
                .putExtra("beginTime", 1797206400000L).putExtra("endTime", 1797210000000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        // Lets the page's queries and layout finish before it is returned.
        Screens.settle();
        return activity;
    }

    /** A one-hour event "Review" of the local calendar, as an edited or copied event. */
    private Uri insertLocalEvent() {
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        ContentValues row = new ContentValues();
        row.put(Events.CALENDAR_ID, 1);
        row.put(Events.TITLE, "Review");
        row.put(Events.DTSTART, 1797206400000L);
        row.put(Events.DTEND, 1797210000000L);
        row.put(Events.EVENT_TIMEZONE, "UTC");
        row.put(Events.CALENDAR_ACCESS_LEVEL, 700);
        row.put(Events.ORGANIZER, "local");
        row.put(Events.OWNER_ACCOUNT, "local");
        row.put(Events.ACCOUNT_TYPE, "LOCAL");
        row.put(Events.ACCOUNT_NAME, "local");
        return app.getContentResolver().insert(Events.CONTENT_URI, row);
    }

    /**
     * Clicks the first view whose content description matches, such as a toolbar's Share, Edit or
     * Delete; if none matches, get(0) throws.
     */
    private static void clickDescribed(Activity activity, String description) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Screens.settle();
    }

    /**
     * Calendar id of event 1, read after a test moves it on the details page.
     */
    private long calendarOfTheEvent() {
        try (Cursor event = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.CALENDAR_ID }, "_id=1", null, null)) {
            event.moveToFirst();
            return event.getLong(0);
        }
    }

    /**
     * Shares the series as an .ics file, opens its editor, then deletes the shown occurrence,
     * which must leave a cancelled exception row and close the page.
     */
    @Test
    public void theDetailsPageSharesAnIcsEditsAndDeletesOneOccurrence() throws Exception {
        Activity activity = openDetails();
        Screens.find(activity, "Review");
        clickDescribed(activity, "Share");
        // The share dialog's third choice: an .ics file.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Three rounds of settling give the share's posted work time to write the file and start
        // the chooser.
        for (int i = 0; i < 3; i++) {
            Screens.settle();
        }
        // The chooser is the next activity the app started, and the send intent is the one it
        // wraps.
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/calendar", send.getType());
        // The first file in the share folder under the app's external files directory is taken as
        // the shared .ics.
        File ics = new File(app.getExternalFilesDir(null), ".VivoCalendar/ics").listFiles()[0];
        // SUMMARY is the iCalendar property holding the event's title.
        assertTrue(new String(java.nio.file.Files.readAllBytes(ics.toPath())).contains("SUMMARY:Review"));
        // Edit starts an ACTION_EDIT intent for the event's own row, events/1.
        clickDescribed(activity, "Edit");
        Intent edit = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Events.CONTENT_URI + "/1", edit.getDataString());
        clickDescribed(activity, "Delete");
        // "Delete this event": the occurrence is cancelled as an exception of the series.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Screens.settle();
        // original_id=1 finds exceptions of series 1; STATUS_CANCELED marks the occurrence
        // removed.
        try (Cursor exception = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.STATUS }, "original_id=1", null, null)) {
            assertTrue(exception.moveToFirst());
            assertEquals(Events.STATUS_CANCELED, exception.getInt(0));
        }
        assertTrue(closedAfterAFrame(activity));
    }

    /** An event that ends in another zone than it starts in: its shared .ics defines that zone too. */
    @Test
    public void aSharedIcsDefinesTheZoneItsEventEndsIn() throws Exception {
        // Starts in Berlin's zone and ends in New York's, eight hours (28800000 ms) after the
        // start.
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        ContentValues row = new ContentValues();
        row.put(Events.CALENDAR_ID, 1);
        row.put(Events.TITLE, "Flight");
        row.put(Events.DTSTART, 1797206400000L);
        row.put(Events.DTEND, 1797235200000L);
        row.put(Events.EVENT_TIMEZONE, "Europe/Berlin");
        // The end's own zone, which the .ics has to define besides the start's.
        row.put(Events.EVENT_END_TIMEZONE, "America/New_York");
        row.put(Events.CALENDAR_ACCESS_LEVEL, 700);
        row.put(Events.ORGANIZER, "local");
        Intent view = new Intent(Intent.ACTION_VIEW, app.getContentResolver().insert(Events.CONTENT_URI, row))
                .putExtra("beginTime", 1797206400000L).putExtra("endTime", 1797235200000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        clickDescribed(activity, "Share");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        for (int i = 0; i < 3; i++) {
            Screens.settle();
        }
        File ics = new File(app.getExternalFilesDir(null), ".VivoCalendar/ics").listFiles()[0];
        String text = new String(java.nio.file.Files.readAllBytes(ics.toPath()));
        // The end time carries its own TZID parameter.
        assertTrue(text, text.contains("DTEND;TZID=America/New_York:"));
        // iCalendar lines end in CRLF, so the zone block for the end's zone starts with exactly
        // these two lines.
        assertTrue(text, text.contains("BEGIN:VTIMEZONE\r\nTZID:America/New_York\r\n"));
    }

    /** The card page's finish() waits for its exit animation, which runs when the window draws, as a phone's next frame does. */
    private static boolean closedAfterAFrame(Activity activity) throws InterruptedException {
        // drawFrame makes the window draw, which starts the exit animation finish() waits for;
        // settle then runs it.
        Screens.drawFrame(activity);
        Screens.settle();
        return activity.isFinishing();
    }

    /**
     * A non-repeating local event deleted from its details: the events table ends empty and the
     * page closes.
     */
    @Test
    public void aSingleEventDeletedOnItsDetailsPageIsGoneAndThePageCloses() throws Exception {
        // insertLocalEvent registers a fresh provider, so after the delete no row at all should
        // remain.
        Intent view = new Intent(Intent.ACTION_VIEW, insertLocalEvent()).putExtra("beginTime", 1797206400000L).putExtra("endTime", 1797210000000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        clickDescribed(activity, "Delete");
        // "Delete this event?": Delete.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Screens.settle();
        try (Cursor rows = app.getContentResolver().query(Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertTrue(closedAfterAFrame(activity));
    }

    /**
     * Picks a reminder on the details page, then moves the event to the second calendar; each
     * change has to be written to the provider.
     */
    @Test
    public void aReminderAndACalendarChosenOnTheDetailsPageAreStored() throws Exception {
        FragmentActivity activity = (FragmentActivity) openDetails();
        activity.findViewById(R.id.reminder_row).performClick();
        Screens.settle();
        // The row with the calendar-reminder label opens the reminder list.
        Screens.clickRow(activity, activity.getString(R.string.open_calendar_remind));
        ListView reminders = activity.findViewById(android.R.id.list);
        // Position 2 of that list is expected to store 10 minutes.
        reminders.performItemClick(reminders.getChildAt(2), 2, 2);
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        // Finding the title again shows the details page is back in front.
        Screens.find(activity, "Review");
        try (Cursor stored = app.getContentResolver().query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES }, "event_id=1 AND minutes=10", null, null)) {
            assertTrue(stored.moveToFirst());
        }
        activity.findViewById(R.id.event_color_row).performClick();
        Screens.settle();
        // The calendar list is the parent of the row showing Work.
        ListView calendars = (ListView) Screens.find(activity, "Work").getParent();
        // Position 1 is the Work calendar, _id 2.
        calendars.performItemClick(calendars.getChildAt(1), 1, 1);
        Screens.settle();
        Screens.find(activity, "Review");
        assertEquals(2, calendarOfTheEvent());
    }

    /**
     * Edits a local event through ACTION_EDIT without begin or end extras: adds two guests, sets a
     * daily repeat and saves, then checks the rule, the start and the guest rows.
     */
    @Test
    public void anEditedEventsRepeatAndAttendeesOpen() throws Exception {
        Intent edit = new Intent(Intent.ACTION_EDIT, insertLocalEvent());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, edit).setup().visible().get();
        Screens.settle();
        // The calendar row of an edited local event.
        assertTrue(activity.findViewById(R.id.calendar_group).isShown());
        activity.findViewById(R.id.add_attendee_button).performClick();
        Screens.settle();
        // Two addresses typed into the focused field, then Done.
        TextView input = activity.findViewById(R.id.recipient_input_view);
        input.requestFocus();
        input.setText("ann@example.com, bob@example.com");
        Screens.clickRow(activity, "Done");
        activity.findViewById(R.id.repeat_rule_item).performClick();
        Screens.settle();
        // The repeat page lists its choices, each named for its rule; daily is chosen.
        Screens.find(activity, "Does not repeat");
        Screens.clickRow(activity, "Daily");
        EditEventActivityTest.typeTitleAndSave(activity, "Sync");
        // The event edited is the only row, so moveToFirst lands on it.
        try (Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.RRULE, Events.DTSTART }, null, null, null)) {
            saved.moveToFirst();
            assertTrue(saved.getString(0), saved.getString(0).startsWith("FREQ=DAILY"));
            // Sent without its times, the edit keeps the event's own start.
            assertEquals(1797206400000L, saved.getLong(1));
        }
        // The attendees follow the event's row in the save's batch.
        Screens.settle();
        StringBuilder emails = new StringBuilder();
        // Sorted by email, so the two addresses come out in a fixed order.
        try (Cursor saved = app.getContentResolver().query(Attendees.CONTENT_URI, new String[] { Attendees.ATTENDEE_EMAIL }, null, null, "attendeeEmail")) {
            while (saved.moveToNext()) {
                emails.append(saved.getString(0)).append(' ');
            }
        }
        // Each email is followed by a space, the last included.
        assertEquals("ann@example.com bob@example.com ", emails.toString());
    }

    /** The guests typed on the editor's Guests page are listed when it opens again, and a finger on a guest's delete takes that guest off. */
    @Test
    public void aGuestListedOnTheGuestsPageIsTakenOffByItsDelete() throws Exception {
        // Adds two guests, opens the Guests page again and removes the first with its delete icon.
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        Screens.settle();
        activity.findViewById(R.id.add_attendee_button).performClick();
        Screens.settle();
        ((TextView) activity.findViewById(R.id.recipient_input_view)).setText("ann@example.com, bob@example.com");
        Screens.clickRow(activity, "Done");
        // Opened a second time, the page must list the guests typed the first time.
        activity.findViewById(R.id.add_attendee_button).performClick();
        Screens.settle();
        View ann = Screens.find(activity, "ann@example.com");
        // Climbs from the text to the first ancestor holding a right_image, the guest's row with
        // its delete icon.
        while (ann.findViewById(R.id.right_image) == null) {
            ann = (View) ann.getParent();
        }
        // The tap goes through the window, so the icon must be visible and reachable.
        EditEventActivityTest.tap(activity, ann.findViewById(R.id.right_image));
        Screens.settle();
        Screens.find(activity, "bob@example.com");
        ArrayList<View> left = new ArrayList<>();
        // No view left with that text: the first guest's row is gone while the second's remains.
        activity.getWindow().getDecorView().findViewsWithText(left, "ann@example.com", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(left.isEmpty());
    }

    /**
     * A copy of an existing event: its editor opens filled from the source, and saving adds a
     * second row with its title.
     */
    @Test
    public void aCopiedEventOpensItsEditorFilledFromTheSource() throws Exception {
        // The event gets _id 1, the id editEvent is given below.
        insertLocalEvent();
        // Search's Copy.
        CalendarController.getInstance(app).editEvent(1L, 1797206400000L, 1797210000000L, 0);
        // The intent editEvent started is handed straight to the editor activity.
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().visible().get();
        Screens.settle();
        EditEventFragment2 page = (EditEventFragment2) activity.getSupportFragmentManager().findFragmentByTag("edit_fragment");
        assertEquals("Review", page.getTitleEdit().getText().toString());
        // Done saves the copy as a new event beside its untouched source.
        ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(0)).getChildAt(2).performClick();
        // The save button was clicked directly rather than tapped; settling lets its write finish.
        Screens.settle();
        try (Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events._ID }, "title=?", new String[] { "Review" }, null)) {
            // Two rows with the title: the untouched source and the new copy.
            assertEquals(2, saved.getCount());
        }
    }

    /** Ann Lee's yearly birthday on 1990-03-10 in a Birthday calendar, solar (state 1) or lunar (state 2). */
    private android.net.Uri annLeesBirthday(int birthdayState) {
        // Inserts a calendar with the Birthday owner, then a yearly all-day event in it, and
        // returns the event's URI. In DetailsData calendars 1 and 2 already exist, so the new
        // calendar is _id 3, the id the event names.
        ContentValues row = new ContentValues();
        row.put(Calendars.OWNER_ACCOUNT, "Birthday");
        app.getContentResolver().insert(Calendars.CONTENT_URI, row);
        row = new ContentValues();
        row.put(Events.CALENDAR_ID, 3);
        row.put(Events.TITLE, "Ann Lee");
        // 637027200000 ms is exactly 7373 days after the epoch, so the birth date is stored as a
        // UTC midnight.
        row.put(Events.DTSTART, 637027200000L);
        row.put(Events.DURATION, "P1D");
        row.put(Events.ALL_DAY, 1);
        row.put(Events.EVENT_TIMEZONE, "UTC");
        row.put(Events.RRULE, "FREQ=YEARLY;WKST=SU");
        row.put("BirthdayState", birthdayState);
        row.put("BirthFebaddDays", 0);
        row.put(Events.OWNER_ACCOUNT, "Birthday");
        row.put(Events.CALENDAR_ACCESS_LEVEL, 700);
        return app.getContentResolver().insert(Events.CONTENT_URI, row);
    }

    /**
     * Views an occurrence of a solar birthday, expects the stored birth date on the page, then
     * opens the birthday's editor from it.
     */
    @Test
    public void anImportedBirthdayShowsItsDay() throws Exception {
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        // As the contacts import stores 1990-03-10: a solar birthday with no days past Feb 28.
        Intent view = new Intent(Intent.ACTION_VIEW, annLeesBirthday(1))
                .putExtra("beginTime", 1773100800000L).putExtra("endTime", 1773187200000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        // The page shows the stored birth date, though the occurrence viewed lies in a later year.
        Screens.find(activity, "Mar 10, 1990");
        // Its Edit command opens the birthday's own editor.
        clickDescribed(activity, "Edit");
        // The intent Edit started is used to open the editor.
        Activity editor = Robolectric.buildActivity(EditEventActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().visible().get();
        Screens.settle();
        // The editor laid out its time_input, the row checked for the birthday's own editor.
        assertTrue(editor.findViewById(R.id.time_input).isShown());
    }

    /**
     * A one-day all-day event in calendar 3, the one inserted just above with the countdown owner
     * account, labelled Countdown on its details.
     */
    @Test
    public void aCountdownsDetailsLabelItsDay() throws Exception {
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        ContentValues row = new ContentValues();
        row.put(Calendars.OWNER_ACCOUNT, "Vivo Days Matter");
        app.getContentResolver().insert(Calendars.CONTENT_URI, row);
        row = new ContentValues();
        row.put(Events.CALENDAR_ID, 3);
        row.put(Events.TITLE, "Exam");
        // DTEND is one day, 86400000 ms, after DTSTART.
        row.put(Events.DTSTART, 1893456000000L);
        row.put(Events.DTEND, 1893542400000L);
        row.put(Events.ALL_DAY, 1);
        row.put(Events.EVENT_TIMEZONE, "UTC");
        row.put(Events.OWNER_ACCOUNT, "Vivo Days Matter");
        row.put(Events.CALENDAR_ACCESS_LEVEL, 700);
        Intent view = new Intent(Intent.ACTION_VIEW, app.getContentResolver().insert(Events.CONTENT_URI, row))
                .putExtra("beginTime", 1893456000000L).putExtra("endTime", 1893542400000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Countdown");
    }

    /** An event no other app made: its details show no blank open-in-app button. */
    @Test
    public void anEventOfNoOtherAppShowsNoAppButton() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, insertLocalEvent()).putExtra("beginTime", 1797206400000L).putExtra("endTime", 1797210000000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Review");
        // isShown is false if the button or any ancestor is not visible.
        assertTrue(!activity.findViewById(R.id.custom_app_btn).isShown());
    }

    /** An anniversary's details: its day row starts and ends where the reminders row below it does. */
    @Test
    public void anAnniversarysDayRowLinesUpWithItsReminders() throws Exception {
        // A yearly all-day event in calendar 3, the one inserted just above with the anniversary
        // owner account.
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        ContentValues row = new ContentValues();
        row.put(Calendars.OWNER_ACCOUNT, "Vivo Anniversary");
        app.getContentResolver().insert(Calendars.CONTENT_URI, row);
        row = new ContentValues();
        row.put(Events.CALENDAR_ID, 3);
        row.put(Events.TITLE, "Wedding");
        row.put(Events.DTSTART, 637027200000L);
        row.put(Events.DURATION, "P1D");
        row.put(Events.ALL_DAY, 1);
        row.put(Events.EVENT_TIMEZONE, "UTC");
        row.put(Events.RRULE, "FREQ=YEARLY;WKST=SU");
        row.put(Events.OWNER_ACCOUNT, "Vivo Anniversary");
        row.put(Events.CALENDAR_ACCESS_LEVEL, 700);
        Intent view = new Intent(Intent.ACTION_VIEW, app.getContentResolver().insert(Events.CONTENT_URI, row))
                .putExtra("beginTime", 1773100800000L).putExtra("endTime", 1773187200000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        View day = activity.findViewById(R.id.timePreference);
        View reminders = activity.findViewById(R.id.reminder_row);
        // Equal start and end padding put both rows on the same horizontal insets.
        assertEquals(reminders.getPaddingStart(), day.getPaddingStart());
        assertEquals(reminders.getPaddingEnd(), day.getPaddingEnd());
    }

    /**
     * Imports two contacts' birthdays through the birthday editor's contacts page into calendar 5,
     * checking the list, the selection and the stored rows.
     */
    @Test
    public void contactsWithBirthdaysAreListedWithTheirDays() throws Exception {
        Robolectric.setupContentProvider(ContactsData.class, Events.CONTENT_URI.getAuthority());
        // Each registration creates its own provider instance with its own database, so the
        // calendar and contacts tables live apart.
        Robolectric.setupContentProvider(ContactsData.class, ContactsContract.AUTHORITY);
        // A new birthday's editor, with the contacts app installed: its select-contact button opens the contacts page.
        PackageInfo contacts = new PackageInfo();
        contacts.packageName = "com.android.contacts";
        Shadows.shadowOf(app.getPackageManager()).installPackage(contacts);
        // ACTION_INSERT with OWNER_ACCOUNT Birthday opens the editor for a new birthday.
        Activity activity = Robolectric.buildActivity(EditEventActivity.class,
                new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI).putExtra(Events.OWNER_ACCOUNT, "Birthday")).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, "Contacts");
        Screens.find(activity, "Ann Lee");
        // Both dates, the one with a year and the yearless one, are shown as month and day.
        Screens.find(activity, "March 10");
        Screens.find(activity, "Bob Ray");
        Screens.find(activity, "July 21");
        // Select all, the bottom bar's Done, and Update in its dialog store both in the Birthday calendar.
        Screens.clickRow(activity, "Select all");
        // The checkbox is looked up in the row holding the first contact's name.
        assertTrue(((CheckBox) ((View) Screens.find(activity, "Ann Lee").getParent()).findViewById(R.id.group_checkbox)).isChecked());
        ArrayList<View> done = new ArrayList<>();
        // Searched only within the bottom menu bar, so no other Done on the screen is picked.
        activity.findViewById(R.id.listview_select_menubar).findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        View item = done.get(0);
        // The bar draws the item's title, and a finger on it reaches the item.
        assertTrue(item.getHeight() > 0);
        // Climbs to the first ancestor with a click listener, the view a finger on the title would
        // reach.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Each with its contact's ids, by which the page marks it imported.
        Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.TITLE },
                Events.CALENDAR_ID + "=5 AND Bir_dataid>0 AND Bir_phoneid>0", null, Events.TITLE);
        // One stored event for each contact.
        assertEquals(2, saved.getCount());
    }

    /**
     * Reruns the import with the default zone far from UTC, so a date read at the current UTC time
     * of day falls on another local date while the stored days must still be the contacts'.
     */
    @Test
    public void contactsImportedFarFromUtcKeepTheirDays() throws Exception {
        // A contact's birthday holds its date at the current UTC time of day. In this zone that
        // time falls on another date, and the stored day must still be the contact's.
        int hour = Instant.now().atZone(ZoneOffset.UTC).getHour();
        // Kept to restore in finally, since the default zone is shared by the whole JVM and later
        // tests would inherit the change.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(hour >= 11 ? "Etc/GMT-14" : "Etc/GMT+12"));
        try {
            // The listing test runs in full inside the changed zone, registering its providers
            // again.
            contactsWithBirthdaysAreListedWithTheirDays();
            Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.DTSTART },
                    Events.CALENDAR_ID + "=5", null, Events.TITLE);
            ArrayList<MonthDay> days = new ArrayList<>();
            while (saved.moveToNext()) {
                // Each DTSTART is read as a UTC date; rows come ordered by title.
                days.add(MonthDay.from(Instant.ofEpochMilli(saved.getLong(0)).atZone(ZoneOffset.UTC)));
            }
            assertEquals(Arrays.asList(MonthDay.of(3, 10), MonthDay.of(7, 21)), days);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A fresh phone's calendar tables: one local calendar, no Birthday calendar, and the provider's colours table. */
    public static class NoBirthdayCalendar extends EditEventActivityTest.CalendarWithAccount {
        /**
         * The parent adds only the local calendar, so no calendar with the Birthday owner exists
         * and the editor has to create one.
         */
        @Override
        public boolean onCreate() {
            super.onCreate();
            // The colors table starts empty.
            db.execSQL("CREATE TABLE colors (_id INTEGER PRIMARY KEY, color, color_index, account_name, account_type)");
            return true;
        }
    }

    /**
     * A birthday saved with no Birthday calendar: the event's calendar id must equal the id of a
     * calendar with that owner, and reminders must be stored without the user picking one.
     */
    @Test
    public void aBirthdayTypedWithNoBirthdayCalendarIsStoredInANewOne() throws Exception {
        Robolectric.setupContentProvider(NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class,
                new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI).putExtra(Events.OWNER_ACCOUNT, "Birthday")).setup().visible().get();
        Screens.settle();
        // The Reminder row opens its page, and back returns to the editor.
        int pages = activity.getSupportFragmentManager().getFragments().size();
        // Opening the Reminder row adds exactly one fragment.
        Screens.clickRow(activity, "Reminder");
        assertEquals(pages + 1, activity.getSupportFragmentManager().getFragments().size());
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        Cursor saved = EditEventActivityTest.typeTitleAndSave(activity, "Ann Lee");
        assertTrue(saved.moveToFirst());
        try (Cursor calendar = app.getContentResolver().query(Calendars.CONTENT_URI, new String[] { Calendars._ID },
                "ownerAccount='Birthday'", null, null)) {
            assertTrue(calendar.moveToFirst());
            // saved.getLong(1) is the event's calendar id, from typeTitleAndSave's projection.
            assertEquals(calendar.getLong(0), saved.getLong(1));
        }
        // Reminders may be written after the event row typeTitleAndSave waits for, so the looper
        // settles again.
        Screens.settle();
        try (Cursor reminders = app.getContentResolver().query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES }, null, null, null)) {
            // Any reminder row counts: the birthday editor stored its defaults.
            assertTrue(reminders.getCount() > 0);
        }
    }

    /**
     * As in the birthday case, for the countdown owner account: the calendar with that owner must
     * exist after the save and hold the event.
     */
    @Test
    public void aCountdownTypedIsStoredInItsOwnCalendar() throws Exception {
        Robolectric.setupContentProvider(NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class,
                new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI).putExtra(Events.OWNER_ACCOUNT, "Vivo Days Matter")).setup().visible().get();
        Screens.settle();
        Cursor saved = EditEventActivityTest.typeTitleAndSave(activity, "Exam");
        assertTrue(saved.moveToFirst());
        try (Cursor calendar = app.getContentResolver().query(Calendars.CONTENT_URI, new String[] { Calendars._ID },
                "ownerAccount='Vivo Days Matter'", null, null)) {
            assertTrue(calendar.moveToFirst());
            assertEquals(calendar.getLong(0), saved.getLong(1));
        }
    }

    /**
     * The countdown editor's own labels, then Alarm, stored as the reminder_alert_type property
     * with value 1.
     */
    @Test
    public void aCountdownsRowsReadTheirLabelsAndItsAlarmTypeIsStored() throws Exception {
        Robolectric.setupContentProvider(NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class,
                new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI).putExtra(Events.OWNER_ACCOUNT, "Vivo Days Matter")).setup().visible().get();
        Screens.settle();
        EditEventFragment2 page = (EditEventFragment2) activity.getSupportFragmentManager().findFragmentByTag("edit_fragment");
        // The title field's hint names a countdown instead of an event.
        assertEquals("Countdown name", page.getTitleEdit().getHint().toString());
        Screens.find(activity, "Countdown");
        Screens.find(activity, "Repeat");
        Screens.find(activity, "Reminder");
        EditEventActivityTest.tap(activity, Screens.find(activity, "Alarm"));
        Screens.settle();
        EditEventActivityTest.typeTitleAndSave(activity, "Exam");
        Screens.settle();
        // The property row is found by its name; its value is text.
        try (Cursor type = app.getContentResolver().query(Uri.parse("content://com.android.calendar/extendedproperties"), new String[] { "value" },
                "name='reminder_alert_type'", null, null)) {
            assertTrue(type.moveToFirst());
            assertEquals("1", type.getString(0));
        }
    }

    /**
     * Sets the birthday reminders' time of day to 8:00 AM, picks the week-before reminder at that
     * time and saves; the stored minutes must be 9600.
     */
    @Test
    public void aBirthdaysWeekBeforeReminderIsStoredAtATimePickedInItsDialog() throws Exception {
        Robolectric.setupContentProvider(NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class,
                new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI).putExtra(Events.OWNER_ACCOUNT, "Birthday")).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, "Reminder");
        // The time of day the reminders take opens its dialog; 8:00 AM is set there.
        EditEventActivityTest.tap(activity, Screens.find(activity, "9:00 AM"));
        Screens.settle();
        // The latest dialog shown is the time picker the tap opened.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 8, minute 0, the time the labels that follow have to show.
        time.setTime(8, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // This label appears only with the new time, so finding it shows the dialog's time reached
        // the reminder list.
        EditEventActivityTest.tap(activity, Screens.find(activity, "1 week before at 8:00 AM"));
        Screens.settle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        EditEventActivityTest.typeTitleAndSave(activity, "Ann Lee");
        Screens.settle();
        // A week (10080 minutes) before the day's midnight, less 8 hours.
        try (Cursor stored = app.getContentResolver().query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES }, "minutes=9600", null, null)) {
            assertTrue(stored.moveToFirst());
        }
    }

    /**
     * Reopening the reminder time dialog: the same instance is shown again, moved to the time
     * picked, and its title reads that time.
     */
    @Test
    public void theReminderTimeDialogOpensAgainTitledWithTheTimePickedBefore() throws Exception {
        Robolectric.setupContentProvider(NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class,
                new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI).putExtra(Events.OWNER_ACCOUNT, "Birthday")).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, "Reminder");
        EditEventActivityTest.tap(activity, Screens.find(activity, "9:00 AM"));
        Screens.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.setTime(8, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Opened again, the same dialog is moved to 8:00 AM, and its title says so.
        EditEventActivityTest.tap(activity, Screens.find(activity, "8:00 AM"));
        Screens.settle();
        // Identity check: the tap reused the first dialog instead of creating another.
        assertTrue(time == ShadowDialog.getLatestDialog() && time.isShowing());
        assertEquals("8:00 AM", time.getTitleView().getText().toString());
    }

    /**
     * Native graphics give real text measurement, so the label's width can be compared with its
     * text's width.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBirthdayEditorsReminderLabelShowsBesideTwoReminders() throws Exception {
        Robolectric.setupContentProvider(NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class,
                new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI).putExtra(Events.OWNER_ACCOUNT, "Birthday")).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, "Reminder");
        ListView reminders = activity.findViewById(android.R.id.list);
        // Position 2 of the list adds the second reminder.
        reminders.performItemClick(reminders.getChildAt(2), 2, 2);
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        // The two reminders' summary, joined by an ideographic comma.
        Screens.find(activity, "2 days before, 9:00 AM、1 day before, 9:00 AM");
        TextView label = (TextView) Screens.find(activity, "Reminder");
        // At least as wide as its measured text, so the long summary beside it did not squeeze the
        // label.
        assertTrue("label " + label.getWidth() + "px", label.getWidth() >= label.getPaint().measureText("Reminder"));
    }

    /**
     * A custom repeat set to weekly and saved: the rule must be weekly with SU as week start and
     * one two-letter weekday.
     */
    @Test
    public void aCustomWeeklyRuleIsSavedWithTheEvent() throws Exception {
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        Screens.settle();
        activity.findViewById(R.id.more).performClick();
        activity.findViewById(R.id.repeat_rule_item).performClick();
        Screens.settle();
        activity.findViewById(R.id.item_custom_repeat).performClick();
        Screens.settle();
        // The custom page's type row, then "Weekly" in its dialog.
        activity.findViewById(R.id.custom_repeat_content).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Screens.settle();
        // Two backs: from the custom page to the repeat page, then from there to the editor.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        EditEventActivityTest.typeTitleAndSave(activity, "Swim");
        // Only one event exists, so the first row is the one saved.
        Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.RRULE }, null, null, null);
        saved.moveToFirst();
        // Weekly on the start's weekday.
        assertTrue(saved.getString(0), saved.getString(0).matches("FREQ=WEEKLY;WKST=SU;BYDAY=[A-Z]{2}"));
    }

    /**
     * A daily repeat given an end date in its date dialog; the saved rule has to carry UNTIL for
     * that date.
     */
    @Test
    public void aDailyRepeatsEndDatePickedInItsDialogIsSavedAsItsUntil() throws Exception {
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        // At noon: an event that runs past midnight is offered no daily repeat.
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, new java.util.GregorianCalendar(2030, 5, 3, 12, 0).getTimeInMillis())).setup().visible().get();
        // Runs the shared steps to the end-of-repeat page set to Until a date.
        untilADate(activity);
        // Its date row opens the date dialog; June 20, 2040 is set on its wheels.
        EditEventActivityTest.tap(activity, activity.findViewById(R.id.item_end_summary));
        Screens.settle();
        // The latest dialog is the date dialog the date row opened.
        VDatePickerDialog dialog = (VDatePickerDialog) ShadowDialog.getLatestDialog();
        // The year wheel's id is found first, then its ancestors are climbed to the VDatePicker
        // holding it.
        View picker = dialog.findViewById(R.id.bbk_year);
        while (!(picker instanceof VDatePicker)) {
            picker = (View) picker.getParent();
        }
        ((VDatePicker) picker).init(2040, 5, 20);
        // init's month is zero-based here: 5 comes back as 06 in the UNTIL value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.settle();
        EditEventActivityTest.typeTitleAndSave(activity, "Swim");
        Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.RRULE }, null, null, null);
        saved.moveToFirst();
        // Only the date part of UNTIL is checked.
        assertTrue(saved.getString(0), saved.getString(0).startsWith("FREQ=DAILY;UNTIL=20400620T"));
    }

    /** On the editor: repeat daily, then "Until a date" on the end-of-repeat page. */
    private static void untilADate(EditEventActivity activity) throws Exception {
        // Settles first, so the caller's activity has finished starting before its rows are
        // clicked.
        Screens.settle();
        activity.findViewById(R.id.more).performClick();
        activity.findViewById(R.id.repeat_rule_item).performClick();
        Screens.settle();
        Screens.clickRow(activity, "Daily");
        activity.findViewById(R.id.repeat_end_item).performClick();
        Screens.settle();
        EditEventActivityTest.tap(activity, Screens.find(activity, "Until a date"));
        Screens.settle();
    }

    /** An all-day event held in UTC, edited twelve hours west of it: its default end of repeat is a week after its own day. */
    @Test
    public void anAllDayRepeatsDefaultEndIsAWeekAfterItsDay() throws Exception {
        // Kept so finally can restore the JVM-wide default zone.
        TimeZone zone = TimeZone.getDefault();
        // Etc/GMT+12 is UTC-12, where the event's UTC midnight is noon of the previous local day.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        try {
            // Registered after the zone change, so the editor starts in UTC-12.
            Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
            EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Instant.parse("2030-06-03T00:00:00Z").toEpochMilli())
                    .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)).setup().visible().get();
            untilADate(activity);
            // Seven days after the event's own UTC day; a default taken from the local day would
            // read one day earlier.
            Screens.find(activity, "Jun 10, 2030");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** With the Thai calendar, 29 February 2024 (2567) turned back a year on its wheel reads 28 February 2023 (2566). */
    @Test
    public void aThaiYearTurnedFromALeapDayKeepsFebruary() throws Exception {
        // This system setting switches the date wheels to Buddhist-era years, the Gregorian year
        // plus 543, so 2024 shows as 2567.
        android.provider.Settings.System.putString(app.getContentResolver(), "use_thai_calendar", "1");
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, new java.util.GregorianCalendar(2020, 0, 6, 12, 0).getTimeInMillis())).setup().visible().get();
        untilADate(activity);
        EditEventActivityTest.tap(activity, activity.findViewById(R.id.item_end_summary));
        Screens.settle();
        VDatePickerDialog dialog = (VDatePickerDialog) ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.bbk_year);
        while (!(picker instanceof VDatePicker)) {
            picker = (View) picker.getParent();
        }
        VDatePicker date = (VDatePicker) picker;
        // Month 1 is February, with the same zero-based months getMonth returns below.
        date.init(2024, 1, 29);
        Screens.settle();
        View yearWheel = null;
        // The wheels' order is not assumed; whichever shows 2567 is taken as the year wheel.
        for (int id : new int[] { R.id.bbk_day, R.id.bbk_month, R.id.bbk_year }) {
            VScrollNumberPicker wheel = dialog.findViewById(id);
            if ("2567".equals(wheel.getSelectItemText())) {
                yearWheel = wheel;
            }
        }
        // One step back, as an accessibility scroll makes it: 2567 becomes 2566, Gregorian 2023,
        // which has no 29 February, so the day has to drop to 28.
        yearWheel.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null);
        Screens.settle();
        assertEquals("2023-1-28", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
    }

    /**
     * Two attendees on event 1, deleted in the attendees page's edit mode by checking the first
     * and confirming Delete; only the second's row may remain.
     */
    @Test
    public void anAttendeeChosenInEditModeIsDeleted() throws Exception {
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        ContentValues row = new ContentValues();
        row.put(Events.CALENDAR_ID, 1);
        row.put(Events.TITLE, "Review");
        app.getContentResolver().insert(Events.CONTENT_URI, row);
        for (String name : new String[] { "Ann", "Bob" }) {
            row = new ContentValues();
            row.put(Attendees.EVENT_ID, 1);
            row.put(Attendees.ATTENDEE_NAME, name);
            row.put(Attendees.ATTENDEE_EMAIL, name + "@example.com");
            // Relationship 1 is CalendarContract's plain attendee, not the organizer.
            row.put(Attendees.ATTENDEE_RELATIONSHIP, 1);
            app.getContentResolver().insert(Attendees.CONTENT_URI, row);
        }
        // The page takes its event id from a Bundle passed as the extra data.
        Bundle data = new Bundle();
        data.putLong("eventId", 1);
        Activity activity = Robolectric.buildActivity(AttendeesInfoActivity.class,
                new Intent(app, AttendeesInfoActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        // Edit puts the list into its checking mode.
        Screens.clickRow(activity, "Edit");
        // A finger on Ann's check mark.
        View ann = Screens.find(activity, "Ann");
        // Climbs from the name's text to its SlipCheckableListItem row.
        while (!(ann instanceof SlipCheckableListItem)) {
            ann = (View) ann.getParent();
        }
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // The touch goes to the list, so its coordinates are in the list's frame: y is the
            // row's middle, from the row's top in its parent.
            activity.findViewById(R.id.list).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 40, ann.getTop() + ann.getHeight() / 2f, 0));
        }
        Screens.settle();
        ArrayList<View> delete = new ArrayList<>();
        // Delete is found by content description; the dialog's positive button then confirms.
        activity.getWindow().getDecorView().findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        delete.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Cursor left = app.getContentResolver().query(Attendees.CONTENT_URI, new String[] { Attendees.ATTENDEE_NAME }, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("Bob", left.getString(0));
    }

    /** The guests page made again over its fragment, as after the editor's return, lists its guest from the one worker it had. */
    @Test
    public void theGuestsPageMadeAgainKeepsOneWorker() throws Exception {
        // A detached and reattached attendees fragment must still list its guest, while the page
        // has started just one thread named AttendeesInfoActivity.
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        ContentValues row = new ContentValues();
        row.put(Attendees.EVENT_ID, 1);
        row.put(Attendees.ATTENDEE_NAME, "Ann");
        row.put(Attendees.ATTENDEE_EMAIL, "ann@example.com");
        row.put(Attendees.ATTENDEE_RELATIONSHIP, 1);
        app.getContentResolver().insert(Attendees.CONTENT_URI, row);
        Bundle data = new Bundle();
        data.putLong("eventId", 1);
        // Threads alive before the activity opens, so only threads started after it are counted.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        FragmentActivity activity = Robolectric.buildActivity(AttendeesInfoActivity.class,
                new Intent(app, AttendeesInfoActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        // commitNow runs each transaction at once; detach then attach rebuilds the fragment's view
        // on the same instance.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Screens.settle();
        Screens.find(activity, "Ann");
        // Counts only new threads with that name; a second would mean rebuilding the view started
        // another worker.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("AttendeesInfoActivity") && !before.contains(t)).count());
    }

    /**
     * Two events sent by another app as a JSON list in one insert intent, both created by the
     * create-all button.
     */
    @Test
    public void anotherAppsTwoEventsAreBothSavedByTheConfirm() throws Exception {
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        // The page reads the type and the extra_events_list JSON; each object gives a title, begin
        // and end in ms, and a zone.
        Intent many = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.dir/multievents")
                .putExtra("extra_events_list", "[{\"title\":\"Flight\",\"beginTime\":1797206400000,\"endTime\":1797210000000,\"eventTimezone\":\"UTC\"},"
                        + "{\"title\":\"Hotel\",\"beginTime\":1797220800000,\"endTime\":1797224400000,\"eventTimezone\":\"UTC\"}]");
        IdentifyEventActivity activity = Robolectric.buildActivity(IdentifyEventActivity.class, many).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Flight");
        Screens.find(activity, "Hotel");
        activity.findViewById(R.id.create_all_button).performClick();
        Screens.settle();
        // Ordered by dtstart: the second event's 1797220800000 is four hours (14400000 ms) after
        // the first's, so Flight comes first.
        Cursor saved = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.TITLE }, null, null, "dtstart");
        assertEquals(2, saved.getCount());
        saved.moveToFirst();
        assertEquals("Flight", saved.getString(0));
        saved.moveToNext();
        assertEquals("Hotel", saved.getString(0));
    }

    /** Another app's two events, sent before calendar access is allowed: the page asks for it, and once allowed it lists them. */
    @Test
    public void anotherAppsTwoEventsShowOnceCalendarAccessIsAllowed() throws Exception {
        // Calendar read and write are denied for this test, taking back the @Before grant.
        String[] calendar = { "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR" };
        Shadows.shadowOf(app).denyPermissions(calendar);
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        Intent many = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.dir/multievents")
                .putExtra("extra_events_list", "[{\"title\":\"Flight\",\"beginTime\":1797206400000,\"endTime\":1797210000000,\"eventTimezone\":\"UTC\"},"
                        + "{\"title\":\"Hotel\",\"beginTime\":1797220800000,\"endTime\":1797224400000,\"eventTimezone\":\"UTC\"}]");
        IdentifyEventActivity activity = Robolectric.buildActivity(IdentifyEventActivity.class, many).setup().visible().get();
        Screens.settle();
        // The next activity the page started is the system's permission request.
        Intent ask = Shadows.shadowOf(activity).getNextStartedActivity();
        // The user allows both in the system's dialog, which hands the answer back to the page.
        Shadows.shadowOf(app).grantPermissions(calendar);
        // The result names the permissions asked for and gives one result for each; 0 is
        // PackageManager.PERMISSION_GRANTED.
        Shadows.shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", calendar)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { 0, 0 }));
        Screens.settle();
        Screens.find(activity, "Flight");
        Screens.find(activity, "Hotel");
    }

    /** The alert type page lists its two choices under its toolbar; a finger on the second checks it and the page closes. */
    @Test
    public void anAlertTypeTappedOnItsPageIsChecked() throws Exception {
        // The page is given the current alert type, 0, in a Bundle under data.
        Bundle data = new Bundle();
        data.putInt("alert_type", 0);
        Activity activity = Robolectric.buildActivity(AlertTypeActivity.class,
                new Intent(app, AlertTypeActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        View specified = activity.findViewById(R.id.alert_type_choose_specified);
        int[] at = new int[2];
        // Window coordinates of the choice, aimed at its centre as in EditEventActivityTest.tap,
        // with zero event times.
        specified.getLocationInWindow(at);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + specified.getWidth() / 2f, at[1] + specified.getHeight() / 2f, 0));
        }
        Screens.settle();
        // Checked and finishing together: one tap both records the choice and closes the page.
        assertTrue(((com.evmerel.calendar.uicomponent.CheckItem) specified).isChecked());
        assertTrue(activity.isFinishing());
    }

    /** The text share of an event: its date and its time stand apart. */
    @Test
    public void theSharedTextOfAnEventSetsItsDateApartFromItsTime() throws Exception {
        // The recurring event's details, whose text share formats its date and time.
        Activity activity = openDetails();
        // The phone's calendar provider also keeps each event's creation time, which the text share orders by.
        try (android.content.ContentProviderClient calendarClient = app.getContentResolver().acquireContentProviderClient(Events.CONTENT_URI)) {
            ((DetailsData) calendarClient.getLocalContentProvider()).db.execSQL("ALTER TABLE events ADD COLUMN createTime");
        }
        // createTime now exists on the provider the open page already uses, so the share's query
        // can order by it.
        clickDescribed(activity, "Share");
        // The share dialog's second choice: text.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        for (int i = 0; i < 3; i++) {
            Screens.settle();
        }
        // The chooser's wrapped send intent carries the text in EXTRA_TEXT.
        Intent sendText = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = sendText.getStringExtra(Intent.EXTRA_TEXT);
        // (?s) lets . match line breaks; the date has to be followed by a space and then a digit,
        // the start of its time.
        assertTrue(shared, shared.matches("(?s).*Dec 14, 2026 \\d.*"));
    }

    /** The text share of a lunar birthday gives its lunar day. */
    @Test
    public void theSharedTextOfALunarBirthdayGivesItsLunarDay() throws Exception {
        // The same text share for a lunar birthday (state 2), viewed at another yearly occurrence.
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        // createTime is added before annLeesBirthday inserts, so the share's query finds the
        // column.
        try (android.content.ContentProviderClient calendarClient = app.getContentResolver().acquireContentProviderClient(Events.CONTENT_URI)) {
            ((DetailsData) calendarClient.getLocalContentProvider()).db.execSQL("ALTER TABLE events ADD COLUMN createTime");
        }
        // A lunar birthday: the third month's tenth day of 1990, stored as 1990-03-10.
        Intent view = new Intent(Intent.ACTION_VIEW, annLeesBirthday(2))
                .putExtra("beginTime", 1775606400000L).putExtra("endTime", 1775692800000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        clickDescribed(activity, "Share");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        for (int i = 0; i < 3; i++) {
            Screens.settle();
        }
        Intent sendText = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = sendText.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("三月初十"));
    }

    /** An event of the others calendar: its details show its day. */
    @Test
    public void anOthersEventsDetailsShowItsDay() throws Exception {
        // An event in calendar 3, inserted just above with the others owner account; its details
        // must show the day in long form.
        Robolectric.setupContentProvider(DetailsData.class, Events.CONTENT_URI.getAuthority());
        ContentValues othersCalendar = new ContentValues();
        othersCalendar.put(Calendars.OWNER_ACCOUNT, "Vivo Others");
        app.getContentResolver().insert(Calendars.CONTENT_URI, othersCalendar);
        ContentValues passport = new ContentValues();
        // 3 is the calendar inserted just above, after DetailsData's two.
        passport.put(Events.CALENDAR_ID, 3);
        passport.put(Events.TITLE, "Passport");
        passport.put(Events.DTSTART, 1797206400000L);
        passport.put(Events.DTEND, 1797210000000L);
        passport.put(Events.EVENT_TIMEZONE, "UTC");
        passport.put(Events.OWNER_ACCOUNT, "Vivo Others");
        passport.put(Events.CALENDAR_ACCESS_LEVEL, 700);
        Intent view = new Intent(Intent.ACTION_VIEW, app.getContentResolver().insert(Events.CONTENT_URI, passport))
                .putExtra("beginTime", 1797206400000L).putExtra("endTime", 1797210000000L);
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Passport");
        StringBuilder othersTexts = new StringBuilder();
        Screens.collectTexts(activity.getWindow().getDecorView(), othersTexts);
        // collectTexts gathers the texts under the window's root, and the long date has to be
        // among them.
        assertTrue(othersTexts.toString(), othersTexts.toString().contains("December 14, 2026"));
    }

    /** The details of an event: without guests no Organizer or Attendees row; with three, its organizer, "3" and their answers, whose row opens the guests page; a deleted one's page closes. */
    @Test
    public void anEventsGuestsShowWithTheirAnswersAndADeletedEventsPageCloses() throws Exception {
        // Views the local event with no guests, then again with an outside organizer and four
        // attendee rows, then opens a page for an event that does not exist.
        Intent view = new Intent(Intent.ACTION_VIEW, insertLocalEvent()).putExtra("beginTime", 1797206400000L).putExtra("endTime", 1797210000000L);
        Activity alone = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        // Without guests the reminder row shows and can be changed.
        assertTrue(alone.findViewById(R.id.reminder_row).isShown());
        assertTrue(alone.findViewById(R.id.reminder_row).isEnabled());
        assertTrue(!alone.findViewById(R.id.organizer_row).isShown() && !alone.findViewById(R.id.attendees_row).isShown());
        // Olga's invitation: her own row, then guests who accepted, were invited and said maybe.
        ContentValues invitation = new ContentValues();
        // An organizer other than local, the calendar's owner account.
        invitation.put(Events.ORGANIZER, "Olga@example.com");
        app.getContentResolver().update(view.getData(), invitation, null, null);
        // Each entry: name, relationship (2 organizer, 1 attendee) and status (1 accepted, 3
        // invited, 4 tentative).
        String[][] guests = { { "Olga", "2", "1" }, { "Ann", "1", "1" }, { "Bob", "1", "3" }, { "Cy", "1", "4" } };
        for (String[] guest : guests) {
            ContentValues row = new ContentValues();
            row.put(Attendees.EVENT_ID, 1);
            row.put(Attendees.ATTENDEE_NAME, guest[0]);
            row.put(Attendees.ATTENDEE_EMAIL, guest[0] + "@example.com");
            row.put(Attendees.ATTENDEE_RELATIONSHIP, Integer.parseInt(guest[1]));
            row.put(Attendees.ATTENDEE_STATUS, Integer.parseInt(guest[2]));
            app.getContentResolver().insert(Attendees.CONTENT_URI, row);
        }
        // A second details page, opened after the update and inserts so it reads the guests.
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        Screens.find(activity, "Olga");
        // Four attendee rows, one of them the organizer's, and the page shows 3.
        Screens.find(activity, "3");
        // The answers summary, one line per status.
        Screens.find(activity, "1 invited\n1 maybe\n1 accepted");
        // Olga's, not the calendar owner's: its reminders can't be changed.
        assertTrue(!activity.findViewById(R.id.reminder_row).isEnabled());
        // Scrolled up, as a finger would, to the Attendees row below the screen's end.
        activity.findViewById(R.id.detail_scroll_view).scrollBy(0, 100);
        // EventInfoActivityTest's tap goes through the window, so the row must be on screen after
        // the scroll.
        com.evmerel.calendar.EventInfoActivityTest.tap(activity, activity.findViewById(R.id.attendees_row));
        Screens.find(activity, "Cy");
        // Row 9 does not exist in the provider, so the page has no event to show.
        Activity deleted = Robolectric.buildActivity(EventInfoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(Events.CONTENT_URI, "9")))
                .setup().visible().get();
        Screens.settle();
        assertTrue(closedAfterAFrame(deleted));
    }

    /** Guests who accepted, declined and said maybe are listed on the guests page under their answers. */
    @Test
    public void theGuestsPagesGroupsAreHeadedByTheirAnswers() throws Exception {
        // Three guests with statuses 1 accepted, 2 declined and 4 tentative, which the page heads
        // as Maybe.
        Intent view = new Intent(Intent.ACTION_VIEW, insertLocalEvent()).putExtra("beginTime", 1797206400000L).putExtra("endTime", 1797210000000L);
        String[][] guests = { { "Ann", "1" }, { "Bob", "2" }, { "Cy", "4" } };
        for (String[] guest : guests) {
            ContentValues row = new ContentValues();
            row.put(Attendees.EVENT_ID, 1);
            row.put(Attendees.ATTENDEE_NAME, guest[0]);
            row.put(Attendees.ATTENDEE_EMAIL, guest[0] + "@example.com");
            row.put(Attendees.ATTENDEE_RELATIONSHIP, 1);
            row.put(Attendees.ATTENDEE_STATUS, Integer.parseInt(guest[1]));
            app.getContentResolver().insert(Attendees.CONTENT_URI, row);
        }
        Activity activity = Robolectric.buildActivity(EventInfoActivity.class, view).setup().visible().get();
        Screens.settle();
        activity.findViewById(R.id.detail_scroll_view).scrollBy(0, 100);
        com.evmerel.calendar.EventInfoActivityTest.tap(activity, activity.findViewById(R.id.attendees_row));
        Screens.settle();
        StringBuilder texts = new StringBuilder();
        Screens.collectTexts(Screens.find(activity, "Ann").getRootView(), texts);
        // (?s) spans lines; each heading with its count in brackets must be followed by its
        // guest's name, in the order accepted, declined, maybe.
        assertTrue(texts.toString(), texts.toString().matches("(?s).*Accepted \\(1\\)\nAnn\n.*Declined \\(1\\)\nBob\n.*Maybe \\(1\\)\nCy\n.*"));
    }
}
