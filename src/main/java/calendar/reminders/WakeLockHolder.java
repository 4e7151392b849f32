/*
 * Keeps one partial wake lock for the process, built from the application context on the first
 * getInstance call. acquireWakeLock holds it with a timeout, and releaseWakeLock lets it go only
 * while it is still held.
 */
package calendar.reminders;

import android.content.Context;
import android.os.PowerManager;

import app.util.CalLog;
import app.util.SystemServices;

public final class WakeLockHolder {  
  
    private PowerManager.WakeLock wakeLock;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static  WakeLockHolder instance = null;
  
    private WakeLockHolder(Context context) {
        createWakeLock( context );
    }
  
    private void createWakeLock(Context context) {
        CalLog.v("CalendarAlertWakeLock","------createWakelock---");
        PowerManager pm = SystemServices.getInstance( context ).getPowerManager();
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CalendarAlertWakeLock");
    }

    public static WakeLockHolder getInstance(final Context context) {
        if (null == instance) {
            synchronized (WakeLockHolder.class) {
                if (null == instance) {
                    instance = new WakeLockHolder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
  
    public void acquireWakeLock(final Context context) {
        if (wakeLock != null) {
            CalLog.d("CalendarAlertWakeLock", "acquireWakeLock!");
            // 5*60*1000 = 300000 ms; the lock drops by itself after that even if release is never
            // called.
            wakeLock.acquire(5*60*1000L);
        }
    }      

    public void releaseWakeLock(final Context context) {
        // Checking isHeld avoids releasing a lock the timeout already dropped, which would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            CalLog.d("CalendarAlertWakeLock", "releaseWakeLock!");
            wakeLock.release();
        }
    }      
  
}
