/*
 * Shows a CourseEditFragment inside a themed activity and picks its window animations and exit
 * transition based on whether card style is on. onCreate either reuses the fragment already in the
 * container whose id is getPageCount(), or creates one with the intent's "extra_key_data" bundle
 * as its arguments. The courseFragment field is set there and read by onWindowFocusChanged, which
 * asks the fragment to focus its title whenever the window regains focus.
 */
package com.evmerel.calendar.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.AnimationSet;

import androidx.fragment.app.FragmentTransaction;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import app.util.CalLog;
import app.util.SystemSettings;

public class CourseEditActivity extends CalendarBasicThemeCardActivity {
    private final String logTag = "CourseOverviewActivity";
    private CourseEditFragment courseFragment = null;
    @Override
    public void finish() {
        // The isFinishing guard keeps repeated finish calls from running super.finish and the
        // transition override a second time.
        if (isFinishing()) {
            return;
        }
        super.finish();
        // The fixed pending transition is used only in non-card style when the platform style
        // "vigourNewBuildActivity" is missing (identifier 0); when that style exists, onCreate has
        // already set it as the window animation.
        if (!isCardStyle() && getResources().getIdentifier("vigourNewBuildActivity", "style", "android") == 0) {
            overridePendingTransition(50593792, 50593793);
        }
    }
    @Override
    protected AnimationSet createEnterAnimation() {
        // In non-card style an empty AnimationSet is returned, so window animations are the only
        // enter effect.
        return isCardStyle() ? super.createEnterAnimation() : new AnimationSet(false);
    }

    @Override
    protected AnimationSet createExitAnimation() {
        return isCardStyle() ? super.createExitAnimation() : new AnimationSet(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked to portrait unless legacyMode is set.
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!isCardStyle()) {
            int arrIdWeak = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
            //弱动画style
            if (SystemSettings.getSystemInt(getContentResolver(), "reduced_dynamic_effects", 0) == 1 && arrIdWeak != 0) {
                getWindow().setWindowAnimations(arrIdWeak);
            } else {
                int arrId = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
                if (arrId != 0) {
                    getWindow().setWindowAnimations(arrId);
                }
            }
        }

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of added again; adding it again would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            courseFragment = new CourseEditFragment();
            Intent intent = getIntent();
            if (null != intent) {
                // If reading the extra throws, the error is logged and the fragment is still
                // added, with no arguments.
                try {
                    Bundle bundle = intent.getBundleExtra("extra_key_data");
                    courseFragment.setArguments(bundle);
                } catch (Exception e) {
                    CalLog.error(logTag, getString(R.string.empty_extradata));
                }
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(getPageCount(), courseFragment);
            fragmentTransaction.show(courseFragment);
            fragmentTransaction.commit();
        } else {
            // The cast assumes the container only ever holds a CourseEditFragment.
            courseFragment = (CourseEditFragment) getSupportFragmentManager().findFragmentById(getPageCount());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && courseFragment != null) {
            courseFragment.focusTitleIfNeeded();
        }
    }

}
