/*
 * Robolectric test of where calendar events lead from the main screen. It backs the calendar
 * authority with MainActivityTest's in-memory provider, adds one event at 10:00 today and opens
 * the main activity on view type 9. Tapping the event's row must start an intent that resolves to
 * EventInfoActivity on that event's URI. Calls to the controller's editEvent with two values of
 * the last argument must each resolve to EditEventActivity, and an insert of a multi-event MIME
 * type must resolve to IdentifyEventActivity. The handler helper routes each intent through the
 * package manager, so the manifest's intent filters decide the target, not the component set in
 * the intent.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;

import com.evmerel.calendar.event.EditEventActivity;
import com.evmerel.calendar.event.IdentifyEventActivity;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** An event tapped in the agenda opens its details page; its edit opens the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class EventRoutesTest {
    /**
     * Fails with a message when no activity was started or nothing resolves the intent. Otherwise
     * it returns the resolved activity's class name.
     */
    private static String handler(Application app, Intent intent) {
        assertNotNull("nothing was started", intent);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing handles " + intent, info);
        return info.activityInfo.name;
    }

    @Test
    public void agendaOpensTheEventAndItsEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // With the policy marked as agreed, no policy dialog stands in the way of the start.
        app.getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        // Content resolver calls on the calendar authority now reach the in-memory tables, which
        // start empty for each test.
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        CalendarTime start = new CalendarTime();
        start.setNow();
        start.setHour(10);
        start.setMinute(0);
        start.setSecond(0);
        ContentValues event = new ContentValues();
        event.put("title", "Team meeting");
        event.put("dtstart", start.toMillis());
        event.put("dtend", start.toMillis() + 3600000L);
        event.put("eventTimezone", TimeZone.getDefault().getID());
        event.put("ownerAccount", "local@phone");
        // The first row inserted into the fresh table gets _id 1. Both the URI check and the
        // editEvent calls below depend on that id.
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle();
        activity.switchToView(9);
        Screens.settle();
        Screens.clickRow(activity, "Team meeting");
        // Takes the oldest started intent that has not yet been read. The row tap should be its
        // only source.
        Intent view = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), handler(app, view));
        assertEquals(CalendarContract.Events.CONTENT_URI + "/1", view.getDataString());

        // The last argument differs between the two calls (1, then 0). Both must still open the
        // editor.
        activity.getController().editEvent(1L, start.toMillis(), start.toMillis() + 3600000L, 1);
        assertEquals(EditEventActivity.class.getName(), handler(app, Shadows.shadowOf(app).getNextStartedActivity()));
        activity.getController().editEvent(1L, start.toMillis(), start.toMillis() + 3600000L, 0);
        assertEquals(EditEventActivity.class.getName(), handler(app, Shadows.shadowOf(app).getNextStartedActivity()));
        // Another app's list of events to add.
        Intent many = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.dir/multievents");
        // Only resolved, never started: the match comes from the MIME type in the manifest filter.
        assertEquals(IdentifyEventActivity.class.getName(), handler(app, many));
    }
}
