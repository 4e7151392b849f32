/*
 * Runs the startup permission and privacy-policy flow for a calendar fragment and hands each
 * permission outcome to a PolicyPermissionHandler. onCreate loads the preferences, the
 * PermissionProxy and the handler. The first onResume posts PrivacyCheckTask and, when the launch
 * guide applies, asks the handler for the privacy check, whose callbacks start the basic
 * permission request. PrivacyCheckTask and BasicPermissionCallback hold the fragment only weakly
 * and are cleared in onDestroy, so posted work and late results do nothing. Granted results reach
 * onPermissionCheck, which subclasses override, and each denied callback requests a further
 * permission through the proxy.
 */
package app.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;

import app.util.CommonUtils;
import app.util.ConfigUtils;
import util.LogUtils2;

import app.callback2.AccountItemListener;
import app.callback2.ActionCallback;
import app.callback2.CameraResultListener;
import callback.CardStateListener;
import app.callback2.DialogCallback;
import app.callback2.PermissionFlowCallback;
import app.callback2.PolicyPermissionHandler;

import calendar.permission.PermissionCallback;
import calendar.permission.PermissionProxy;
import calendar.permission.PermissionResultListener;

import widget.ClickListenerWrapper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BasePermissionFragment extends CalendarBaseFragment implements PermissionCallback, PermissionResultListener {
    /**
     * Read from the "key_event_info" extra by readIntentExtras; it stays unchanged when the intent
     * or its extras are null.
     */
    protected String eventInfo;
    /**
     * Loaded from "sp_key_Privacy_policy" in onCreate and set true once the privacy check reports
     * confirm or cancel; while it is true, shouldShowLaunchGuide returns false.
     */
    protected boolean privacyAccepted = false;
    /**
     * True when the extras hold "key_route_type", even if that value is not a string; a true value
     * stops onResume from starting the privacy check.
     */
    protected boolean containsWidgetKey = false;
    /**
     * Set while the privacy check started in onResume is waiting for its answer, and cleared by
     * either answer.
     */
    protected boolean pendingCheck = false;
    protected String routeType;
    private SharedPreferences prefs;
    private PolicyPermissionHandler presenter;
    private PermissionProxy permissionHelper;
    private CompatDialog twzaDialog;
    /**
     * True from onCreate until the end of the first onResume; handleIntent schedules
     * PrivacyCheckTask only once it is false.
     */
    private boolean firstResume = false;
    private boolean unusedFlag = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; onDestroy removes everything still queued on it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Both helpers hold the fragment weakly, so a queued task or a pending permission result does
     * not keep a destroyed fragment alive.
     */
    private PrivacyCheckTask checkTask = new PrivacyCheckTask(this);
    private BasicPermissionCallback callback = new BasicPermissionCallback(this);

    private static class BasicPermissionCallback implements PermissionFlowCallback {
        /**
         * Cleared and set to null by clearRef, and every callback checks it first, so a result
         * arriving after onDestroy does nothing.
         */
        WeakReference activityRef;

        BasicPermissionCallback(BasePermissionFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPermissionDenied() {
            Reference ref = activityRef;
            if (ref == null) {
                return;
            }
            BasePermissionFragment activity = (BasePermissionFragment) ref.get();
            if (!Utils.isFragmentActive(activity)) {
                return;
            }
            // A denial closes the screen through the host's back handling, but only while both the
            // fragment and the host activity are alive.
            if (!Utils.isActivityAlive(activity.hostActivity)) {
                return;
            }
            activity.hostActivity.onBackPressed();
        }

        @Override
        public void onPermissionGranted() {
            Reference ref = activityRef;
            if (ref == null) {
                return;
            }
            BasePermissionFragment activity = (BasePermissionFragment) ref.get();
            if (!Utils.isFragmentActive(activity)) {
                return;
            }
            // Subclasses hook their data loading on this call; the base version is empty.
            activity.onPermissionCheck();
        }

        public void clearRef() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }
    }

    private static class PrivacyCheckTask implements Runnable {
        WeakReference activityRef;

        PrivacyCheckTask(BasePermissionFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void clearRef() {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }

        // Shows the TW policy dialog when required, otherwise starts the permission flow once the privacy policy is accepted.
        @Override
        public void run() {
            Reference ref = activityRef;
            if (ref == null) {
                return;
            }
            BasePermissionFragment activity = (BasePermissionFragment) ref.get();
            if (!Utils.isFragmentActive(activity)) {
                return;
            }
            // The branding check comes first: on a "TW" build the dialog path runs even when the
            // privacy policy was already accepted.
            if (activity.needsTwPolicyCheck()) {
                activity.showTwzaDialog();
            } else if (activity.prefs.getBoolean("sp_key_Privacy_policy", false)) {
                activity.registerCallback(activity.callback);
            }
        }
    }

    /**
     * Each granted result goes to the matching notify method on the handler, which holds the
     * listeners passed in by the register methods below.
     */
    @Override
    public void onCalendarReady() {
        presenter.notifyBasicPermissionGranted();
    }

    @Override
    public void onAudioReady() {
        presenter.notifyStorageListenerGranted();
    }

    /**
     * The denied callbacks chain into another request: calendar leads to contacts, contacts to
     * storage, storage to audio, audio to location and location back to calendar.
     */
    @Override
    public void onContactsDenied() {
        permissionHelper.requestStoragePermission();
    }

    @Override
    public void onAudioDenied() {
        permissionHelper.requestLocationPermission();
    }

    @Override
    public void onContactsReady() {
        presenter.notifyContactPermissionGranted();
    }

    @Override
    public void onLocationDenied() {
        permissionHelper.requestCalendarPermission();
    }

    @Override
    public void onLocationReady() {
        presenter.notifyLocationPermissionGranted();
    }

    @Override
    public void onCalendarDenied() {
        permissionHelper.requestContactsPermission();
    }

    @Override
    public void onStorageDenied() {
        permissionHelper.requestAudioPermission();
    }

    @Override
    public void onStorageReady() {
        presenter.notifyStorageGranted();
    }

    public boolean isFirstResume() {
        return firstResume;
    }

    private void readIntentExtras(Intent intent) {
        // A null intent or missing extras leaves containsWidgetKey, routeType and eventInfo as
        // they were.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        containsWidgetKey = intent.getExtras().containsKey("key_route_type");
        // Reading the string extras can throw; the failure is only logged, and the fields keep
        // whatever was assigned before the throw.
        try {
            routeType = intent.getStringExtra("key_route_type");
            eventInfo = intent.getStringExtra("key_event_info");
        } catch (Exception e) {
            LogUtils2.error("CalendarBasicPermissionFragment", "onCreate error = " + e);
        }
        LogUtils2.debug("CalendarBasicPermissionFragment", "getLockScreenWidgetValue mIsContainsWidgetKey =" + containsWidgetKey + ",mLockScreenWidgetValue = " + routeType + ",mEventInfo = " + eventInfo);
    }

    private boolean needsTwPolicyCheck() {
        // Reads the system property, with "unknown" when it is absent, and needs an exact match
        // with "TW".
        String branding = ConfigUtils.getPropertyOrDefault("ro.product.customize.bbk", "unknown");
        LogUtils2.debug("CalendarBasicPermissionFragment", "needCheckPolicyForTW: " + branding);
        return "TW".equals(branding);
    }

    private void showTwzaDialog() {
        // Once the user has agreed, stored under "sp_key_twza", the dialog is skipped and the
        // calendar permission is requested at once.
        if (prefs.getBoolean("sp_key_twza", false)) {
            permissionHelper.requestCalendarPermission();
            return;
        }
        // Agree saves the flag before requesting the calendar permission, so later runs skip the
        // dialog; cancel closes the host activity.
        twzaDialog = new AlertDialogBuilder(hostActivity, -1).setTitle(R.string.twcta_title).setMessage(R
                .string.twcta_msg).setPositiveButton(R.string.agree, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("sp_key_twza", true).apply();
                permissionHelper.requestCalendarPermission();
                dialog.dismiss();
            }
        })).setNegativeButton(R.string.cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hostActivity.finish();
            }
        })).create();
        // Neither cancelable nor auto-dismissed, so the two buttons are the only way out, and each
        // one dismisses the dialog itself.
        twzaDialog.setCancelable(false);
        twzaDialog.setAutoDismiss(false);
        // A finishing host gets no dialog, and the defaults are applied only after show.
        if (!hostActivity.isFinishing()) {
            twzaDialog.show();
            CommonUtils.applyDialogDefaults(hostActivity, twzaDialog);
        }
    }

    /**
     * Empty hook, called when the basic permission is granted and when the fragment becomes
     * visible with that permission already held.
     */
    public void onPermissionCheck() {}

    public boolean shouldShowLaunchGuide() {
        boolean shouldShow;
        // With fitSystemBars the guide shows unless the intent carries "from_lunch" true or the
        // policy is accepted; otherwise it shows unless the intent has source bounds or the policy
        // is accepted. For example, fitSystemBars false, no source bounds and privacyAccepted
        // false gives true.
        if (fitSystemBars) {
            shouldShow = !hostActivity.getIntent().getBooleanExtra("from_lunch", false) && !privacyAccepted;
        } else {
            Intent intent = hostActivity.getIntent();
            if (intent.getSourceBounds() != null || privacyAccepted) {
                shouldShow = false;
            } else {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    public void handleIntent(Intent intent) {
        // Only after the first resume, which posts the task itself; the check for a showing dialog
        // keeps a second dialog from being built over one that is still up.
        if (!firstResume) {
            if (twzaDialog == null || !twzaDialog.isShowing()) {
                mainHandler.postDelayed(checkTask, 150L);
            }
        }
        readIntentExtras(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the next onResume as the first, which runs the startup checks.
        firstResume = true;
        permissionHelper = new PermissionProxy(hostActivity, this);
        prefs = CalendarSettingsFragment2.getPreferences(hostActivity);
        // Must follow getPreferences, because prefs is read here and later by PrivacyCheckTask.
        privacyAccepted = prefs.getBoolean("sp_key_Privacy_policy", false);
        presenter = new PolicyPermissionHandler(hostActivity, this);
        readIntentExtras(hostActivity.getIntent());
    }

    public void onDestroy() {
        // Dialogs are closed and queued tasks removed before the weak references are cleared, so
        // nothing posted earlier runs against a destroyed fragment.
        if (twzaDialog != null && twzaDialog.isShowing()) {
            twzaDialog.dismiss();
        }
        presenter.dismissAllDialogs();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (callback != null) {
            callback.clearRef();
            callback = null;
        }
        if (checkTask != null) {
            checkTask.clearRef();
            checkTask = null;
        }
    }

    public void onResume() {
        super.onResume();
        if (firstResume) {
            // Posted rather than run directly, so the check runs after this resume returns.
            mainHandler.post(checkTask);
            // Widget launches that carry "key_route_type" skip the privacy check.
            if (shouldShowLaunchGuide() && !containsWidgetKey) {
                pendingCheck = true;
                // Both answers count as accepted and start the basic permission request with the
                // shared callback.
                runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
                    public void onCancel() {
                        privacyAccepted = true;
                        pendingCheck = false;
                        registerCallback(callback);
                    }

                    public void onConfirm() {
                        privacyAccepted = true;
                        pendingCheck = false;
                        registerCallback(callback);
                    }
                });
            }
            firstResume = false;
        }
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible with the basic permissions already granted reruns onPermissionCheck.
        if (!hidden && PermissionProxy.checkBasicPermission(hostActivity)) {
            onPermissionCheck();
        }
    }

    /**
     * These methods only pass their argument to the handler; removeListener hands its listener to
     * setStorageCallback rather than removing anything.
     */
    public void registerStateListener(DialogCallback listener) {
        presenter.setStorageListener(listener);
    }

    public void registerCallback(PermissionFlowCallback callback) {
        presenter.requestBasicPermission(callback);
    }

    public void registerPermissionListener(ActionCallback listener) {
        presenter.setContactCallback(listener);
    }

    public void registerResultListener(CardStateListener listener) {
        presenter.setLocationCallback(listener);
    }

    public void startRequest(AccountItemListener listener, int count, Object config) {
        presenter.requestPermissionWithPolicy(listener, count, config);
    }

    /**
     * Permission results go to the handler unchanged.
     */
    public void onPermissionResult(int reqCode, String[] permissions, int[] results) {
        presenter.onRequestPermissionsResult(reqCode, permissions, results);
    }

    public void runAfterCheck(PolicyPermissionHandler.PolicyCallback callback) {
        presenter.checkPrivacyPolicy(callback);
    }

    public void removeListener(CameraResultListener listener) {
        presenter.setStorageCallback(listener);
    }
}
