/*
 * Checks, under Robolectric, that MoreActivity's daily-text red dot is hidden at start, shows once
 * channel 9 has a red-dot row, and hides again after that channel's new label is updated; each
 * change is followed by a pause and resume before the dot is read.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import almanac.SubjectsModel;
import calendar.uri.CalendarUris;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @Test
    public void theDailyTextRedDotShowsUntilTheChannelsNewMarkIsSeen() {
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
        MoreActivity activity = controller.get();
        View redDot = activity.findViewById(R.id.daily_text_red_dot);
        assertEquals(View.GONE, redDot.getVisibility());

        ContentValues channel = new ContentValues();
        channel.put("channelId", 9);
        channel.put("redDot", 1);
        // Channel id 9 here must match the id passed to updateNewLabel below.
        activity.getContentResolver().insert(CalendarUris.channelList, channel);
        controller.pause().resume();
        assertEquals(View.VISIBLE, redDot.getVisibility());

        // blockingFirst waits for the first result, so the update lands before the resume.
        new SubjectsModel().updateNewLabel(activity, 9).blockingFirst();
        controller.pause().resume();
        assertEquals(View.GONE, redDot.getVisibility());
    }
}
