/*
 * Reads a monthly last-Friday rule into RecurrenceModel, checks the fields it lands in, and checks
 * that an unedited model reports no change. It then edits the model to every other week on two
 * days. hasChanges must report the edit and write the edited rule back into the same
 * EventRecurrence.
 */
package com.evmerel.calendar.event.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmerel.calendar.event.EventRecurrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecurrenceModelTest {

    @Test
    public void aRuleReadIntoTheModelAndEditedThereIsWrittenBack() {
        EventRecurrence recurrence = new EventRecurrence();
        recurrence.parse("FREQ=MONTHLY;BYDAY=-1FR");
        RecurrenceModel model = new RecurrenceModel();
        assertTrue(RecurrenceModel.fromRecurrence(recurrence, model));
        assertEquals(2, model.repeatType);
        assertEquals(1, model.monthlyType);
        assertEquals(6, model.weekday);        // Friday, counting Sunday as 1
        assertEquals(-1, model.weekOfMonth);   // the last one
        assertFalse(RecurrenceModel.hasChanges(model, recurrence));

        model.repeatType = 1;
        model.interval = 2;
        model.weekDays[1] = true;
        model.weekDays[3] = true;
        // hasChanges also updates the recurrence: its toString afterwards is the edited rule, with
        // weekDays indexes 1 and 3 giving MO and WE.
        assertTrue(RecurrenceModel.hasChanges(model, recurrence));
        assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE", recurrence.toString());
    }
}
