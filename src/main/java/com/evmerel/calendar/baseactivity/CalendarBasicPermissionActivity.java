/*
 * Runs a one-shot permission check on the first resume after creation. onCreate arms
 * needCheckOnResume; onResume posts the check task and, when the stored privacy flag is false,
 * asks the presenter to check the privacy policy. The task either shows a consent dialog, when the
 * product customization property equals "TW", or asks the presenter for basic permissions. Its
 * callback finishes the activity on denial and calls the overridable onPermissionFinished on
 * grant. Results of system permission requests go to the presenter. A later new intent reruns the
 * check after 150 ms unless the dialog is showing.
 */
package com.evmerel.calendar.baseactivity;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;

import app.callback2.PermissionFlowCallback;
import app.callback2.PolicyPermissionHandler;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.ConfigUtils;

import calendar.permission.PermissionCallback;
import calendar.permission.PermissionProxy;
import calendar.permission.PermissionResultListener;

import widget.ClickListenerWrapper;

import java.lang.ref.WeakReference;

/**
 * Basic permissions are requested one at a time through the proxy. Each denied callback requests
 * the next one: location, calendar, contacts, storage, audio; an audio denial ends the chain. Ready
 * callbacks only notify the presenter.
 */
public class CalendarBasicPermissionActivity extends CalendarBasicThemeActivity implements PermissionCallback, PermissionResultListener {

    private CompatDialog policyDialog;
    private PermissionProxy policyHelper;
    protected PolicyPermissionHandler permissionPresenter;
    private SharedPreferences prefs;
    private boolean needCheckOnResume = false;
    private boolean privacyAccepted = false;
    private Handler handler = new Handler();
    /**
     * The task and the flow callback hold the activity only through a WeakReference, so a queued
     * post does not keep a destroyed activity reachable.
     */
    private Runnable checkRunnable = new TwPolicyCheckTask(this);
    private final PermissionFlowCallback policyCallback = new PolicyFlowCallback(this);

    /**
     * Acceptance is judged only by whether the proxy reports the contacts permission as held; no
     * preference is read.
     */
    public static boolean isPolicyAccepted(Context context) {
        return PermissionProxy.hasContactsPermission(context);
    }

    private boolean needCheckPolicyForTw() {
        // A missing property falls back to "unknown", which makes this return false.
        String country = ConfigUtils.getPropertyOrDefault("ro.product.customize.bbk", "unknown");
        CalLog.debug("CalendarBasicPermissionActivity", "needCheckPolicyForTW: " + country);
        return "TW".equals(country);
    }

    private void showTwzaDialog() {
        // Consent stored earlier skips the dialog, and onLocationDenied starts the chain at the
        // calendar request.
        boolean agreedPreviously = prefs.getBoolean("sp_key_twza", false);
        if (agreedPreviously) {
            onLocationDenied();
        } else {
            policyDialog = new AlertDialogBuilder(this, -1).setTitle(R.string.persimmion_title).setMessage(R.string.persimmion_basic_request_content)
                    .setPositiveButton(R.string.agree, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The consent is saved before continuing so that the next check skips
                            // the dialog.
                            prefs.edit().putBoolean("sp_key_twza", true).apply();
                            onLocationDenied();
                            dialog.dismiss();
                        }
                    })).setNegativeButton(R.string.disagree, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Refusing consent closes the activity; no permission is requested.
                            finish();
                        }
                    })).create();
            // The dialog cannot be cancelled, and auto-dismiss is turned off, so it closes only
            // through the two button handlers, which dismiss it themselves.
            policyDialog.setCancelable(false);
            policyDialog.setAutoDismiss(false);
            // The dialog is shown only on an activity that is not finishing; otherwise it is
            // created but never displayed.
            if (!isFinishing()) {
                policyDialog.show();
                CommonUtils.applyDialogDefaults(this, policyDialog);
            }
        }
    }

    @Override
    public void onAudioReady() {
        permissionPresenter.notifyStorageListenerGranted();
    }

    @Override
    public void onLocationReady() {
        permissionPresenter.notifyLocationPermissionGranted();
    }

    @Override
    public void onCalendarDenied() {
        policyHelper.requestContactsPermission();
    }

    @Override
    public void onContactsDenied() {
        policyHelper.requestStoragePermission();
    }

    @Override
    public void onCalendarReady() {
        permissionPresenter.notifyBasicPermissionGranted();
    }

    @Override
    public void onLocationDenied() {
        policyHelper.requestCalendarPermission();
    }

    public void onPermissionFinished() {
    }

    @Override
    public void onStorageReady() {
        permissionPresenter.notifyStorageGranted();
    }

    @Override
    public void onStorageDenied() {
        policyHelper.requestAudioPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arms the one-shot check that the first onResume consumes.
        needCheckOnResume = true;
        policyHelper = new PermissionProxy(this, this);
        prefs = CalendarSettingsFragment2.getPreferences(this);
        // Read once at creation; nothing else in this class updates it.
        privacyAccepted = prefs.getBoolean("sp_key_Privacy_policy", false);
        permissionPresenter = new PolicyPermissionHandler(this, this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still open so its window does not outlive the activity, then
        // drops every pending post of the check task.
        Dialog dialog = this.policyDialog;
        if (dialog != null && dialog.isShowing()) {
            this.policyDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is false once the first resume has run, so only intents that arrive later rerun
        // the check; a dialog already on screen suppresses the repost.
        if (!needCheckOnResume) {
            Dialog dialog = this.policyDialog;
            if (dialog == null || !dialog.isShowing()) {
                handler.postDelayed(checkRunnable, 150L);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheckOnResume) {
            // Posted rather than run directly, so the check starts after onResume returns; the
            // flag is cleared so later resumes do not repeat it.
            handler.post(checkRunnable);
            if (!privacyAccepted) {
                // A null callback is passed, so nothing here reacts to the privacy outcome.
                permissionPresenter.checkPrivacyPolicy(null);
            }
            needCheckOnResume = false;
        }
    }

    /**
     * Last link of the chain: a denied audio request requests nothing further.
     */
    @Override
    public void onAudioDenied() {
    }

    @Override
    public void onContactsReady() {
        permissionPresenter.notifyContactPermissionGranted();
    }

    /**
     * Bridges the presenter's basic-permission result back to the activity; it does nothing once
     * the activity has been collected or is no longer alive.
     */
    private static class PolicyFlowCallback implements PermissionFlowCallback {
        WeakReference activityRef;

        PolicyFlowCallback(CalendarBasicPermissionActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onPermissionDenied() {
            Activity activity = (CalendarBasicPermissionActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            activity.finish();
        }

        @Override
        public void onPermissionGranted() {
            CalendarBasicPermissionActivity activity = (CalendarBasicPermissionActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            activity.onPermissionFinished();
        }
    }

    /**
     * Chooses between the consent dialog and a direct basic-permission request when it runs on the
     * main handler.
     */
    private static class TwPolicyCheckTask implements Runnable {
        WeakReference activityRef;

        TwPolicyCheckTask(CalendarBasicPermissionActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void run() {
            CalendarBasicPermissionActivity activity = (CalendarBasicPermissionActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            if (activity.needCheckPolicyForTw()) {
                activity.showTwzaDialog();
            } else {
                activity.permissionPresenter.requestBasicPermission(activity.policyCallback);
            }
        }
    }
}
