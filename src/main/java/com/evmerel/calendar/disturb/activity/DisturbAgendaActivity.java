/*
 * Hosts a ThirdAgendaFragment and acts as a GestureListener whose isActive reports whether touch
 * exploration is on. The flag lives in an AtomicBoolean that is written through HolidayExecutor.
 * onResume re-reads the current system state and registers a touch-exploration listener, and
 * onPause unregisters it, so changes are tracked only while the screen is resumed. Back finishes
 * with RESULT_OK unless the content fragment reports that its touch slop is exceeded.
 */
package com.evmerel.calendar.disturb.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;

import accountui.ThirdAgendaFragment;

import app.listener.TouchSlopChecker;
import app.threading.HolidayExecutor;
import app.util.ProductUtils;
import app.util.SystemServices;
import util.LogUtils2;

import calendar.cell.AccessibilityListener;
import calendar.cell.GestureListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class DisturbAgendaActivity extends CalendarBasicThemeActivity implements GestureListener {

    private ThirdAgendaFragment fragment;

    /**
     * Atomic because the executor task writes it, while isActive can be read from the calling
     * thread.
     */
    private AtomicBoolean accessibilityOn = new AtomicBoolean(false);

    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
        @Override
        public void onTouchExplorationStateChanged(boolean isEnabled) {
            // The change is scheduled only when the stored flag differs from the new state.
            // Because the write runs later on the executor, a change that arrives right after
            // another can still be compared against the older value.
            if (isActive() != isEnabled)
                setAccessibilityEnabled(isEnabled);
        }
    };

    /**
     * The write is handed to HolidayExecutor, so isActive may return the old value until the task
     * has run.
     */
    private void setAccessibilityEnabled(final boolean isEnabled) {
        HolidayExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                accessibilityOn.set(isEnabled);
                LogUtils2.debug("DisturbAgendaActivity", "Accessibility open : " + accessibilityOn.get());
            }
        });
    }

    /**
     * No listener is stored, so attach and detach have no effect and nothing is notified when the
     * flag changes.
     */
    @Override public void attach(
            AccessibilityListener listener) {

    }

    /**
     * Reads the last value written by setAccessibilityEnabled. The default is false until onResume
     * has scheduled the first write.
     */
    @Override public boolean isActive() {
        return accessibilityOn.get();
    }

    @Override public void detach(
            AccessibilityListener listener) {

    }

    @Override
    public void onBackPressed() {
        // The content fragment may consume the back press itself
        Fragment contentFragment  = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        // Content that is not a TouchSlopChecker always lets back finish. A TouchSlopChecker
        // blocks it only while isTouchSlopExceeded returns true.
        if(!(contentFragment instanceof TouchSlopChecker) || !((TouchSlopChecker) contentFragment).isTouchSlopExceeded()) {
            finishWithResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep their normal orientation handling.
        if (!ProductUtils.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            // Set only when a new fragment is added; after recreation the restored fragment is
            // left in place and this field stays null.
            fragment = new ThirdAgendaFragment();
            try {
                Bundle localBundle = getIntent().getBundleExtra("data");
                fragment.setArguments(localBundle);
            } catch (Exception e) {
                LogUtils2.error("DisturbAgendaActivity", getString(R.string.no_bundle_data));
            }
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemServices.getInstance(this).getAccessibilityManager().removeTouchExplorationStateChangeListener(touchExplorationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed while paused, so the state is read again here to pick up any
        // change made in the meantime, before the listener starts reporting new changes.
        setAccessibilityEnabled(Utils.isTouchExplorationEnabled(this));
        SystemServices.getInstance(this).getAccessibilityManager().addTouchExplorationStateChangeListener(touchExplorationListener);
    }

    /**
     * Always returns RESULT_OK with an empty intent, so the caller sees only that this screen
     * closed.
     */
    public void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }


}
