/*
 * Shows a single checkbox for whether ads are enabled and saves its value under
 * preferences_ads_enabled in a named store from MMKVUtils.getSharedPreferences2. The static
 * isAdsEnabled reads the same store and key, with a default of true when nothing is saved.
 */
package app.calendar.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.R;
import com.torviria.widget.recyclerview.VRecyclerView;

import app.util.MMKVUtils;

@Deprecated
public class AdsPreferenceFragment extends androidx.preference.PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private CheckBoxPreference adsPreference;
    private boolean adsEnabled;

    public static boolean isAdsEnabled(Context context) {
        return MMKVUtils.getSharedPreferences2(context, "com.evmerel.calendar_preferences_ads").getBoolean("preferences_ads_enabled", true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Sets the store name before the XML is inflated, so the preference screen uses the same
        // name that isAdsEnabled and onPreferenceChange read and write.
        getPreferenceManager().setSharedPreferencesName("com.evmerel.calendar_preferences_ads");
        addPreferencesFromResource(R.xml.ads_preferences);
        adsPreference = (CheckBoxPreference) findPreference("preferences_ads_enabled");
        SharedPreferences preferences = MMKVUtils.getSharedPreferences2(getContext(), "com.evmerel.calendar_preferences_ads");
        // Sets the checkbox from the stored value, defaulting to true, rather than from the XML
        // default.
        adsEnabled = preferences.getBoolean("preferences_ads_enabled", true);
        if (adsPreference != null) {
            adsPreference.setChecked(adsEnabled);
            // Only registered when the checkbox was found in the inflated XML.
            adsPreference.setOnPreferenceChangeListener(this);
        }
        VRecyclerView recyclerView = (VRecyclerView) getListView();
        if (recyclerView != null) {
            recyclerView.H(0);
        }
        ((CalendarApplication) getContext().getApplicationContext()).getLazyHelper().getVcdTracker().refreshState();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("preferences_ads_enabled".equals(key)) {
            // The cast holds because only the checkbox key reaches this branch. apply() writes
            // asynchronously, and returning true for every key lets the checkbox update its own
            // checked state.
            boolean value = (boolean) newValue;
            SharedPreferences.Editor editor = MMKVUtils.getSharedPreferences2(getContext(), "com.evmerel.calendar_preferences_ads").edit();
            editor.putBoolean("preferences_ads_enabled", value).apply();
        }
        return true;
    }
}
