/*
 * Shows a calendar screen driven by VoiceManager and, on first use, a privacy consent overlay laid
 * over it. onCreate registers with EventBus, builds the presenters, inflates the overlay when
 * checkPrivacyPolicy asks for it and registers a time-change receiver that onDestroy removes.
 * onResume reloads events; on the first resume it does so only once the privacy policy is
 * accepted, and on later resumes it also registers a calendar ContentObserver that onPause
 * removes. Either overlay button writes consent preferences, fades the overlay out and, as the
 * fade starts, asks PolicyPermissionHandler for basic permissions. Its callback then finishes the
 * activity on denial or loads data on grant.
 */
package com.evmerel.calendar.flip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.analytics.VcdTracker;
import app.callback2.DefaultHost;
import app.callback2.PermissionFlowCallback;
import app.callback2.PolicyAcceptedEvent;
import app.callback2.PolicyPermissionHandler;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.ReflectUtils;
import app.util.SystemServices;
import app.util.TextPaintUtil;

import calendar.cell.AccessibilityListener;
import calendar.cell.GestureListener;
import calendar.permission.PermissionCallback;
import calendar.permission.PermissionProxy;
import calendar.permission.PermissionResultListener;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.flip.voice.VoiceManager;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlipActivity extends FragmentActivity
        implements View.OnClickListener, PermissionResultListener, PermissionCallback,
        GestureListener {
    private static final String TAG = "FlipActivity";
    private ViewGroup rootContainer;
    private VoiceManager voicePresenter;
    private PermissionProxy permissionProxy;
    private PolicyPermissionHandler flipPresenter;
    private BroadcastReceiver calIntentReceiver;
    /**
     * True from onCreate until the end of the first onResume. It makes that resume call
     * refreshAfterPolicy, while later resumes reload, refresh and register the calendar observer.
     */
    private boolean firstResume;
    private SharedPreferences settingsPrefs;
    private SharedPreferences adsPrefs;
    private View privacyView;
    private View buttonBar;
    private ClickableSpanTextView privacyText;
    private TextView titleView;
    private VButton declineButton;
    private VButton acceptButton;
    /**
     * Guards registerCalendarObserver and unregisterCalendarObserver, so repeated resume/pause
     * cycles never register calendarObserver twice or unregister it when absent.
     */
    private boolean observerRegistered;
    private boolean animateOut;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity, so onChange runs there. Because deliverSelfNotifications returns
     * true, changes this app writes to calendar events also trigger a forced reload.
     */
    private final ContentObserver calendarObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            CalLog.verbose(TAG, "FlipActivity============onChange=============");
            voicePresenter.reloadEvents(true);
        }
    };
    /**
     * Written only through updateAccessibilityState on the UI thread and read by isActive, which
     * GestureListener callers use to ask whether touch exploration is on.
     */
    private AtomicBoolean accessibilityEnabled = new AtomicBoolean(false);
    /**
     * Passed to requestBasicPermission when the overlay fade starts. A denial closes the screen,
     * and a grant loads data unless the activity is already finishing.
     */
    public final PermissionFlowCallback flipCallback = new PermissionFlowCallback() {
        @Override
        public void onPermissionDenied() {
            finish();
        }

        @Override
        public void onPermissionGranted() {
            if (!isFinishing()) {
                refreshAfterPolicy();
            }
        }
    };
    /**
     * Updates the stored state only when the reported value differs from isActive(). It is added
     * in onResume and removed in onPause, so changes made while paused are picked up by the
     * explicit check in onResume instead.
     */
    private AccessibilityManager.TouchExplorationStateChangeListener
            touchExplorationListener =
            new AccessibilityManager.TouchExplorationStateChangeListener() {
                @Override
                public void onTouchExplorationStateChanged(boolean enabled) {
                    if (isActive() != enabled) {
                        updateAccessibilityState(enabled);
                    }
                }
            };

    @Override
    public void onLocationReady() {
    }

    @Override
    public void onLocationDenied() {
        // A denied location request falls through to asking for calendar permission, so the flow
        // continues rather than stopping.
        permissionProxy.requestCalendarPermission();
    }

    @Override
    public void onContactsDenied() {
    }

    @Override
    public void onAudioReady() {
    }

    @Override
    public void onCalendarReady() {
        flipPresenter.notifyBasicPermissionGranted();
    }

    @Override
    public void onCalendarDenied() {
    }

    @Override
    public void onStorageReady() {
    }

    @Override
    public void onStorageDenied() {
    }

    @Override
    public void onAudioDenied() {
    }

    @Override
    public void onContactsReady() {
    }

    @Override
    protected void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        ScreenUtils.adaptScreen(this);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The reflected field is set on the attributes object, and it only reaches the window when
        // setAttributes hands the params back on the next line.
        ReflectUtils.setFieldValue(attributes, "flipStatusBarMode", 1);
        getWindow().setAttributes(attributes);
        setContentView(R.layout.flip_main);
        rootContainer = (ViewGroup) findViewById(R.id.flip_container);
        CommonUtils.setCardBackground(this, rootContainer);
        // Before initPresenters, whose privacy check may already announce consent.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initPresenters();
        // Set after initPresenters, so the first onResume takes the refreshAfterPolicy branch.
        firstResume = true;
        // On a time or date change, the view jumps to the current moment, reloads events with a
        // forced reload and redraws. The returned receiver is kept so onDestroy can unregister it.
        calIntentReceiver = Utils.registerTimeChangeReceiver(this, new Runnable() {
            @Override
            public void run() {
                voicePresenter.jumpToDate(System.currentTimeMillis());
                voicePresenter.reloadEvents(true);
                voicePresenter.refreshViews();
            }
        });

        CalLog.debug(TAG, "onCreate registerReceiver-mCalIntentReceiver = "
                + calIntentReceiver);
    }

    private void initPresenters() {
        permissionProxy = new PermissionProxy(this, this);
        flipPresenter = new PolicyPermissionHandler(this, this);
        voicePresenter = new VoiceManager(this);
        voicePresenter.attachView(rootContainer);

        initPrivacyView();
    }

    /**
     * Returns whether the privacy view has to be shown.
     */
    private boolean checkPrivacyPolicy() {
        // With touch exploration on, the overlay is never shown. Otherwise, for example: internet
        // flag false means show only if sp_key_calendar_policy is false; internet true and
        // calendar policy true means hide; internet true, calendar policy false and privacy false
        // means accept silently and hide; internet true, calendar policy false and privacy true
        // means show.
        boolean isTalkBackOpen = Utils.isTouchExplorationEnabled(this);
        if (isTalkBackOpen) {
            return false;
        }

        boolean internetPermissioned = settingsPrefs.getBoolean(
                "sp_internet_permissioned", false);
        boolean calendarPolicy = settingsPrefs.getBoolean("sp_key_calendar_policy", false);
        boolean privacyAccepted = settingsPrefs.getBoolean("sp_key_Privacy_policy",
                false);
        if (internetPermissioned) {
            if (calendarPolicy) {
                return false;
            }
            if (!privacyAccepted) {
                settingsPrefs.edit().putBoolean("sp_key_calendar_policy",
                        true).apply();
                settingsPrefs.edit().putBoolean("sp_key_calendar_update",
                        true).apply();
                settingsPrefs.edit().putBoolean("sp_key_Privacy_policy",
                        true).apply();
                // Delivered to onEvent because onCreate registers with EventBus before
                // initPresenters reaches this check.
                org.greenrobot.eventbus.EventBus.getDefault().post(new PolicyAcceptedEvent());
                return false;
            }
            return true;
        } else {
            return !calendarPolicy;
        }
    }

    private void bindPrivacyText() {
        if (privacyText == null) {
            return;
        }
        // Skipped when the overlay was not inflated, since privacyText is only assigned in
        // initPrivacyView's overlay branch.
        flipPresenter.bindPolicyText(privacyText, true, false, false);
    }

    private void registerCalendarObserver() {
        // Registration needs basic calendar permission. Without it, the next resume tries again,
        // because observerRegistered stays false.
        if (PermissionProxy.checkBasicPermission(this) && !observerRegistered) {
            getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI,
                    true, calendarObserver);
            observerRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Tears down in the reverse order of onCreate: EventBus, then presenter listeners, then
        // the time-change receiver.
        voicePresenter.detachListeners();
        CalLog.debug(TAG, "onDestroy unregisterReceiver-mCalIntentReceiver = "
                + calIntentReceiver);
        Utils.unregisterTimeChangeReceiver(this, calIntentReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VcdTracker.getInstance(this).reportActive();
        if (firstResume) {
            refreshAfterPolicy();
        } else {
            voicePresenter.reloadEvents(false);
            voicePresenter.refreshViews();
            registerCalendarObserver();
        }
        // The accessibility state is re-read here because the listener is removed in onPause and
        // may have missed changes while the screen was in the background.
        voicePresenter.onActivityResume();
        firstResume = false;
        updateAccessibilityState(Utils.isTouchExplorationEnabled(this));
        SystemServices.getInstance(this).getAccessibilityManager()
                .addTouchExplorationStateChangeListener(touchExplorationListener);
    }

    private void refreshAfterPolicy() {
        // Data loads only after consent: first the month events, then a forced reload of events,
        // then a redraw.
        boolean policyAccepted = settingsPrefs
                .getBoolean("sp_key_Privacy_policy", false);
        if (policyAccepted) {
            voicePresenter.loadMonthEvents();
            voicePresenter.reloadEvents(true);
            voicePresenter.refreshViews();
        }
    }

    /**
     * Consent given on this screen: the day list gets its loader, as when consent came before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PolicyAcceptedEvent policyAcceptedEvent) {
        voicePresenter.initLoader();
    }

    private void unregisterCalendarObserver() {
        if (observerRegistered) {
            getContentResolver().unregisterContentObserver(calendarObserver);
            observerRegistered = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterCalendarObserver();
        SystemServices.getInstance(this).getAccessibilityManager()
                .removeTouchExplorationStateChangeListener(touchExplorationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        flipPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void updateAccessibilityState(boolean enabled) {
        // The enabled flag is captured by value, and the write is posted to the UI thread, so the
        // stored value and its log line follow the order in which calls arrive.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accessibilityEnabled.set(enabled);
                CalLog.debug(TAG, "Accessibility open : " + accessibilityEnabled.get());
            }
        });
    }

    @Override
    public boolean isActive() {
        return accessibilityEnabled.get();
    }

    @Override
    public void attach(AccessibilityListener listener) {
    }

    @Override
    public void detach(AccessibilityListener listener) {
    }

    private void initPrivacyView() {
        // Both preference stores are loaded here, before checkPrivacyPolicy, and later
        // refreshAfterPolicy and onClick dereference settingsPrefs. initPrivacyView must therefore
        // run during onCreate.
        settingsPrefs = CalendarSettingsFragment2.getPreferences(this);
        adsPrefs = MMKVUtils.getSharedPreferences2(this, "com.evmerel.calendar_preferences_ads");
        boolean privacyAccepted = settingsPrefs.getBoolean("sp_key_Privacy_policy",
                false);
        // Short-circuits: checkPrivacyPolicy, with its possible silent acceptance, runs only when
        // sp_key_Privacy_policy is still false.
        if (!privacyAccepted && checkPrivacyPolicy()) {
            privacyView = View.inflate(this, R.layout.flip_privacy_view, null);
            // Added last to the container and sized to fill it, so it covers the calendar view
            // until onClick's fade removes it.
            rootContainer.addView(privacyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            buttonBar = privacyView.findViewById(R.id.privacy_button_bar);
            privacyText = privacyView.findViewById(R.id.privacy_text_view);
            titleView = privacyView.findViewById(com.vivo.connect.R.id.title);
            declineButton = buttonBar.findViewById(R.id.btn_left);
            acceptButton = buttonBar.findViewById(R.id.btn_right);
            declineButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);

            bindPrivacyText();

            titleView.setTypeface(TextPaintUtil.getWeightTypeface(70));
            privacyText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        }
    }

    @Override
    public void onClick(View view) {
        // Decline turns off the intellect, internet and ads flags but leaves sp_key_Privacy_policy
        // false, so refreshAfterPolicy loads no data afterward.
        switch (view.getId()) {
            case R.id.btn_left:
                settingsPrefs.edit().putBoolean(
                        "preferences_intellect", false).apply();
                settingsPrefs.edit().putBoolean(
                        "sp_internet_permissioned", false).apply();
                settingsPrefs.edit().putBoolean(
                        "preferences_intellect", false).apply();
                adsPrefs.edit().putBoolean("preferences_ads_enabled", false)
                        .apply();
                break;
            // Accept sets every consent flag, including sp_key_Privacy_policy, before posting the
            // event. onEvent and the later refreshAfterPolicy therefore see consent as given.
            case R.id.btn_right:
                settingsPrefs.edit().putBoolean(
                        "preferences_intellect", true).apply();
                settingsPrefs.edit().putBoolean(
                        "sp_key_calendar_policy", true).apply();
                settingsPrefs.edit().putBoolean(
                        "sp_key_calendar_update", true).apply();
                settingsPrefs.edit().putBoolean(
                        "sp_internet_permissioned", true).apply();
                adsPrefs.edit().putBoolean("preferences_ads_enabled", true)
                        .apply();
                settingsPrefs.edit().putBoolean(
                        "sp_key_Privacy_policy", true).apply();
                org.greenrobot.eventbus.EventBus.getDefault().post(new PolicyAcceptedEvent());
                DefaultHost.setPolicyState(this, true, 1);
                break;
            default:
                break;
        }
        // The overlay fades from opaque to transparent over 300 ms. Its start triggers the basic
        // permission request and its end removes the overlay, so both buttons lead to the
        // permission flow once the animator runs.
        ObjectAnimator animator = ObjectAnimator.ofFloat(privacyView, View.ALPHA, 1f, 0f);
        animator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 0));
        animator.setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator anim) {
                super.onAnimationEnd(anim);
                rootContainer.removeView(privacyView);
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                flipPresenter.requestBasicPermission(flipCallback);
            }

        });
        // Decline hands the unstarted animator to showTermsDialog, which decides whether and when
        // it starts. Accept starts the fade at once.
        if (view.getId() == R.id.btn_left) {
            flipPresenter.showTermsDialog(animateOut, animator);
        } else {
            animator.start();
        }
    }
}
