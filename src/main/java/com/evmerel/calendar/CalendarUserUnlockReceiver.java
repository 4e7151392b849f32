/*
 * Handles the USER_UNLOCKED broadcast that CalendarApplication registers while the user is locked.
 * It clears the device-protected preferences, marks storage visible and refreshes alert
 * notifications that are showing.
 */
package com.evmerel.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evmerel.calendar.alerts.AlertReceiver;

import app.util.CalLog;
import app.util.StorageContextHolder;
import app.util.SystemServices;

public class CalendarUserUnlockReceiver extends BroadcastReceiver {
    /**
     * Refreshes alert notifications only when at least one notification is currently active.
     */
    private void notifyActiveAlerts(Context context, String action) {
        if (SystemServices.getInstance(context).getNotificationManager().getActiveNotifications().length > 0) {
            AlertReceiver.refreshAlertNotifications(context, action);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any action other than USER_UNLOCKED is ignored.
        if (TextUtils.equals("android.intent.action.USER_UNLOCKED", action)) {
            CalLog.debug("CalendarUserUnlockReceiver", "CalendarUserUnlockReceiver onReceive : " + action);
            CalendarApplication.clearPreferences(StorageContextHolder.getInstance(context).getDeviceProtectedContext());
            StorageContextHolder.getInstance(context).setVisible(true);
            notifyActiveAlerts(context, action);
        }
    }
}
