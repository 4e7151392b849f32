package com.evmerel.calendar.course;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.CalLog;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

public class RemindAlertSettingActivity extends CalendarBasicThemeActivity {

    private final String tag = "RemindAlertSettingActivity";
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Portrait orientation is forced except in legacy mode.
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Fragment courseSetting = new CourseAlertSettingFragment();
        // If attaching the "data" bundle fails, the failure is only logged and the fragment is
        // added without arguments.
        try {
            courseSetting.setArguments(getIntent().getBundleExtra("data"));
        } catch (Exception e) {
            CalLog.d(tag, getString(R.string.no_bundle_data));
        }
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), courseSetting).commitAllowingStateLoss();
    }
}
