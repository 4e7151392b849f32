/*
 * Hosts a DailyTextFragment and refreshes it when a particular hardware key is released. onCreate
 * sets portrait unless rotation is allowed, and sets the status bar icons depending on
 * BlurMaterialUtils.e. It then builds the fragment arguments from the intent and either attaches a
 * new fragment or picks up the restored one. Because the fragment field is set in both cases,
 * dispatchKeyEvent can reach the fragment after recreation too.
 */
package com.evmerel.calendar.discover.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.BlurMaterialUtils;

import app.util.CalLog;

import almanac.ui.DailyTextFragment;

public class DailyTextActivity extends CalendarBasicThemeActivity {

    private DailyTextFragment fragment;
    private String bgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!rotationAllowed) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The status bar call runs only when this check returns true.
        if(BlurMaterialUtils.e(this)) {
            ScreenUtils.setStatusBarLightIcons(DailyTextActivity.this, false);
        }

        Bundle args = extractArguments();
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            fragment = new DailyTextFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) instanceof DailyTextFragment) {
            fragment = (DailyTextFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Vendor-specific key code 542, handled on key release
        if (event.getKeyCode() == 542 && event.getAction() == KeyEvent.ACTION_UP) {
            // fragment is the one onCreate built or found restored in the container.
            if (null != fragment) {
                fragment.refreshCurrentView();
            }
            // Only the release is consumed here; the matching key-down event still goes to super.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private Bundle extractArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                pageSource = intent.getStringExtra("app_package");
                pageExtra = intent.getStringExtra("app_version");
                pageTarget = intent.getStringExtra("app_type");
                bgUrl = intent.getStringExtra("bg_url");
                Bundle mArguments1 = intent.getBundleExtra("data");
                if (mArguments1 != null) {
                    return mArguments1;
                } else {
                    Bundle mArguments = new Bundle();
                    mArguments.putString("from_flag", intent.getStringExtra("from_flag"));
                    // A missing "todayindx" extra defaults to 0 in the fallback arguments.
                    mArguments.putInt("todayindx", intent.getIntExtra("todayindx", 0));
                    String from = intent.getStringExtra("from");
                    mArguments.putString("from", from);
                    return mArguments;
                }
            } catch (Exception e) {
                CalLog.error("DailyTextActivity", "processIntent error ", e);
                // On an exception the activity is finished and null is returned; onCreate still
                // attaches a fragment with null arguments when the container is empty.
                finish();
                return null;
            }
        }
        return null;
    }
}
