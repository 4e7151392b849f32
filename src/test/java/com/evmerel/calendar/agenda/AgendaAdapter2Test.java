/*
 * Inserts three events into an in-memory calendar provider, each tagged with the package names
 * that inserted it. It then asks AgendaAdapter2, in third mode with the tripartite tag, for one
 * package's events. The expected count of two means the package must match both when it stands
 * alone and when it sits in a comma-separated list, while the third event is left out. Results
 * arrive asynchronously, so the test polls the main looper until rows appear or about two seconds
 * pass.
 */
package com.evmerel.calendar.agenda;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AgendaAdapter2Test {
    /** The agenda of an app (as the accounts page opens it) lists the events that the app inserted. */
    @Test
    public void anAppsAgendaListsTheEventsTheAppInserted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers MainActivityTest.CalendarTables under the calendar authority, so the inserts
        // below and the adapter's query reach the same provider.
        Robolectric.setupContentProvider(MainActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        CalendarTime start = new CalendarTime();
        start.setNow();
        // An hour within today, so no event runs into the next day's rows.
        start.setHour(10);
        for (String insertedBy : new String[] {"com.example.notes", "com.example.notes,com.example.sync", "com.example.mail"}) {
            ContentValues event = new ContentValues();
            event.put("title", insertedBy);
            event.put("dtstart", start.toMillis());
            event.put("dtend", start.toMillis() + 3600000L);
            event.put("eventTimezone", TimeZone.getDefault().getID());
            event.put("account_name", "Phone");
            // This column holds the inserting packages. The second event lists two packages
            // separated by a comma.
            event.put("vivo_insert", insertedBy);
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        // The from tag, package name and third mode are all set before goTo is called.
        AgendaAdapter2 adapter = new AgendaAdapter2(app, null, null);
        adapter.setFromTag("tripartite");
        adapter.setPackageName("com.example.notes");
        adapter.setThirdMode(true);

        adapter.goTo(start, 0, -1L, false);
        // Polls at most 100 times with a 20 ms sleep each round, about 2 seconds in all. Each
        // round idles the main looper so results posted to it are delivered, and the loop stops as
        // soon as any row is counted.
        for (int i = 0; i < 100 && adapter.getAgendaCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The first and second events name com.example.notes; the third names only
        // com.example.mail.
        assertEquals(2, adapter.getAgendaCount());
    }
}
