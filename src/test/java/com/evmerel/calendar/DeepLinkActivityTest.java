/*
 * Checks the two deep-link entries. The meeting link resolves through the manifest to
 * DeepLinkActivity, which finishes without starting anything. The course link reaches the exported
 * CourseOverviewActivity and passes its calendar id to the first fragment.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evmerel.calendar.course.CourseOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    @Test
    public void theMeetingLinkReachesTheDeepLinkPageWhichRefusesAnAppOutsideTheSystem() {
        // The link parameter carries a second URI with its own scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("calendarapp://calendar.example/attend?link=confmeeting://meeting.example/join"));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(DeepLinkActivity.class.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
        // Only create runs, so finish must have been called during onCreate.
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // Nothing was started, so the inner link is not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCourseLinkIsOpenToOtherAppsAndHandsItsCalendarToThePage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("calendarapp://calendar.example/course?deepLinkCalendarId=5&isNextWeek=1"))
                .setClassName(RuntimeEnvironment.getApplication(), CourseOverviewActivity.class.getName());
        // exported comes from the manifest entry and lets other apps start the page.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        CourseOverviewActivity activity = Robolectric.buildActivity(CourseOverviewActivity.class, intent).create().get();
        Screens.settle();
        // The query value "5" arrives as the long argument 5 of the first fragment.
        assertEquals(5L, activity.getSupportFragmentManager().getFragments().get(0).requireArguments().getLong("deepLinkCalendarId"));
    }
}
