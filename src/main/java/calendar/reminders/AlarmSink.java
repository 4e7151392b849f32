/*
 * Accepts a request to schedule a PendingIntent at a trigger type and time.
 */
package calendar.reminders;

import android.app.PendingIntent;

public interface AlarmSink {

    void setAlarm(int triggerType, long triggerAtMillis, PendingIntent operation);

}
