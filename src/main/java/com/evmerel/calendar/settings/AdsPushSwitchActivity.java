/*
 * Deprecated settings screen whose onCreate creates a new AdsPushSwitchFragment and passes it,
 * with the fragment container id, through the call chain starting at W().
 */
package com.evmerel.calendar.settings;

import android.os.Bundle;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import fragments.AdsPushSwitchFragment;

@Deprecated
public class AdsPushSwitchActivity extends CalendarBasicThemeActivity {
    private AdsPushSwitchFragment fragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        fragment = new AdsPushSwitchFragment();
        W().l().o(getFragmentContainerId(), this.fragment).i();
    }
}
