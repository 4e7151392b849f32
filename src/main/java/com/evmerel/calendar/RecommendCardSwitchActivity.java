/*
 * Hosts a RecommendCardFragment in this themed activity by putting a new instance into the
 * container the base class supplies each time the activity is created.
 */
package com.evmerel.calendar;

import android.os.Bundle;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

@Deprecated
public class RecommendCardSwitchActivity extends CalendarBasicThemeActivity {
    private RecommendCardFragment cardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardFragment = new RecommendCardFragment();
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), cardFragment).commit();
    }

}
