package com.evmerel.calendar.selectcalendars;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.TestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SelectVisibleCalendarsTest {

    /** The calendar provider's calendars and events tables that the pages read, in memory. */
    public static class CalendarTables extends TestProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, ownerAccount TEXT, "
                    + "calendar_displayName TEXT, calendar_color INTEGER, calendar_color_index TEXT, visible INTEGER, "
                    + "sync_events INTEGER, cal_sync2 TEXT, cal_sync10 TEXT, calendar_access_level INTEGER)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, vivo_insert INTEGER, account_type TEXT, "
                    + "deleted INTEGER, dtstart INTEGER, eventStatus INTEGER, visible INTEGER, Bir_privacy INTEGER)");
            return true;
        }

        private static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 1 ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
        }
    }

    @Test
    public void calendarHiddenOnItsAccountPageIsHiddenInTheProvider() throws Exception {
        Robolectric.setupContentProvider(CalendarTables.class, Calendars.CONTENT_URI.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues calendar = new ContentValues();
        calendar.put(Calendars.ACCOUNT_NAME, "Local account");
        calendar.put(Calendars.ACCOUNT_TYPE, "LOCAL");
        calendar.put(Calendars.OWNER_ACCOUNT, "Local account");
        calendar.put(Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(Calendars.CALENDAR_COLOR, 0xff3366cc);
        calendar.put(Calendars.VISIBLE, 1);
        calendar.put(Calendars.SYNC_EVENTS, 1);
        calendar.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        long id = ContentUris.parseId(resolver.insert(Calendars.CONTENT_URI, calendar));
        // A user who accepted the privacy policy and granted the calendar permissions.
        CalendarSettingsFragment2.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        Activity activity = Robolectric.buildActivity(SelectVisibleCalendarsActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(com.evmerel.calendar.R.string.cal_account_is_no_sync));
        Screens.clickRow(activity, "Work");

        try (Cursor c = resolver.query(ContentUris.withAppendedId(Calendars.CONTENT_URI, id), new String[] { Calendars.VISIBLE },
                null, null, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
