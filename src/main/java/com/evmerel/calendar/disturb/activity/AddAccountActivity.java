/*
 * Shows a ThirdPartyAccountFragment as the only content of this screen and passes activity results
 * on to it. onCreate builds the fragment only when the container is empty, gives it the "data"
 * bundle from the launching intent as its arguments, and commits it. onActivityResult forwards
 * each result through the fragment field.
 */
package com.evmerel.calendar.disturb.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import account.ui.ThirdPartyAccountFragment;

import util.LogUtils2;

/**
 * Hosts a ThirdPartyAccountFragment in the activity's container and forwards activity results to it.
 */
public class AddAccountActivity extends CalendarBasicThemeActivity {
    /**
     * Assigned only when onCreate creates a new fragment. When the fragment manager restores one
     * after recreation, the field stays null and results are not forwarded.
     */
    private ThirdPartyAccountFragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // An empty container means a first launch; after recreation the restored fragment is kept
        // and no second one is added.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            fragment = new ThirdPartyAccountFragment();
            // Any exception is logged, and the fragment is still committed, only without
            // arguments.
            try {
                Bundle localBundle = getIntent().getBundleExtra("data");
                fragment.setArguments(localBundle);
            } catch (Exception e) {
                LogUtils2.error("AddAccountActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }

    }


}
