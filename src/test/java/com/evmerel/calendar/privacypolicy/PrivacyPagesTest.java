/*
 * Robolectric tests of the pages that let a user manage the events another app wrote into the
 * calendar, and of the privacy checklist page. Events come from in-memory providers registered
 * under the calendar authority, with the writing app's package held in the vivo_insert column. The
 * pages are opened with a "data" bundle naming that package. The block and delete actions are
 * checked through a stub binder bound in place of the permission service, which logs each
 * checkPermission call so the tests can count the calls and read their arguments.
 */
package com.evmerel.calendar.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.webkit.WebView;

import com.evmerel.calendar.MainActivityTest;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.TestProvider;
import com.evmerel.calendar.disturb.activity.DisturbAgendaListActivity;
import com.evmerel.calendar.disturb.activity.DisturbManagerActivity;
import com.evmerel.calendar.search.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.permission.PermissionOperationService;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {
    /** The phone's permission manager, as the block switch reaches it. */
    static class PermissionManager extends PermissionOperationService.PermissionOperationStub {
        /**
         * Each entry is the status and permissions arguments joined by one space, so a leading "0
         * " means status "0".
         */
        final List<String> calls = new ArrayList<>();

        PermissionManager() {
            // attachInterface makes queryLocalInterface with this descriptor return this object,
            // so a caller that binds to the service gets the stub itself rather than a proxy.
            attachInterface(this, "com.vivo.permissionmanager.service.IPermissionOperationService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean checkPermission(String status, String permissions) {
            calls.add(status + " " + permissions);
            // Always reports success, so the calling page never sees a refusal.
            return true;
        }
    }

    /** The calendar provider's events, two of them written by another app. */
    public static class AppEvents extends TestProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path creates an in-memory database, fresh for each provider instance and so
            // for each test.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, dtstart INTEGER, dtend INTEGER, rrule TEXT, duration TEXT, "
                    + "eventTimezone TEXT, allDay INTEGER, BirthdayState INTEGER, eventStatus INTEGER, deleted INTEGER, visible INTEGER, "
                    + "Bir_privacy INTEGER, createTime INTEGER, original_id INTEGER, vivo_insert TEXT)");
            // Every row shares the same start, end, time zone and flags; only the title and the
            // writing package differ. Three rows come from com.example.shop and one, Dentist, has
            // no package.
            String insert = "INSERT INTO events (title, dtstart, dtend, eventTimezone, allDay, BirthdayState, eventStatus, deleted, visible, "
                    + "Bir_privacy, createTime, vivo_insert) VALUES (?, 1781000000000, 1781001800000, 'UTC', 0, 0, 1, 0, 1, 0, 0, ?)";
            db.execSQL(insert, new Object[] {"Sale today", "com.example.shop"});
            db.execSQL(insert, new Object[] {"Sale tomorrow", "com.example.shop"});
            db.execSQL(insert, new Object[] {"Sale next week", "com.example.shop"});
            db.execSQL(insert, new Object[] {"Dentist", null});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so any calendar URI reads from, and deletes from, the single
            // events table.
            return db.query("events", projection, selection, args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("events", selection, args);
        }
    }

    @Test
    public void deletingAnAppsEventsFromItsAgendaListLeavesTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the provider under CalendarContract.AUTHORITY routes the activity's calendar
        // queries and deletes to AppEvents.
        Robolectric.setupContentProvider(AppEvents.class, CalendarContract.AUTHORITY);
        Bundle data = new Bundle();
        // The package goes under app_package_name inside the intent's "data" extra.
        data.putString("app_package_name", "com.example.shop");
        DisturbAgendaListActivity activity = Robolectric.buildActivity(DisturbAgendaListActivity.class,
                new Intent(app, DisturbAgendaListActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        // Both titles are looked up before deleting, so the list has shown the app's events.
        Screens.find(activity, "Sale tomorrow");
        Screens.find(activity, "Sale today");

        // Tapping the delete row opens a confirmation dialog, and its positive button carries out
        // the delete.
        Screens.clickRow(activity, activity.getString(R.string.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        try (Cursor left = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] {"title"}, null, null, null)) {
            // Only Dentist, the one row without a package, is left. All three shop rows are gone,
            // including "Sale next week", which was never looked up on screen.
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("Dentist", left.getString(0));
        }
    }

    /** An app's card opened to all its events, shown again after one of them is gone, ends at its last event. */
    @Test
    public void anOpenedCardShownAgainWithFewerEventsEndsAtItsLastEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEvents events = Robolectric.setupContentProvider(AppEvents.class, CalendarContract.AUTHORITY);
        Bundle data = new Bundle();
        data.putString("app_package_name", "com.example.shop");
        org.robolectric.android.controller.ActivityController<DisturbAgendaListActivity> page = Robolectric.buildActivity(DisturbAgendaListActivity.class,
                new Intent(app, DisturbAgendaListActivity.class).putExtra("data", data)).setup().visible();
        Screens.settle();
        Screens.settle();
        // Clicking the header opens the card to all the app's events, after which the third event
        // can be found.
        page.get().findViewById(R.id.header_layout).performClick();
        Screens.settle();
        Screens.find(page.get(), "Sale next week");

        // The row is deleted straight in the provider, behind the page's back; pausing and
        // resuming the page makes it show the shorter list.
        events.delete(CalendarContract.Events.CONTENT_URI, "title=?", new String[] {"Sale next week"});
        page.pause().resume();
        Screens.settle();
        Screens.settle();
        android.view.ViewGroup list = page.get().findViewById(R.id.agenda_recycler_view);
        // Two rows remain. The second row's bottom edge meeting the list's height shows the list
        // ends at its last event, with no gap left where the removed one was.
        assertEquals(2, list.getChildCount());
        assertEquals(list.getChildAt(1).getBottom(), list.getHeight());
    }

    @Test
    public void removingAnInstalledAppsEventsSwitchesItsCalendarPermissionOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AppEvents.class, CalendarContract.AUTHORITY);
        android.content.pm.PackageInfo shop = new android.content.pm.PackageInfo();
        shop.packageName = "com.example.shop";
        shop.applicationInfo = new android.content.pm.ApplicationInfo();
        shop.applicationInfo.packageName = shop.packageName;
        // Installing the package makes the shop an installed app, which the test's name ties to
        // its permission being switched off.
        shadowOf(app.getPackageManager()).installPackage(shop);
        ComponentName service = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.OperateService");
        PermissionManager manager = new PermissionManager();
        // Any bind to this component hands the stub to the page's service connection.
        shadowOf(app).setComponentNameAndServiceForBindService(service, manager);
        Bundle data = new Bundle();
        data.putString("app_package_name", "com.example.shop");
        DisturbAgendaListActivity activity = Robolectric.buildActivity(DisturbAgendaListActivity.class,
                new Intent(app, DisturbAgendaListActivity.class).putExtra("data", data)).setup().visible().get();
        // The events are parsed on the thread pool, so the list may take more than one settle.
        Screens.settle();
        Screens.settle();

        Screens.clickRow(activity, activity.getString(R.string.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one call is expected; its status is "0" and its permissions argument names the
        // shop package.
        assertEquals(1, manager.calls.size());
        assertTrue(manager.calls.get(0), manager.calls.get(0).startsWith("0 ") && manager.calls.get(0).contains("com.example.shop"));
    }

    private static void assertOnScreen(android.app.Activity activity, String text) {
        // getGlobalVisibleRect returns false when no part of the view is visible on screen.
        assertTrue(text + " lies off the screen", Screens.find(activity, text).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void anAppsEventsPageShowsItsEventsUnderItsToolbarAndSearchesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The calendar permissions and the accepted privacy-policy preference are set up front, as
        // for a user who already granted and accepted them.
        shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        // The calendar tables from MainActivityTest back this test, and the calendar and events
        // are inserted through the resolver.
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "local@phone");
        calendar.put("calendar_displayName", "Phone");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        // Start is the current time rounded down to a whole hour. Event i begins i days later and
        // lasts one hour, so the third event, Dentist, starts 172800000 ms after start.
        long start = System.currentTimeMillis() / 3600000L * 3600000L;
        String[][] events = {{"Sale today", "com.example.shop"}, {"Sale tomorrow", "com.example.shop"}, {"Dentist", null}};
        for (int i = 0; i < events.length; i++) {
            ContentValues event = new ContentValues();
            event.put("title", events[i][0]);
            event.put("dtstart", start + i * 86400000L);
            event.put("dtend", start + i * 86400000L + 3600000L);
            event.put("eventTimezone", TimeZone.getDefault().getID());
            event.put("vivo_insert", events[i][1]);
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        Bundle data = new Bundle();
        // The manager page is given the package under app_name, not under app_package_name as the
        // agenda list is.
        data.putString("app_name", "com.example.shop");
        DisturbManagerActivity activity = Robolectric.buildActivity(DisturbManagerActivity.class,
                new Intent(app, DisturbManagerActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        // This row opens the page of the app's events.
        Screens.clickRow(activity, activity.getString(R.string.disturb_manager_app_events));
        Screens.settle();
        assertOnScreen(activity, activity.getString(R.string.back));
        assertOnScreen(activity, "Sale today");
        assertOnScreen(activity, "Sale tomorrow");
        StringBuilder texts = new StringBuilder();
        Screens.collectTexts(activity.findViewById(R.id.lv_agenda_list), texts);
        // Dentist has no package, so the app's list must not contain it.
        assertFalse(texts.toString(), texts.toString().contains("Dentist"));

        Screens.clickRow(activity, activity.getString(R.string.search));
        ((SearchView) activity.findViewById(R.id.searchview)).getSearchEditTextView().setText("tomorrow");
        Screens.settle();
        texts.setLength(0);
        Screens.collectTexts(activity.findViewById(R.id.lv_search), texts);
        // "tomorrow" matches only "Sale tomorrow", and the typed keyword itself stays visible.
        assertTrue(texts.toString(), texts.toString().contains("Sale tomorrow") && !texts.toString().contains("Sale today"));
        assertOnScreen(activity, "tomorrow");

        // Back returns to the manager page: its block row is visible and the event list is gone or
        // hidden.
        Screens.clickRow(activity, activity.getString(R.string.back));
        assertOnScreen(activity, activity.getString(R.string.disturb_manager_block_events));
        assertTrue(activity.findViewById(R.id.lv_agenda_list) == null || !activity.findViewById(R.id.lv_agenda_list).isShown());
    }

    @Test
    public void theChecklistPageShowsTheSharingChecklistFromTheAppsAssets() throws Exception {
        Bundle data = new Bundle();
        // The page to show is named by the "uri" parcelable in the "data" bundle.
        data.putParcelable("uri", Uri.parse("calendar://privacy/2"));
        org.robolectric.android.controller.ActivityController<DomesticChecklistActivity> checklist = Robolectric.buildActivity(DomesticChecklistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DomesticChecklistActivity.class).putExtra("data", data)).setup().visible();
        DomesticChecklistActivity activity = checklist.get();
        Screens.settle();
        WebView page = activity.findViewById(R.id.content);
        // The web view's content is loaded from the app's assets.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/"));
        Screens.find(activity, activity.getString(R.string.about_personal_info_share_checklist));
        // A new intent to the open page shows the page it names.
        Bundle personal = new Bundle();
        personal.putParcelable("uri", Uri.parse("calendar://privacy/1"));
        // newIntent delivers the second intent to the activity that is already open instead of
        // starting another.
        checklist.newIntent(new Intent(activity, DomesticChecklistActivity.class).putExtra("data", personal));
        Screens.settle();
        Screens.find(activity, activity.getString(R.string.about_personal_info_checklist));
    }

    @Test
    public void blockingAnAppsEventsReachesThePermissionManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.OperateService");
        // The service is registered with an intent filter for this action and the default
        // category, so an implicit intent for that action resolves to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter("com.vivo.permissionmanager.action.OPERATE_PERMISSION");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, filter);
        PermissionManager manager = new PermissionManager();
        shadowOf(app).setComponentNameAndServiceForBindService(service, manager);

        Bundle data = new Bundle();
        // This package is never installed, unlike the shop in the delete test.
        data.putString("app_name", "com.example.mail");
        DisturbManagerActivity activity = Robolectric.buildActivity(DisturbManagerActivity.class,
                new Intent(app, DisturbManagerActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        Screens.find(activity, activity.getString(R.string.disturb_manager_app_events));

        // Blocking is expected to reach the stub in a single call that names the mail package.
        Screens.clickRow(activity, activity.getString(R.string.disturb_manager_block_events));
        assertEquals(1, manager.calls.size());
        assertTrue(manager.calls.get(0), manager.calls.get(0).contains("com.example.mail"));
    }
}
