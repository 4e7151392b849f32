/*
 * Drives the event editor under Robolectric as a user would, against an in-memory calendar
 * provider registered at the calendar authority, and checks what reaches the provider's tables or
 * the screen. CalendarWithAccount adds a calendars table with one local calendar to the tables of
 * EventOperationBuilderTest.CalendarTables, and each test registers it before opening the activity
 * so the editor has a calendar to save into. open builds and shows the activity, and tap sends a
 * down/up pair through the activity's touch dispatch. typeTitleAndSave uses tap to set a title,
 * press save and poll the provider until the row appears. Other test classes reuse tap,
 * typeTitleAndSave and CalendarWithAccount.
 */
package com.evmerel.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.event.intellectevent.IntellectModel;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.evmerel.calendar.uicomponent.EventTimeInput;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each test registers its provider again, so every test starts from freshly created tables and one
 * calendar row.
 */
@RunWith(RobolectricTestRunner.class)
public class EditEventActivityTest {

    /** The provider's tables with one local calendar the editor can save into; as in the calendar provider, a calendar is visible unless it says otherwise. */
    public static class CalendarWithAccount extends EventOperationBuilderTest.CalendarTables {
        @Override
        public boolean onCreate() {
            // The parent creates db and the event, reminder, attendee and extended-property
            // tables, so the calendars table can only be added after this call.
            super.onCreate();
            // Columns without a type accept any value, as SQLite allows; only visible has a
            // default, so calendar rows inserted by other tests without it still count as visible.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName, ownerAccount, calendar_color, "
                    + "calendar_color_index, canOrganizerRespond, calendar_access_level, visible DEFAULT 1, maxReminders, allowedReminders, "
                    + "allowedAttendeeTypes, allowedAvailability, account_name, account_type, sync_events, isPrimary, calendar_timezone)");
            ContentValues calendar = new ContentValues();
            calendar.put("calendar_displayName", "My calendar");
            calendar.put("ownerAccount", "local");
            calendar.put("calendar_color", 0xff3377ff);
            // 700 is CalendarContract's owner access level.
            calendar.put("calendar_access_level", 700);
            calendar.put("visible", 1);
            calendar.put("maxReminders", 5);
            // Comma-separated lists as CalendarContract stores them; for reminders, 0 and 1 are
            // the default and alert methods.
            calendar.put("allowedReminders", "0,1");
            calendar.put("allowedAttendeeTypes", "0,1,2");
            calendar.put("allowedAvailability", "0,1");
            calendar.put("account_name", "local");
            calendar.put("account_type", "LOCAL");
            calendar.put("sync_events", 1);
            // The first row of a fresh table gets _id 1, which tests asserting calendar id 1 rely
            // on.
            db.insert("calendars", null, calendar);
            return true;
        }
    }

    /**
     * Runs create, start and resume, attaches the window, then runs what startup posted to the
     * main looper, so views are laid out before the test touches them.
     */
    private static EditEventActivity open(Intent intent) {
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A finger's tap on the view's middle, as the window hands it to the activity. */
    static void tap(EditEventActivity activity, View view) {
        // getLocationInWindow gives the view's top-left in window pixels, the frame
        // dispatchTouchEvent hit-tests in; adding half the width and height aims at the centre,
        // e.g. a 200 by 80 view at (40, 300) is tapped at (140, 340).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Both events share one down time, as the events of a single gesture do.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Sent through the activity rather than performClick, so the touch goes to whatever
            // view lies at that point, and a covered or off-screen view does not receive it.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /**
     * Sets the title, taps the bar's save button and polls the events table up to 100 times, about
     * two seconds of 20 ms sleeps, until its first row has the typed title. The last cursor is
     * returned open and stays with the caller. Only the event row is waited for, so callers that
     * read reminders or extended properties settle again first.
     */
    static Cursor typeTitleAndSave(EditEventActivity activity, String title) throws Exception {
        // The editor page is the fragment added under the tag edit_fragment; the cast fails if
        // another class sits under that tag.
        EditEventFragment2 page = (EditEventFragment2) activity.getSupportFragmentManager().findFragmentByTag("edit_fragment");
        page.getTitleEdit().setText(title);
        // The page's bar: back, title, save; a finger taps save.
        tap(activity, ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(0)).getChildAt(2));
        Cursor saved = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            // Each round opens a new cursor, so the previous one is closed first and only the one
            // returned stays open.
            if (saved != null) {
                saved.close();
            }
            // Title first, then calendar id, so callers read getString(0) as the title and
            // getLong(1) as the calendar id.
            saved = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI,
                    new String[] { Events.TITLE, Events.CALENDAR_ID }, null, null, null);
            // Only the first row is compared, so with several events the typed one must come first
            // in the provider's default order.
            if (saved.moveToFirst() && title.equals(saved.getString(0))) {
                break;
            }
            // The sleep gives work off the main thread time to write the row before the looper is
            // idled again.
            Thread.sleep(20);
        }
        return saved;
    }

    /**
     * A new event: checks the description hint and the location hint's colours, then saves and
     * expects the title in calendar 1.
     */
    @Test
    public void eventTypedAndSavedIsInTheProvider() throws Exception {
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = open(null);
        assertEquals("Description", String.valueOf(((EditTextWithClear) activity.findViewById(R.id.description)).getEditText().getHint()));
        // On the white page the empty location row's hint reads lighter than typed text, and apart from it (a contrast above 3).
        EditText placeField = ((EditTextWithClear) activity.findViewById(R.id.location)).getEditText();
        int placeHint = placeField.getCurrentHintTextColor();
        // calculateContrast needs an opaque second colour, so the text colour is composited over
        // white first.
        int placeText = ColorUtils.compositeColors(placeField.getCurrentTextColor(), Color.WHITE);
        // A higher luminance makes the hint the lighter of the two colours, and a contrast ratio
        // above 3 keeps it distinct from typed text.
        assertTrue(ColorUtils.calculateLuminance(placeHint) > ColorUtils.calculateLuminance(placeText) && ColorUtils.calculateContrast(placeHint, placeText) > 3);
        Cursor saved = typeTitleAndSave(activity, "Dentist");
        assertTrue(saved.moveToFirst());
        assertEquals("Dentist", saved.getString(0));
        // 1 is the _id of the only calendar CalendarWithAccount inserts.
        assertEquals(1, saved.getLong(1));
    }

    /**
     * Recreates the activity as a configuration change does, then saves; the title field and save
     * button of the new instance must still reach the provider.
     */
    @Test
    public void eventTypedAfterTheScreenTurnsIsSaved() throws Exception {
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        // The controller is kept so recreate can be called and get can return the new instance
        // afterwards.
        org.robolectric.android.controller.ActivityController<EditEventActivity> page =
                Robolectric.buildActivity(EditEventActivity.class).setup().visible();
        ShadowLooper.idleMainLooper();
        // recreate destroys the activity and builds a new one from its saved state; page.get() now
        // returns that new instance.
        page.recreate();
        ShadowLooper.idleMainLooper();
        Cursor saved = typeTitleAndSave(page.get(), "Dentist");
        assertTrue(saved.moveToFirst());
        assertEquals("Dentist", saved.getString(0));
    }

    /**
     * An existing event opened for editing by its URI; after saving, the table must still hold a
     * single row, so the save updated it rather than inserting a copy.
     */
    @Test
    public void eventOpenedByIdIsUpdated() throws Exception {
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        ContentValues event = new ContentValues();
        event.put(Events.CALENDAR_ID, 1);
        event.put(Events.TITLE, "Dentist");
        event.put(Events.DTSTART, 1773648000000L);
        // DTEND is 3600000 ms, one hour, after DTSTART.
        event.put(Events.DTEND, 1773651600000L);
        event.put(Events.EVENT_TIMEZONE, "UTC");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(Events.CONTENT_URI, event);
        // The insert's URI ends in the new row id, so ACTION_EDIT on it opens that event.
        Cursor saved = typeTitleAndSave(open(new Intent(Intent.ACTION_EDIT, uri)), "Dentist at nine");
        assertEquals("Dentist at nine", saved.getString(0));
        assertEquals(1, saved.getCount());
    }

    /**
     * Picks 15 minutes before on the reminder page reached from the editor's more section, returns
     * and saves; exactly one 15-minute reminder row must exist.
     */
    @Test
    public void reminderPickedOnItsPageIsSavedWithTheEvent() throws Exception {
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = open(null);
        activity.findViewById(R.id.more).performClick();
        activity.findViewById(R.id.reminder_item).performClick();
        ShadowLooper.idleMainLooper();
        // The reminder page is taken to be the last fragment the activity's manager holds once the
        // looper is idle.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        ListView reminders = pages.get(pages.size() - 1).getView().findViewById(android.R.id.list);
        int row = 0;
        // Walks the list until the item equal to the label string; the list's adapter items are
        // compared directly as strings.
        while (!"15 minutes before".equals(reminders.getItemAtPosition(row))) {
            row++;
        }
        // performItemClick with a null view still runs the list's item click listener for that
        // position and id.
        reminders.performItemClick(null, row, row);
        // Back closes the reminder page and returns to the editor with the choice kept.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        typeTitleAndSave(activity, "Dentist");
        // typeTitleAndSave waits only for the event row, so the reminder rows are given time to be
        // written here.
        com.evmerel.calendar.Screens.settle();
        Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(Reminders.CONTENT_URI,
                new String[] { Reminders.MINUTES }, "minutes=15", null, null);
        // Exactly one row: a second 15-minute row would mean the choice was stored twice.
        assertEquals(1, saved.getCount());
    }

    /** A finger on the editor's location row opens the location page; there the typed place heads the list, and a finger on it hands it to the editor. */
    @Test
    public void aPlaceTypedOnTheLocationPageIsListedAndTakenByTheEditor() throws Exception {
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        // commit writes synchronously, so the flag is stored before the activity exists.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.calendar_preferences", 0).edit()
                .putBoolean("sp_key_Privacy_policy", true).commit();
        EditEventActivity activity = open(null);
        // Tapped through the window, so the row has to be on screen and uncovered.
        tap(activity, activity.findViewById(R.id.location_item));
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.location_input)).setText("Central Library");
        com.evmerel.calendar.Screens.settle();
        // Child 0 is the first row the list has laid out, expected to be the typed place.
        tap(activity, ((RecyclerView) activity.findViewById(R.id.location_list)).getChildAt(0));
        com.evmerel.calendar.Screens.settle();
        assertEquals("Central Library", ((EditTextWithClear) activity.findViewById(R.id.location)).getText().toString());
    }

    /** A place with coordinates handed back by the location page, as it hands one back, shows its map under the location row. */
    @Test
    public void aPlaceWithCoordinatesShowsItsMap() throws Exception {
        // Skips the location page: the result it would deliver is posted straight on the default
        // EventBus, wrapped in ActivityResultHolder with request code 2 and RESULT_OK.
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = open(null);
        // With a name, latitude and longitude set, the place carries the coordinates a map needs.
        LocationInfo place = new LocationInfo();
        place.setName("Central Library");
        place.setLatitude(48.2);
        place.setLongitude(16.4);
        // The place travels as the extra location_lbs, the key the editor reads it under.
        EventBus.getDefault().post(new ActivityResultHolder(2, Activity.RESULT_OK, new Intent().putExtra("location_lbs", place)));
        // One task at a time: the map's loading pulse asks for frames until a map answers.
        for (int i = 0; i < 100; i++) {
            // runOneTask runs a single queued task, so these 100 calls end even while the queue
            // keeps refilling.
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A laid-out height above zero shows the map's container was made visible.
        assertTrue(activity.findViewById(R.id.container).getHeight() > 0);
    }

    /** In the plain editor a finger scrolls to the reminder type and picks Alarm: the event is saved with alert type 1. */
    @Test
    public void alarmPickedAsReminderTypeIsSavedWithTheEvent() throws Exception {
        // Alarm is found by its text and scrolled into view before the tap, since tap goes through
        // the window's hit testing.
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = open(null);
        View alarm = com.evmerel.calendar.Screens.find(activity, "Alarm");
        // With immediate set, the scrolling parents bring the whole view on screen at once,
        // without animating.
        alarm.requestRectangleOnScreen(new Rect(0, 0, alarm.getWidth(), alarm.getHeight()), true);
        ShadowLooper.idleMainLooper();
        tap(activity, alarm);
        typeTitleAndSave(activity, "Dentist");
        com.evmerel.calendar.Screens.settle();
        // Extended properties are read straight from the provider's table path, where the alert
        // type is a name/value row.
        Cursor type = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/extendedproperties"),
                new String[] { "value" }, "name='reminder_alert_type'", null, null);
        assertTrue(type.moveToFirst());
        // Values are stored as text, so the alarm type reads back as the string 1.
        assertEquals("1", type.getString(0));
    }

    /** A tap on Start opens its date wheel and the editor settles: the looper goes idle (at 360dp the wheel is taller than the panel's base height). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startTappedOpensItsWheelAndTheEditorSettles() throws Exception {
        // The qualifiers give this test alone a 360 by 640 dp screen.
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = open(null);
        EventTimeInput start = activity.findViewById(R.id.start_input);
        // Uptime at the tap; the loop below keeps running until more than a second after it.
        long now = SystemClock.uptimeMillis();
        tap(activity, start.getDisplayRow());
        // One task at a time, so that a layout asking for the next one without end fails instead of hanging.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Stops after 1000 tasks, or once the queue is idle and over a second of uptime has
        // passed; running delayed tasks moves Robolectric's clock, so animation frames posted with
        // delays drain.
        for (int i = 0; i < 1000 && !(looper.isIdle() && SystemClock.uptimeMillis() > now + 1000); i++) {
            looper.runOneTask();
        }
        // Still busy after 1000 tasks would mean the layout keeps posting new work.
        assertTrue(looper.isIdle());
        // A hide height above zero is read as the wheel being open.
        assertTrue(start.getCurrentHideHeight() > 0);
    }

    /** A time zone picked while Start's wheel is closed again leaves it closed. */
    @Test
    public void aTimeZonePickedLeavesAClosedWheelClosed() throws Exception {
        // Opens and closes Start's wheel with two taps, each followed by a second of looper time,
        // then delivers a time zone the way the time zone page's result would.
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = open(null);
        EventTimeInput start = activity.findViewById(R.id.start_input);
        tap(activity, start.getDisplayRow());
        // With a duration, idleMainLooper moves the clock on by a second and runs what falls due,
        // letting the open animation finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(activity, start.getDisplayRow());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 0 confirms the wheel is closed again before the time zone arrives.
        assertEquals(0, start.getCurrentHideHeight());
        // As the time zone page's result reaches the editor.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("edit_fragment");
        ((EditEventFragment) page.getChildFragmentManager().findFragmentByTag("event_editor")).setTimeZone("Asia/Tokyo");
        // Runs the work the time zone change posted; afterwards the wheel must be neither expanded
        // nor given any height.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(start.isExpanded());
        assertEquals(0, start.getCurrentHideHeight());
    }

    /** The title heads the page's card alone; the row that creates the suggested events together shows once two are suggested. */
    @Test
    public void theCreateMoreRowShowsOnlyForTwoSuggestedEvents() {
        // Starts with no suggestions, where the create-more row is not shown, then gives the edit
        // view two suggestions.
        Robolectric.setupContentProvider(CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        EditEventActivity activity = open(null);
        View createMore = activity.findViewById(R.id.to_create_more);
        // isShown is false if the view or any ancestor is not visible.
        assertFalse(createMore.isShown());
        IntellectModel lunch = new IntellectModel();
        lunch.setTitleStrirng("Lunch");
        IntellectModel walk = new IntellectModel();
        walk.setTitleStrirng("Walk");
        ((EditEventFragment2) activity.getSupportFragmentManager().findFragmentByTag("edit_fragment")).getEditView().setData(Arrays.asList(lunch, walk));
        // A second of looper time lets the changed list lay out before the row is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(createMore.isShown());
    }
}
