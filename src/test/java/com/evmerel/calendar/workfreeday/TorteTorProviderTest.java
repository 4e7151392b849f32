/*
 * Robolectric tests for the work and free day data: the background config job storing holidays,
 * the holiday notice, and the provider that answers day rows by year or by Julian day. The first
 * two tests cut the network and put fake providers under the authorities the job reads, then start
 * the job and poll until it reports finished. The last two write a holiday string straight into
 * the "holiday" preferences and query the provider. Rows come back with the columns year, date,
 * work and free.
 */
package com.evmerel.calendar.workfreeday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.evmerel.calendar.CalendarDataServiceForO;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.TestProvider;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.MMKVUtils;
import app.util.StorageContextHolder;
import calendar.reminders.HolidayNotifier;

@RunWith(RobolectricTestRunner.class)
public class TorteTorProviderTest {
    /**
     * Projection used by the day queries; its order sets column indexes 0 to 3.
     */
    private static final String[] COLUMNS = {"year", "date", "work", "free"};

    /** The clock app's alarms: one at 7 on Monday to Friday. */
    public static class ClockAlarms extends TestProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row has four values, so a projection of any other length makes MatrixCursor's
            // addRow throw.
            cursor.addRow(new Object[]{1, 7, 31, 1});
            return cursor;
        }
    }

    @Test
    @Config(instrumentedPackages = "calendar.reminders") // its clock follows SystemClock
    public void theConfigJobOfflineStoresTheShippedHolidaysAndAHolidayEveBringsTheNotice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the job cannot download and must work from what ships with the
        // app.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.setupContentProvider(ClockAlarms.class, "com.cn.google.AlertClock");
        CalendarDataServiceForO job = Robolectric.setupService(CalendarDataServiceForO.class);
        job.onStartJob(null);
        // Polls up to 200 times at 20 ms, about 4 seconds, until the shadow reports that the job
        // called jobFinished.
        for (int i = 0; i < 200 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(20);
        }
        // Thursday 24 September 2026, 21:00: the Mid-Autumn Festival is tomorrow.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, 8, 24, 21, 0).getTimeInMillis());
        new HolidayNotifier(context).run();
        // The notice is expected under notification id 11001, with the holiday message as its
        // title.
        Notification notice = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(11001);
        assertEquals(context.getString(R.string.holiday_notification_message), notice.extras.getString(Notification.EXTRA_TITLE));
    }

    /** The system's unified config: one calendar file of version 2 with no holiday text; it keeps the code reported back. */
    public static class UnifiedConfig extends TestProvider {
        /**
         * Stays -1 until the job calls the provider with a code.
         */
        static int reported = -1;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "fileversion", "filecontent"});
            // One config row: version text "2" and a file body given as raw bytes.
            cursor.addRow(new Object[]{1, "2", "<map><int name=\"version\" value=\"5\" /></map>".getBytes()});
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // Keeps the "code" extra of the job's report, or -1 if it has none.
            reported = extras.getInt("code", -1);
            return null;
        }
    }

    @Test
    public void theConfigJobReportsAConfigFileWithoutHolidaysAsNotStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Registered under the unified config authority the job reads from.
        Robolectric.setupContentProvider(UnifiedConfig.class, "com.vivo.abe.unifiedconfig.provider");
        CalendarDataServiceForO job = Robolectric.setupService(CalendarDataServiceForO.class);
        job.onStartJob(null);
        for (int i = 0; i < 200 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(20);
        }
        // 14: read, but no holiday text in it (0 would say the file was stored).
        assertEquals(14, UnifiedConfig.reported);
    }

    @Test
    public void answersTheStoredWorkAndFreeDaysOfAYearAndADay() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored string holds one work day, day 40 of 2024, and two free days, days 1 and 2.
        MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(), "holiday", 2)
                .edit().putString("holiday", "{year:2024,workday:{2024-040},freeday:{2024-001,2024-002}}").commit();
        try (Cursor year = context.getContentResolver().query(Uri.parse("content://com.vivo.calendar.TorteTorProvider/year/2024"), COLUMNS, null, null, null)) {
            // One row per listed day: 1 work day plus 2 free days gives 3.
            assertEquals(3, year.getCount());
            year.moveToFirst();
            // The first row is the work day: date 40, work flag 1.
            assertEquals(40, year.getInt(1));
            assertEquals(1, year.getInt(2));
        }
        try (Cursor other = context.getContentResolver().query(Uri.parse("content://com.vivo.calendar.TorteTorProvider/year/2025"), COLUMNS, null, null, null)) {
            // No data is stored for 2025, so the cursor is empty and not null.
            assertEquals(0, other.getCount());
        }
        // 1 January 2024 as a Julian day number, the key the yearday URI takes.
        int newYear = CalendarTime.julianDay(2024, 1, 1);
        try (Cursor day = context.getContentResolver().query(Uri.parse("content://com.vivo.calendar.TorteTorProvider/yearday/" + newYear), COLUMNS, null, null, null)) {
            assertEquals(1, day.getCount());
            day.moveToFirst();
            // Column 3 is free; day 1 of 2024 is listed as a free day.
            assertEquals(1, day.getInt(3));
        }
    }

    @Test
    public void aQueryWithNoProjectionAnswersEveryColumn() {
        Context context = RuntimeEnvironment.getApplication();
        MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(), "holiday", 2)
                .edit().putString("holiday", "{year:2024,workday:{2024-040},freeday:{2024-001,2024-002}}").commit();
        // A null projection still gives every column, found here by name.
        try (Cursor year = context.getContentResolver().query(Uri.parse("content://com.vivo.calendar.TorteTorProvider/year/2024"), null, null, null, null)) {
            assertEquals(3, year.getCount());
            year.moveToFirst();
            assertEquals(2024, year.getInt(year.getColumnIndexOrThrow("year")));
            assertEquals(40, year.getInt(year.getColumnIndexOrThrow("date")));
            assertEquals(1, year.getInt(year.getColumnIndexOrThrow("work")));
        }
    }
}
