package com.evmerel.calendar.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmerel.calendar.EventInfoActivityTest;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.TestProvider;
import com.evmerel.calendar.uicomponent.EventTimeInput;
import com.evmerel.calendar.uicomponent.WeekCheck;
import com.evmerel.calendar.view.CalendarListContent;
import com.evmerel.calendar.view.VShadowCalendarLayout;
import com.torviria.widget.timepicker.VScrollNumberPicker;
import com.torviria.widget.toolbar.VToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class CourseScreensTest {

    /** The calendar provider's tables in memory (a column is added when a row first writes it), with one instance per event. */
    public static class CalendarTables extends TestProvider {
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
                    + "_sync_id, ownerAccount, organizer, calendar_access_level INTEGER DEFAULT 700, guestsCanModify, displayColor INTEGER DEFAULT -16776961, "
                    + "hasAttendeeData, maxReminders, allowedReminders, original_sync_id, accessLevel, availability, duration, eventStatus, account_name, "
                    + "account_type, BirthdayState, GDeventstate, sync_data8, sync_data10, vivo_insert, Bir_phoneid, calendar_displayName, calendar_color)");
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

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
                drawn.append(text, start, end).append('\n');
            }
        });
        return drawn.toString();
    }

    /** Where a view draws the given text, lowest on it where it draws it more than once, in its own coordinates, and at what size, or null. */
    private static float[] textAt(View view, String text) {
        float[] at = new float[3];
        boolean[] found = new boolean[1];
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(CharSequence drawn, int start, int end, float x, float y, Paint paint) {
                drawText(drawn.subSequence(start, end).toString(), x, y, paint);
            }

            @Override
            public void drawText(String drawn, float x, float y, Paint paint) {
                float[] point = {x + 1, y - 1};
                getMatrix().mapPoints(point);
                if (drawn.contains(text) && (!found[0] || point[1] > at[1])) {
                    found[0] = true;
                    at[0] = point[0];
                    at[1] = point[1];
                    at[2] = paint.getTextSize();
                }
            }
        });
        return found[0] ? at : null;
    }

    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return findAll(view, type, new ArrayList<>()).get(0);
    }

    private static <T extends Activity> T open(Class<T> page, Activity from) throws InterruptedException {
        T activity = Robolectric.buildActivity(page, Shadows.shadowOf(from).getNextStartedActivity()).setup().visible().get();
        idle();
        settle();
        return activity;
    }

    /** Waits for the pages' background tasks to end, then lets the main thread take their results. */
    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /** Lets a second go by on the clock: animations end, lists lay out their rows. */
    private static void frames() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Moves a picker's wheel on by one item, as its accessibility action does. */
    private static void turnWheel(View picker) throws InterruptedException {
        VScrollNumberPicker wheel = null;
        for (VScrollNumberPicker each : findAll(picker, VScrollNumberPicker.class, new ArrayList<>())) {
            wheel = each.isShown() ? each : wheel;
        }
        wheel.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        frames();
        settle();
    }

    /** The end of the table's first morning class, in minutes of the day. */
    private static int sessionEnd(Application app, long calendarId) {
        CourseSettings settings = new CourseSettings(app, calendarId);
        return settings.getSessionTime("course_session_end_sw_h", 1) * 60 + settings.getSessionTime("course_session_end_sw_m", 1);
    }

    /** A column of the events table, a value per row. */
    private static List<String> column(Application app, String name) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {name}, null, null, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /** A tap on the course opens its sheet, whose row opens the editor on that class. */
    private static CourseEditActivity openCourse(Activity overview, String title) throws InterruptedException {
        showSheet(overview, title).findViewById(R.id.item_content).performClick();
        return open(CourseEditActivity.class, overview);
    }

    private static Dialog showSheet(Activity overview, String title) throws InterruptedException {
        for (CourseContentView grid : findAll(overview.getWindow().getDecorView(), CourseContentView.class, new ArrayList<>())) {
            float[] at = textAt(grid, title);
            if (at != null) {
                grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
                grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
                break;
            }
        }
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Save, then a frame drawn as a phone draws the window, which plays the editor's exit animation. */
    private static void save(CourseEditActivity edit) throws InterruptedException {
        ((VToolbar) edit.findViewById(R.id.v_toolbar)).getRightButton().performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        drawnTexts(edit.getWindow().getDecorView());
        idle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aCourseAddedWithTwoSessionsShowsInTheOverviewWeekAndIsEditedThere() throws Exception {
        Application app = start();
        // The course table that the overview's "create" page leaves: a calendar of the course account with its settings.
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "Course account");
        calendar.put("account_type", "LOCAL");
        calendar.put("calendar_displayName", "Term one");
        calendar.put("calendar_color", 0xff3377ff);
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        CourseSettings.copyCourseSettings(app, calendarId, false);

        CourseOverviewActivity overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        // Its floating button opens the menu whose first item adds a course.
        overview.findViewById(R.id.image_recognition_fab).performClick();
        idle();
        ListView menu = find(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        menu.performItemClick(null, 0, 0);
        CourseEditActivity edit = open(CourseEditActivity.class, overview);
        ((TextView) edit.findViewById(R.id.title)).setText("Algebra");
        edit.findViewById(R.id.increase_button).performClick();
        idle();
        // The second class of the week: the same day, sessions 5 to 6, after the noon band.
        ViewGroup rows = edit.findViewById(R.id.time_container);
        CourseNumberInputWithWeek second = (CourseNumberInputWithWeek) rows.getChildAt(1);
        second.setSelectedValues(second.getWeek(), 5, 6);
        save(edit);
        assertEquals(2, column(app, "title").size());
        overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        String drawn = drawnTexts(overview.getWindow().getDecorView());
        assertTrue(drawn, drawn.contains("Algebra"));
        // The grid's session 5 starts where the session column's label 5 does.
        int[] gridAt = new int[2];
        int[] labelAt = new int[2];
        find(overview.getWindow().getDecorView(), CourseContentView.class).getLocationInWindow(gridAt);
        for (CourseSessionItemView each : findAll(overview.getWindow().getDecorView(), CourseSessionItemView.class, new ArrayList<>())) {
            if (each.getTitleView().getText().toString().equals("5")) {
                each.getLocationInWindow(labelAt);
            }
        }
        assertEquals(labelAt[1], gridAt[1] + new CourseGridLayout(overview, new CourseSettings(app, calendarId)).getPosition(5, true), 2);

        // The sheet of the class at sessions 5 to 6 draws its name and its hours from its start and duration (its row has no end).
        Dialog sheet = showSheet(overview, "Algebra");
        String texts = drawnTexts(sheet.getWindow().getDecorView()).replace('\u202f', ' ');
        assertTrue(texts, texts.contains("Algebra\n") && texts.contains("(2:00 PM - 3:40 PM)"));
        sheet.findViewById(R.id.item_content).performClick();
        edit = open(CourseEditActivity.class, overview);
        List<String> starts = column(app, "dtstart");
        ((TextView) edit.findViewById(R.id.title)).setText("Geometry");
        save(edit);
        assertTrue(column(app, "title").toString(), column(app, "title").contains("Geometry"));
        // The edited class replaces the old one, at the same start.
        List<String> after = column(app, "dtstart");
        Collections.sort(starts);
        Collections.sort(after);
        assertEquals(starts, after);

        // The edited class is deleted from its editor: its Delete item, then the dialog's Delete.
        overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        edit = openCourse(overview, "Geometry");
        Screens.clickRow(edit, app.getString(R.string.course_delete_moment));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(Collections.singletonList("Algebra"), column(app, "title"));

        // The class times: a session's label opens their page, where each class is made five minutes longer.
        int end = sessionEnd(app, calendarId);
        find(overview.getWindow().getDecorView(), CourseSessionItemView.class).performClick();
        CourseStartSettingActivity times = open(CourseStartSettingActivity.class, overview);
        times.findViewById(R.id.lesson_duration_content).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        turnWheel(picker.getWindow().getDecorView());
        picker.findViewById(R.id.custom_dialog_btn_confirm).performClick();
        ((VToolbar) times.findViewById(R.id.view_toolbar)).getRightButton().performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(end + 5, sessionEnd(app, calendarId));

        // The semester start: the overview's list of tables, whose row opens the table's settings page.
        ((VToolbar) overview.findViewById(R.id.toolbar)).getMenuItemView(1).performClick();
        CourseMngActivity tables = open(CourseMngActivity.class, overview);
        frames();
        tables.findViewById(R.id.course_item_layout).performClick();
        CourseSettingActivity settings = open(CourseSettingActivity.class, tables);
        EventTimeInput start = settings.findViewById(R.id.semester_start_time_input);
        start.getDisplayRow().performClick();
        idle();
        turnWheel(start);
        assertEquals(start.getTimePickerAllDay().getJulianDay(), new CourseSettings(app, calendarId).getSemesterStartDay());

        // The table's alert page: its row names the way checked there, the page has its switch and its two ways of alerting, each with its label.
        Screens.find(settings, app.getString(R.string.course_alert_dialog_1));
        settings.findViewById(R.id.course_alert_type_row).performClick();
        idle();
        for (int text : new int[] {R.string.open_calendar_remind, R.string.course_alert_dialog_1, R.string.course_alert_dialog_3}) {
            Screens.find(settings, app.getString(text));
        }
    }

    @Test
    public void theTableSettingsShowItsWeekCountAndStoreAChangedOne() throws Exception {
        Application app = start();
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "Course account");
        calendar.put("account_type", "LOCAL");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        CourseSettings.copyCourseSettings(app, calendarId, false);
        int weeks = new CourseSettings(app, calendarId).getWeekSum();
        // The course list's row opens the page with the table's id, as CourseFragment2 does.
        Bundle data = new Bundle();
        data.putLong("_id", calendarId);
        data.putString("course_from_tag", "coursemng");
        CourseSettingActivity settings = Robolectric.buildActivity(CourseSettingActivity.class,
                new Intent(app, CourseSettingActivity.class).putExtra("data", data)).setup().visible().get();
        idle();
        Screens.clickRow(settings, weeks + " weeks");
        turnWheel(settings.findViewById(R.id.week_count_input));
        assertEquals(weeks + 1, new CourseSettings(app, calendarId).getWeekSum());
        Screens.find(settings, (weeks + 1) + " weeks");
    }

    /** A table scanned by the camera app opens in its preview, where the scan's course is drawn in the first week. */
    @Test
    public void aScannedTablesCourseShowsInItsPreview() throws Exception {
        Application app = start();
        String scan = "{\"result\":0,\"timeSetting\":{\"duration\":45,\"breaks\":10,\"times\":[{\"beginTime\":480,\"endTime\":525,\"timeSlot\":1},"
                + "{\"beginTime\":535,\"endTime\":580,\"timeSlot\":1}]},"
                + "\"classes\":[{\"className\":\"Maths\",\"room\":\"A101\",\"dayOfWeek\":1,\"start\":1,\"end\":2,\"weeks\":[1,2,3,4]}]}";
        CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class,
                new Intent(app, CoursePreviewActivity.class).putExtra("course_data", scan)).setup().visible().get();
        idle();
        assertTrue(drawnTexts(preview.getWindow().getDecorView()).contains("Maths"));
        // The cell's name is drawn at font_20's 20sp (20px at this density), so no smaller than 12px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()), textAt(preview.getWindow().getDecorView(), "Maths")[2], 0.5f);
    }

    @Test
    public void aNewTablesNameReadsOnItsBox() throws Exception {
        start();
        // The course list's Create item opens the page with no extras.
        CourseSettingPreviewActivity create = Robolectric.buildActivity(CourseSettingPreviewActivity.class).setup().visible().get();
        idle();
        TextView name = create.findViewById(R.id.eventNameEditText);
        name.setText("Term two");
        Bitmap bitmap = Bitmap.createBitmap(name.getWidth(), name.getHeight(), Bitmap.Config.ARGB_8888);
        name.draw(new Canvas(bitmap));
        int box = bitmap.getPixel(name.getWidth() - name.getPaddingEnd() / 2, name.getHeight() / 2);
        float contrast = Math.abs(Color.luminance(box) - Color.luminance(name.getCurrentTextColor()));
        assertTrue("box " + Integer.toHexString(box) + " text " + Integer.toHexString(name.getCurrentTextColor()), contrast > 0.5f);
    }

    /** A new table's name shows the clear button; one of 51 letters, which the box still takes, leaves Next off. */
    @Test
    public void aNewTablesOverLongNameLeavesNextOff() throws Exception {
        start();
        CourseSettingPreviewActivity create = Robolectric.buildActivity(CourseSettingPreviewActivity.class).setup().visible().get();
        idle();
        TextView name = create.findViewById(R.id.eventNameEditText);
        TextView next = ((VToolbar) create.findViewById(R.id.toolbar)).getRightButton();
        name.setText("Term two");
        idle();
        assertTrue(next.isEnabled());
        assertEquals(View.VISIBLE, create.findViewById(R.id.eventNameClearButton).getVisibility());
        name.setText(String.join("", Collections.nCopies(51, "a")));
        idle();
        assertEquals(51, name.getText().length());
        assertTrue(!next.isEnabled());
    }

    /** A course table, as the overview's "create" page leaves one: a calendar of the course account with its settings. */
    private static void addTable(Application app) {
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "Course account");
        calendar.put("account_type", "LOCAL");
        calendar.put("calendar_displayName", "Term one");
        CourseSettings.copyCourseSettings(app, ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar)), false);
    }

    /** A class dragged by a finger to the neighbouring day is saved there once the page is left, with its weekly rule and its time zone. */
    @Test
    public void aClassDraggedToAnotherDayIsSavedThere() throws Exception {
        Application app = start();
        addTable(app);
        CourseOverviewActivity overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        overview.findViewById(R.id.image_recognition_fab).performClick();
        idle();
        find(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class).performItemClick(null, 0, 0);
        CourseEditActivity edit = open(CourseEditActivity.class, overview);
        ((TextView) edit.findViewById(R.id.title)).setText("Algebra");
        // Sessions 1 to 3: a cell tall enough to have a middle, which moves the whole class.
        CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) ((ViewGroup) edit.findViewById(R.id.time_container)).getChildAt(0);
        row.setSelectedValues(row.getWeek(), 1, 3);
        save(edit);
        String rule = column(app, "rrule").get(0);
        String zone = column(app, "eventTimezone").get(0);
        org.robolectric.android.controller.ActivityController<CourseOverviewActivity> page =
                Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible();
        overview = page.get();
        idle();
        CourseContentView grid = find(overview.getWindow().getDecorView(), CourseContentView.class);
        float[] at = textAt(grid, "Algebra");
        int[] gridAt = new int[2];
        grid.getLocationInWindow(gridAt);
        // The finger holds the cell's middle, below its name.
        float x = gridAt[0] + at[0] + 10;
        float y = gridAt[1] + at[1] + 55;
        // A day's column is a fifth of the grid; the finger moves one column towards the middle.
        float to = x + (at[0] < grid.getWidth() / 2f ? 1 : -1) * grid.getWidth() / 5f;
        overview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frames();
        frames();
        overview.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, to, y, 0));
        overview.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, to, y, 0));
        frames();
        // Leaving the page saves the drag.
        page.pause();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(1, column(app, "rrule").size());
        String moved = column(app, "rrule").get(0);
        assertTrue(rule + " -> " + moved, !moved.equals(rule) && moved.startsWith("FREQ=WEEKLY"));
        assertEquals(zone, column(app, "eventTimezone").get(0));
    }

    /** The course list marks the current table with its Current tag, beside the table's name, whose word reads on its box. */
    @Test
    public void theCurrentTablesTagReadsOnItsBox() throws Exception {
        Application app = start();
        addTable(app);
        CourseMngActivity tables = Robolectric.buildActivity(CourseMngActivity.class).setup().visible().get();
        idle();
        frames();
        TextView tag = tables.findViewById(R.id.text_tag);
        View window = tables.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        tag.getLocationInWindow(at);
        int box = drawn.getPixel(at[0] + tag.getWidth() / 2, at[1] + 1);
        assertTrue("box " + Integer.toHexString(box), Math.abs(Color.luminance(box) - Color.luminance(tag.getCurrentTextColor())) > 0.5f);
        // The tag follows the table's name on its line, as the adapter places it.
        int[] name = new int[2];
        tables.findViewById(R.id.text_title).getLocationInWindow(name);
        assertTrue(at[1] < name[1] + tables.findViewById(R.id.text_title).getHeight());
    }

    /** The course list's Add opens the menu of ways to add a table (item 1 shows it; item 0 enters edit mode). */
    @Test
    public void theTableListsAddOpensItsAddMenu() throws Exception {
        Application app = start();
        addTable(app);
        CourseMngActivity tables = Robolectric.buildActivity(CourseMngActivity.class).setup().visible().get();
        idle();
        EventInfoActivityTest.tap(tables, Screens.find(tables, app.getString(R.string.str_add)));
        PopupWindow addMenu = Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(addMenu != null && addMenu.isShowing());
    }

    /** A finger's tap on the view's middle, as its window hands it on. */
    private static void tapIn(View window, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        idle();
    }

    /** The class editor's Weeks sheet names its ways of picking weeks and shows the weeks in rows; a finger on Odd weeks leaves All unchecked and the even weeks out; Done closes it. */
    @Test
    public void theWeeksSheetsOddWeeksLeavesTheEvenWeeksOut() throws Exception {
        Application app = start();
        addTable(app);
        CourseOverviewActivity overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        overview.findViewById(R.id.image_recognition_fab).performClick();
        idle();
        find(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class).performItemClick(null, 0, 0);
        CourseEditActivity edit = open(CourseEditActivity.class, overview);
        Screens.clickRow(edit, app.getString(R.string.course_week));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> odd = new ArrayList<>();
        sheet.findViewsWithText(odd, app.getString(R.string.course_week_hint_odd), View.FIND_VIEWS_WITH_TEXT);
        tapIn(sheet, odd.get(0));
        assertTrue(!((CompoundButton) sheet.findViewById(R.id.all_radio)).isChecked());
        int[] weeks = ((WeekCheck) sheet.findViewById(R.id.week_check)).getWeekNo();
        assertTrue(weeks.length > 0);
        for (int week : weeks) {
            assertEquals(1, week % 2);
        }
        // The weeks stand in rows: the last week lies below the first.
        int[] first = new int[2];
        int[] last = new int[2];
        sheet.findViewById(1).getLocationInWindow(first);
        sheet.findViewById(weeks.length * 2).getLocationInWindow(last);
        assertTrue(last[1] > first[1]);
        // Its Done button takes the weeks and closes the sheet.
        ArrayList<View> done = new ArrayList<>();
        sheet.findViewsWithText(done, app.getString(R.string.done), View.FIND_VIEWS_WITH_TEXT);
        tapIn(sheet, done.get(0));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** A class moved onto the session of a class held every week finds no free week, and its weeks row says none. */
    @Test
    public void aClassOnTheSessionOfAnEveryWeekClassHasNoFreeWeek() throws Exception {
        Application app = start();
        addTable(app);
        CourseOverviewActivity overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        for (String title : new String[] {"Algebra", null}) {
            overview.findViewById(R.id.image_recognition_fab).performClick();
            idle();
            find(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class).performItemClick(null, 0, 0);
            CourseEditActivity edit = open(CourseEditActivity.class, overview);
            CourseNumberInputWithWeek row = (CourseNumberInputWithWeek) ((ViewGroup) edit.findViewById(R.id.time_container)).getChildAt(0);
            if (title != null) {
                ((TextView) edit.findViewById(R.id.title)).setText(title);
                row.setSelectedValues(row.getWeek(), 1, 1);
                save(edit);
                continue;
            }
            // The next class starts on session 1 of the same day and ends on session 2.
            row.setSelectedValues(row.getWeek(), 1, 1);
            turnWheel(row);
            assertEquals("", ((CalendarListContent) edit.findViewById(R.id.time_edit)).getSummaryView().getText().toString());
        }
    }

    @Test
    public void aNewTablesWeekLinesItsSessionLabelsUpWithItsGrid() throws Exception {
        Application app = start();
        CourseSettingPreviewActivity create = Robolectric.buildActivity(CourseSettingPreviewActivity.class).setup().visible().get();
        idle();
        ((TextView) create.findViewById(R.id.eventNameEditText)).setText("Term two");
        idle();
        // Next opens the table's week, where classes are added.
        ((VToolbar) create.findViewById(R.id.toolbar)).getRightButton().performClick();
        idle();
        frames();
        View window = create.getWindow().getDecorView();
        int[] gridAt = new int[2];
        int[] labelAt = new int[2];
        find(window, CourseContentView.class).getLocationInWindow(gridAt);
        for (CourseSessionItemView each : findAll(window, CourseSessionItemView.class, new ArrayList<>())) {
            if (each.getTitleView().getText().toString().equals("5")) {
                each.getLocationInWindow(labelAt);
            }
        }
        assertEquals(labelAt[1], gridAt[1] + new CourseGridLayout(create, new CourseSettings(app, 0)).getPosition(5, true), 2);
    }

    /** In the table list's edit mode a finger on a table's row checks it, and a second one clears it. */
    @Test
    public void aFingerOnATablesRowInEditModeChecksIt() throws Exception {
        Application app = start();
        addTable(app);
        CourseMngActivity tables = Robolectric.buildActivity(CourseMngActivity.class).setup().visible().get();
        idle();
        EventInfoActivityTest.tap(tables, ((VToolbar) tables.findViewById(R.id.toolbar)).getMenuItemView(0));
        frames();
        EventInfoActivityTest.tap(tables, tables.findViewById(R.id.text_time));
        Screens.find(tables, app.getResources().getQuantityString(R.plurals.title_n_selected, 1, 1));
        EventInfoActivityTest.tap(tables, tables.findViewById(R.id.text_time));
        Screens.find(tables, app.getString(R.string.course_please_checked));
    }

    /** A finger's tap on the overview's floating button clicks it once. */
    @Test
    public void aTapOnTheOverviewsButtonClicksItOnce() throws Exception {
        addTable(start());
        CourseOverviewActivity overview = Robolectric.buildActivity(CourseOverviewActivity.class).setup().visible().get();
        idle();
        View fab = overview.findViewById(R.id.image_recognition_fab);
        int[] clicks = new int[1];
        fab.setOnClickListener(v -> clicks[0]++);
        tapIn(overview.getWindow().getDecorView(), fab);
        assertEquals(1, clicks[0]);
    }

    /** A floating button laid out under 4 px wide still takes its shadow. */
    @Test
    public void aFloatingButtonUnderFourPixelsWideTakesItsShadow() {
        VShadowCalendarLayout fab = new VShadowCalendarLayout(start(), null);
        fab.layout(0, 0, 3, 40);
        assertTrue(fab.getBackground() != null);
    }

    /** A tap on the week already chosen in the week picker is handled once. */
    @Test
    public void aTapOnTheChosenWeekIsHandledOnce() throws Exception {
        Application app = start();
        CourseMngActivity host = Robolectric.buildActivity(CourseMngActivity.class).setup().visible().get();
        CourseSessionAdapter weeks = new CourseSessionAdapter(host, 2, 1, new CourseSettings(app, 0));
        int[] calls = new int[1];
        weeks.setSessionListener((adapter, position) -> calls[0]++);
        androidx.recyclerview.widget.RecyclerView.ViewHolder cell = weeks.onCreateViewHolder(new android.widget.FrameLayout(host), 0);
        weeks.onBindViewHolder(cell, 1);
        cell.itemView.findViewById(R.id.course_session).performClick();
        frames();
        assertEquals(1, calls[0]);
    }

    /** A term from week 51 of 2026, a year of 53 weeks: its weeks 1 to 5 are weeks 51, 52, 53 of 2026 and 1, 2 of 2027, and back. */
    @Test
    public void termWeeksFromWeek51Of2026TakeItsWeek53() {
        Application app = start();
        CourseSettings settings = new CourseSettings(app, 7);
        settings.setSemesterStartDay((int) java.time.LocalDate.of(2026, 12, 14).toEpochDay() + 2440588);
        int[] weeks = CourseUtils.mapDaysToAbsolute(app, new int[] {1, 2, 3, 4, 5}, settings);
        org.junit.Assert.assertArrayEquals(new int[] {51, 52, 53, 1, 2}, weeks);
        org.junit.Assert.assertArrayEquals(new int[] {1, 2, 3, 4, 5}, CourseUtils.mapDaysToTermWeek(app, weeks, 0, settings));
        // A term from Friday Jan 1 2027 starts in that same week 53.
        settings.setSemesterStartDay((int) java.time.LocalDate.of(2027, 1, 1).toEpochDay() + 2440588);
        org.junit.Assert.assertArrayEquals(new int[] {53, 1, 2}, CourseUtils.mapDaysToAbsolute(app, new int[] {1, 2, 3}, settings));
    }

    /** A table's first morning session with no stored time starts at the morning's default, 8:30, and stores it. */
    @Test
    public void aFirstSessionWithNoStoredTimeStartsAtItsSlotsDefault() {
        Application app = start();
        CourseSettings settings = new CourseSettings(app, 8);
        com.evmerel.calendar.uicomponent.SessionStartTimeInput first = new com.evmerel.calendar.uicomponent.SessionStartTimeInput(app, 0, 1);
        first.setCourseSettingData(settings);
        first.loadFromSettings(null);
        assertEquals(8, settings.getSessionTime("course_session_start_sw_h", 1));
        assertEquals(30, settings.getSessionTime("course_session_start_sw_m", 1));
    }

    /** A user whose week starts on Saturday saves a class: its rule counts weeks from Monday, as the term's week numbers do. */
    @Test
    public void aSaturdayFirstUsersClassIsStoredInMondayWeeks() {
        Application app = start();
        com.evmerel.calendar.Utils.setFirstDayOfWeek(7);
        try {
            com.evmerel.calendar.CalendarEventModel physics = new com.evmerel.calendar.CalendarEventModel();
            CourseUtils.buildCourseRrule(app, physics, new int[] {1, 3}, 1, new CourseSettings(app, 7));
            assertTrue(physics.mRrule, physics.mRrule.contains("WKST=MO"));
        } finally {
            com.evmerel.calendar.Utils.setFirstDayOfWeek(1);
        }
    }
}
