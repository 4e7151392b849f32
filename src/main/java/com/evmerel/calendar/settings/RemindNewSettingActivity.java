/*
 * Hosts a RemindNewSettingFragment in the container returned by getPageCount, passing the intent's
 * "data" bundle as its arguments.
 */
package com.evmerel.calendar.settings;

import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import util.LogUtils2;

import app.calendar.settings.RemindNewSettingFragment;

public class RemindNewSettingActivity extends CalendarBasicThemeCardActivity {
    private RemindNewSettingFragment remindFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation, the fragment manager has already restored the fragment, so it is reused
        // and no second one is added; if none is found, a new one is created as on first launch.
        if (savedInstanceState != null) {
            remindFragment = (RemindNewSettingFragment) getSupportFragmentManager().findFragmentById(getPageCount());
            if (remindFragment != null) {
                return;
            }
        }
        remindFragment = new RemindNewSettingFragment();
        // A failure reading the extra is only logged; the fragment is still added, with no
        // arguments.
        try {
            Bundle dataBundle = getIntent().getBundleExtra("data");
            remindFragment.setArguments(dataBundle);
        } catch (Exception e) {
            LogUtils2.debug("RemindNewSettingActivity", getString(R.string.not_support_yet_toast));
        }
        getSupportFragmentManager().beginTransaction().replace(getPageCount(), remindFragment).commit();
    }
}
