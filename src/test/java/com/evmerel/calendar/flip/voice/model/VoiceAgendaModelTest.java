/*
 * Builds the voice agenda model for two days starting at one Julian day from four cursor rows. It
 * checks which events the model keeps and how it buckets them by day. Events wholly outside the
 * two days are dropped, and an event covering both days falls in both buckets. clearEvent then
 * empties the buckets.
 */
package com.evmerel.calendar.flip.voice.model;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.evmerel.calendar.CalendarTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceAgendaModelTest {

    @Test
    public void eachShownDayGetsARowForEveryEventCoveringIt() {
        CalendarTime day = new CalendarTime();
        day.setJulianDay(2460311);
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "event_id", "title", "allDay", "begin", "end", "startDay", "endDay", "calendar_color"});
        // Ends on the day before the two shown, so it is left out.
        cursor.addRow(new Object[]{1L, "Yesterday", 0, 0L, 0L, 2460310, 2460310, 1});
        // Runs from 2460310 to 2460312, covering both shown days and one before them.
        cursor.addRow(new Object[]{2L, "Trip", 1, 0L, 86400000L * 3, 2460310, 2460312, 2});
        cursor.addRow(new Object[]{3L, "Meeting", 0, 0L, 3600000L, 2460311, 2460311, 3});
        // Starts after the second shown day, 2460312, so it is left out.
        cursor.addRow(new Object[]{4L, "Later", 0, 0L, 0L, 2460313, 2460313, 4});

        // Two days from day, in UTC, means 2460311 and 2460312 are shown.
        VoiceAgendaModel model = new VoiceAgendaModel(RuntimeEnvironment.getApplication(), "UTC", day, 2);
        model.buildFromCursor(cursor, "UTC");

        assertEquals(2, model.mEventInfos.size());
        // Of the two kept events the all-day Trip is first, and its time reads All day.
        assertEquals("Trip", model.mEventInfos.get(0).title);
        assertEquals("All day", model.mEventInfos.get(0).when);
        assertEquals(2, model.mBuckets.get(0).size()); // the trip and the meeting
        assertEquals(1, model.mBuckets.get(1).size()); // the trip's next day
        // mIndex 0 points the second day's row at the first event, the trip.
        assertEquals(0, model.mBuckets.get(1).get(0).mIndex);
        // Three rows in all: two on the first day and one on the second.
        assertEquals(3, model.mRowInfos.size());

        model.clearEvent();
        assertEquals(0, model.mBuckets.get(0).size());
    }
}
