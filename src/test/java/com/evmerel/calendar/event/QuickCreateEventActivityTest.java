/*
 * Runs the quick-create event page under Robolectric against a fake calendar content provider and
 * checks what lands in the Events table after done is clicked. Each test registers a provider for
 * the Events authority, grants the two calendar permissions, builds the activity, types a title
 * and clicks done. It then reads Events back through the application's content resolver. All but
 * the first test store the privacy-policy preference beforehand, so no dialog comes up; the first
 * agrees through the dialog instead.
 */
package com.evmerel.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.widget.EditText;

import com.evmerel.calendar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuickCreateEventActivityTest {
    @Test
    public void titleTypedAndDoneIsSavedInTheCalendar() throws Exception {
        // Registers the provider class for the Events authority, so the activity's reads and
        // writes of Events.CONTENT_URI go to it.
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().get();
        // Runs pending main-thread work so the dialog exists before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        // The privacy policy, agreed once; the calendars load after it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(com.evmerel.calendar.R.id.title)).setText("Call the plumber");
        activity.findViewById(com.evmerel.calendar.R.id.done).performClick();
        Cursor saved = null;
        // Polls up to 100 times, 20 ms apart, idling the main looper on each pass, and stops at
        // the first query that returns a row; saved keeps the last cursor either way, so a save
        // that never arrives fails at moveToFirst.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            saved = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI,
                    new String[] { Events.TITLE, Events.CALENDAR_ID }, null, null, null);
            if (saved.getCount() > 0) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue(saved.moveToFirst());
        assertEquals("Call the plumber", saved.getString(0));
        // Column 1 is CALENDAR_ID; the event is expected in the calendar whose id is 1.
        assertEquals(1, saved.getLong(1));
    }

    @Test
    public void anAnniversaryDoneWithNoAnniversaryCalendarIsSavedInANewOne() throws Exception {
        Robolectric.setupContentProvider(EventPagesTest.NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // Stores the agreement up front, so no privacy dialog blocks the page.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().visible().get();
        Screens.settle();
        // Picks the Anniversary row before the title is typed.
        Screens.clickRow(activity, "Anniversary");
        ((EditText) activity.findViewById(com.evmerel.calendar.R.id.title)).setText("Wedding");
        activity.findViewById(com.evmerel.calendar.R.id.done).performClick();
        Screens.settle();
        // The subquery limits Events to calendars with that owner account, so finding the title
        // here shows the event was saved in that calendar and not another one.
        try (Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI, new String[] { Events.TITLE },
                "calendar_id IN (SELECT _id FROM calendars WHERE ownerAccount='Vivo Anniversary')", null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("Wedding", saved.getString(0));
        }
    }

    @Test
    public void aDayPassedAsAllDayIsSavedAllDay() throws Exception {
        // The week view's all-day row hands on one day, begin and end at its midnight, with is_all_day.
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        java.util.Calendar allDayMidnight = java.util.Calendar.getInstance();
        allDayMidnight.clear();
        // Month 2 is March because java.util.Calendar months start at 0; clear() beforehand zeroes
        // the time fields, so this is midnight of 10 March in the default time zone.
        allDayMidnight.set(2026, 2, 10);
        Intent allDayIntent = new Intent(RuntimeEnvironment.getApplication(), QuickCreateEventActivity.class)
                .putExtra("beginTime", allDayMidnight.getTimeInMillis()).putExtra("endTime", allDayMidnight.getTimeInMillis()).putExtra("is_all_day", true);
        Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class, allDayIntent).setup().visible().get();
        Screens.settle();
        ((EditText) activity.findViewById(com.evmerel.calendar.R.id.title)).setText("Holiday");
        activity.findViewById(com.evmerel.calendar.R.id.done).performClick();
        Screens.settle();
        try (Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI,
                new String[] { Events.ALL_DAY, Events.DTSTART, Events.DTEND }, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals(1, saved.getInt(0));
            // Column 2 minus column 1 is DTEND minus DTSTART, so a zero-length input must be saved
            // spanning exactly one day, 86,400,000 ms.
            assertEquals(86400000L, saved.getLong(2) - saved.getLong(1));
        }
    }

    @Test
    public void theChosenCalendarTabLooksChosen() throws Exception {
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().visible().get();
        Screens.settle();
        android.widget.TabWidget calendarTabs = activity.findViewById(android.R.id.tabs);
        // The first tab starts out selected.
        assertTrue(calendarTabs.getChildTabViewAt(0).isSelected());
        // Compares the drawables each tab's background currently shows, so the unselected chip
        // must be drawn differently from the selected one.
        assertTrue(calendarTabs.getChildTabViewAt(1).getBackground().getCurrent() != calendarTabs.getChildTabViewAt(0).getBackground().getCurrent());
    }
}
