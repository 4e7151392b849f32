/*
 * Robolectric tests of the page that chooses which calendars are shown, and of the colour page
 * reached from it. An in-memory provider registered under the calendar authority holds calendars,
 * events and colors tables, picked by each URI's first path segment. openLocalAccount inserts one
 * local calendar "Work" and four colours, sets the accepted policy and granted permissions, then
 * opens the page and its local account page. Each test taps or measures Work's row there and reads
 * the result back from the provider or from the drawn views.
 */
package com.evmerel.calendar.selectcalendars;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Colors;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.TestProvider;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.torviria.widget.listitem.VListContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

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
            db.execSQL("CREATE TABLE colors (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, color_type INTEGER, color_index TEXT, color INTEGER)");
            return true;
        }

        /**
         * A URI with more than one path segment names a single row. For calendars/1 the segments
         * are calendars and 1, so the filter becomes "_id=1" and any given selection is dropped,
         * though the args are still passed on.
         */
        private static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 1 ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment is the table name, so calendars, events and colors URIs each
            // reach their own table.
            return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the given URI; the first calendar inserted gets id
            // 1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
            // Observers of the URI are told of every update, even one that changed no row, so the
            // open page can reload.
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
        }
    }

    /** The local account's page, with one calendar "Work" and its account's palette of four colours. */
    private static Activity openLocalAccount() throws Exception {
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
        resolver.insert(Calendars.CONTENT_URI, calendar);
        // Four palette colours keyed "1" to "4", each a grey whose channels grow with the key. For
        // example, key 3 gives 3 * 0x303030 = 0x909090.
        for (int index = 1; index <= 4; index++) {
            ContentValues color = new ContentValues();
            color.put(Colors.ACCOUNT_NAME, "Local account");
            color.put(Colors.ACCOUNT_TYPE, "LOCAL");
            color.put(Colors.COLOR_TYPE, Colors.TYPE_CALENDAR);
            color.put(Colors.COLOR_KEY, String.valueOf(index));
            // The OR with 0xff000000 makes each colour opaque, so key 3 is stored as 0xff909090.
            color.put(Colors.COLOR, 0xff000000 | index * 0x303030);
            resolver.insert(Colors.CONTENT_URI, color);
        }
        // A user who accepted the privacy policy and granted the calendar permissions.
        CalendarSettingsFragment2.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        // The calendar list page opens first, and the row with this label leads to the local
        // account's page.
        Activity activity = Robolectric.buildActivity(SelectVisibleCalendarsActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, activity.getString(com.evmerel.calendar.R.string.cal_account_is_no_sync));
        return activity;
    }

    @Test
    public void calendarHiddenOnItsAccountPageIsHiddenInTheProvider() throws Exception {
        // The only calendar has id 1, so after the tap its visible column should read 0.
        Screens.clickRow(openLocalAccount(), "Work");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContentUris.withAppendedId(Calendars.CONTENT_URI, 1), new String[] { Calendars.VISIBLE },
                null, null, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }

    /** A calendar's row tapped on its account page draws its icon as a ring, no longer filled with the calendar's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calendarHiddenOnItsAccountPageDrawsItsIconAsARing() throws Exception {
        Activity activity = openLocalAccount();
        View work = Screens.find(activity, "Work");
        // Climbs from the title text to the enclosing list item, whose icon and arrow views the
        // tests use.
        while (!(work instanceof VListContent)) {
            work = (View) work.getParent();
        }
        tap(activity, work);
        Screens.settle();
        ImageView icon = ((VListContent) work).getIconView();
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        // A transparent centre pixel means the icon is drawn hollow.
        assertEquals(0, Color.alpha(drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
    }

    /** A finger's tap on the view's middle, as the window hands it to the activity. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        // getLocationInWindow gives the top-left corner in window coordinates; half the width and
        // half the height are added to reach the middle.
        view.getLocationInWindow(at);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Both events use time 0 and no meta state, and the activity routes them down its view
            // tree as it would a real touch.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /** A tap on the arrow of a calendar's row on its account page opens its colour page; a colour tapped there and saved is stored as the calendar's colour index. */
    @Test
    public void colourChosenOnACalendarsColourPageIsStored() throws Exception {
        Activity activity = openLocalAccount();
        View work = Screens.find(activity, "Work");
        while (!(work instanceof VListContent)) {
            work = (View) work.getParent();
        }
        // The arrow is tapped rather than the row itself, which opens the colour page instead of
        // hiding the calendar.
        tap(activity, ((VListContent) work).getArrowView());
        Screens.settle();
        // The name field is filled with the calendar's name.
        assertEquals("Work", ((EditTextWithClear) activity.findViewById(R.id.name_edit)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.color_grid);
        // The third swatch, at child index 2, is expected to store colour key "3", as the query
        // below checks.
        tap(activity, grid.getChildAt(2));
        Screens.settle();
        // Save is tapped before the provider is read back.
        tap(activity, Screens.find(activity, "Save"));
        Screens.settle();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContentUris.withAppendedId(Calendars.CONTENT_URI, 1),
                new String[] { Calendars.CALENDAR_COLOR_KEY }, null, null, null)) {
            c.moveToFirst();
            assertEquals("3", c.getString(0));
        }
    }

    /** On its account page a calendar's row starts at the top of its list row, with no blank heading above it. */
    @Test
    public void calendarRowOnItsAccountPageHasNoBlankHeadingAboveIt() throws Exception {
        View work = Screens.find(openLocalAccount(), "Work");
        while (!(work instanceof VListContent)) {
            work = (View) work.getParent();
        }
        // A top of 0 inside its parent means no heading view sits above the item.
        assertEquals(0, work.getTop());
    }
}
