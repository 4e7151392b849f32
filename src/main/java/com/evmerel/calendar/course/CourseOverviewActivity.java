/*
 * Hosts the course overview fragment and passes it a deep-link calendar id and a next-week flag
 * taken from a VIEW intent's query parameters. Touches go to the fragment's drag handling first,
 * and successful activity results go to whichever CourseOverviewFragment sits in the container.
 * The activity also tracks touch exploration: onResume reads the current state and registers a
 * listener, onPause removes it, and turning exploration on notifies each attached
 * AccessibilityListener. A new intent reparses the deep link and pushes it to the existing
 * fragment rather than recreating it.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;

import app.analytics.VcdTracker;
import app.util.CalLog;
import app.util.SystemServices;

import calendar.cell.AccessibilityListener;
import calendar.cell.GestureListener;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.torviria.core.utils.RomVersionUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CourseOverviewActivity extends CalendarBasicThemeActivity implements GestureListener {

    private final String TAG = "CourseOverviewActivity";
    private CourseOverviewFragment overviewFragment;
    private boolean newIntentReceived = false;
    /**
     * The defaults -1 and 0 remain when no deep link is parsed.
     */
    private long deepLinkCalendarId = -1;
    private int isNextWeek = 0;
    /**
     * Listeners added through attach; cleared in onDestroy.
     */
    private ArrayList accessibilityListeners = new ArrayList();
    private AtomicBoolean accessibilityEnabled = new AtomicBoolean(false);
    /**
     * Ignores callbacks that report the state already stored, so listeners are not notified again
     * for an unchanged state.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener = new AccessibilityManager.TouchExplorationStateChangeListener() {
        @Override
        public void onTouchExplorationStateChanged(boolean isAccessibilityActive) {
            if (CourseOverviewActivity.this.isActive() == isAccessibilityActive) {
                return;
            }
            CourseOverviewActivity.this.onAccessibilityChanged(isAccessibilityActive);
        }
    };
    private boolean isClickAdd;
    private final Handler handler = new Handler();

    /**
     * Reads only a VIEW action that carries data. The id is assigned before the week flag is
     * parsed, so if only isNextWeek is missing or not a number, the new id is kept while the flag
     * keeps its earlier value. A missing id parameter also ends in the catch, because parsing null
     * throws NumberFormatException.
     */
    private void parseDeepLink(Intent intent) {
        if (intent == null) {
            CalLog.debug("CourseOverviewActivity", "checkDeepLink: intent is null");
            return;
        }
        String action = intent.getAction();
        Uri uri = intent.getData();
        CalLog.debug("CourseOverviewActivity", "checkDeepLink: uri = " + uri);
        if ("android.intent.action.VIEW".equals(action) && uri != null) {
            String calendarIdStr = uri.getQueryParameter("deepLinkCalendarId");
            String isNextWeekStr = uri.getQueryParameter("isNextWeek");
            try {
                this.deepLinkCalendarId = Long.parseLong(calendarIdStr);
                this.isNextWeek = Integer.parseInt(isNextWeekStr);
            } catch (NumberFormatException e) {
                CalLog.error("CourseOverviewActivity", "checkDeepLink: calendarId is not a number");
            }
        }
    }

    private boolean isAddBehavior(Intent intent) {
        String stringExtra = null;
        try {
            stringExtra = intent.getStringExtra("behavior");
        } catch (Exception e) {
            CalLog.error("CourseOverviewActivity", "error.");
        }
        return intent != null && "click_add".equals(stringExtra);
    }

    /**
     * Reports "1" only for an extra equal to "1"; a missing or any other value reports "2".
     */
    private void applyCourseMainKey(Intent intent) {
        String courseMainKey = intent.getStringExtra("course_main_key");
        if (!TextUtils.isEmpty(courseMainKey) && "1".equals(courseMainKey)) {
            VcdTracker.getInstance(this).reportFromClick("1");
        } else {
            VcdTracker.getInstance(this).reportFromClick("2");
        }
    }

    /**
     * Updates the flag on the UI thread. Enabling posts one enableAccessibility call per attached
     * listener to the handler, so each runs after the current message; disabling only updates the
     * flag and notifies no listener.
     */
    private void onAccessibilityChanged(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CourseOverviewActivity.this.accessibilityEnabled.set(isOpen);
                if (CourseOverviewActivity.this.accessibilityEnabled.get()) {
                    for (int i = 0; i < CourseOverviewActivity.this.accessibilityListeners.size(); i++) {
                        final AccessibilityListener listener = (AccessibilityListener) CourseOverviewActivity.this.accessibilityListeners.get(i);
                        CourseOverviewActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.enableAccessibility();
                            }
                        });
                    }
                }
                CalLog.debug("CourseOverviewActivity", "Accessibility open : " + CourseOverviewActivity.this.accessibilityEnabled.get());
            }
        });
    }

    /**
     * Uses the activity's handler, so finish runs on the looper of the thread that created the
     * activity once the delay has passed.
     */
    public void finishDelayed(long delayMillis) {
        handler.postDelayed(this::finish, delayMillis);
    }

    @Override
    public void attach(AccessibilityListener listener) {
        this.accessibilityListeners.add(listener);
    }

    @Override
    public boolean isActive() {
        return this.accessibilityEnabled.get();
    }

    @Override
    public void detach(AccessibilityListener listener) {
        this.accessibilityListeners.remove(listener);
    }

    /**
     * The fragment's drag handling sees each event first; when it consumes one, the normal view
     * dispatch is skipped for that event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        CourseOverviewFragment courseOverviewFragment = this.overviewFragment;
        if (courseOverviewFragment != null && courseOverviewFragment.dispatchDragTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded to the fragment.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The fragment is looked up in the container rather than taken from the field, so a
        // fragment restored by the framework still receives the result.
        Fragment activeFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (activeFragment instanceof CourseOverviewFragment) {
            ((CourseOverviewFragment) activeFragment).handleActivityResult(requestCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useLaunchFlag = true;
        if (RomVersionUtils.getRomVersion() == 15.0f) {
            getWindow().setWindowAnimations(0);
        }

        // The deep link is parsed before the arguments are built, so a newly created fragment
        // receives it in its arguments.
        parseDeepLink(getIntent());
        Bundle bundle = new Bundle();
        bundle.putLong("deepLinkCalendarId", deepLinkCalendarId);
        bundle.putInt("isNextWeek", isNextWeek);
        // After recreation the framework has already restored the fragment; reusing it avoids
        // adding a second one, and the restored fragment keeps its earlier arguments.
        if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            this.overviewFragment = new CourseOverviewFragment();
            this.overviewFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), this.overviewFragment).commit();
        } else {
            this.overviewFragment = (CourseOverviewFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
        applyCourseMainKey(getIntent());
        this.isClickAdd = isAddBehavior(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Set before any other work; it stays true until setNewIntentReceived clears it.
        newIntentReceived = true;
        super.onNewIntent(intent);
        applyCourseMainKey(intent);
        isClickAdd = isAddBehavior(intent);
        parseDeepLink(intent);
        // Relies on overviewFragment having been assigned in onCreate.
        overviewFragment.setDeepLinkTarget(deepLinkCalendarId, isNextWeek);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemServices systemServices = SystemServices.getInstance(this);
        AccessibilityManager accessibilityManager = systemServices.getAccessibilityManager();
        // Removing the listener while paused pairs with its registration in onResume.
        accessibilityManager.removeTouchExplorationStateChangeListener(this.touchExplorationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current state is applied before registering, since the listener reports only later
        // changes.
        boolean isActive = Utils.isTouchExplorationEnabled(this);
        onAccessibilityChanged(isActive);
        SystemServices systemServices = SystemServices.getInstance(this);
        AccessibilityManager accessibilityManager = systemServices.getAccessibilityManager();
        accessibilityManager.addTouchExplorationStateChangeListener(this.touchExplorationListener);
    }

    public void clearListeners() {
        this.accessibilityListeners.clear();
    }

    public boolean isFromNewIntent() {
        return newIntentReceived;
    }

    public void setNewIntentReceived(boolean isFromNewIntent) {
        newIntentReceived = isFromNewIntent;
    }
}
