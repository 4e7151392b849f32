/*
 * Adds network and policy handling to the permission base. While resumed, it listens for
 * connectivity and close-system-dialog broadcasts and calls onNetworkChanged when the network
 * drops or comes back. onPolicyApply runs on each resume until it returns true, and only while the
 * stored policy preference is enabled. The handler and the receiver hold the activity through weak
 * references and skip their work once it is no longer alive.
 */
package com.evmerel.calendar.discover.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torviria.widget.dialog.CompatDialog;

import app.util.NetworkUtils;
import app.util.CommonUtils;
import util.LogUtils2;
import app.util.MMKVUtils;

import java.lang.ref.WeakReference;

/**
 * Activity基类
 */
public abstract class CalendarNetBaseActivity extends CalendarBasicPermissionActivity {
    private CompatDialog dialog;
    /**
     * Pending messages are removed in onPause, so anything posted before a pause must be posted
     * again after resume.
     */
    protected Handler handler = new MessageHandler(Looper.getMainLooper(), this);
    /**
     * Set once onPolicyApply returns true; after that onPermissionResumed no longer calls it.
     */
    public boolean policyApplied = false;
    /**
     * Starts true, so a resume only reports a reconnection after the receiver has seen the network
     * down.
     */
    private boolean networkConnected = true;
    private boolean policyEnabled = false;
    // 实例化 广播接收器
    private BroadcastReceiver netReceiver = new NetworkReceiver(this);

    @Override
    public void onPermissionResumed() {
        super.onPermissionResumed();
        // Retried on every resume until it succeeds; isPolicyEnabled rereads the preference each
        // time.
        if (!policyApplied && isPolicyEnabled()) {
            policyApplied = onPolicyApply();
        }
    }

    protected void handleMessage2(Message msg) {
        // override me
    }

    public abstract boolean onPolicyApply();
    public abstract void onNetworkChanged(boolean isConnected);

    public boolean isPolicyEnabled() {
        SharedPreferences prefs = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
        // The cached policyEnabled is refreshed on each call; a missing key counts as disabled.
        policyEnabled = prefs.getBoolean("sp_key_calendar_policy", false);
        return policyEnabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every callback and message, so nothing reaches handleMessage2 while
        // paused.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // unregisterReceiver throws when the receiver is not registered; that exception is only
        // logged.
        try {
            unregisterReceiver(netReceiver);
            LogUtils2.info("CalendarNetBaseActivity", "discover.base.activity onPause unregisterReceiver-mNetReceiver");
        } catch (Exception e) {
            LogUtils2.info("CalendarNetBaseActivity", "unregisterReceiver exception");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册广播接收器
        IntentFilter actionFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        actionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on every resume and unregistered on every pause, so broadcasts are only seen
        // while the page is resumed.
        this.registerReceiver(netReceiver, actionFilter, Context.RECEIVER_EXPORTED);
        LogUtils2.info("CalendarNetBaseActivity", "discover.base.activity onResume registerReceiver-mNetReceiver");
        // Catches a reconnection that happened while paused: the receiver last saw no network, and
        // the network is back now.
        if (!networkConnected && NetworkUtils.isNetworkAvailable(this) && isPolicyEnabled()) {
            onNetworkChanged(true);
            networkConnected = true;
        }
    }

    private static class MessageHandler extends Handler {
        WeakReference activityRef;

        MessageHandler(Looper looper, CalendarNetBaseActivity activity) {
            super(looper);
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CalendarNetBaseActivity activity = (CalendarNetBaseActivity)activityRef.get();
            if (!CommonUtils.isActivityAlive(activity)) {
                return;
            }
            activity.handleMessage2(msg);
        }
    }

    private static class NetworkReceiver extends BroadcastReceiver {
        WeakReference activityRef;

        NetworkReceiver(CalendarNetBaseActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarNetBaseActivity activity = (CalendarNetBaseActivity)this.activityRef.get();
            if (!CommonUtils.isActivityAlive(activity)) {
                return;
            }
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            LogUtils2.debug("CalendarNetBaseActivity", "CONNECTIVITY_ACTION: " + isConnected);
            // 无网络到有网络
            if (!activity.networkConnected && isConnected && activity.isPolicyEnabled()) {
                activity.onNetworkChanged(true);
            } else if (!isConnected) {
                // 网络断开或无网络状态
                activity.onNetworkChanged(false);
            }
            // A finishing activity still gets the callbacks above, but its networkConnected and
            // dialog state are left as they were.
            if (activity.isFinishing()) {
                LogUtils2.warn("CalendarNetBaseActivity", "mNetReceiver onReceive, activity is finishing return!");
                return;
            }
            activity.networkConnected = isConnected;
            // A restored connection closes any dialog that is showing.
            if (activity.networkConnected
                && activity.dialog != null
                && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
        }
    }
}
