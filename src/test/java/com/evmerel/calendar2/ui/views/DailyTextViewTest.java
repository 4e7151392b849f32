/*
 * Checks that DailyTextView shows an item's text and author and formats its Julian day date. The
 * item is parsed by Gson from JSON, so the date arrives as a string.
 */
package com.evmerel.calendar2.ui.views;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.mvp.presenter.dailytext.model.DailyTextItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyTextViewTest {

    @Test
    public void thePageShowsTheTextAndTheDayOfItsJulianDate() {
        DailyTextView view = new DailyTextView(RuntimeEnvironment.getApplication());
        // 2460311 is Monday, 1 January 2024
        DailyTextItem item = new Gson().fromJson(
                "{\"content\":\"Read slowly.\",\"author\":\"A. Writer\",\"date\":\"2460311\"}", DailyTextItem.class);

        view.bindData(item);

        assertEquals("Read slowly.", text(view, R.id.daiy_text_content));
        assertEquals("A. Writer", text(view, R.id.daiy_text_author));
        // The large date view shows only the day of the month, without leading zeros.
        assertEquals("1", text(view, R.id.daiy_text_date_large));
        // The small date view shows the weekday name, a line break, then year/month/day with
        // zero-padded month and day.
        assertEquals("Monday\n2024/01/01", text(view, R.id.daiy_text_date_small));
    }

    /**
     * Returns the text of the TextView with the given id inside the view.
     */
    private static String text(DailyTextView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
