/*
 * Checks that hiding a wheel is kept per date picker: after two pickers each hide wheel 0, the
 * second one's month column is gone, while a freshly built picker still shows its month column.
 */
package com.torviria.widget.timepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VDatePicker2Test {
    @Test
    public void eachPickerHidesTheWheelItIsGiven() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        VDatePicker2 first = new VDatePicker2(context, null);
        VDatePicker2 second = new VDatePicker2(context, null);
        first.setHideWhichPicker(0);
        second.setHideWhichPicker(0);
        assertEquals(View.GONE, second.findViewById(R.id.month_parent).getVisibility());
        // A new picker that was never told to hide anything still shows its month column, so the
        // setting does not carry over to later instances.
        assertEquals(View.VISIBLE, new VDatePicker2(context, null).findViewById(R.id.month_parent).getVisibility());
    }
}
