/*
 * Builds the privacy settings activity under Robolectric and checks that its BbkTitleView is
 * shown. It then calls the activity's preference click handler for the privacy policy row and
 * checks that the intent it starts names DomesticPolicyActivity with key_is_policy set to true.
 */
package com.evmerel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmerel.calendar.privacypolicy.DomesticPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy settings page starts on a phone without the maker's title bar, and its row opens the policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyActivityTest {
    @Test
    public void thePolicyRowOpensThePrivacyPolicy() throws Exception {
        // setup() runs create, start and resume, and visible() attaches the window; a view can
        // only report isShown as true once the window is attached and visible.
        SettingPrivacyActivity activity = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().visible().get();
        Screens.settle();
        assertTrue(activity.getBbkTitleView().isShown());
        // Calls the click handler directly with the preference looked up by its key, so the test
        // does not depend on where the row sits in the list.
        activity.onPreferenceClick(activity.getPreferenceScreen().findPreference("preferences_privacy_policy"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DomesticPolicyActivity.class.getName(), next.getComponent().getClassName());
        // The default of false makes a missing extra fail the check instead of passing it.
        assertTrue(next.getBooleanExtra("key_is_policy", false));
    }
}
