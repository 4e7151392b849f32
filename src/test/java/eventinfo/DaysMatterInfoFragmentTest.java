/*
 * Checks that DaysMatterInfoFragment, hosted in a real activity under Robolectric, shows an event
 * description that appears only in a later cursor row. The card is added and the main looper
 * drained before any row arrives. Two rows that differ only in their description are then handed
 * to onReminderCursorLoaded in turn. The text view must end up with the second description and be
 * visible on screen.
 */
package eventinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.widget.TextView;

import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.vivo.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DaysMatterInfoFragmentTest {

    /** The event row as the card reads it: title, all-day, start, zone and description. */
    private static MatrixCursor reminder(String description) {
        // Column names are the placeholders c0 to c26, so the card is expected to read values by
        // position. Cells that are not set stay null.
        String[] columns = new String[27];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = "c" + i;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[27];
        row[1] = "Exam";
        row[2] = "LOCAL";
        row[3] = 1;
        row[5] = 1_767_225_600_000L;
        row[6] = "local";
        row[7] = "UTC";
        row[8] = description;
        row[22] = 0;
        cursor.addRow(row);
        // The cursor is handed over already positioned on its only row.
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void aDescriptionAddedLaterShowsWhenTheCardRefreshes() {
        CalendarBasicThemeActivity activity = Robolectric.buildActivity(CalendarBasicThemeActivity.class).setup().get();
        EventDetailFragment event = new EventDetailFragment();
        event.originalStartMillis = 1_767_225_600_000L;
        // The end is 86,400,000 ms, one day, after the start that the cursor row carries in column
        // 5.
        event.endMillis = 1_767_312_000_000L;
        DaysMatterInfoFragment card = new DaysMatterInfoFragment(event);
        activity.getSupportFragmentManager().beginTransaction().add(activity.getFragmentContainerId(), card).commitNow();
        ShadowLooper.idleMainLooper();

        // The event is first shown without a description, then edited to have one; the host
        // hands the card the new row, as EventInfoContainerFragment does on a refresh.
        card.onReminderCursorLoaded(reminder(""));
        card.onReminderCursorLoaded(reminder("Bring a pencil"));

        TextView info = activity.findViewById(R.id.info_text);
        assertEquals("Bring a pencil", info.getText().toString());
        // isShown is true only if the view and every ancestor are visible, so a hidden container
        // fails here even when the text is right.
        assertTrue("the description is shown", info.isShown());
    }
}
