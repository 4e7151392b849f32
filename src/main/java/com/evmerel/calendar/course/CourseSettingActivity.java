/*
 * Hosts CourseSettingFragment in the container whose id getPageCount returns, giving it the
 * launching intent's "data" bundle as arguments. Portrait orientation is forced unless legacyMode
 * is set.
 */
package com.evmerel.calendar.course;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.CalLog;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

public class CourseSettingActivity extends CalendarBasicThemeCardActivity {
    private final String tag = "CourseSettingActivity";
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (!legacyMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A recreated activity keeps its restored fragment.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) != null) {
            return;
        }
        Fragment courseSetting = new CourseSettingFragment();
        // A failure to read the extra is only logged; the fragment is still committed, without
        // arguments.
        try {
            courseSetting.setArguments(getIntent().getBundleExtra("data"));
        } catch (Exception e) {
            CalLog.i(tag, getString(R.string.no_bundle_data));
        }
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(getPageCount(), courseSetting).commitAllowingStateLoss();
    }
}
