/*
 * Checks with Robolectric how MeetingRouteActivity handles the "meeting_url" extra it is started
 * with. A join link that no installed app handles leads to the store page of the package named in
 * the link. A meetingsPicker link opens MeetingsPicker with the link as its data. Without the
 * extra, the activity only finishes. Each test reads the activity started next from the
 * application's shadow, so only the first start is checked.
 */
package com.evmerel.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evmerel.calendar.event.meeting.MeetingsPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingRouteActivityTest {
    @Test
    public void aJoinLinkThatNoAppOpensLeadsToTheMeetingAppInTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        // The link carries an app package and a percent-encoded https join link as query
        // parameters. Under Robolectric no activity resolves either one, so the route falls back
        // to the market URI built from com.example.meet.
        Intent intent = new Intent().putExtra("meeting_url",
                "confmeeting://meeting.example/join?vivoMeetPkg=com.example.meet&vivoMeetLink=https%3A%2F%2Fmeet.example.com%2Fj%2F1");
        MeetingRouteActivity activity = Robolectric.buildActivity(MeetingRouteActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.meet", store.getDataString());
    }

    @Test
    public void aPickerLinkOpensTheMeetingsPicker() {
        String picker = "confmeeting://meeting.example/meetingsPicker?title=Standup";
        Robolectric.buildActivity(MeetingRouteActivity.class, new Intent().putExtra("meeting_url", picker)).create();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingsPicker.class.getName(), started.getComponent().getClassName());
        // The picker receives the whole link unchanged as its data string, title parameter
        // included.
        assertEquals(picker, started.getDataString());
    }

    @Test
    public void withoutAMeetingUrlItOnlyCloses() {
        MeetingRouteActivity activity = Robolectric.buildActivity(MeetingRouteActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
        // assertNull proves that no activity was started at all, not even the store.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
