package com.evmerel.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.widget.EditText;

import com.evmerel.calendar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuickCreateEventActivityTest {
    @Test
    public void titleTypedAndDoneIsSavedInTheCalendar() throws Exception {
        Robolectric.setupContentProvider(EditEventActivityTest.CalendarWithAccount.class, Events.CONTENT_URI.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The privacy policy, agreed once; the calendars load after it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(com.evmerel.calendar.R.id.title)).setText("Call the plumber");
        activity.findViewById(com.evmerel.calendar.R.id.done).performClick();
        Cursor saved = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            saved = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI,
                    new String[] { Events.TITLE, Events.CALENDAR_ID }, null, null, null);
            if (saved.getCount() > 0) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue(saved.moveToFirst());
        assertEquals("Call the plumber", saved.getString(0));
        assertEquals(1, saved.getLong(1));
    }

    @Test
    public void anAnniversaryDoneWithNoAnniversaryCalendarIsSavedInANewOne() throws Exception {
        Robolectric.setupContentProvider(EventPagesTest.NoBirthdayCalendar.class, Events.CONTENT_URI.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.calendar_preferences", 0).edit().putBoolean("sp_key_Privacy_policy", true).commit();
        Activity activity = Robolectric.buildActivity(QuickCreateEventActivity.class).setup().visible().get();
        Screens.settle();
        Screens.clickRow(activity, "Anniversary");
        ((EditText) activity.findViewById(com.evmerel.calendar.R.id.title)).setText("Wedding");
        activity.findViewById(com.evmerel.calendar.R.id.done).performClick();
        Screens.settle();
        try (Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI, new String[] { Events.TITLE },
                "calendar_id IN (SELECT _id FROM calendars WHERE ownerAccount='Vivo Anniversary')", null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("Wedding", saved.getString(0));
        }
    }
}
