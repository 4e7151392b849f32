/*
 * Adds network handling on top of the permission base. Once permissions finish, the subclass's
 * refreshOnNetwork runs if the calendar policy allows network use, and a true result is stored in
 * netChecked. While the activity is resumed and settings are enabled, a receiver for connectivity
 * and close-system-dialog broadcasts reports changes through onNetworkChanged and closes the
 * network dialog once a connection is back. handler2 runs on the main looper, hands its messages
 * to handleNetMessage, and loses its pending messages in onPause.
 */
package com.evmerel.calendar.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import calendar.util.CalendarHelper;

import com.evmerel.calendar.Utils;
import com.torviria.widget.dialog.CompatDialog;

import app.util.CalLog;

import java.lang.ref.WeakReference;

public abstract class CalendarNetBaseActivity extends CalendarBasicPermissionActivity {

    private static final String TAG = "CalendarNetBaseActivity";
    /**
     * The handler keeps the activity only weakly and drops messages once the activity is no longer
     * alive.
     */
    protected Handler handler2 = new NetHandler(Looper.getMainLooper(), this);


    private BroadcastReceiver netReceiver = new NetReceiver(this);

    /**
     * Stays false when refreshOnNetwork returns false, so a later onPermissionFinished call tries
     * the refresh again.
     */
    public boolean netChecked = false;
    /**
     * Starts as true, so a broadcast that finds a connection reports nothing until a disconnect
     * has been seen; only a drop followed by a reconnect yields onNetworkChanged(true).
     */
    private boolean networkConnected = true;
    private boolean networkAvailable = false;
    private CompatDialog netDialog;

    @Override
    public void onPermissionFinished() {
        super.onPermissionFinished();
        // The superclass runs first; the refresh happens only before the first successful refresh
        // and only when the policy check passes.
        if (!netChecked && checkNetworkAvailable()) {
            netChecked = refreshOnNetwork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler2.removeCallbacksAndMessages(null);
        // Mirrors the condition under which onResume registers the receiver; the try block absorbs
        // the exception unregisterReceiver throws for a receiver that is not registered.
        if (CalendarHelper.isSettingsEnabled()) {
                if (netDialog != null && netDialog.isShowing()) {
                    netDialog.dismiss();
                }
                try {
                    unregisterReceiver(netReceiver);
                    CalLog.debug(TAG, "onPause unregisterReceiver mNetReceiver = " + netReceiver);
                } catch (Exception e) {
                    CalLog.error(TAG, "unregisterReceiver exception");
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CalendarHelper.isSettingsEnabled()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The exported flag lets broadcasts sent by the system reach this dynamically
            // registered receiver.
            registerReceiver(netReceiver, filter, Context.RECEIVER_EXPORTED);
            CalLog.debug(TAG, "onResume registerReceiver mNetReceiver = " + netReceiver);
        }
    }

    protected void handleNetMessage(Message msg){

    }

    public abstract boolean refreshOnNetwork();

    public boolean checkNetworkAvailable() {
        // Availability here is the calendar policy result, not connectivity; it is also cached in
        // networkAvailable.
        networkAvailable = Utils.isCalendarPolicyEnabled(this);
        return networkAvailable;
    }

    public abstract void onNetworkChanged(boolean available);

    private static class NetReceiver extends BroadcastReceiver {

        WeakReference activityRef = null;

        NetReceiver(CalendarNetBaseActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarNetBaseActivity activity = (CalendarNetBaseActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            boolean isNetConnected = Utils.isNetworkConnected(activity);
            CalLog.debug(TAG, "CONNECTIVITY_ACTION: " + isNetConnected);
            // Example: the last state was disconnected, there is a connection now, and the policy
            // is enabled, so the subclass gets true. Any broadcast received while disconnected, of
            // either action, gives false. A connection that was already up reports nothing.
            if (!activity.networkConnected && isNetConnected && activity.checkNetworkAvailable()) {
                // 断网->有网
                activity.onNetworkChanged(true);
            } else if (!isNetConnected) {
                // 断网，需刷新
                activity.onNetworkChanged(false);
            }
            // The subclass has already been told about the change; a finishing activity only skips
            // the state update and the dialog dismissal.
            if (activity.isFinishing()) {
                CalLog.warn(TAG, "mNetReceiver onReceive, activity is finishing return!");
                return;
            }
            // Stored after the comparison above, so the next broadcast is compared against this
            // one.
            activity.networkConnected = isNetConnected;
            if (activity.networkConnected && activity.netDialog != null && activity.netDialog.isShowing()) {
                activity.netDialog.dismiss();
            }
        }
    }

    private static class NetHandler extends Handler {

        WeakReference activityRef = null;

        NetHandler(Looper looper, CalendarNetBaseActivity activity) {
            super(looper);
            activityRef = new WeakReference(activity);
        }

        /**
         * Messages are forwarded only while the activity is alive; handleNetMessage does nothing
         * unless a subclass overrides it.
         */
        public void handleMessage(Message msg) {
            CalendarNetBaseActivity activity = (CalendarNetBaseActivity) activityRef.get();
            if (!Utils.isActivityAlive(activity)) {
                return;
            }
            activity.handleNetMessage(msg);
        }
    }
}
