/*
 * Hosts CoursePreviewFragment2 and routes input to it: touch events go first to a fragment that
 * implements TouchEventDispatcher, and a TouchSlopChecker fragment answers the back key. The
 * fragment is created only when the container is empty, with the intent's "data" bundle as
 * arguments. Portrait orientation is forced unless rotationAllowed is set.
 */
package com.evmerel.calendar.course;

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

public class CourseSettingPreviewActivity extends CalendarBasicThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            Fragment courseSettingPreview = new CoursePreviewFragment2();
            try {
                courseSettingPreview.setArguments(getIntent().getBundleExtra("data"));
            } catch (Exception e) {
                CalLog.d("CourseSettingPreviewActivity", getString(R.string.no_bundle_data));
            }
            // Plain commit throws if the state has already been saved; here it runs inside
            // onCreate, before the state is saved.
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), courseSettingPreview).commit();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        // When the fragment consumes the event, the activity's own dispatch, and with it the view
        // hierarchy, never sees the event.
        if (fragment instanceof TouchEventDispatcher && ((TouchEventDispatcher) fragment).dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            // For a TouchSlopChecker fragment, the fragment's answer alone decides the back key
            // and super.onKeyDown is skipped, even when the answer is false.
            if (fragment instanceof TouchSlopChecker) {
                return ((TouchSlopChecker)fragment).isTouchSlopExceeded();
            } else {
                 return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
