/*
 * Extends the permission fragment with a network gate and a connectivity receiver for subclasses.
 * When the permission flow reaches onPermissionCheck, initData runs only while isNetworkAvailable
 * holds, and its result in initialized decides whether later checks try again. Between onResume
 * and onPause a receiver reports connectivity changes through onNetworkChanged and closes the
 * network dialog once connected. uiHandler runs on the main looper: it shows that dialog and
 * passes other messages to dispatchMessage, and onPause clears its queue.
 */
package app.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;

import calendar.util.CalendarHelper;

import widget.ClickListenerWrapper;

import util.LogUtils2;
import app.util.NetworkUtils;

import java.lang.ref.WeakReference;

public abstract class NetBaseActivity extends BasePermissionFragment {
    protected Handler uiHandler = new NetHandler(Looper.getMainLooper(), this);
    /**
     * Set from initData's return value; false lets the next onPermissionCheck call initData again.
     */
    public boolean initialized = false;
    private CompatDialog networkDialog;
    private boolean netAvailable = false;
    /**
     * Starts true, so a broadcast that finds the network connected is not treated as a reconnect.
     */
    private boolean lastConnected = true;
    private BroadcastReceiver netReceiver = new NetReceiver(this);
    /**
     * Lets onPause unregister only a receiver that onResume registered.
     */
    private boolean receiverRegistered = false;

    public abstract boolean initData();

    public abstract void onNetworkChanged(boolean isConnected);

    @Override
    public void onPermissionCheck() {
        super.onPermissionCheck();
        // initData keeps being called on each check until it returns true, and only while
        // isNetworkAvailable is true at that moment.
        if (!initialized && isNetworkAvailable()) {
            initialized = initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending messages, including a dialog still posted by showNetworkSwitchDialog.
        uiHandler.removeCallbacksAndMessages(null);
        if (CalendarHelper.isSettingsEnabled()) {
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
        }
        if (receiverRegistered) {
            // Cleared before the call, so an unregister that throws is not tried again on the next
            // pause.
            receiverRegistered = false;
            // Unregistering follows whether onResume registered the receiver. Any exception
            // is only logged.
            try {
                hostActivity.unregisterReceiver(netReceiver);
                LogUtils2.debug("CalendarNetBaseActivity", "onPause unregisterReceiver mNetReceiver = " + netReceiver);
            } catch (Exception e) {
                LogUtils2.error("CalendarNetBaseActivity", "unregisterReceiver exception");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CalendarHelper.isSettingsEnabled()) {
            // The receiver also gets close-system-dialog broadcasts, which run through the same
            // connectivity logic.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            hostActivity.registerReceiver(netReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            receiverRegistered = true;
            LogUtils2.debug("CalendarNetBaseActivity", "onResume registerReceiver mNetReceiver = " + netReceiver);
        }
    }

    protected void dispatchMessage(Message msg) {}

    public void showNetworkSwitchDialog() {
        // Checked before posting; the posted task checks only whether a dialog is already showing,
        // so repeated calls leave a single dialog.
        if (hostActivity.isFinishing()) {
            LogUtils2.warn("CalendarNetBaseActivity", "alertNetworkSwitch, activity is finishing, can not show dialog");
            return;
        }
        uiHandler.post(new Runnable() {
            public void run() {
                if (networkDialog != null && networkDialog.isShowing()) {
                    LogUtils2.debug("CalendarNetBaseActivity", "alertNetworkSwitch, has dialog showing");
                    return;
                }
                NetBaseActivity.this.networkDialog = new AlertDialogBuilder(hostActivity, -1).setTitle(R
                        .string.network_switch_ms).
                        setMessage(R.string.open_network).setPositiveButton(R.string.set_ms, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkUtils.openNetworkSettings(NetBaseActivity.this.hostActivity);
                        dialog.dismiss();
                    }
                })).setNegativeButton(R.string.cancel_ms, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })).create();
                // Only the buttons close it by user action; the receiver also dismisses it once
                // connected.
                networkDialog.setCancelable(false);
                networkDialog.setAutoDismiss(false);
                networkDialog.show();
            }
        });
    }

    public boolean isNetworkAvailable() {
        // The result comes from Utils.isCalendarPolicyEnabled, not from the connection state, and
        // is cached in netAvailable.
        netAvailable = Utils.isCalendarPolicyEnabled(hostActivity);
        return netAvailable;
    }

    // Reports connectivity changes and closes the network dialog once the connection is back.
    private static class NetReceiver extends BroadcastReceiver {
        WeakReference activityRef;

        NetReceiver(NetBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetBaseActivity activity = (NetBaseActivity) activityRef.get();
            if (!Utils.isFragmentActive(activity)) {
                return;
            }
            if (!Utils.isActivityAlive(activity.hostActivity)) {
                return;
            }
            boolean curState = Utils.isNetworkConnected(activity.hostActivity);
            LogUtils2.debug("CalendarNetBaseActivity", "CONNECTIVITY_ACTION: " + curState);
            // Only a change from disconnected to connected, with isNetworkAvailable true, reports
            // true; every broadcast while disconnected reports false, and connected to connected
            // reports nothing. For example, lastConnected false, curState true and available true
            // gives onNetworkChanged(true).
            if (!activity.lastConnected && curState && activity.isNetworkAvailable()) {
                activity.onNetworkChanged(true);
            } else if (!curState) {
                activity.onNetworkChanged(false);
            }
            // When the host is finishing, lastConnected keeps its old value and the dialog is left
            // alone.
            if (activity.hostActivity.isFinishing()) {
                LogUtils2.warn("CalendarNetBaseActivity", "mNetReceiver onReceive, activity is finishing return!");
                return;
            }
            activity.lastConnected = curState;
            if (activity.lastConnected && activity.networkDialog != null && activity.networkDialog.isShowing()) {
                activity.networkDialog.dismiss();
            }
        }
    }

    private static class NetHandler extends Handler {
        WeakReference activityRef;

        NetHandler(Looper looper, NetBaseActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            // Messages for a fragment that is gone or no longer active are dropped.
            NetBaseActivity activity = (NetBaseActivity) activityRef.get();
            if (!Utils.isFragmentActive(activity)) {
                return;
            }
            activity.dispatchMessage(msg);
        }
    }
}
