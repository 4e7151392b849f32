package com.evmerel.calendar;

import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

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
     * The calendar provider's events, calendars and extended properties, with the columns the
     * details and picture-share pages read.
     */
    public static class CalendarTables extends TestProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE events (" + String.join(",", EventDetailFragment.EVENT_PROJECTION).replaceFirst("_id", "_id INTEGER PRIMARY KEY")
                    + ",ownerAccount,createTime)");
            db.execSQL("CREATE TABLE calendars (" + String.join(",", EventDetailFragment.CALENDAR_PROJECTION).replaceFirst("_id", "_id INTEGER PRIMARY KEY") + ")");
            db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name, value)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String where = uri.getPathSegments().size() > 1 ? "_id=" + ContentUris.parseId(uri) : selection;
            return db.query(uri.getPathSegments().get(0), projection, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }
    }

    @Test
    public void showsTheTitleOfTheEventInTheProvider() throws Exception {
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
        event.put("dtstart", 1773648000000L);
        event.put("dtend", 1773651600000L);
        event.put("eventTimezone", "UTC");
        event.put("calendar_access_level", 700);
        event.put("organizer", "local@phone");
        Uri eventUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        Intent intent = new Intent(Intent.ACTION_VIEW, eventUri).putExtra("beginTime", 1773648000000L).putExtra("endTime", 1773651600000L);
        ActivityController<EventInfoActivity> controller = Robolectric.buildActivity(EventInfoActivity.class, intent).setup();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 100 && texts.indexOf("Dentist appointment") < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            texts.setLength(0);
            Screens.collectTexts(controller.get().getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.indexOf("Dentist appointment") >= 0);
    }
}
