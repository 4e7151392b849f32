/*
 * Exercises the calendar's backup and restore paths. The first test drives CalendarBackupHandler
 * through a whole transfer: init, then onBackup drained into a buffer, then the preferences
 * cleared. It then runs init restore, feeds the bytes back, and lets onDataWriteAfterRestore
 * report its result. The other two restore event JSON directly through BirthdayBackup and
 * LocalEventBackup against an in-memory calendar provider and count the rows written.
 */
package com.evmerel.calendar.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.event.EventOperationBuilderTest;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarBackupHandlerTest {
    @Test
    public void settingsMovedToAnotherPhoneComeBackWithTheSameValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(app);
        // Both values differ from the defaults used in the later reads (false and 0). Reading them
        // back therefore proves they were restored rather than defaulted.
        prefs.edit().putBoolean("preferences_show_week_num", true).putInt("preferences_default_reminder_birth", 1000).commit();

        CalendarBackupHandler sender = new CalendarBackupHandler(app);
        int[] finished = new int[1];
        // The same code value is passed to every handler call in both directions.
        sender.onInitBackup(110201, result -> finished[0] = result);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // Each onBackup call writes at most the 256-byte buffer and returns how many bytes it
        // filled. The loop stops on the first count of zero or less, and everything written before
        // that is the payload.
        for (int n; (n = sender.onBackup(110201, buffer)) > 0; ) {
            sent.write(buffer, 0, n);
        }

        // Clearing the preferences first means that any value read afterwards can only have come
        // from the sent bytes.
        prefs.edit().clear().commit();
        CalendarBackupHandler receiver = new CalendarBackupHandler(app);
        receiver.onInitRestore(110201, result -> { });
        receiver.onRestore(110201, sent.toByteArray(), 0, sent.size());
        receiver.onDataWriteAfterRestore(110201, result -> finished[0] = result);

        // finished is shared by the backup-init and write-after-restore callbacks; the check
        // expects 1 once the restore step has run.
        assertEquals(1, finished[0]);
        assertTrue(prefs.getBoolean("preferences_show_week_num", false));
        assertEquals(1000, prefs.getInt("preferences_default_reminder_birth", 0));
        assertTrue(prefs.getBoolean("FromEasyTransfer", false));
    }

    /** The event tables with the Birthday calendar the restore looks up. */
    public static class BirthdayCalendar extends EventOperationBuilderTest.CalendarTables {
        /**
         * Extends the base tables with a deleted column on events and a calendars table. That
         * table holds one LOCAL row with id 1 and account name 'Birthday'.
         */
        @Override
        public boolean onCreate() {
            super.onCreate();
            // Rows inserted without a deleted value read 0.
            db.execSQL("ALTER TABLE events ADD COLUMN deleted INTEGER DEFAULT 0");
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name, calendar_displayName, "
                    + "calendar_color_index, calendar_access_level, maxReminders, cal_sync1, visible, cal_sync3)");
            db.execSQL("INSERT INTO calendars (_id, account_name, account_type) VALUES (1, 'Birthday', 'LOCAL')");
            return true;
        }
    }

    @Test
    public void aBrokenBirthdayInTheBackupLeavesTheOthersRestored() throws Exception {
        Robolectric.setupContentProvider(BirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        Application app = RuntimeEnvironment.getApplication();
        String entry = "{title:'%s', lunarEvent:false, birthFebAddDays:0, originalDtStart:1773648000000, dtStart:1773648000000, "
                + "reminderAlertType:0, hasAlarm:0}";
        // The middle entry has only a title. Ann and Bob are expected to be inserted and the
        // broken entry skipped, which leaves 2 rows.
        JSONObject backup = new JSONObject("{birthdayList:[" + String.format(entry, "Ann") + ", {title:'Broken'}, "
                + String.format(entry, "Bob") + "]}");
        new BirthdayBackup(app, new BaseEventBackup.EventBackupListener() {
            @Override
            public void onEventBackup(int num) {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }
        }, backup).restoreBackupJSONData();

        // Ordering by title makes Ann the first row whatever the insert order.
        try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[] { "title" }, null, null, "title")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Ann", c.getString(0));
        }
    }

    @Test
    public void aLocalBackupTooLargeForOneBatchComesBackWithEveryReminder() throws Exception {
        Robolectric.setupContentProvider(BirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        Application app = RuntimeEnvironment.getApplication();
        ContentValues local = new ContentValues();
        local.put(Calendars.ACCOUNT_NAME, "Local account");
        local.put(Calendars.ACCOUNT_TYPE, "LOCAL");
        // A second LOCAL calendar, "Local account", sits beside the Birthday one for the local
        // restore.
        app.getContentResolver().insert(Calendars.CONTENT_URI, local);
        // Each note parcels to about 120 KB, so every second event starts a new batch.
        String note = "n".repeat(60000);
        StringBuilder events = new StringBuilder();
        for (String title : new String[] { "Ann", "Bob", "Cy" }) {
            // Each entry has hasAlarm 1 and one reminder (10 minutes, method 1), so three events
            // should give three reminder rows.
            events.append(events.length() == 0 ? "" : ", ").append("{title:'").append(title).append("', description:'").append(note)
                    .append("', allDay:false, birthFebAddDays:0, lunarEvent:false, originalDtStart:1773648000000, "
                            + "originalDtEnd:1773651600000, isShowLunar:0, timezone:'UTC', reminderAlertType:0, hasAlarm:1, "
                            + "reminderList:[{minutes:10, method:1}], dtStart:1773648000000, dtEnd:1773651600000}");
        }
        new LocalEventBackup(app, new BaseEventBackup.EventBackupListener() {
            @Override
            public void onEventBackup(int num) {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }
        }, new JSONObject("{eventList:[" + events + "]}")).restoreBackupJSONData();

        try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[] { "_id" }, null, null, null)) {
            assertEquals(3, c.getCount());
        }
        // The subselect counts only reminders whose event_id matches an existing event. A reminder
        // left pointing at an id that was never written is therefore not counted.
        try (Cursor c = app.getContentResolver().query(Reminders.CONTENT_URI, new String[] { "event_id" },
                "event_id IN (SELECT _id FROM events)", null, null)) {
            assertEquals(3, c.getCount());
        }
    }
}
