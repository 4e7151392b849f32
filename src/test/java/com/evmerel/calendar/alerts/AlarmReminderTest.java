/*
 * Drives calendar alarm reminders under Robolectric against a provider backed by an in-memory
 * SQLite database with calendar_alerts and extendedproperties tables. setUp seeds two alerts that
 * are already due, marks event 42 as an alarm reminder, and registers a 60 second ringtone with
 * the media player shadow. The tests send the reminder broadcast to AlertReceiver and start
 * AlarmKlaxon from the intent it queues. They open AlarmAlertFullScreen and run the dismiss and
 * snooze services that its buttons start. They check alert states, notifications, sound, vibration
 * and the next scheduled alarm. Each test gets a new provider from setUp, so alert ids start again
 * at 1.
 */
package com.evmerel.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.Settings;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.alerts.alarm.AlarmKlaxon;
import com.evmerel.calendar.alerts.alarm.lockscreen.AlarmAlertFullScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.util.SystemServices;
import wallpaper.WallpaperCacheManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {
    /** The calendar provider's alerts and extended properties. */
    public static class CalendarTables extends ContentProvider {
        /**
         * Package-private so tests can read and write rows directly, without going through the
         * content resolver.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // create(null) opens an in-memory database, so every provider instance starts empty.
            db = SQLiteDatabase.create(null);
            // Columns declared without a type keep whatever type of value is stored in them.
            db.execSQL("CREATE TABLE calendar_alerts (_id INTEGER PRIMARY KEY, event_id INTEGER, begin INTEGER, end INTEGER,"
                    + " alarmTime INTEGER, state INTEGER, title, eventLocation, description, allDay INTEGER, minutes, creationTime, receivedTime, notifyTime)");
            db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name, value)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment names the table, so the calendar_alerts URI queries that
            // table. A URI with no path segments would throw on get(0).
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI with the new row id appended; SQLiteDatabase.insert returns -1 on
            // failure, and that value would be appended as it is.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(0), null, values)));
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates pass straight through, so state changes made by the code under test land in
            // the rows that state() reads.
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }
        /**
         * Deletes remove nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * setUp stores this as the calendar_sound_alarm setting and registers media info for it. The
     * klaxon test expects it as the player's data source.
     */
    private static final Uri RINGTONE = Uri.parse("content://media/internal/audio/media/7");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured once per test instance; every alert time below is an offset from it.
     */
    private final long now = System.currentTimeMillis();
    private CalendarTables provider;

    @Before
    public void setUp() {
        // A new provider and database for each test.
        provider = Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        addAlert(42, "Dentist", CalendarAlerts.STATE_SCHEDULED);
        addAlert(43, "Lunch", CalendarAlerts.STATE_SCHEDULED);
        // Event 42 reminds by alarm, as the reminder page's second option stores it.
        provider.db.execSQL("INSERT INTO extendedproperties (event_id, name, value) VALUES (42, 'reminder_alert_type', '1')");
        // Writes the alarm ringtone setting into the system settings through the application's
        // content resolver.
        Settings.System.putString(app.getContentResolver(), "calendar_sound_alarm", RINGTONE.toString());
        // Gives the ringtone's data source a 60,000 ms duration. ShadowMediaPlayer rejects a data
        // source that has no registered media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RINGTONE), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /**
     * Inserts an alert for an event that begins 10 minutes (600,000 ms) and ends 70 minutes
     * (4,200,000 ms) after now, with an alarm time one second in the past, and returns the new row
     * id. setUp's two calls get ids 1 and 2.
     */
    private long addAlert(long eventId, String title, int state) {
        ContentValues alert = new ContentValues();
        alert.put("event_id", eventId);
        alert.put("begin", now + 600_000);
        alert.put("end", now + 4_200_000);
        alert.put("alarmTime", now - 1000);
        alert.put("state", state);
        alert.put("title", title);
        alert.put("allDay", 0);
        return provider.db.insert("calendar_alerts", null, alert);
    }

    /**
     * Reads one alert's state straight from the database, bypassing the provider's query.
     */
    private int state(long alertId) {
        try (Cursor c = provider.db.rawQuery("SELECT state FROM calendar_alerts WHERE _id=" + alertId, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private ServiceController<AlarmKlaxon> ring(Intent klaxon) {
        // Creates the service and sends start id 1. The controller is returned so a test can send
        // more start commands or reach the service.
        return Robolectric.buildService(AlarmKlaxon.class, klaxon).create().startCommand(0, 1);
    }

    @Test
    public void anAlarmReminderRingsTheChosenRingtoneVibratesAndShowsTheFullScreenAlert() {
        // The keyguard is locked before the broadcast; the full-screen alert activity is expected
        // later in this test.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The last path segment is the current time in milliseconds, the form the provider's
        // reminder broadcast uses.
        new AlertReceiver().onReceive(app, new Intent(CalendarContract.ACTION_EVENT_REMINDER, Uri.parse("content://com.android.calendar/" + now)));

        // The plain reminder still posts its notification; the alarm one does not.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only Lunch gets a notification, because Dentist is typed as an alarm through its
        // extended property.
        assertEquals(1, shown.size());
        assertEquals("Lunch", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Alert 1 is Dentist, the first row setUp inserted. It moves from scheduled to fired even
        // without a notification.
        assertEquals(CalendarAlerts.STATE_FIRED, state(1));

        // The receiver only queues the klaxon as a started service, so the test builds and starts
        // it from that intent.
        Intent klaxon = shadowOf(app).getNextStartedService();
        assertEquals(AlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());
        AlarmKlaxon service = ring(klaxon).get();
        assertEquals("Dentist", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // Reads the private field named mediaPlayer by reflection; renaming that field breaks this
        // test.
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        assertEquals(DataSource.toDataSource(app, RINGTONE), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // Checks vibration on the shadow of the vibrator that SystemServices returns for the
        // application.
        assertTrue(shadowOf(SystemServices.getInstance(app).getVibrator()).isVibrating());

        // Advances the main looper by 1,500 ms; the full-screen activity is only looked for after
        // that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
        ArrayList<NotificationInfo> events = alert.getParcelableArrayListExtra("alert_events");
        assertEquals("Dentist", events.get(0).getTitle());
        assertEquals(42, events.get(0).getAlarmTime());
    }

    @Test
    public void dismissMarksTheAlertDismissedAndStopsTheSoundAndSnoozeRingsAgainLater() {
        // A second Dentist alert already in the fired state, with id 3 after setUp's two rows. Its
        // id is the one the dismiss must change.
        long dismissed = addAlert(42, "Dentist", CalendarAlerts.STATE_FIRED);
        ArrayList<NotificationInfo> events = new ArrayList<>();
        // Same begin, end and alarm offsets as addAlert, event id 42, and the new alert's row id
        // cast to int.
        events.add(new NotificationInfo("Dentist", null, null, null, now + 600_000, now + 4_200_000, now + 600_000,
                now - 1000, 42, false, false, 0, 0, null, 0, null, (int) dismissed, null));
        Intent klaxon = new Intent(app, AlarmKlaxon.class).putParcelableArrayListExtra("alert_events", events);
        // The klaxon is already ringing before the screen opens, so the test can later check that
        // dismissing stops it.
        ServiceController<AlarmKlaxon> ringing = ring(klaxon);
        // The lock screen wallpaper behind the alert (this Robolectric cannot load WallpaperManager).
        ReflectionHelpers.<ArrayList<Bitmap>>getField(WallpaperCacheManager.getInstance(), "bitmaps")
                .add(Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888));

        // The full-screen alert gets the same events list as the klaxon.
        AlarmAlertFullScreen screen = Robolectric.buildActivity(AlarmAlertFullScreen.class,
                new Intent().putParcelableArrayListExtra("alert_events", events)).setup().get();
        // Runs work posted during setup before the event text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dentist", ((TextView) screen.findViewById(R.id.event_content)).getText().toString());
        // The close button starts DismissAlarmsService. The test takes that intent from the queue
        // and runs onHandleIntent itself on a built service.
        screen.findViewById(R.id.close_btn).performClick();
        Intent dismiss = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DismissAlarmsService.class, dismiss).create().get().onHandleIntent(dismiss);
        // Row 3 changes only if its id travels from the NotificationInfo through the button's
        // intent to the service.
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(dismissed));
        // Runs work that the dismissal posted to the main looper before the klaxon and screen are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ringing.get()).isStoppedBySelf());
        assertTrue(screen.isFinishing());

        // A new fired alert for the snooze half, so its state is not confused with the row already
        // dismissed.
        long snoozed = addAlert(42, "Dentist", CalendarAlerts.STATE_FIRED);
        events.set(0, new NotificationInfo("Dentist", null, null, null, now + 600_000, now + 4_200_000, now + 600_000,
                now - 1000, 42, false, false, 0, 0, null, 0, null, (int) snoozed, null));
        screen = Robolectric.buildActivity(AlarmAlertFullScreen.class,
                new Intent().putParcelableArrayListExtra("alert_events", events)).setup().get();
        screen.findViewById(R.id.snooze_btn).performClick();
        Intent snooze = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SnoozeAlarmsService.class, snooze).create().get().onHandleIntent(snooze);
        // Snoozing leaves the original alert dismissed; the delay shows up as a new scheduled row.
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(snoozed));
        // setUp's rows still have alarmTime now - 1000, so only a scheduled row created by the
        // snooze can match alarmTime > now.
        try (Cursor c = provider.db.rawQuery("SELECT event_id, alarmTime FROM calendar_alerts WHERE state=" + CalendarAlerts.STATE_SCHEDULED
                + " AND alarmTime>" + now, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(42, c.getLong(0));
            long alarmTime = c.getLong(1);
            // The next alarm must fire exactly at that row's alarmTime and carry a reminder
            // broadcast aimed at AlertReceiver, which is the entry point of the first test.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            assertEquals(alarmTime, alarm.getTriggerAtMs());
            Intent reminder = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(CalendarContract.ACTION_EVENT_REMINDER, reminder.getAction());
            assertEquals(AlertReceiver.class.getName(), reminder.getComponent().getClassName());
        }
    }

    @Test
    public void aSecondAlarmWhileTheFirstRingsStillRingsItsFullTime() {
        ArrayList<NotificationInfo> events = new ArrayList<>();
        // Alert id 1 is the Dentist row from setUp.
        events.add(new NotificationInfo("Dentist", null, null, null, now + 600_000, now + 4_200_000, now + 600_000,
                now - 1000, 42, false, false, 0, 0, null, 0, null, 1, null));
        ServiceController<AlarmKlaxon> ringing = ring(new Intent(app, AlarmKlaxon.class).putParcelableArrayListExtra("alert_events", events));
        // Timeline: first start at 0 s, second command at 100 s, still running at 200 s, stopped
        // by 270 s. So the ringing that follows the second command lasts more than 100 and at most
        // 170 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        // Start id 2 goes to the same service instance, like a new alarm arriving while the first
        // one rings.
        ringing.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertFalse(shadowOf(ringing.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertTrue(shadowOf(ringing.get()).isStoppedBySelf());
    }
}
