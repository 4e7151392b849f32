/*
 * Builds a new CourseFragment2 on every onCreate, passing the intent's "data" bundle as its
 * arguments, and swaps it into the container. The courseFragment field is then used to hold back
 * presses and to hand over later intents.
 */
package com.evmerel.calendar.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;

/**
 * Hosts CourseFragment2 and routes back presses and new intents to it.
 */
public class CourseMngActivity extends CalendarBasicThemeActivity {
    private CourseFragment2 courseFragment;

    @Override
    public void onBackPressed() {
        // The back press is ignored while the fragment reports that the touch slop was exceeded.
        if (courseFragment != null && courseFragment.isTouchSlopExceeded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A new fragment is made even when the activity is recreated, and replace removes any
        // restored one.
        courseFragment = new CourseFragment2();
        try {
            Bundle bundle = getIntent().getBundleExtra("data");
            courseFragment.setArguments(bundle);
        } catch (Exception e) {
            CalLog.debug("CourseMngActivity", getString(R.string.empty_extradata));
        }
        // Committing while allowing state loss means the transaction still runs if the state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), courseFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (courseFragment != null) {
            courseFragment.handleIntent(intent);
        }
    }
}
