/*
 * Runs a permission and privacy check when the activity resumes, also reading route extras from
 * each intent. onCreate arms pendingCheck; onResume posts the check task after resumeDelay unless
 * scrolling, and may open the presenter's privacy dialog. Either privacy answer continues with the
 * basic permission request. The task shows a consent dialog on "TW" builds; otherwise it requests
 * basic permissions only once the stored privacy flag is set. Denied callbacks chain location,
 * calendar, contacts, storage and audio requests through the proxy, and ready callbacks notify the
 * presenter. cancelPendingCheck and onStop record checks that a later onResume reposts, and
 * onDestroy clears dialogs, posts and the weak references.
 */
package com.evmerel.calendar.baseactivity.fragmentactivity;

import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import android.app.Activity;
import android.app.Dialog;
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
import app.listener.ScrollStateProvider;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.ConfigUtils;

import calendar.permission.PermissionCallback;
import calendar.permission.PermissionProxy;
import calendar.permission.PermissionResultListener;

import widget.ClickListenerWrapper;

import java.lang.ref.WeakReference;

public class CalendarBasicPermissionActivity extends CalendarBasicThemeActivity implements PermissionCallback, PermissionResultListener, ScrollStateProvider {

    private CompatDialog policyDialog;
    private PermissionProxy policyHelper;
    private PolicyPermissionHandler permissionPresenter;
    private SharedPreferences prefs;
    protected String routeType;
    protected String eventInfo;
    private boolean pendingCheck = false;
    protected boolean privacyAccepted = false;
    protected boolean policyLoading = false;
    protected boolean hasWidgetKey = false;
    /**
     * Zero until onStop re-arms the check while scrolling, which sets 500 ms for the next resume.
     */
    private long resumeDelay;
    private Handler handler = new Handler();
    /**
     * Separate from pendingCheck: this one only records that a posted check was removed by
     * cancelPendingCheck and must be posted again.
     */
    private boolean checkPending = false;
    private PolicyCheckTask checkRunnable = new PolicyCheckTask(this);
    private ActivityCallback policyCallback = new ActivityCallback(this);

    private void showTwzaDialog() {
        // Consent stored earlier skips the dialog, and onLocationDenied starts the chain at the
        // calendar request.
        boolean agreedPreviously = prefs.getBoolean("sp_key_twza", false);
        if (agreedPreviously) {
            onLocationDenied();
        } else {
            policyDialog = new AlertDialogBuilder(this, -1)
                    .setTitle(R.string.persimmion_title)
                    .setMessage(R.string.persimmion_basic_request_content)
                    .setPositiveButton(R.string.agree, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saved before continuing, so the next check goes straight to the
                            // chain.
                            prefs.edit().putBoolean("sp_key_twza", true).apply();
                            onLocationDenied();
                            dialog.dismiss();
                        }
                    }))
                    .setNegativeButton(R.string.disagree, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }))
                    .create();
            // Not cancellable and without auto-dismiss, the dialog closes only through its two
            // buttons, each of which dismisses it; disagree also finishes the activity.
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
    public boolean isScrolling() {
        // Always false here, so the resume post always runs and the onStop re-arm only takes
        // effect in subclasses that override it.
        return false;
    }

    /**
     * Example: onNewIntent posts the task with a 150 ms delay, and this runs before it fires.
     * checkPending becomes true and the next onResume posts the task at once. Every message on the
     * handler is dropped, not only the task.
     */
    public void cancelPendingCheck() {
        if (handler.hasCallbacks(checkRunnable)) {
            checkPending = true;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPendingCheck() {
        return pendingCheck;
    }

    public PolicyPermissionHandler getPermissionPresenter() {
        return permissionPresenter;
    }

    /**
     * The widget flag reflects whether the key exists, even with a null value. An intent without
     * extras leaves the previous route values in place, which matters when onNewIntent calls this.
     */
    private void parseRouteIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            hasWidgetKey = intent.getExtras().containsKey("key_route_type");
            try {
                routeType = intent.getStringExtra("key_route_type");
                eventInfo = intent.getStringExtra("key_event_info");
            } catch (Exception e) {
                CalLog.error("CalendarBasicPermissionActivity", "onCreate error = " + e);
            }
            CalLog.debug("CalendarBasicPermissionActivity", "getLockScreenWidgetValue mIsContainsWidgetKey =" + hasWidgetKey + ",mLockScreenWidgetValue = " + routeType + ",mEventInfo = " + eventInfo);
        }
    }

    private boolean needCheckPolicyForTw() {
        String country = ConfigUtils.getPropertyOrDefault("ro.product.customize.bbk", "unknown");
        // A missing property falls back to "unknown", which makes this return false.
        CalLog.debug("CalendarBasicPermissionActivity", "needCheckPolicyForTW: " + country);
        return "TW".equals(country);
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

    public void onPermissionResumed() {
    }

    @Override
    public void onLocationDenied() {
        policyHelper.requestCalendarPermission();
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
        // Arms the full check that the first onResume consumes.
        pendingCheck = true;
        policyHelper = new PermissionProxy(this, this);
        prefs = CalendarSettingsFragment2.getPreferences(this);
        // In-memory flag, set to true later by either privacy callback in onResume.
        privacyAccepted = prefs.getBoolean("sp_key_Privacy_policy", false);
        permissionPresenter = new PolicyPermissionHandler(this, this);
        parseRouteIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        Dialog dialog = this.policyDialog;
        if (dialog != null && dialog.isShowing()) {
            this.policyDialog.dismiss();
        }
        // Closes the presenter's dialogs as well as this class's own consent dialog.
        permissionPresenter.dismissAllDialogs();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Clearing the references makes any callback or task still held elsewhere return early
        // instead of reaching a destroyed activity.
        if (this.policyCallback != null) {
            this.policyCallback.clearRef();
            this.policyCallback = null;
        }
        if (this.checkRunnable != null) {
            this.checkRunnable.clearRef();
            this.checkRunnable = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // pendingCheck is false after the first resume, so only later intents repost, and only
        // while no consent dialog is showing; the route extras are refreshed in every case.
        if (!pendingCheck) {
            Dialog dialog = this.policyDialog;
            if (dialog == null || !dialog.isShowing()) {
                handler.postDelayed(checkRunnable, 150L);
            }
        }
        parseRouteIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingCheck) {
            // Posted when not scrolling, after resumeDelay; the check asks for basic permission
            // once privacy is accepted, and the privacy callback below asks after an accept.
            if (!isScrolling()) {
                handler.postDelayed(checkRunnable, resumeDelay);
            }
            // The privacy dialog is skipped for intents that carry a route-type key, even when
            // privacy has not been accepted.
            if (needShowPrivacyPolicy() && !hasWidgetKey) {
                policyLoading = true;
                permissionPresenter.checkPrivacyPolicy(new PolicyPermissionHandler.PolicyCallback() {
                    // Both answers mark privacy accepted in memory and then request basic
                    // permissions with the same callback as the check task.
                    @Override
                    public void onConfirm() {
                        privacyAccepted = true;
                        policyLoading = false;
                        permissionPresenter.requestBasicPermission(policyCallback);
                    }

                    @Override
                    public void onCancel() {
                        privacyAccepted = true;
                        policyLoading = false;
                        permissionPresenter.requestBasicPermission(policyCallback);
                    }
                });
            }
            // Cleared whether or not the post happened, so a resume during scrolling does not try
            // again unless onStop re-arms it.
            pendingCheck = false;
        }
        // Reposts a check removed by cancelPendingCheck, without delay.
        if (checkPending) {
            checkPending = false;
            handler.post(checkRunnable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isScrolling()) {
            // The full check is re-armed only when basic permissions are still missing, and the
            // next resume waits 500 ms before posting it.
            pendingCheck = !PermissionProxy.checkBasicPermission(this);
            resumeDelay = 500L;
        }
    }

    @Override
    public void onAudioDenied() {
    }

    /**
     * The ternary parses as (a || b) ? false : true. When useLaunchFlag is set, a from_lunch extra
     * of true or an accepted privacy flag suppresses the dialog; otherwise source bounds on the
     * intent or an accepted flag do. Example: the flag is false, there are no source bounds and
     * privacy is not accepted, so this returns true.
     */
    public boolean needShowPrivacyPolicy() {
        boolean flag = useLaunchFlag;
        boolean result = true;
        if (flag) {
            return getIntent().getBooleanExtra("from_lunch", false) || privacyAccepted ? false : result;
        }
        return getIntent().getSourceBounds() != null || privacyAccepted ? false : result;
    }

    @Override
    public void onContactsReady() {
        permissionPresenter.notifyContactPermissionGranted();
    }

    /**
     * Reports the basic-permission result: denial finishes the activity, grant calls the
     * overridable onPermissionResumed. It does nothing after clearRef or once the activity is
     * gone.
     */
    private static class ActivityCallback implements PermissionFlowCallback {
        WeakReference activityRef;

        ActivityCallback(CalendarBasicPermissionActivity activity) {
            activityRef = new WeakReference(activity);
        }

        public void clearRef() {
            WeakReference weakReference = activityRef;
            if (weakReference != null) {
                weakReference.clear();
                activityRef = null;
            }
        }

        @Override
        public void onPermissionDenied() {
            if (activityRef == null) {
                return;
            }
            Activity activity = (CalendarBasicPermissionActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            activity.finish();
        }

        @Override
        public void onPermissionGranted() {
            if (activityRef == null) {
                return;
            }
            CalendarBasicPermissionActivity activity = (CalendarBasicPermissionActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            activity.onPermissionResumed();
        }
    }

    /**
     * On "TW" builds it shows the consent dialog. Otherwise it requests basic permissions only
     * when the stored privacy flag is true, and does nothing when it is false, which leaves the
     * request to the privacy callbacks in onResume.
     */
    private static class PolicyCheckTask implements Runnable {
        WeakReference activityRef;

        PolicyCheckTask(CalendarBasicPermissionActivity activity) {
            activityRef = new WeakReference(activity);
        }

        public void clearRef() {
            WeakReference weakReference = activityRef;
            if (weakReference != null) {
                weakReference.clear();
                activityRef = null;
            }
        }

        @Override
        public void run() {
            if (activityRef == null) {
                return;
            }
            CalendarBasicPermissionActivity activity = (CalendarBasicPermissionActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            if (activity.needCheckPolicyForTw()) {
                activity.showTwzaDialog();
            } else if (activity.prefs.getBoolean("sp_key_Privacy_policy", false)) {
                activity.permissionPresenter.requestBasicPermission(activity.policyCallback);
            }
        }
    }
}
