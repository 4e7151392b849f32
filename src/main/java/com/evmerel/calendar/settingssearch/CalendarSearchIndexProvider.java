/*
 * Feeds the system settings search one row per entry of KEYS, titled from TITLES at the same
 * index, shown under the settings screen title and opening CalendarSettingsActivity with the row's
 * key as an extra. No key is excluded and no XML resource is indexed, so these rows are all that
 * the search finds.
 */
package com.evmerel.calendar.settingssearch;

import android.content.Context;
import android.content.Intent;

import com.evmerel.calendar.CalendarSettingsActivity;
import com.evmerel.calendar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import search.IntentExtras;
import search.RawSearchData;

/**
 * The rows the system settings search indexes: the settings page's own rows, each opening
 * CalendarSettingsActivity at its key.
 */
public class CalendarSearchIndexProvider implements Indexable$SearchIndexProvider {
    /**
     * KEYS and TITLES are read in step by index; TITLES needs at least as many entries as KEYS, or
     * the loop below throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] KEYS = {"preferences_first_day_of_week", "preferences_show_week_num",
            "preferences_vivo_calendar_type", "preferences_home_tz"};
    private static final int[] TITLES = {R.string.preference_week_start_title, R.string.preference_show_week_num,
            R.string.preferences_vivo_calendar_title, R.string.preferences_home_tz};

    @Override
    public List<String> getNonIndexableKeys(Context context) {
        return Collections.emptyList();
    }

    /**
     * The enabled flag is not read; the same rows come back either way.
     */
    @Override
    public List<RawSearchData> getRawDataToIndex(Context context, boolean enabled) {
        List<RawSearchData> rows = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            RawSearchData data = new RawSearchData();
            data.key = KEYS[i];
            data.title = context.getString(TITLES[i]);
            data.screenTitle = context.getString(R.string.settings);
            data.className = CalendarSettingsActivity.class.getName();
            data.intentTargetPackage = context.getPackageName();
            data.intentTargetClass = CalendarSettingsActivity.class.getName();
            // The key rides in the intent under EXTRA_SEARCH_KEY, beside the explicit target
            // class.
            Intent intent = new Intent().setClassName(context, data.intentTargetClass)
                    .putExtra(IntentExtras.EXTRA_SEARCH_KEY, data.key);
            data.payload = new ResultPayload(intent, new HashMap());
            rows.add(data);
        }
        return rows;
    }

    @Override
    public List<Object> getXmlResourcesToIndex(Context context, boolean enabled) {
        return Collections.emptyList();
    }
}
