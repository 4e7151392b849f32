package com.evmerel.calendar.search;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Screens;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1500dp")
public class ReferenceSourceActivityTest {
    // An event as the search hands it on: parcelled in writeToParcel's order.
    private static AiEvent event(String title, long begin) {
        int day = CalendarTime.julianDayOffset(begin, 0);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeInt(7);
        parcel.writeString(title);
        parcel.writeInt(0);
        parcel.writeLong(begin);
        parcel.writeLong(begin + 3600000L);
        parcel.writeInt(day);
        parcel.writeInt(day);
        parcel.writeString("UTC");
        parcel.writeString("Room");
        parcel.writeLong(begin);
        parcel.writeString("Cal");
        parcel.writeLong(begin);
        parcel.writeString("0");
        parcel.writeInt(0xff3366cc);
        parcel.setDataPosition(0);
        AiEvent event = AiEvent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return event;
    }

    @Test
    public void sheetShowsTheEventsTitles() throws InterruptedException {
        ArrayList<AiEvent> events = new ArrayList<>();
        events.add(event("Dentist visit", System.currentTimeMillis()));
        events.add(event("Team lunch", System.currentTimeMillis() + 86400000L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferenceSourceActivity.class);
        intent.putParcelableArrayListExtra("ai_event_list", events);
        intent.putExtra("ai_event_search_text", "visit");
        Robolectric.buildActivity(ReferenceSourceActivity.class, intent).setup();
        Screens.settle();

        StringBuilder texts = new StringBuilder();
        Screens.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.indexOf("Dentist visit") >= 0 && texts.indexOf("Team lunch") >= 0);
    }
}
