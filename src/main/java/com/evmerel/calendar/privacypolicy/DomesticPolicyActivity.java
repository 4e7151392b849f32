/*
 * Shows a DomesticPolicyFragment and builds its arguments from the launching intent. It uses the
 * "data" Bundle extra if there is one, and otherwise a Bundle that buildArgumentsFromIntent makes
 * from the intent's URI or its key_is_policy flag. onNewIntent replaces the fragment with one
 * built from the new intent. lastConfiguration lets onConfigurationChanged call updateLogo when
 * the top bit of the diff mask changes and isDomestic is true.
 */
package com.evmerel.calendar.privacypolicy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.callback2.DomesticPolicyFragment;
import app.util.CalLog;
import app.util.CommonUtils;

public class DomesticPolicyActivity extends CalendarBasicThemeActivity {
    private DomesticPolicyFragment policyFragment;
    public boolean isDomestic = false;
    public boolean needRefresh = false;
    private Configuration lastConfiguration;

    public DomesticPolicyActivity() {
        this.lastConfiguration = new Configuration();
    }

    /**
     * Always returns a non-null Bundle with at most one entry: the data URI under "uri" when there
     * is one, else key_is_policy copied with a default of false. Example: an intent with no data
     * and no extra yields {key_is_policy=false}. A read that throws is logged and leaves that
     * entry out.
     */
    private Bundle buildArgumentsFromIntent(Intent intent) {
        Bundle bundle = new Bundle();
        Uri data = null;
        try {
            data = intent.getData();
        } catch (Exception e) {
            CalLog.error("DomesticPolicyActivity", "error.");
        }
        if (data != null) {
            bundle.putParcelable("uri", data);
        } else {
            try {
                bundle.putBoolean("key_is_policy", intent.getBooleanExtra("key_is_policy", false));
            } catch (Exception e2) {
                CalLog.error("DomesticPolicyActivity", "error.");
            }
        }
        return bundle;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Same rule as the checklist screen (bit Integer.MIN_VALUE of the diff plus isDomestic);
        // updateLogo is skipped while policyFragment is null.
        this.needRefresh = this.lastConfiguration != null
                && (this.lastConfiguration.diff(configuration) & Integer.MIN_VALUE) != 0 && this.isDomestic;
        if (this.needRefresh && this.policyFragment != null) {
            this.policyFragment.updateLogo();
        }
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
        // When a fragment is already found nothing is assigned here, so policyFragment stays null
        // after recreation until onNewIntent sets it.
        if (getSupportFragmentManager().findFragmentById(R.id.policy_fragment_container) == null) {
            this.policyFragment = new DomesticPolicyFragment();
            try {
                // A "data" Bundle wins; only when it is absent are arguments built from the
                // intent's URI or flag.
                Bundle arguments = getIntent().getBundleExtra("data");
                if (arguments == null) {
                    arguments = buildArgumentsFromIntent(getIntent());
                }
                this.policyFragment.setArguments(arguments);
            } catch (Exception e) {
                // Failure is logged at debug level only, and the fragment is still committed
                // below.
                CalLog.debug("DomesticPolicyActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.policyFragment).commit();
        }
        this.isDomestic = CommonUtils.isFeatureForOs4();
        this.lastConfiguration.setTo(getResources().getConfiguration());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Arguments come straight from the incoming intent, which is not stored with setIntent, so
        // getIntent keeps returning the launching one; any exception here closes the activity.
        try {
            Bundle bundle = buildArgumentsFromIntent(intent);
            this.policyFragment = new DomesticPolicyFragment();
            this.policyFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.policyFragment).commit();
        } catch (Exception e) {
            finish();
        }
    }
}
