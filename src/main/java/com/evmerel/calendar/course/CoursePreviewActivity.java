/*
 * Hosts the course preview fragment and hands it the string result of a course scan from the
 * launching intent. Touch events and the back key are offered to whichever fragment sits in the
 * container, when it implements the matching listener interfaces, and handleBackPressed reports
 * whether the preview is in scanning mode.
 */
package com.evmerel.calendar.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import app.listener.TouchEventDispatcher;
import app.listener.TouchSlopChecker;
import app.util.CalLog;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

public class CoursePreviewActivity extends CalendarBasicThemeActivity {

    /**
     * Set in onCreate; it stays null when a restored fragment in the container is not a
     * CoursePreviewFragment, and handleBackPressed then returns false.
     */
    private CoursePreviewFragment coursePreviewFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Fragment activeFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (activeFragment instanceof TouchEventDispatcher) {
            if (((TouchEventDispatcher) activeFragment).dispatchTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true while scanning, meaning back should be consumed.
     */
    public boolean handleBackPressed() {
        if (this.coursePreviewFragment != null) {
            return this.coursePreviewFragment.isScanningMode();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rotationAllowed comes from the base activity; when it is false, the screen is locked to
        // portrait.
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            this.coursePreviewFragment = new CoursePreviewFragment();
            try {
                Intent intent = getIntent();
                // The course_data string is merged into the "data" bundle, or into a new bundle
                // when there is none, so the fragment receives everything in one arguments bundle.
                Bundle bundle = intent.getBundleExtra("data");
                if (intent.hasExtra("course_data")) {
                    String courseData = intent.getStringExtra("course_data");
                    CalLog.debug("CoursePreviewActivity", "course scanning result=" + courseData);
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("course_data", courseData);
                } else {
                    CalLog.warn("CoursePreviewActivity", "course scanning result has no StringExtra: course_data");
                }
                this.coursePreviewFragment.setArguments(bundle);
            } catch (Exception e) {
                CalLog.debug("CoursePreviewActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.coursePreviewFragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) instanceof CoursePreviewFragment) {
            this.coursePreviewFragment = (CoursePreviewFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, when the fragment checks touch slop, its answer is returned directly
        // and the superclass never sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment activeFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            if (activeFragment instanceof TouchSlopChecker) {
                boolean isTouchSlopExceeded = ((TouchSlopChecker) activeFragment).isTouchSlopExceeded();
                return isTouchSlopExceeded;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
