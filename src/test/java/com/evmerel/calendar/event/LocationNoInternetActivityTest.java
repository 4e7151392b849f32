/*
 * Checks the offline location page: the toolbar's right button stays disabled while the text field
 * is empty and becomes enabled once text is typed. Clicking it finishes the activity with
 * RESULT_OK and the typed text under the "location" extra.
 */
package com.evmerel.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evmerel.calendar.R;
import com.torviria.widget.toolbar.VToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationNoInternetActivityTest {
    @Test
    public void aTypedLocationIsReturnedOnDone() {
        LocationNoInternetActivity activity = Robolectric.buildActivity(LocationNoInternetActivity.class).setup().get();
        VToolbar toolbar = activity.findViewById(R.id.toolbar);
        // The page has just been set up with no text, so the done button must be off.
        assertFalse(toolbar.getRightButton().isEnabled());
        ((EditText) activity.findViewById(R.id.location_nointernet_edit_text)).setText("Room 5");
        assertTrue(toolbar.getRightButton().isEnabled());
        toolbar.getRightButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Room 5", shadowOf(activity).getResultIntent().getStringExtra("location"));
    }
}
