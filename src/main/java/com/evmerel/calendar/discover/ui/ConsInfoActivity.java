/*
 * Hosts a ConsInfoFragment in the base activity's container, in portrait unless rotation is
 * allowed. The fragment arguments come from the intent: the "data" bundle as given, or else a new
 * bundle holding only the "from" extra. A new fragment is attached only when the container is
 * empty, so after recreation the restored one is kept.
 */
package com.evmerel.calendar.discover.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

import almanac.ui.ConsInfoFragment;

public class ConsInfoActivity extends CalendarBasicThemeActivity {
    /**
     * Set only when onCreate builds a new fragment; it stays null when a restored fragment is
     * found.
     */
    ConsInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Bundle args = extractArguments();
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            fragment = new ConsInfoFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }
    }

    private Bundle extractArguments() {
        if (getIntent() != null) {
            try {
                pageSource = getIntent().getStringExtra("app_package");
                pageExtra = getIntent().getStringExtra("app_version");
                pageTarget = getIntent().getStringExtra("app_type");
                Bundle mArguments1 = getIntent().getBundleExtra("data");
                if (mArguments1 != null) {
                    return mArguments1;
                } else {
                    Bundle mArguments = new Bundle();
                    String from = getIntent().getStringExtra("from");
                    mArguments.putString("from", from);
                    return mArguments;
                }
            } catch (Exception e) {
                CalLog.error("ConsInfoActivity", "processIntent error ", e);
                // On an exception the activity finishes and null is returned, and onCreate still
                // adds a fragment with no arguments if the container is empty.
                finish();
                return null;
            }
        }
        return null;
    }
}
