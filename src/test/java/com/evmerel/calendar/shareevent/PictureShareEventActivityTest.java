package com.evmerel.calendar.shareevent;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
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

    @Test
    public void oneEventGetsItsCardWithTitleAndCalendar() throws Exception {
        Robolectric.setupContentProvider(EventInfoActivityTest.CalendarTables.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put("calendar_displayName", "My calendar");
        calendar.put("account_name", "local@phone");
        calendar.put("calendar_color", 0xff3366cc);
        Uri calendarUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        ContentValues event = new ContentValues();
        event.put("title", "Dentist appointment");
        event.put("calendar_id", ContentUris.parseId(calendarUri));
        event.put("dtstart", 1773648000000L);
        event.put("dtend", 1773651600000L);
        event.put("eventTimezone", "UTC");
        Uri eventUri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        Bundle data = new Bundle();
        data.putLongArray("extra_event_id", new long[] {ContentUris.parseId(eventUri)});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureShareEventActivity.class).putExtra("data", data);
        PictureShareEventActivity activity = Robolectric.buildActivity(PictureShareEventActivity.class, intent).setup().get();
        TextView day = activity.findViewById(R.id.day);
        for (int i = 0; i < 100 && day.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Dentist appointment", day.getText().toString());
        assertEquals("My calendar", ((TextView) activity.findViewById(R.id.action_bar_title_vivo)).getText().toString());
    }
}
