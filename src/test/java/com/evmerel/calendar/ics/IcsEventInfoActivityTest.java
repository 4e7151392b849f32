/*
 * Writes calendar files into the cache directory, opens each in the ICS import page, and checks
 * what the import button saves into a calendar tables provider registered under the Events
 * authority. Every row is selected a short time after the list shows. So one test idles past that
 * delay before importing, one leaves at once, and one first unchecks a row by touching its check
 * mark. The saving happens on a worker, so the import tests poll the provider until the expected
 * rows appear.
 */
package com.evmerel.calendar.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;

import com.evmerel.calendar.EventInfoActivityTest;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.event.EventOperationBuilderTest;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IcsEventInfoActivityTest {
    /** A calendar file of the given events, with the local calendar's tables set up to take them. */
    private static File calendarFile(String name, String events) throws java.io.IOException {
        // The calendar tables provider is registered before the file is written, so the page's
        // import has tables to write to.
        Robolectric.setupContentProvider(EventOperationBuilderTest.CalendarTables.class, Events.CONTENT_URI.getAuthority());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            // The given events are wrapped in a VCALENDAR with CRLF line ends, as the ICS format
            // uses.
            writer.write("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n" + events + "END:VCALENDAR\r\n");
        }
        return file;
    }

    @Test
    public void theEventsOfACalendarFileAreSavedIntoTheLocalCalendar() throws Exception {
        // Lecture has a timed start and a DURATION. Founders day is a date-only, one-day event
        // with a yearly rule.
        File file = calendarFile("term.ics", "BEGIN:VEVENT\r\nUID:1\r\nDTSTAMP:20260301T000000Z\r\nSUMMARY:Lecture\r\nLOCATION:Room 4\r\n"
                    + "DTSTART:20260316T090000Z\r\nDURATION:PT1H30M\r\nEND:VEVENT\r\n"
                    + "BEGIN:VEVENT\r\nUID:2\r\nDTSTAMP:20260301T000000Z\r\nSUMMARY:Founders day\r\n"
                    + "DTSTART;VALUE=DATE:20260320\r\nDTEND;VALUE=DATE:20260321\r\nRRULE:FREQ=YEARLY\r\nEND:VEVENT\r\n");
        IcsEventInfoActivity activity = Robolectric.buildActivity(IcsEventInfoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Every row is selected shortly after the list shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The import runs after the selection delay has passed, so both rows are chosen.
        activity.findViewById(R.id.ics_import_button).performClick();

        ContentResolver resolver = activity.getContentResolver();
        String[] projection = {Events.TITLE, Events.DTSTART, Events.DURATION, Events.ALL_DAY, Events.RRULE, Events.CALENDAR_ID};
        String saved = "";
        // The batch's rows come in one at a time on a worker: the test waits for both.
        for (int i = 0; i < 500 && saved.split("\n").length < 2; i++) {
            Thread.sleep(10);
            // Sorting by DTSTART fixes the order of the compared lines.
            try (Cursor c = resolver.query(Events.CONTENT_URI, projection, null, null, Events.DTSTART)) {
                StringBuilder rows = new StringBuilder();
                while (c.moveToNext()) {
                    rows.append(c.getString(0)).append('|').append(c.getLong(1)).append('|').append(c.getString(2))
                            .append('|').append(c.getInt(3)).append('|').append(c.getString(4)).append('|').append(c.getLong(5)).append('\n');
                }
                saved = rows.toString();
            }
        }
        // The timed event is saved with no duration string. The date-only event is saved with P1D,
        // all-day 1 and its rule. Both land in calendar 1.
        assertEquals("Lecture|1773651600000|null|0|null|1\n"
                + "Founders day|1773964800000|P1D|1|FREQ=YEARLY|1\n", saved);
    }

    /** Left within its first 370 ms, before every row is selected, the page closes quietly. */
    @Test
    public void aPageLeftAtOnceClosesWithoutSelectingItsRows() throws Exception {
        File file = calendarFile("one.ics", "BEGIN:VEVENT\r\nUID:1\r\nDTSTAMP:20260301T000000Z\r\nSUMMARY:Lecture\r\nDTSTART:20260316T090000Z\r\nEND:VEVENT\r\n");
        // No animation, whose frames would move the clock past the 370 ms while the page opens.
        android.animation.ValueAnimator.setDurationScale(0);
        // The whole lifecycle runs through destroy before any main-looper time passes.
        Robolectric.buildActivity(IcsEventInfoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().pause().stop().destroy();
        // The clock then moves past the selection delay, and the test passes if nothing fails
        // along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aFingerOnACheckMarkLeavesItsEventOutOfTheImport() throws Exception {
        File file = calendarFile("two.ics", "BEGIN:VEVENT\r\nUID:1\r\nDTSTAMP:20260301T000000Z\r\nSUMMARY:Lecture\r\nDTSTART:20260316T090000Z\r\nEND:VEVENT\r\n"
                    + "BEGIN:VEVENT\r\nUID:2\r\nDTSTAMP:20260301T000000Z\r\nSUMMARY:Founders day\r\nDTSTART;VALUE=DATE:20260320\r\nEND:VEVENT\r\n");
        IcsEventInfoActivity activity = Robolectric.buildActivity(IcsEventInfoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().visible().get();
        Screens.settle();
        // A finger on the Lecture row's check mark, at the row's start.
        View row = Screens.find(activity, "Lecture");
        // Walks up from the title's view to the row that holds it.
        while (!(row instanceof SlipCheckableListItem)) {
            row = (View) row.getParent();
        }
        int[] at = new int[2];
        row.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up at 16 dp from the row's left edge and halfway down, where the check mark
            // sits, both with times 0.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 16 * row.getResources().getDisplayMetrics().density, at[1] + row.getHeight() / 2f, 0));
        }
        Screens.settle();
        assertFalse(((SlipCheckableListItem) row).isChecked());
        Screens.find(activity, "1 selected");

        EventInfoActivityTest.tap(activity, activity.findViewById(R.id.ics_import_button));
        String saved = "";
        // Polls about five seconds at most, until any title is read. Only Founders day should have
        // been saved.
        for (int i = 0; i < 500 && saved.isEmpty(); i++) {
            Thread.sleep(10);
            try (Cursor c = activity.getContentResolver().query(Events.CONTENT_URI, new String[]{Events.TITLE}, null, null, null)) {
                while (c.moveToNext()) {
                    saved += c.getString(0) + "\n";
                }
            }
        }
        assertEquals("Founders day\n", saved);
    }
}
