/*
 * Checks that the search guide card recolours its operation button's text when its state changes:
 * the interrupt colour for state 2 and the operation colour for state 1. Clicking the button
 * passes the current state to the callback.
 */
package com.torviria.widget.searchcard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.torviria.widget.button.VButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VSearchGuideCardTest {
    @Test
    public void operationButtonReportsTheCurrentStateAndTakesItsColours() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        VSearchGuideCard card = new VSearchGuideCard(context, null, 0);
        VButton button = card.findViewById(R.id.operation_btn);
        // Starts at -1, so a callback that never fires fails the final check; the array lets the
        // lambda write the value.
        int[] operated = {-1};
        card.setCallback(type -> operated[0] = type);

        card.setState(2);
        assertEquals(context.getColor(R.color.torviria_vsearch_guide_card_interrupt_button_text_color_rom16_0),
                button.getButtonTextView().getCurrentTextColor());
        card.setState(1);
        assertEquals(context.getColor(R.color.torviria_vsearch_guide_card_operation_button_text_color_rom16_0),
                button.getButtonTextView().getCurrentTextColor());
        // The card is in state 1 when the button is clicked, so the callback receives 1.
        button.performClick();
        assertEquals(1, operated[0]);
    }
}
