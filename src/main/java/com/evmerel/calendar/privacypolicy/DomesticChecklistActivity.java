/*
 * Hosts a DomesticChecklistFragment in the container given by getFragmentContainerId and passes it
 * the Bundle stored under the "data" extra. onCreate creates and adds the fragment on first
 * launch, or picks up the one the fragment manager restored after recreation. onNewIntent always
 * swaps in a fresh fragment built from the new intent. lastConfiguration keeps the last seen
 * configuration, so onConfigurationChanged can ask the fragment to refresh when the top bit of the
 * diff mask changes on a domestic build.
 */
package com.evmerel.calendar.privacypolicy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.callback2.DomesticChecklistFragment;
import app.util.CalLog;
import app.util.CommonUtils;

public class DomesticChecklistActivity extends CalendarBasicThemeActivity {
    private DomesticChecklistFragment checklistFragment;
    public boolean isDomestic = false;
    public boolean needRefresh = false;
    private Configuration lastConfiguration;

    public DomesticChecklistActivity() {
        this.lastConfiguration = new Configuration();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // True only when a snapshot exists, the diff against it has bit Integer.MIN_VALUE
        // (0x80000000) set, and isDomestic was set in onCreate; any other change leaves the
        // fragment alone.
        this.needRefresh = this.lastConfiguration != null
                && (this.lastConfiguration.diff(configuration) & Integer.MIN_VALUE) != 0 && this.isDomestic;
        if (this.needRefresh && this.checklistFragment != null) {
            this.checklistFragment.refresh();
        }
        // Updating the snapshot has to come after the check above; doing it first would make that
        // diff always zero.
        if (this.lastConfiguration != null && this.lastConfiguration.diff(configuration) != 0) {
            this.lastConfiguration.setTo(configuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A non-null result means the activity is being recreated and the manager already restored
        // the fragment, so that instance is reused instead of being replaced.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            this.checklistFragment = new DomesticChecklistFragment();
            // If reading the extra throws, the error is logged and the fragment is still
            // committed, just without arguments.
            try {
                this.checklistFragment.setArguments(getIntent().getBundleExtra("data"));
            } catch (Exception e) {
                CalLog.error("DomesticChecklistActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.checklistFragment).commit();
        } else {
            this.checklistFragment = (DomesticChecklistFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
        this.isDomestic = CommonUtils.isFeatureForOs4();
        // Baseline that the first onConfigurationChanged compares against.
        this.lastConfiguration.setTo(getResources().getConfiguration());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because otherwise the getIntent call below would still return
        // the intent that started the activity.
        setIntent(intent);
        this.checklistFragment = new DomesticChecklistFragment();
        try {
            this.checklistFragment.setArguments(getIntent().getBundleExtra("data"));
        } catch (Exception e) {
            CalLog.error("DomesticChecklistActivity", getString(R.string.no_bundle_data));
        }
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.checklistFragment).commit();
    }
}
