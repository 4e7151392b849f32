/*
 * Hosts HolidaySettingFragment and reports to gesture code whether touch exploration is on.
 * onResume reads the current state and registers a listener, and onPause removes it. Every change
 * is written to an AtomicBoolean through HolidayExecutor, and isActive reads it. Activity results
 * are forwarded to the fragment. Back presses are passed on unless the fragment reports that its
 * touch slop was exceeded.
 */
package com.evmerel.calendar.holiday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;

import app.threading.HolidayExecutor;
import app.util.CalLog;

import calendar.cell.AccessibilityListener;
import calendar.cell.GestureListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class HolidaySettingActivity extends CalendarBasicThemeCardActivity implements GestureListener {
    /**
     * Atomic because HolidayExecutor writes it while isActive may read it from another thread.
     */
    private AtomicBoolean accessibilityEnabled;
    private HolidaySettingFragment settingsFragment;
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener;

    /**
     * Listeners passed in are not stored; state is exposed only through isActive.
     */
    @Override
    public void attach(AccessibilityListener listener) {
    }

    @Override
    public boolean isActive() {
        return accessibilityEnabled.get();
    }

    @Override
    public void detach(AccessibilityListener listener) {
    }

    /**
     * The write is queued on HolidayExecutor, so isActive can return the old value until that task
     * runs.
     */
    private void setAccessibilityEnabled(boolean enabled) {
        HolidayExecutor.getInstance().execute(new Runnable() {
            public void run() {
                accessibilityEnabled.set(enabled);
                CalLog.debug("HolidaySettingActivity","Accessibility open : " + accessibilityEnabled.get());
            }
        });
    }

    public HolidaySettingActivity() {
        accessibilityEnabled = new AtomicBoolean(false);
        // Compares the new state with the stored flag and queues an update only when they differ.
        touchExplorationListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
            @Override
            public void onTouchExplorationStateChanged(boolean enabled) {
                if (isActive() != enabled) {
                    setAccessibilityEnabled(enabled);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        HolidaySettingFragment holidaySettingFragment = settingsFragment;
        if (holidaySettingFragment != null) {
            holidaySettingFragment.onActivityResult(i, i2, intent);
        }
    }

    /**
     * The back press is swallowed while the fragment reports exceeded touch slop. It passes
     * through when there is no fragment.
     */
    public void onBackPressed() {
        HolidaySettingFragment holidaySettingFragment = settingsFragment;
        if (holidaySettingFragment == null || !holidaySettingFragment.isTouchSlopExceeded()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // On recreation, the saved holiday_clicked_id is copied into the intent extra.
        // onSaveInstanceState always stores -1 there.
        if (savedInstanceState != null && intent != null) {
            intent.putExtra("holiday_clicked_id", savedInstanceState.getInt("holiday_clicked_id"));
        }
        // The fragment is added only when the container is empty. After recreation
        // settingsFragment refers to the restored fragment.
        if (getSupportFragmentManager().findFragmentById(getPageCount()) == null) {
            settingsFragment = new HolidaySettingFragment();
            getSupportFragmentManager().beginTransaction().replace(getPageCount(), settingsFragment).commit();
        } else {
            settingsFragment = (HolidaySettingFragment) getSupportFragmentManager().findFragmentById(getPageCount());
        }
    }

    /**
     * Removing the listener here pairs with adding it in onResume, so it is registered only while
     * the activity is resumed.
     */
    protected void onPause() {
        super.onPause();
        ((AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE)).removeTouchExplorationStateChangeListener(touchExplorationListener);
    }

    protected void onResume() {
        super.onResume();
        // Reads the current touch exploration state before the listener is added, so changes made
        // while paused are picked up.
        setAccessibilityEnabled(Utils.isTouchExplorationEnabled(this));
        ((AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE)).addTouchExplorationStateChangeListener(touchExplorationListener);
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Always saves -1, which onCreate copies into the intent after recreation.
        bundle.putInt("holiday_clicked_id", -1);
    }
}
