/*
 * Shows the calendar settings fragment in a themed card activity, locked to portrait unless the
 * base class reports legacy mode. A new fragment is created only when the container is empty; it
 * takes the intent's "data" bundle as arguments, and a failure reading it is only logged. When the
 * activity is destroyed, its CalendarController entry is removed.
 */
package com.evmerel.calendar.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import app.calendar.settings.CalendarSettingsFragment;
import app.util.CalLog;

public class MonthAddInfoSettingActivity extends CalendarBasicThemeCardActivity {

    private CalendarSettingsFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A recreated activity keeps its restored fragment.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) != null) {
            return;
        }
        settingFragment = new CalendarSettingsFragment();
        try {
            settingFragment.setArguments(getIntent().getBundleExtra("data"));
        } catch (Exception e) {
            // The fragment is still added, without arguments, after this log.
            CalLog.debug("MonthAddInfoSettingActivity", getString(R.string.null_error));
        }
        // The fragment fills the container whose id getPageCount() returns.
        getSupportFragmentManager().beginTransaction().replace(getPageCount(), settingFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the controller entry kept for this activity once it is destroyed.
        CalendarController.removeInstance(this);
    }
}
