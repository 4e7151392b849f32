/*
 * Hosts PictureShareEventFragment as a single-fragment screen and gives it the Intent's "data"
 * bundle as arguments. It chooses window animations from platform styles and the
 * reduced_dynamic_effects setting, and calls recreate() whenever onConfigurationChanged is
 * delivered.
 */
package com.evmerel.calendar.shareevent;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import util.LogUtils2;
import app.util.SystemSettings;

public class PictureShareEventActivity extends CalendarBasicThemeCardActivity {
    private PictureShareEventFragment eventFragment;

    @Override
    public void finish() {
        super.finish();
        // When the platform has no vigourNewBuildActivity style, a fixed pair of animation
        // resource ids is applied on finish instead.
        if (getResources().getIdentifier("vigourNewBuildActivity", "style", "android") == 0) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        recreate();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!this.legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        int identifier = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
        // The weak style is used only when reduced_dynamic_effects is 1 and that style exists.
        // Otherwise vigourNewBuildActivity is used if present, and if neither applies the default
        // animations stay.
        if (SystemSettings.getSystemInt(getContentResolver(), "reduced_dynamic_effects", 0) != 1 || identifier == 0) {
            int identifier2 = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
            if (identifier2 != 0) {
                getWindow().setWindowAnimations(identifier2);
            }
        } else {
            getWindow().setWindowAnimations(identifier);
        }
        // After recreate() the fragment manager already holds the fragment, so this check stops a
        // second copy from being added.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            this.eventFragment = new PictureShareEventFragment();
            try {
                Bundle bundleExtra = getIntent().getBundleExtra("data");
                PictureShareEventFragment mL = this.eventFragment;
                mL.setArguments(bundleExtra);
            } catch (Exception exception) {
                LogUtils2.debug("PictureShareEventActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), this.eventFragment).commit();
        }
    }
}
