/*
 * Declares abstract operations for reading active status-bar notifications, posting alert text
 * under an id with its AlertEvent, and cancelling one or all notifications.
 */
package calendar.reminders;

import android.service.notification.StatusBarNotification;

import com.evmerel.calendar.alerts.AlertEvent;

public abstract class NotificationCallback {
    public abstract StatusBarNotification[] getActiveNotifications();
    public abstract void postAlert(String text, int id, AlertEvent ae);
    public abstract void cancelNotification(String channelId, int id);
    public abstract void cancelAll();
}
