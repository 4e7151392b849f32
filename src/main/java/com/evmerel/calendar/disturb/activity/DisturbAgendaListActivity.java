/*
 * Hosts a DisturbAgendaListFragment in the container whose id getPageCount() returns. It keeps a
 * reference to that fragment, whether newly created or restored after recreation, for two uses:
 * activity results are forwarded to it, and finish() has it release its data manager before the
 * activity closes.
 */
package com.evmerel.calendar.disturb.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import accountui.DisturbAgendaListFragment;

import util.LogUtils2;

public class DisturbAgendaListActivity extends CalendarBasicThemeCardActivity {
    private DisturbAgendaListFragment listFragment;

    @Override
    public void finish() {
        // The release runs before super.finish(), while the fragment is still attached.
        if (listFragment != null) {
            listFragment.releaseDataManager();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (listFragment != null) {
            listFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // When the container is empty, a new fragment gets the "data" bundle as arguments. A
        // failure there is logged at debug level, and the fragment is committed without arguments.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            listFragment = new DisturbAgendaListFragment();
            try {
                Bundle localBundle = getIntent().getBundleExtra("data");
                listFragment.setArguments(localBundle);
            } catch (Exception e) {
                LogUtils2.debug("DisturbAgendaListActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), listFragment).commit();
        } else {
            // Re-binding the restored fragment lets finish() and onActivityResult reach it after
            // recreation.
            listFragment = (DisturbAgendaListFragment) getSupportFragmentManager().findFragmentById(getPageCount());
        }
    }
}
