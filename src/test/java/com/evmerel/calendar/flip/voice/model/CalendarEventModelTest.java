/*
 * Parses a voice result for creating a schedule and builds an event model from its slot. Content
 * becomes the title and location is copied. The millisecond timestamp gives the start, and with no
 * end given the end is one hour later. The event is on calendar 1 and not all day. A start that is
 * not a number gives -1, and text that is not JSON parses to null.
 */
package com.evmerel.calendar.flip.voice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventModelTest {

    @Test
    public void buildFromNlu_readsTheSlotAndGivesAMissingEndOneHour() {
        Context context = RuntimeEnvironment.getApplication();
        NluResult nlu = NluResult.getNluResult("{\"action\":\"schedule.schedule_create\",\"slot\":{\"content\":\"Dentist\","
                + "\"location\":\"Clinic\",\"is_all_day_schedule\":\"0\",\"start_date_timestamp\":\"1700000000000\"}}");
        assertEquals("schedule.schedule_create", nlu.getAction());

        CalendarEventModel model = CalendarEventModel.buildFromNlu(context, nlu);
        assertEquals("Dentist", model.mTitle);
        assertEquals("Clinic", model.mLocation);
        assertEquals(1L, model.mCalendarId);
        assertEquals(1700000000000L, model.mStart);
        // 1700000000000 plus 3600000 ms, one hour, gives the expected end.
        assertEquals(1700003600000L, model.mEnd);
        assertTrue(!model.mAllDay);

        CalendarEventModel unreadable = CalendarEventModel.buildFromNlu(context,
                NluResult.getNluResult("{\"action\":\"schedule.schedule_create\",\"slot\":{\"content\":\"x\",\"start_date_timestamp\":\"soon\"}}"));
        // "soon" does not parse as a number, so the start is -1.
        assertEquals(-1L, unreadable.mStart);
        assertNull(NluResult.getNluResult("not json"));
    }
}
