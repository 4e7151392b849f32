/*
 * Shows a LocationFragment in the container, passing the launch intent's "data" bundle as its
 * arguments, and applies the system "vigourNewBuildActivity" window animation when that style
 * exists.
 */
package com.evmerel.calendar.event;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

public class LocationActivity extends CalendarBasicThemeActivity {
    private LocationFragment locationFragment;

    @Override
    public void finish() {
        super.finish();
        int closeAnimId = getResources().getIdentifier("vigourNewBuildActivity",
                "style", "android");
        // The close transition is overridden only when that style is missing.
        if (closeAnimId == 0) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        int id = res.getIdentifier("vigourNewBuildActivity", "style", "android");
        if (id != 0) {
            getWindow().setWindowAnimations(id);
        }
        // A new fragment replaces the container on every create, including after recreation,
        // unlike ReminderSelectionActivity.
        locationFragment = new LocationFragment();
        try {
            Intent cIntent = getIntent();
            Bundle bundle = cIntent.getBundleExtra("data");
            // A missing bundle simply leaves the fragment without arguments.
            locationFragment.setArguments(bundle);
        } catch (Exception e) {
            CalLog.debug("LocationActivity", getString(R.string.no_bundle_data));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(getFragmentContainerId(), locationFragment).commit();
    }
}
