package com.evmerel.calendar.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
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
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.torviria.widget.toolbar.VToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class CourseScreensTest {

    /** The calendar provider's tables in memory (a column is added when a row first writes it), with one instance per event. */
    public static class CalendarTables extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            long offset = TimeZone.getDefault().getRawOffset();
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, calendar_displayName, "
                    + "calendar_color INTEGER, calendar_color_index, calendar_access_level INTEGER DEFAULT 700, visible INTEGER DEFAULT 1)");
            db.execSQL("CREATE TABLE view_events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, deleted INTEGER DEFAULT 0, title, dtstart INTEGER, "
                    + "dtend INTEGER, rrule, allDay INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, eventLocation, description, eventTimezone, "
                    + "eventEndTimezone, eventColor_index, eventColor, original_id, BirthFebaddDays, BirthLunarLeapMonth, originalInstanceTime, "
                    + "_sync_id, ownerAccount, organizer, calendar_access_level INTEGER DEFAULT 700, guestsCanModify, displayColor INTEGER DEFAULT -16776961)");
            db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name, value)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            db.execSQL("CREATE TABLE colors (_id INTEGER PRIMARY KEY, account_name, account_type, color_index, color INTEGER, color_type INTEGER DEFAULT 0)");
            // A repeating event (a course) has a duration and no end: its first instance is taken to end as it starts.
            db.execSQL("CREATE VIEW instances AS SELECT *, _id AS event_id, dtstart AS begin, ifnull(dtend, dtstart) AS end, "
                    + "(dtstart + " + offset + ") / 86400000 + 2440588 AS startDay, (ifnull(dtend, dtstart + 1) - 1 + " + offset + ") / 86400000 + 2440588 AS endDay "
                    + "FROM view_events");
            return true;
        }

        private static String table(Uri uri) {
            String name = uri.getPathSegments().get(0);
            return name.equals("events") ? "view_events" : name;
        }

        private static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 1 && !uri.getPathSegments().get(0).equals("instances")
                    ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        private synchronized void addColumns(String table, ContentValues values) {
            Set<String> columns = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) {
                    columns.add(c.getString(1).toLowerCase());
                }
            }
            for (String key : values.keySet()) {
                if (columns.add(key.toLowerCase())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
                }
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPathSegments().get(0).equals("instances")) {
                String days = "startDay <= " + Integer.parseInt(uri.getPathSegments().get(3))
                        + " AND endDay >= " + Integer.parseInt(uri.getPathSegments().get(2));
                return db.query("instances", projection, selection == null ? days : "(" + selection + ") AND " + days, args, null, null, order);
            }
            return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            addColumns(table(uri), values);
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            addColumns(table(uri), values);
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(CalendarTables.class, CalendarContract.AUTHORITY);
        return app;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts that a view and its children draw, course cells included. */
    private static String drawnTexts(View root) {
        StringBuilder drawn = new StringBuilder();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end).append('\n');
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('\n');
            }
        });
        return drawn.toString();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void aCourseAddedWithTwoSessionsShowsInTheOverviewWeek() throws Exception {
        Application app = start();
        // The course table that the overview's "create" page leaves: a calendar of the course account with its settings.
        ContentValues table = new ContentValues();
        table.put("account_name", "Course account");
        table.put("account_type", "LOCAL");
        table.put("calendar_displayName", "Term one");
        table.put("calendar_color", 0xff3377ff);
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, table));
        CourseSettings.copyCourseSettings(app, calendarId, false);

        CourseOverviewActivity overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        // Its floating button opens the menu whose first item adds a course.
        overview.findViewById(R.id.image_recognition_fab).performClick();
        idle();
        ListView menu = findList(Shadows.shadowOf(app).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, 0, 0);
        Intent add = Shadows.shadowOf(overview).getNextStartedActivity();
        CourseEditActivity edit = Robolectric.buildActivity(CourseEditActivity.class, add).setup().visible().get();
        idle();
        ((TextView) edit.findViewById(R.id.title)).setText("Algebra");
        edit.findViewById(R.id.increase_button).performClick();
        idle();
        // The second class of the week: the same day, sessions 3 to 4.
        ViewGroup rows = edit.findViewById(R.id.time_container);
        CourseNumberInputWithWeek second = (CourseNumberInputWithWeek) rows.getChildAt(1);
        second.setSelectedValues(second.getWeek(), 3, 4);
        ((VToolbar) edit.findViewById(R.id.v_toolbar)).getRightButton().performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {"title"}, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        String drawn = drawnTexts(overview.getWindow().getDecorView());
        assertTrue(drawn, drawn.contains("Algebra"));
    }
}
