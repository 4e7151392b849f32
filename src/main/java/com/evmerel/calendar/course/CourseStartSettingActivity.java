/*
 * Hosts CourseStartSettingFragment, the screen CourseSessionItemView opens with a "data" bundle
 * holding from_overview and _id. This activity passes that bundle on as the fragment's arguments.
 * The fragment is added only when the container is empty, and portrait orientation is forced
 * unless legacyMode is set.
 */
package com.evmerel.calendar.course;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.listener.TouchSlopChecker;
import app.util.CalLog;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

public class CourseStartSettingActivity extends CalendarBasicThemeCardActivity {

    private final String tag = "CourseStartSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            Fragment setting = new CourseStartSettingFragment();
            try {
                setting.setArguments(getIntent().getBundleExtra("data"));
            } catch (Exception e) {
                // The failure is logged as an error with its exception, and the fragment is still
                // added without arguments.
                CalLog.e(tag, getString(R.string.no_bundle_data), e);
            }
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), setting).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(getPageCount());
            if (fragment instanceof TouchSlopChecker) {
                // Back is swallowed only while the fragment reports that its touch slop has been
                // exceeded; otherwise it falls through to the default handling.
                if (((TouchSlopChecker) fragment).isTouchSlopExceeded())
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
