/*
 * Base fragment that listens for connectivity and close-system-dialogs broadcasts only while
 * resumed, passes connection state to subclasses, and applies a subclass policy once a stored
 * preference flag is true. onResume registers the receiver and then calls refreshPolicy; onPause
 * drops pending handler messages and unregisters the receiver. The handler and the receiver hold
 * the fragment weakly and ignore events once it is gone or its activity is no longer alive.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.CalLog;
import app.util.MMKVUtils;
import discover.CommonUtils;

import java.lang.ref.WeakReference;

public abstract class CalendarNetFragment extends CalendarBasicThemeFragment {
    private static final String TAG = "CalendarNetFragment";
    protected Handler netHandler = new NetHandler(Looper.getMainLooper(), this);
    public boolean policyApplied = false;
    /**
     * Set false after the first broadcast the receiver handles and never reset, so only that first
     * event can skip a connected report.
     */
    private boolean firstConnectivityEvent = true;
    private boolean calendarPolicy = false;
    private BroadcastReceiver netReceiver = new NetReceiver(this);

    public boolean readCalendarPolicy() {
        // The stored flag is cached in calendarPolicy and defaults to false when the key is
        // absent.
        calendarPolicy = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true)
                .getBoolean("sp_key_calendar_policy", false);
        return calendarPolicy;
    }

    public void refreshPolicy() {
        // Once applyPolicy returns true, later resumes skip both the preference read and
        // applyPolicy; a false result means it is retried on the next resume.
        if (!policyApplied && readCalendarPolicy()) {
            policyApplied = applyPolicy();
        }
    }

    public abstract boolean applyPolicy();

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, so handleNetMessage does not
        // run while paused.
        netHandler.removeCallbacksAndMessages(null);
        // Unregistering a receiver that is not registered throws; that case is only logged.
        try {
            activity.unregisterReceiver(netReceiver);
            CalLog.debug(TAG, "onPause unregisterReceiver-mNetReceiver");
        } catch (Exception exception) {
            CalLog.error(TAG, "unregisterReceiver exception");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(netReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        CalLog.debug(TAG, "onResume registerReceiver-mNetReceiver");
        refreshPolicy();
    }

    public abstract void onNetworkChanged(boolean isConnected);

    /**
     * Does nothing by default; subclasses override it to handle messages sent to netHandler.
     */
    protected void handleNetMessage(Message message) {
    }

    // Holds the fragment weakly so pending messages do not leak it
    private static class NetHandler extends android.os.Handler {
        WeakReference fragment;

        NetHandler(Looper looper, CalendarNetFragment calendarNetFragment) {
            super(looper);
            this.fragment = new WeakReference(calendarNetFragment);
        }

        @Override
        public void handleMessage(Message message) {
            CalendarNetFragment calendarNetFragment = (CalendarNetFragment) this.fragment.get();
            if (calendarNetFragment != null && CommonUtils.isActivityAlive(calendarNetFragment.activity)) {
                calendarNetFragment.handleNetMessage(message);
            }
        }
    }

    private static class NetReceiver extends BroadcastReceiver {
        WeakReference fragment;

        NetReceiver(CalendarNetFragment calendarNetFragment) {
            this.fragment = new WeakReference(calendarNetFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarNetFragment calendarNetFragment = (CalendarNetFragment) this.fragment.get();
            if (calendarNetFragment == null || !CommonUtils.isActivityAlive(calendarNetFragment.activity)) {
                return;
            }
            // Both registered actions reach this point, and the state is read from the activity
            // rather than from the intent.
            boolean isNetworkConnected = CommonUtils.isNetworkConnected(calendarNetFragment.activity);
            CalLog.debug(TAG, "CONNECTIVITY_ACTION: " + isNetworkConnected);
            // For example, a first event while connected reports nothing, a first event while
            // disconnected reports false, and later events while connected report true.
            if (!calendarNetFragment.firstConnectivityEvent && isNetworkConnected) {
                calendarNetFragment.onNetworkChanged(true);
            } else if (!isNetworkConnected) {
                calendarNetFragment.onNetworkChanged(false);
            }
            calendarNetFragment.firstConnectivityEvent = false;
        }
    }
}
