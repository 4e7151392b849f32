/*
 * Checks how EventsCard sorts one day's events into sections and maps positions back to events,
 * view types and cell types. The helper builds bare events that differ only by owner account and
 * all-day flag, the two fields this test sets.
 */
package app.calendar.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsCardTest {

    /**
     * Only the owner account and all-day flag are set; every other field keeps its default.
     */
    private static Event event(String account, boolean allDay) {
        Event e = new Event();
        e.ownerAccount = account;
        e.allDay = allDay;
        return e;
    }

    @Test
    public void aDaysEventsAreOrderedBySectionAndEachRowKnowsItsPlaceInTheCard() {
        Event timed = event("Local account", false);
        Event birthday = event("Birthday", true);
        Event allDay = event("Local account", true);
        Event countdown = event("Vivo Days Matter", true);
        EventsCard card = new EventsCard();
        // The card starts at position 2, so its four rows are positions 2 to 5, and position 6
        // lies past its end, hence the null.
        card.setStartPosition(2);
        // The countdown also sits in the first list, yet the count is 4 and not 5, so it is placed
        // once, from the second list.
        card.groupEvents(new ArrayList<>(Arrays.asList(timed, birthday, allDay, countdown)),
                new ArrayList<>(Arrays.asList(countdown)));

        // All-day, birthday, days-matter (from its own list only), then timed.
        assertEquals(4, card.getCount());
        assertSame(allDay, card.getItem(2));
        assertSame(birthday, card.getItem(3));
        assertSame(countdown, card.getItem(4));
        assertSame(timed, card.getItem(5));
        assertNull(card.getItem(6));

        // Cell type is 0 for the card's first row, 1 for the row at position 3 and 2 for its last
        // row, matching the first, birthday and last view types.
        assertEquals(EventsCard.defaultFirstType, card.getItemViewType(2));
        assertEquals(R.layout.type_birthday_layout, card.getItemViewType(3));
        assertEquals(EventsCard.defaultLastType, card.getItemViewType(5));
        assertEquals(0, card.getCellType(2));
        assertEquals(1, card.getCellType(3));
        assertEquals(2, card.getCellType(5));
    }
}
