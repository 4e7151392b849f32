/*
 * Checks that a tips card with only a title and content keeps its button container hidden. Setting
 * the main button's text and click listener then shows the container, puts the text on the button
 * and runs the listener on click.
 */
package com.torviria.widget.tipscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsCardTest {
    @Test
    public void mainButtonShowsItsTextInTheButtonRowAndRunsItsClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipsCard card = new TipsCard(activity, null);
        card.setTitleText("Sync");
        card.setContentText("Turn on sync to keep events on every device");
        // No button has been set yet, so the container stays gone.
        assertEquals(View.GONE, card.getContainerView().getVisibility());

        // The array lets the click lambda record the click.
        boolean[] clicked = {false};
        card.setMainButtonText("Turn on", v -> clicked[0] = true);
        assertEquals(View.VISIBLE, card.getContainerView().getVisibility());
        assertEquals("Turn on", card.getMainButton().getText().toString());
        card.getMainButton().performClick();
        assertTrue(clicked[0]);
    }
}
