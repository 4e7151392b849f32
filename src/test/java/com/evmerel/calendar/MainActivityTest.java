/*
 * Robolectric tests of the main screen, its views and its policy and calendar-permission flow.
 * Most of them use CalendarTables, an in-memory SQLite provider registered under the calendar
 * authority. Tests insert events through the content resolver, build activities, let the main
 * looper run, and then check drawn texts, shown fragments, dialogs and requested permissions. A
 * permission answer is delivered by calling Activity's hidden dispatchRequestPermissionsResult
 * with the platform's result extras. Helpers touch the policy dialog's Agree button, wait on the
 * looper, and record the text that month cells draw onto a canvas.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.agenda.AgendaActivity;
import com.evmerel.calendar.agenda.AgendaFragment;
import com.evmerel.calendar.event.QuickCreateEventActivity;
import com.evmerel.calendar.month.BoxEventView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MainActivityTest {

    /** The calendar provider's calendars and events, its instances by day computed from them (one per event), its search of them by title, and the columns and tables an event's details read. */
    public static class CalendarTables extends TestProvider {
        /**
         * Created in onCreate and used by every query, insert and update for as long as the
         * provider lives.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // getRawOffset leaves out daylight saving, so the view's day and minute columns follow
            // the zone's standard offset all year.
            long offset = TimeZone.getDefault().getRawOffset();
            // A null path gives an in-memory database, so every provider instance starts with no
            // rows.
            db = SQLiteDatabase.create(null);
            // Columns are untyped apart from a few defaults, so SQLite stores any value the app
            // writes. The columns are listed so that every projection the app asks for can be
            // found. New events default to visible 1 and calendar_id 1.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, dtstart INTEGER, dtend INTEGER, visible INTEGER DEFAULT 1, "
                    + "title, eventLocation, allDay INTEGER DEFAULT 0, displayColor INTEGER DEFAULT -16776961, eventTimezone, "
                    + "hasAlarm INTEGER DEFAULT 0, rrule, selfAttendeeStatus, organizer, guestsCanModify, calendar_id INTEGER DEFAULT 1, account_name, "
                    + "account_type, ownerAccount, description, availability, eventStatus, calendar_displayName, original_id, "
                    + "originalInstanceTime, accessLevel, eventEndTimezone, _sync_id, eventColor_index, hasAttendeeData, "
                    + "customAppPackage, canOrganizerRespond, calendar_type, duration, calendar_access_level, mail_uuid, form_id, "
                    + "instance_status, action_url, third_account_type, repeat_type, BirthdayState, BirthLunarLeapMonth, vivo_insert, "
                    + "maxReminders, allowedReminders, original_sync_id, BirthFebaddDays, GDeventstate, sync_data8, sync_data10, Bir_phoneid, calendar_color, "
                    + "eventColor, customAppUri, sync_data9, lastDate, sync_data7, sync_data6)");
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, calendar_displayName, "
                    + "calendar_color INTEGER, calendar_color_index, calendar_access_level INTEGER DEFAULT 700, visible INTEGER DEFAULT 1, ownerAccount, sync_events INTEGER DEFAULT 1, canOrganizerRespond)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY, event_id INTEGER, attendeeName, attendeeEmail, attendeeRelationship, attendeeStatus)");
            db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name, value)");
            // One instance row per event. event_id copies _id, and begin and end copy dtstart and
            // dtend. startDay and endDay are Julian day numbers, as CalendarContract.Instances
            // uses. endDay uses dtend - 1, so an event from 23:00 to midnight has endDay equal to
            // startDay. startMinute is minutes after local midnight: 10:00 gives 600.
            db.execSQL("CREATE VIEW instances AS SELECT *, _id AS event_id, dtstart AS begin, dtend AS end, "
                    + "(dtstart + " + offset + ") / 86400000 + 2440588 AS startDay, (dtend - 1 + " + offset + ") / 86400000 + 2440588 AS endDay, "
                    + "(dtstart + " + offset + ") % 86400000 / 60000 AS startMinute, (dtend + " + offset + ") % 86400000 / 60000 AS endMinute "
                    + "FROM events");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Segments 2 and 3 are read as the first and last day of the range. An instance is
            // kept when it overlaps the range. For example, a range of days 100 to 106 keeps an
            // instance spanning days 99 to 101.
            if (uri.getPathSegments().get(0).equals("instances")) {
                String days = "startDay <= " + Integer.parseInt(uri.getPathSegments().get(3))
                        + " AND endDay >= " + Integer.parseInt(uri.getPathSegments().get(2));
                if (uri.getPathSegments().get(1).equals("searchbyday")) {
                    // sqlEscapeString quotes the search word, so an apostrophe cannot break the
                    // SQL. SQLite's LIKE ignores case only for ASCII letters.
                    days += " AND title LIKE " + android.database.DatabaseUtils.sqlEscapeString("%" + uri.getPathSegments().get(4) + "%");
                }
                // The caller's selection is put in parentheses, so an OR inside it cannot bypass
                // the day condition. Its args bind only to its own placeholders.
                return db.query("instances", projection, selection == null ? days : "(" + selection + ") AND " + days, args, null, null, order);
            }
            // A path such as events/1 with no selection becomes "_id=1". When a selection is given
            // it is used as it stands, and the id in the path is ignored. A null selection on a
            // path without an id returns all rows.
            String where = selection == null && uri.getPathSegments().size() == 2 ? "_id=" + ContentUris.parseId(uri) : selection;
            // The first segment names the table directly, so any table created in onCreate can be
            // queried.
            return db.query(uri.getPathSegments().get(0), projection, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns -1 when the insert fails, and that value is then appended to the
            // URI.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        /** Updates one event by its id, with the values the events table has columns for. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only an events/{id} path updates anything. Any other path reports 0 rows changed.
            if (!uri.getPathSegments().get(0).equals("events") || uri.getPathSegments().size() < 2) {
                return 0;
            }
            // The where clause "0" matches no rows but still gives the table's column names. Keys
            // the table lacks are then dropped, because SQLite rejects an update that names an
            // unknown column.
            try (Cursor none = db.query("events", null, "0", null, null, null, null)) {
                values.keySet().retainAll(java.util.Arrays.asList(none.getColumnNames()));
            }
            // The id is passed as a bound argument. The result is 0 when no event has that id.
            return db.update("events", values, "_id = ?", new String[] {uri.getPathSegments().get(1)});
        }
    }

    @Test
    public void showsTheEventOfTodayAndSwitchesViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so no request dialog appears.
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // The user has agreed to the privacy policy, as the first start asks.
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        // 10:00:00 today, so the event falls on the day the screens open on.
        CalendarTime start = new CalendarTime();
        start.setNow();
        start.setHour(10);
        start.setMinute(0);
        start.setSecond(0);
        ContentValues event = new ContentValues();
        event.put("title", "Team meeting");
        event.put("dtstart", start.toMillis());
        event.put("dtend", start.toMillis() + 3600000L);
        event.put("eventTimezone", TimeZone.getDefault().getID());
        event.put("ownerAccount", "local@phone");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        // visible() attaches and lays out the window. drawMonthTexts needs views with a non-zero
        // size, because Bitmap.createBitmap throws for zero width or height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The month page, shown first, draws the event's title in its day's cell.
        StringBuilder drawn = new StringBuilder();
        // Events load and show over several rounds of the looper. Each round waits about 20 ms,
        // clears the record and collects the text again, giving up after 100 rounds.
        for (int i = 0; i < 100 && drawn.indexOf("Team meeting") < 0; i++) {
            idle();
            drawn.setLength(0);
            drawMonthTexts(activity.getWindow().getDecorView(), drawn);
        }
        assertTrue(drawn.toString(), drawn.indexOf("Team meeting") >= 0);
        // Each of these view types must leave a current fragment that exists and is visible.
        for (int viewType : new int[] {6, 7, 8, 0, 9}) {
            activity.switchToView(viewType);
            idle();
            Fragment shown = activity.getMainFragment().getCurrentFragment();
            assertTrue(viewType + ": " + shown, shown != null && shown.isVisible());
        }
        // The today button brings the shown view back to today.
        activity.findViewById(R.id.calendar_fab1).performClick();
        idle();
        // After the today button, the selected day must equal the activity's index for today.
        assertEquals(activity.getTodayIndex(), activity.getSelectedDay());
        StringBuilder texts = new StringBuilder();
        // Same wait as above, but reading TextViews instead of drawn text.
        for (int i = 0; i < 100 && texts.indexOf("Team meeting") < 0; i++) {
            idle();
            texts.setLength(0);
            Screens.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.indexOf("Team meeting") >= 0);
    }

    @Test
    public void agendaActivityOpensTheMainScreenOnTheAgenda() {
        // AgendaActivity only forwards. The intent it starts is passed to a new MainActivity,
        // which must show an AgendaFragment.
        Intent forward = Shadows.shadowOf(Robolectric.buildActivity(AgendaActivity.class).setup().get()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, forward).setup().get();
        // Lets the fragment transaction posted during setup commit before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getMainFragment().getCurrentFragment() instanceof AgendaFragment);
    }

    /** The agenda, left for another page where its event's calendar is hidden, no longer lists the event on return. */
    @Test
    public void theAgendaDropsTheEventsOfACalendarHiddenWhileItWasLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        CalendarTime start = new CalendarTime();
        start.setNow();
        // Only the hour is set, so minutes and seconds stay as they are now. The event still falls
        // today.
        start.setHour(10);
        ContentValues event = new ContentValues();
        event.put("title", "Team meeting");
        event.put("dtstart", start.toMillis());
        event.put("dtend", start.toMillis() + 3600000L);
        // The returned URI (events/1) is kept for the later update.
        Uri uri = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main.get().switchToView(9);
        Screens.settle();
        Screens.find(main.get(), "Team meeting");

        // Pausing and stopping is how the test leaves the screen.
        main.pause().stop();
        // The test provider's instances take visible from the event, as the real one does from its calendar.
        ContentValues hidden = new ContentValues();
        hidden.put("visible", 0);
        // Goes through CalendarTables.update. The visible column survives the column filter, and
        // the instances view reads it straight from the event.
        app.getContentResolver().update(uri, hidden, null, null);
        // Restart, start and resume stand for the user coming back to the screen.
        main.restart().start().resume();
        Screens.settle();
        StringBuilder texts = new StringBuilder();
        Screens.collectTexts(main.get().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.indexOf("Team meeting") < 0);
    }

    /** A day's quick create, opened without calendar access once the policy is agreed, asks for it and closes on the system's denial (its own request and its base's overlapped: Android's cancel of the second was read as a denial and the permission chain recursed until the stack overflowed). */
    @Test
    public void quickCreateWithoutCalendarAccessAsksForItAndClosesOnADenial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The policy is agreed, but no calendar permission is granted.
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        Activity quick = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().visible().get();
        Screens.settle();
        // The most recent permission request must list READ_CALENDAR first.
        String[] asked = Shadows.shadowOf(quick).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.READ_CALENDAR", asked[0]);
        // Builds the result intent the platform delivers: the requested names, each with -1
        // (PackageManager.PERMISSION_DENIED). The two-entry array assumes two permissions were
        // asked for.
        Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {-1, -1});
        // Reaches the hidden Activity method by reflection with request code 0, as the system
        // would after the request dialog.
        ReflectionHelpers.callInstanceMethod(Activity.class, quick, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(Intent.class, denied));
        // A denial must finish the activity.
        assertTrue(quick.isFinishing());
    }

    /** With no calendar, the editor's "Go to settings" opens the calendars page; a finger on its Add account row opens the page of accounts to add (the row's button, with no listener of its own, took the touch). */
    @Test
    public void withNoCalendarAFingerOnAddAccountOpensTheAccountsToAdd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        // Uses the calendars-page test's provider instead of this file's tables.
        Robolectric.setupContentProvider(com.evmerel.calendar.selectcalendars.SelectVisibleCalendarsTest.CalendarTables.class, CalendarContract.AUTHORITY);
        androidx.fragment.app.FragmentActivity page = Robolectric.buildActivity(com.evmerel.calendar.selectcalendars.SelectVisibleCalendarsActivity.class).setup().visible().get();
        Screens.settle();
        int[] at = new int[2];
        // Finds the row by its label, then computes its centre in window coordinates.
        View add = Screens.find(page, "Add account");
        add.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        // A real down and up sent through the activity, so hit testing picks the view that gets
        // the touch. performClick would call the row's listener directly.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + add.getWidth() / 2f, at[1] + add.getHeight() / 2f, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + add.getWidth() / 2f, at[1] + add.getHeight() / 2f, 0));
        Screens.settle();
        // The failure message lists the fragments present. Any ThirdPartyAccountFragment among
        // them passes.
        assertTrue(page.getSupportFragmentManager().getFragments().toString(),
                page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof account.ui.ThirdPartyAccountFragment));
    }

    /** A new user's first start asks for the privacy policy, then (Agree by finger) for the calendar; once the system grants it, the month shows the provider's event without a restart (MainActivity did not extend the base that asks). */
    @Test
    public void aNewUserIsAskedForThePolicyAndCalendarThenSeesTheMonth() throws Exception {
        // No policy agreement and no permissions: a first start.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        CalendarTime start = new CalendarTime();
        // Fields are second, minute, hour, day, zero-based month and year: 10:00 on 15 December
        // 2026.
        start.set(0, 0, 10, 15, 11, 2026);
        ContentValues event = new ContentValues();
        event.put("title", "Team meeting");
        event.put("dtstart", start.toMillis());
        event.put("dtend", start.toMillis() + 3600000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // The beginTime extra makes the month page open on the event's date.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("beginTime", start.toMillis())).setup().visible().get();
        Screens.settle();
        // The newest dialog must be the policy dialog, and it must be showing.
        android.app.AlertDialog policy = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(policy != null && policy.isShowing());
        fingerOnAgree(policy);
        String[] asked = Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.READ_CALENDAR", asked[0]);
        // The shadow must hold the grant before the result is dispatched, so that the activity's
        // permission check then succeeds.
        Shadows.shadowOf(app).grantPermissions(asked);
        // 0 is PackageManager.PERMISSION_GRANTED for each requested permission.
        Intent granted = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {0, 0});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(Intent.class, granted));
        // The same activity, with no restart, must come to draw the event.
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < 100 && drawn.indexOf("Team meeting") < 0; i++) {
            idle();
            drawn.setLength(0);
            drawMonthTexts(activity.getWindow().getDecorView(), drawn);
        }
        assertTrue(drawn.toString(), drawn.indexOf("Team meeting") >= 0);
    }

    /** A user who agreed to the policy earlier but has no calendar access is asked for it on the first start. */
    @Test
    public void aUserWhoAgreedEarlierIsAskedForTheCalendarOnStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        // Without a grant, setup alone must lead to a READ_CALENDAR request.
        assertEquals("android.permission.READ_CALENDAR", Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** A new user's quick create shows one policy dialog, and one Agree by finger asks for the calendar (the base's own check and its posted calendar request each showed the dialog: two to agree to). */
    @Test
    public void aNewUsersQuickCreateShowsOnePolicyDialogAndOneAgreeAsksForTheCalendar() throws Exception {
        // Nothing agreed and nothing granted.
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        Activity quick = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().visible().get();
        Screens.settle();
        // getShownDialogs keeps every dialog shown so far. Only the ones still showing are
        // counted, and there must be exactly one.
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        assertEquals(1, shown.stream().filter(android.app.Dialog::isShowing).count());
        android.app.AlertDialog policy = (android.app.AlertDialog) shown.get(0);
        fingerOnAgree(policy);
        // Agree must close the dialog, and it must not open a second one.
        assertEquals(0, shown.stream().filter(android.app.Dialog::isShowing).count());
        assertEquals("android.permission.READ_CALENDAR", Shadows.shadowOf(quick).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** A finger on the policy dialog's Agree, as its window hands the touch on. */
    private static void fingerOnAgree(android.app.AlertDialog policy) throws InterruptedException {
        // The positive button is Agree. Its location is relative to the dialog's own window, so
        // the touch goes to the dialog, not the activity.
        View agree = policy.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        int[] at = new int[2];
        agree.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Down and up at the button's centre, both with event time 0.
            policy.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + agree.getWidth() / 2f, at[1] + agree.getHeight() / 2f, 0));
        }
        Screens.settle();
    }

    /**
     * The sleep gives work on other threads time to post back. Then the main looper runs
     * everything queued.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    /**
     * BoxEventView draws its titles on a canvas rather than in TextViews. Each one is rendered
     * into a bitmap whose canvas records drawText calls with a range of a CharSequence. The search
     * does not go into a BoxEventView's children.
     */
    private static void drawMonthTexts(View view, StringBuilder drawn) {
        if (view instanceof BoxEventView) {
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                    drawn.append(text, start, end).append('\n');
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawMonthTexts(((ViewGroup) view).getChildAt(i), drawn);
            }
        }
    }
}
