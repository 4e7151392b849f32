/*
 * Builds the privacy settings page from an XML preference resource, puts a back button in the
 * title bar, and opens the privacy policy screen when the "preferences_privacy_policy" item is
 * tapped. onCreate registers this activity as that item's click listener. onPreferenceClick
 * matches the key and starts the policy activity. The list helper receives the highlight key taken
 * from the launching intent.
 */
package com.evmerel.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.evmerel.calendar.baseactivity.CalendarBasicThemePreferenceActivity;
import com.evmerel.calendar.privacypolicy.DomesticPolicyActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.common.BbkTitleView;

import search.IntentExtras;
import settings.PreferenceListHelper;

public class SettingPrivacyActivity extends CalendarBasicThemePreferenceActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.privacy_settings_preferences);

        getBbkTitleView().showLeftButton();
        getBbkTitleView().setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        ScreenUtils.adjustView(getTitleLeftButton(), 10);

        // findPreference returns null when the XML has no item with this key; the item then gets
        // no listener and tapping it does nothing here.
        Preference privacyPolicyPre = getPreferenceScreen().findPreference("preferences_privacy_policy");
        if (privacyPolicyPre != null) {
            privacyPolicyPre.setOnPreferenceClickListener(this);
        }
        new PreferenceListHelper(this).applyToList(getListView(), IntentExtras.getHighlightKey(getIntent()));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Accepts every value unchanged; returning true lets the preference keep the new value.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("preferences_privacy_policy".equals(preference.getKey())) {
            Intent intent = new Intent();
            intent.setClass(this, DomesticPolicyActivity.class);
            // The policy page shows the privacy policy, not the user agreement.
            intent.putExtra("key_is_policy", true);
            // With CLEAR_TOP plus SINGLE_TOP, a policy activity already in the task is brought to
            // the top and handed this intent instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return true;
        }
        // Returning false for any other key leaves the click to the default preference handling.
        return false;
    }
}
