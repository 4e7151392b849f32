/*
 * Hosts EditCalendarColorFragment in a themed activity with platform-specific window animations.
 * onCreate locks portrait when rotation is not allowed. It uses the weak animation style when the
 * reduced_dynamic_effects system setting is 1 and that style exists, and otherwise the regular
 * style if present. It then applies the ROM 4.0 background and creates or reuses the fragment.
 * While the fragment reports a pending hide, every touch is swallowed.
 */
package com.evmerel.calendar.color;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.FtBuild;
import android.view.MotionEvent;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import app.util.CalLog;
import app.util.SystemSettings;

public class EditCalendarColorActivity extends CalendarBasicThemeActivity {
    private EditCalendarColorFragment colorFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EditCalendarColorFragment editCalendarColorFragment = this.colorFragment;
        // Returning true without calling super drops the event before any view sees it, so no
        // input reaches the screen during the hide.
        if (editCalendarColorFragment != null && editCalendarColorFragment.isPendingHide()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // The fixed transition pair is used only when the platform style is missing; when that
        // style exists, onCreate has already set it as the window animation.
        if (getResources().getIdentifier("vigourNewBuildActivity", "style", "android") == 0) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        int timerfeedbackWeakStyleId = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
        // Defaults to 0 when the setting is absent, which selects the regular style.
        int systemInt = SystemSettings.getSystemInt(getContentResolver(), "reduced_dynamic_effects", 0);
        if (systemInt != 1 || timerfeedbackWeakStyleId == 0) {
            int timerfeedbackStyleId = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
            if (timerfeedbackStyleId != 0) {
                getWindow().setWindowAnimations(timerfeedbackStyleId);
            }
        } else {
            getWindow().setWindowAnimations(timerfeedbackWeakStyleId);
        }
        if (FtBuild.getRomVersion() >= 4.0d) {
            int toolbarDrawableId = getResources().getIdentifier("vivo:drawable/vigour_window_settting_background_light", null, null);
            if (toolbarDrawableId > 0) {
                getWindow().setBackgroundDrawableResource(toolbarDrawableId);
            }
        }
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            this.colorFragment = new EditCalendarColorFragment();
            try {
                Bundle arg = getIntent().getBundleExtra("data");
                this.colorFragment.setArguments(arg);
            } catch (Exception e) {
                // Unlike the account screen, a failure here is logged at debug level. The fragment
                // is still committed without arguments.
                CalLog.debug("EditCalendarColorActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.colorFragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) instanceof EditCalendarColorFragment) {
            this.colorFragment = (EditCalendarColorFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }
}
