/*
 * Hosts a DisturbManagerFragment in the container returned by getPageCount(). When a result
 * arrives with request code 10080 and RESULT_OK, it asks the fragment to query its agenda count
 * again, using DisturbManagerFragment.countQueryToken. onCreate either adds a new fragment with
 * the intent's "data" bundle or picks up the restored one, so the refresh also works after
 * recreation.
 */
package com.evmerel.calendar.disturb.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import accountui.DisturbManagerFragment;

import util.LogUtils2;

public class DisturbManagerActivity extends CalendarBasicThemeCardActivity {
    private DisturbManagerFragment managerFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with any other request code, or that are not RESULT_OK, are ignored here, apart
        // from the super call.
        if (requestCode == 10080 && resultCode == RESULT_OK) {
            // The field is assigned in onCreate, from the new fragment or the restored one after
            // recreation.
            if (managerFragment != null) {
                managerFragment.queryAgendaCount(DisturbManagerFragment.countQueryToken);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A failure while reading or setting the "data" bundle is logged, and the fragment is
        // committed without arguments.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            managerFragment = new DisturbManagerFragment();
            try {
                Bundle localBundle = getIntent().getBundleExtra("data");
                managerFragment.setArguments(localBundle);
            } catch (Exception e) {
                LogUtils2.error("DisturbManagerActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), managerFragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(getPageCount()) instanceof DisturbManagerFragment) {
            managerFragment = (DisturbManagerFragment) getSupportFragmentManager().findFragmentById(getPageCount());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
