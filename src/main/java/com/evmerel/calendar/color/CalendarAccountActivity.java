/*
 * Shows the calendar account list by hosting one CalendarAccountFragment and passes back presses
 * to it. onCreate locks portrait when rotation is not allowed and applies a platform window
 * background on ROM 4.0 or later. It then either creates the fragment, with the intent's "data"
 * bundle as arguments, or keeps the fragment already in the container. A back press is consumed
 * only when the fragment's scrollToTop reports that it handled it.
 */
package com.evmerel.calendar.color;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.FtBuild;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.navigation.BackPressHandler;
import app.util.CalLog;

public class CalendarAccountActivity extends CalendarBasicThemeActivity implements BackPressHandler {
    private CalendarAccountFragment colorFragment;

    @Override
    public boolean handleBackPress() {
        // With no fragment held this returns false, so default back handling goes ahead.
        return colorFragment != null && colorFragment.scrollToTop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (FtBuild.getRomVersion() >= 4.0d) {
            // getIdentifier returns 0 when the platform has no such drawable, so the check below
            // leaves the window background unchanged.
            int toolbarDrawableId = getResources().getIdentifier("vivo:drawable/vigour_window_settting_background_light", null, null);
            if (toolbarDrawableId > 0) {
                getWindow().setBackgroundDrawableResource(toolbarDrawableId);
            }
        }
        // A new fragment is created only when the lookup on the container returns null; otherwise
        // the existing fragment is kept in colorFragment so back presses still reach it.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            this.colorFragment = new CalendarAccountFragment();
            try {
                // If reading the extra throws, the error is logged and the fragment is still
                // committed without arguments.
                Bundle arg = getIntent().getBundleExtra("data");
                this.colorFragment.setArguments(arg);
            } catch (Exception e) {
                CalLog.error("CalendarAccountActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.colorFragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) instanceof CalendarAccountFragment) {
            this.colorFragment = (CalendarAccountFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }
}
