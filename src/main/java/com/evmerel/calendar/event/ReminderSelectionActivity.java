/*
 * Hosts a ReminderSelectionFragment in the container, passing the launch intent's "data" bundle as
 * its arguments.
 */
package com.evmerel.calendar.event;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

public class ReminderSelectionActivity extends CalendarBasicThemeActivity {
    private ReminderSelectionFragment reminderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the restored fragment is reused, so a second one is not stacked on top
        // and its state is kept.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(getFragmentContainerId()) instanceof ReminderSelectionFragment) {
            reminderFragment = (ReminderSelectionFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            return;
        }
        reminderFragment = new ReminderSelectionFragment();
        try {
            Intent cIntent = getIntent();
            Bundle bundle = cIntent.getBundleExtra("data");
            // A missing bundle leaves the fragment without arguments, and any exception is only
            // logged before the commit.
            reminderFragment.setArguments(bundle);
        } catch (Exception e) {
            CalLog.debug("ReminderSelectionActivity", getString(R.string.no_bundle_data));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(getFragmentContainerId(), reminderFragment).commit();
    }
}
