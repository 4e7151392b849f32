/*
 * Robolectric tests for the activity that turns calendar events into a shareable picture card.
 * Each test installs the fake calendar tables as the CalendarContract provider, inserts events
 * through the content resolver and starts the activity with their ids. The ids go in a long array
 * under "extra_event_id", inside a Bundle passed as the "data" extra. The card's texts are empty
 * right after setup, so every test polls the main looper until they appear before asserting. The
 * tests then check the card's texts, where its rows sit, and the send intent built when a target
 * app is picked; findText finds views by their text.
 */
package com.evmerel.calendar.shareevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmerel.calendar.EventInfoActivityTest;
import com.evmerel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PictureShareEventActivityTest {

    /**
     * Covers the whole path for one event: load, render, pick the "Gallery" target, and the intent
     * that starts it.
     */
    @Test
    public void oneEventsCardIsSentAsAPictureToTheChosenApp() throws Exception {
        // The provider must be set up before any insert, or the resolver has nothing to answer
        // CalendarContract URIs.
        Robolectric.setupContentProvider(EventInfoActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put("calendar_displayName", "My calendar");
        calendar.put("account_name", "local@phone");
        calendar.put("calendar_color", 0xff3366cc);
        // The insert's returned URI ends in the new row id, which parseId reads so the event can
        // point at this calendar.
        Uri calendarUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        ContentValues event = new ContentValues();
        event.put("title", "Dentist appointment");
        event.put("calendar_id", ContentUris.parseId(calendarUri));
        // The end is 3,600,000 ms after the start, so the event lasts exactly one hour.
        event.put("dtstart", 1773648000000L);
        event.put("dtend", 1773651600000L);
        event.put("eventTimezone", "UTC");
        Uri eventUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        // A fake share target: registered for ACTION_SEND with the default category and
        // "image/jpeg", it is what the package manager returns when asked who takes a JPEG, and
        // its label is the text the test later clicks.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.ShareActivity";
        gallery.activityInfo.applicationInfo = new ApplicationInfo();
        gallery.nonLocalizedLabel = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/jpeg"), gallery);

        Bundle data = new Bundle();
        data.putLongArray("extra_event_id", new long[] {ContentUris.parseId(eventUri)});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureShareEventActivity.class).putExtra("data", data);
        PictureShareEventActivity activity = Robolectric.buildActivity(PictureShareEventActivity.class, intent).setup().get();
        TextView day = activity.findViewById(R.id.day);
        // Polls up to 100 times with 20 ms sleeps, about 2 seconds, idling the main looper each
        // round so results posted to it get applied; it stops once the view shows text.
        for (int i = 0; i < 100 && day.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The event title is shown in the view with id day.
        assertEquals("Dentist appointment", day.getText().toString());
        // The calendar's display name set above must reach the action bar title view.
        assertEquals("My calendar", ((TextView) activity.findViewById(R.id.action_bar_title_vivo)).getText().toString());

        ((View) findText(activity.getWindow().getDecorView(), "Gallery").getParent()).performClick();
        // Robolectric records the started activity instead of launching it, so the test reads the
        // sent intent back from here.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.gallery.ShareActivity", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Without the read grant flag the target app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // read returns -1 at end of stream, so a value of 0 or more proves the picture holds at
        // least one byte.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream).read() >= 0);
    }

    /** Several events share as one card: their texts stand inside it, as one event's do. */
    @Test
    public void severalEventsTextsStandInsideTheirCard() throws Exception {
        // Calendar id 1 is used without inserting a calendar; only the event rows matter here.
        Robolectric.setupContentProvider(EventInfoActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        ContentValues lunch = new ContentValues();
        lunch.put("title", "Lunch");
        lunch.put("calendar_id", 1);
        lunch.put("dtstart", 1773648000000L);
        lunch.put("dtend", 1773651600000L);
        lunch.put("eventTimezone", "UTC");
        Uri lunchUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, lunch);
        // The same ContentValues is reused with only the title changed, so both events have the
        // same times.
        lunch.put("title", "Gym");
        Uri gymUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, lunch);
        Bundle twoEvents = new Bundle();
        twoEvents.putLongArray("extra_event_id", new long[] {ContentUris.parseId(lunchUri), ContentUris.parseId(gymUri)});
        PictureShareEventActivity activity = Robolectric.buildActivity(PictureShareEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureShareEventActivity.class).putExtra("data", twoEvents)).setup().visible().get();
        // Waits, at most about 2 seconds, until some view shows "Gym", the second event's title.
        for (int i = 0; i < 100 && findText(activity.getWindow().getDecorView(), "Gym") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets layout settle before positions are read.
        ShadowLooper.idleMainLooper();
        int[] gymAt = new int[2];
        findText(activity.getWindow().getDecorView(), "Gym").getLocationInWindow(gymAt);
        int[] cardAt = new int[2];
        activity.findViewById(R.id.list).getLocationInWindow(cardAt);
        // Gym's left edge minus the card's left edge must equal the padding start of event_layout,
        // so the second event's text is indented like a single event's, inside the card.
        assertEquals(activity.findViewById(R.id.event_layout).getPaddingStart(), gymAt[0] - cardAt[0]);
    }

    /** A repeating event's card labels its repeat line as the repeat. */
    @Test
    public void aRepeatingEventsCardLabelsItsRepeat() throws Exception {
        Robolectric.setupContentProvider(EventInfoActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        ContentValues weekly = new ContentValues();
        weekly.put("title", "Standup");
        weekly.put("calendar_id", 1);
        weekly.put("dtstart", 1773648000000L);
        weekly.put("dtend", 1773651600000L);
        weekly.put("eventTimezone", "UTC");
        // A weekly rule on Mondays makes the event repeat, which fills the repeat view.
        weekly.put("rrule", "FREQ=WEEKLY;BYDAY=MO");
        Uri weeklyUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, weekly);
        Bundle oneEvent = new Bundle();
        oneEvent.putLongArray("extra_event_id", new long[] {ContentUris.parseId(weeklyUri)});
        PictureShareEventActivity activity = Robolectric.buildActivity(PictureShareEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureShareEventActivity.class).putExtra("data", oneEvent)).setup().get();
        TextView repeat = activity.findViewById(R.id.repeat);
        for (int i = 0; i < 100 && repeat.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The expected text includes the "Repeat: " label in front of the rule's description.
        assertEquals("Repeat: Weekly on Monday", repeat.getText().toString());
    }

    /**
     * Depth-first, pre-order search from view: the first TextView whose text has the same
     * characters as text is returned, and null if none does. contentEquals compares the characters
     * only, so styled text still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
