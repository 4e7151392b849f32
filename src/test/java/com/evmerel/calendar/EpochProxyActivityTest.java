/*
 * Starts EpochProxyActivity with a widget route and checks which screen it forwards to, depending
 * on whether the privacy-policy flag is stored.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpochProxyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The proxy must finish right away; the forwarded intent is read from the application's record
     * of started activities.
     */
    private Intent routedFromWidget() {
        EpochProxyActivity proxy = Robolectric.buildActivity(EpochProxyActivity.class, new Intent()
                .putExtra("key_route_type", "widget_to_agenda_detail")
                .putExtra("key_event_info", "{\"id\":42,\"start\":1700000000000,\"end\":1700003600000}")).create().get();
        assertTrue(proxy.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aWidgetsEventRouteOpensTheEventsPageOnceThePolicyIsAccepted() {
        // commit writes synchronously, so the flag is in place before the proxy starts.
        CalendarSettingsFragment2.getPreferences(app).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Intent started = routedFromWidget();
        assertEquals(EventInfoActivity.class.getName(), started.getComponent().getClassName());
        // The id 42 in the JSON becomes the event URI, and its start becomes the beginTime extra.
        assertEquals("content://com.android.calendar/events/42", started.getDataString());
        assertEquals(1700000000000L, started.getLongExtra("beginTime", 0));
    }

    @Test
    public void beforeThePolicyIsAcceptedEveryRouteOpensTheMainScreen() {
        // No flag is written in this test, so the route ends on the main screen.
        assertEquals(MainActivity.class.getName(), routedFromWidget().getComponent().getClassName());
    }
}
