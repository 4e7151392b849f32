/*
 * Robolectric tests of the search page, opened from the title bar's first menu item as the
 * fragment tagged "search". Events go into MainActivityTest's in-memory provider, whose
 * searchbyday instances filter titles with LIKE. The tests check the matching results, the size
 * and place of the date rows and the empty state. They also open a result with fromSearch, check
 * the saved history, close the page with back or the cancel button, and clear the history. Two
 * more cases cover a title that grows when lowercased and a long-press menu. The tests wait by
 * looping idle and collecting texts through textsOf, and find views through the visible-only
 * findText.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calendar.SearchFragment;

import com.evmerel.calendar.search.SearchView;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MainSearchTest {

    @Test
    public void searchEntryListsTheMatchingEventsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        // The id is kept to check the details URI. The events fall 1, 2 and 9 days ahead.
        long dentistId = insertEvent(app, "Dentist visit", 1);
        insertEvent(app, "Team lunch", 2);
        insertEvent(app, "Dentist follow-up", 9);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        activity.getTitleBar().getMenuItemView(0).performClick();
        idle();
        // The page is looked up by the tag it is added under. searchShowing must also be set.
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        assertNotNull(search);
        assertTrue(activity.searchShowing);
        SearchView bar = search.getView().findViewById(R.id.search_view);

        // Typing the word alone starts the search. No submit is sent.
        bar.getSearchEditTextView().setText("Dentist");
        // Waits for the 9-day match to show. By then the 1-day match must be listed and "Team
        // lunch" must not.
        String shown = textsOf(search.getView(), "Dentist follow-up");
        assertTrue(shown, shown.contains("Dentist visit"));
        assertFalse(shown, shown.contains("Team lunch"));
        // A day's date over its results reads as the page's other dates, at 14sp.
        TextView date = search.getView().findViewById(R.id.agenda_row_by_day_date);
        // getTextSize is in pixels, so 14sp is 14 × scaledDensity, with a tolerance of 1 px.
        assertEquals(14 * app.getResources().getDisplayMetrics().scaledDensity, date.getTextSize(), 1f);
        // The first shown date sits right under the bar: the results scroll beneath it, padded by
        // its height, and a hidden date row takes no room.
        android.widget.ListView results = search.getView().findViewById(R.id.search_list);
        View shownDate = null;
        // Takes the first list row whose date view is shown. Hidden date rows are skipped.
        for (int i = 0; shownDate == null && i < results.getChildCount(); i++) {
            View candidate = results.getChildAt(i).findViewById(R.id.agenda_row_by_day_date);
            shownDate = candidate != null && candidate.isShown() ? candidate : null;
        }
        int[] barAt = new int[2];
        int[] dateAt = new int[2];
        bar.getLocationInWindow(barAt);
        shownDate.getLocationInWindow(dateAt);
        // The gap from the bar's bottom to the date's top must be under 16dp. At density 1, a bar
        // at y 0 that is 56 px high and a date at y 60 give a gap of 4.
        assertTrue(dateAt[1] + " under a bar at " + barAt[1], dateAt[1] - barAt[1] - bar.getHeight() < 16 * app.getResources().getDisplayMetrics().density);
        // The data centre is not connected: no AI card row shows.
        assertFalse(shown, shown.contains(app.getString(R.string.tips_card_open)));

        // A word that no event holds: the page's empty state.
        bar.getSearchEditTextView().setText("Zebra");
        // Waits up to 100 rounds for the blank view to become visible.
        for (int i = 0; i < 100 && search.getView().findViewById(R.id.search_blank_view).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_blank_view).getVisibility());

        // A result opens the event's details, and the history keeps the word.
        bar.getSearchEditTextView().setText("Dentist");
        // Waits until the result is back before looking for its row.
        textsOf(search.getView(), "Dentist visit");
        View row = findText(search.getView(), "Dentist visit");
        // Climbs from the title's TextView to the nearest ancestor with a click listener, which is
        // the view a tap would trigger.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        Intent details = Shadows.shadowOf(app).getNextStartedActivity();
        // The details intent must point to events/{id} of the "Dentist visit" event.
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, dentistId), details.getData());
        assertTrue(details.getBooleanExtra("fromSearch", false));
        // Opening a result must also have saved the word to the history.
        assertTrue(String.valueOf(search.loadHistory()), search.loadHistory().contains("Dentist"));

        // Back closes the page and returns to the calendar.
        activity.onBackPressed();
        idle();
        // Back must remove the fragment, clear the flag and show the calendar container, without
        // finishing the activity.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
        assertFalse(activity.searchShowing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_container).getVisibility());
        assertFalse(activity.isFinishing());

        // Reopened, the page lists the history's words; clear history (its label shown by the first
        // tap, the clearing by the second) empties it.
        activity.getTitleBar().getMenuItemView(0).performClick();
        // The fragment is looked up again, because a new instance replaces the closed one.
        search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        View history = search.getView().findViewById(R.id.history_view);
        String words = textsOf(history, "Dentist");
        assertTrue(words, words.contains("Dentist"));
        View clear = history.findViewById(R.id.search_history_delete_all_layout);
        clear.performClick();
        idle();
        clear.performClick();
        // Gives the looper 400 ms of delayed work after the second tap, so the clearing completes.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(search.loadHistory().isEmpty());
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.search_empty_layout).getVisibility());
        assertEquals(View.GONE, search.getView().findViewById(R.id.history_layout).getVisibility());
    }

    @Test
    public void theSearchPagesCancelShowsAndATapOnItClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        activity.getTitleBar().getMenuItemView(0).performClick();
        idle();
        SearchFragment cancelSearch = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search");

        // The cancel button is found by its discard_label text inside the search bar.
        View cancel = findText(cancelSearch.getView().findViewById(R.id.search_view), app.getString(R.string.discard_label));
        assertTrue(cancel != null && cancel.isShown());
        EventInfoActivityTest.tap(activity, cancel);
        // A tap on cancel must remove the page and clear the flag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
        assertFalse(activity.searchShowing);
    }

    /** A title that grows when lowercased ("İ" is two chars in lower case) still shows as a result. */
    @Test
    public void aTitleLongerInLowerCaseShowsAsAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        // The title starts with a capital dotted I.
        insertEvent(app, "İzmir trip", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        activity.getTitleBar().getMenuItemView(0).performClick();
        idle();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        ((SearchView) search.getView().findViewById(R.id.search_view)).getSearchEditTextView().setText("trip");
        // The search word "trip" is ASCII, but the row must still show the full title.
        String shown = textsOf(search.getView(), "İzmir trip");
        assertTrue(shown, shown.contains("İzmir trip"));
    }

    /**
     * Adds a one-hour event at 10:00:00 today plus whole days of 86,400,000 ms, on a LOCAL
     * account, and returns its id. Across a daylight-saving change the local hour moves by one.
     */
    private static long insertEvent(Application app, String title, int daysAhead) {
        CalendarTime start = new CalendarTime();
        start.setNow();
        start.setHour(10);
        start.setMinute(0);
        start.setSecond(0);
        ContentValues event = new ContentValues();
        event.put("title", title);
        // daysAhead is multiplied by a long, so the arithmetic is done in long.
        event.put("dtstart", start.toMillis() + daysAhead * 86400000L);
        event.put("dtend", start.toMillis() + daysAhead * 86400000L + 3600000L);
        event.put("eventTimezone", TimeZone.getDefault().getID());
        event.put("ownerAccount", "local@phone");
        event.put("account_type", "LOCAL");
        event.put("account_name", "local@phone");
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
    }

    /** The page's texts once the given one shows. */
    private static String textsOf(View page, String awaited) throws InterruptedException {
        StringBuilder texts = new StringBuilder();
        // Up to 100 rounds of idle. The last collected text is returned even if the awaited text
        // never appeared, so the caller's assertion shows what was on screen.
        for (int i = 0; i < 100 && texts.indexOf(awaited) < 0; i++) {
            idle();
            texts.setLength(0);
            Screens.collectTexts(page, texts);
        }
        return texts.toString();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth first: returns the first visible TextView whose text contains the string. A view that
     * is not VISIBLE is skipped along with everything under it.
     */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A result held by a finger offers Share, Delete and Edit; Edit opens the editor on it, Delete asks to delete it and opens no editor. */
    @Test
    public void aResultsLongPressDeleteAsksToDeleteIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        CalendarTime start = new CalendarTime();
        // 17 March 2021 at 10:00, with a zero-based month. The search still lists this past date.
        start.setDate(17, 2, 2021);
        start.setHour(10);
        ContentValues event = new ContentValues();
        event.put("title", "Dentist visit");
        event.put("dtstart", start.toMillis());
        event.put("dtend", start.toMillis() + 3600000L);
        event.put("eventTimezone", TimeZone.getDefault().getID());
        event.put("ownerAccount", "local@phone");
        event.put("account_type", "LOCAL");
        event.put("account_name", "local@phone");
        // These go on the event row because the instances view selects every column from events.
        event.put("calendar_access_level", 700);
        event.put("organizer", "local@phone");
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        activity.getTitleBar().getMenuItemView(0).performClick();
        idle();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        ((SearchView) search.getView().findViewById(R.id.search_view)).getSearchEditTextView().setText("Dentist");
        textsOf(search.getView(), "Dentist visit");
        int[] at = new int[2];
        // Each pass makes a new long-press: the first chooses Edit, the second Delete.
        for (String choice : new String[] {"Edit", "Delete"}) {
            findText(search.getView(), "Dentist visit").getLocationInWindow(at);
            long now = android.os.SystemClock.uptimeMillis();
            // The finger goes down 5 px inside the title. Then 900 ms of looper time passes,
            // longer than the platform's long-press timeout, before the finger lifts.
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
            now = android.os.SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
            idle();
            // The newest popup window is the menu. Its root view receives the taps below.
            View menu = Shadows.shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
            String entries = textsOf(menu, choice);
            assertTrue(entries, entries.contains("Share") && entries.contains("Delete") && entries.contains("Edit"));
            findText(menu, choice).getLocationInWindow(at);
            now = android.os.SystemClock.uptimeMillis();
            // A down and up at the chosen entry, 50 ms apart.
            menu.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            menu.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
            Screens.settle();
            // Reads the activity's queue, where an intent from the Edit choice would land.
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (choice.equals("Delete")) {
                // Delete must start nothing and must show the confirmation dialog instead.
                assertNull(String.valueOf(started), started);
                StringBuilder asked = new StringBuilder();
                Screens.collectTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
                assertTrue(asked.toString(), asked.toString().contains("Delete this event?"));
            } else {
                // Edit must resolve to the editor on a URI that ends with the event's id.
                assertEquals(com.evmerel.calendar.event.EditEventActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
                assertEquals(String.valueOf(id), started.getData().getLastPathSegment());
            }
        }
    }
}
