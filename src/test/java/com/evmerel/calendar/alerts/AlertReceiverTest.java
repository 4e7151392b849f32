/*
 * Checks AlertReceiver's reminder notifications against fake alert providers registered under the
 * calendar authority. Alerts returns fixed rows filtered by the state given as the first selection
 * argument. OneFiredAlert keeps one alert's state in a field that update changes, so a dismissal
 * made through the provider shows up on the next query. The tests cover the content intent, the
 * Attend action and an existing holiday notice. They also cover a swipe and a tap that both end in
 * DismissAlarmsService, and a due reminder arriving while preferences_alerts_type is 2.
 */
package com.evmerel.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.EventInfoActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {
    /** The system calendar's alerts table, holding one fired and one scheduled alert. */
    public static class Alerts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the projection the caller asks for. Arrays.copyOf cuts or pads each
            // row with nulls to that width, so values land in columns by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Index 7 of each row holds the state the filter below compares; only the first row
            // carries a meeting link.
            Object[][] rows = {{7L, 42L, 1_700_000_000_000L, 1_700_003_600_000L, "Dentist", "https://meeting.tencent.com/dm/42", 0, CalendarContract.CalendarAlerts.STATE_FIRED},
                    {8L, 43L, 1_700_100_000_000L, 1_700_103_600_000L, "Later", "", 0, CalendarContract.CalendarAlerts.STATE_SCHEDULED}};
            for (Object[] row : rows) {
                // Only rows whose state equals the first selection argument are returned, so a
                // query for fired alerts gets Dentist alone; a query with null or empty args
                // throws here.
                if (String.valueOf(row[7]).equals(args[0])) {
                    cursor.addRow(Arrays.copyOf(row, projection.length));
                }
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aFiredReminderBroadcastShowsTheEventsNotificationWithAttendAndLeavesTheHolidayNotice() {
        Application app = RuntimeEnvironment.getApplication();
        Alerts provider = new Alerts();
        provider.onCreate();
        // Hands this instance to the content resolver directly, with no manifest entry needed.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, provider);

        Intent reminder = new Intent(CalendarContract.ACTION_EVENT_REMINDER, Uri.parse("content://com.android.calendar/1700000000000"));
        // The receiver the manifest routes the provider's reminder broadcast to.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(reminder, 0);
        // Only the first matching receiver is checked.
        assertEquals(AlertReceiver.class.getName(), receivers.get(0).activityInfo.name);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The holiday notice is posted under id 11001 before the reminder arrives, so the test can
        // check that the refresh leaves it in place.
        manager.notify(11001, HolidayReceiver.buildHolidayNotification(app, "Tomorrow is a day off", null));
        new AlertReceiver().onReceive(app, reminder);

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The holiday notice and Dentist; Later is scheduled, not fired, so it gets no
        // notification.
        assertEquals(2, shown.size());
        assertNotNull(shadowOf(manager).getNotification(11001));
        // The order of the posted notifications is not relied on; the Dentist one is picked by its
        // title.
        Notification alert = shown.get(0).extras.getString(Notification.EXTRA_TITLE).equals("Dentist") ? shown.get(0) : shown.get(1);
        assertEquals("Dentist", alert.extras.getString(Notification.EXTRA_TITLE));
        // On Android releases with notification channels, a notification is only shown if its
        // channel exists.
        assertNotNull(manager.getNotificationChannel(alert.getChannelId()));
        // The tap opens event 42, the alert's event id, not alert id 7.
        assertEquals(Uri.parse("content://com.android.calendar/events/42"), shadowOf(alert.contentIntent).getSavedIntent().getData());
        // Attend opens the location's meeting link.
        Intent attend = shadowOf(alert.actions[0].actionIntent).getSavedIntent();
        assertEquals(MeetingRouteActivity.class.getName(), attend.getComponent().getClassName());
        // The location text is passed unchanged as the meeting_url extra.
        assertEquals("https://meeting.tencent.com/dm/42", attend.getStringExtra("meeting_url"));
    }

    /** The alerts table with one fired alert, whose state an update by its id or its state sets. */
    public static class OneFiredAlert extends Alerts {
        /**
         * Starts as fired. update changes it, and query returns the row only while the state
         * equals the requested one.
         */
        int dentistState = CalendarContract.CalendarAlerts.STATE_FIRED;
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (String.valueOf(dentistState).equals(args[0])) {
                cursor.addRow(Arrays.copyOf(new Object[] {7L, 42L, 1_700_000_000_000L, 1_700_003_600_000L, "Dentist", "", 0}, projection.length));
            }
            return cursor;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Matches Dentist when the first argument is alert id 7 or its current state, which
            // covers updates selected by id and by state. Any other update leaves the state
            // unchanged but still reports one row.
            boolean dentist = "7".equals(args[0]) || String.valueOf(dentistState).equals(args[0]);
            dentistState = dentist ? values.getAsInteger(CalendarContract.CalendarAlerts.STATE) : dentistState;
            return 1;
        }
    }

    @Test
    public void aReminderSwipedFromTheShadeStaysAwayOnTheNextRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh OneFiredAlert, so the state this test changes belongs to this test alone.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new OneFiredAlert());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The first refresh posts the Dentist notification from the fired row.
        AlertReceiver.refreshAlertNotifications(app, Intent.ACTION_USER_UNLOCKED);
        Notification dentist = shadowOf(manager).getAllNotifications().get(0);
        // The swipe sends the notification's delete intent to the service it names.
        assertNotNull(dentist.deleteIntent);
        Intent swiped = shadowOf(dentist.deleteIntent).getSavedIntent();
        assertEquals(DismissAlarmsService.class.getName(), swiped.getComponent().getClassName());
        // Runs the service's work synchronously on the swiped intent; the provider's update then
        // moves Dentist out of the fired state.
        org.robolectric.Robolectric.setupService(DismissAlarmsService.class).onHandleIntent(swiped);
        AlertReceiver.refreshAlertNotifications(app, Intent.ACTION_USER_UNLOCKED);
        // The second refresh finds no fired alert, so nothing is posted again.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aReminderDueWhileRemindersAreTurnedOffIsNotShown() {
        Application app = RuntimeEnvironment.getApplication();
        OneFiredAlert dueAlert = new OneFiredAlert();
        // Scheduled rather than fired: the alert is due, and the broadcast is expected to decide
        // its state.
        dueAlert.dentistState = CalendarContract.CalendarAlerts.STATE_SCHEDULED;
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, dueAlert);
        SharedPreferences settings = CalendarSettingsFragment2.getPreferences(app);
        // Sets preferences_alerts_type to 2 for this test only; the finally block removes it even
        // when an assertion fails.
        settings.edit().putString("preferences_alerts_type", "2").commit();
        try {
            new AlertReceiver().onReceive(app, new Intent(CalendarContract.ACTION_EVENT_REMINDER, Uri.parse("content://com.android.calendar/1700000000000")));
            assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
            // With this setting the due alert goes straight to dismissed instead of staying
            // scheduled or becoming fired.
            assertEquals(CalendarContract.CalendarAlerts.STATE_DISMISSED, dueAlert.dentistState);
        } finally {
            settings.edit().remove("preferences_alerts_type").commit();
        }
    }

    @Test
    public void aReminderTappedInTheShadeStaysAwayOnTheNextRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new OneFiredAlert() {
            // The event's page finds no rows in the other tables.
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Only the alerts URI reaches OneFiredAlert. Every other URI, including the tables
                // EventInfoActivity reads, gets an empty cursor with the requested columns.
                return uri.equals(CalendarContract.CalendarAlerts.CONTENT_URI) ? super.query(uri, projection, selection, args, order) : new MatrixCursor(projection);
            }
        });
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        AlertReceiver.refreshAlertNotifications(app, Intent.ACTION_USER_UNLOCKED);
        // The tap sends the content intent and drops the auto-cancelled notification; the event's page opens.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        // Clears the shade so the final count reflects only what the last refresh posts.
        manager.cancelAll();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the package manager instead of reading its
        // component, so an implicit intent also passes.
        assertEquals(EventInfoActivity.class.getName(), app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        // The event page is set up before the queued DismissAlarmsService intent is handled, in
        // the same order a tap produces.
        org.robolectric.Robolectric.buildActivity(EventInfoActivity.class, tapped).setup();
        org.robolectric.Robolectric.setupService(DismissAlarmsService.class).onHandleIntent(shadowOf(app).getNextStartedService());
        AlertReceiver.refreshAlertNotifications(app, Intent.ACTION_USER_UNLOCKED);
        // The tap path dismissed the alert just as the swipe did, so the refresh posts nothing.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
