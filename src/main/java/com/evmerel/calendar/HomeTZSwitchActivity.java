/*
 * Hosts the home time zone setting by putting a HomeTimeZoneFragment in the container
 * getPageCount() names, with the launching intent's extras as its arguments.
 */
package com.evmerel.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

/**
 * Opened from the settings list: hosts the home time zone setting (HomeTimeZoneFragment).
 */
public class HomeTZSwitchActivity extends CalendarBasicThemeCardActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new fragment goes in only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of getting a second one.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            Fragment fragment = new HomeTimeZoneFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), fragment).commit();
        }
    }
}
