/*
 * Checks that the controller is one object per context, and that sendEvent delivers an event only
 * to registered listeners whose bitmask includes its type. The sender never gets its own event, an
 * unregistered listener gets no more, and the sent target time becomes the controller's time.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarControllerTest {
    /**
     * Records the type of every event handed to it, and declares the bitmask it was built with.
     */
    private static class Recorder implements CalendarController.CalendarListener {
        final long types;
        final List<Long> received = new ArrayList<>();

        Recorder(long types) {
            this.types = types;
        }

        @Override
        public long getSupportedEventTypes() {
            return types;
        }

        @Override
        public void handleEvent(CalendarController.CalendarChangeEvent event) {
            received.add(event.eventType);
        }
    }

    @Test
    public void eventsReachOnlyListenersOfTheirTypeAndGoToMovesTheSelectedTime() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarController controller = CalendarController.getInstance(context);
        assertSame(controller, CalendarController.getInstance(context));
        // month accepts two types, OR'ed as bits; search accepts one.
        Recorder month = new Recorder(16384L | 128L);
        Recorder search = new Recorder(67108864L);
        controller.registerHandler(1, month);
        controller.registerHandler(2, search);

        CalendarTime target = new CalendarTime("UTC");
        target.setMillis(1_800_000_000_000L);
        // Sent by search, so only month gets it, and its target time becomes the time read at the
        // end.
        controller.sendEvent(search, 16384L, target, null, -1L, 0);
        // Sent by month, the only listener of this type, so no one receives it.
        controller.sendEvent(month, 128L, null, null, -1L, 0);
        controller.sendEvent(this, 67108864L, 7L, 0L, 0L, 1, 2, 0L, null, null, null, null, null);
        controller.unregisterHandler(2);
        // search was unregistered under key 2, so this event reaches no one.
        controller.sendEvent(this, 67108864L, null, null, -1L, 0);

        // The sender does not get its own event back; an unregistered listener gets nothing more.
        assertEquals(List.of(16384L), month.received);
        assertEquals(List.of(67108864L), search.received);
        assertEquals(1_800_000_000_000L, controller.getTimeMillis());
        CalendarController.removeInstance(context);
    }
}
