/*
 * Starts the full-screen alarm alert activity from a background intent service and passes along
 * the "alert_events" list from the incoming intent. onHandleIntent runs on the worker thread. It
 * moves the service to the foreground, stores the intent and clears the launched flag under the
 * service lock, and queues a handler message for 1500 ms later. It then loads the wallpaper cache
 * and tries the launch directly. startAlarmActivity is synchronized and guarded by launched, so
 * whichever path gets there first starts the activity and the other one returns.
 */
package com.evmerel.calendar.alerts.alarm.lockscreen;

import android.app.ActivityOptions;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import flip.FlipStateManager;
import alarm.AlarmForegroundHelper;
import wallpaper.WallpaperCacheManager;
import app.util.CalLog;

import java.lang.ref.WeakReference;

public class LockScreenBitmapIntentService extends IntentService {
    private static final String TAG = LockScreenBitmapIntentService.class.getSimpleName();

    private Handler handler;
    private Intent alertIntent;
    private boolean launched;

    public LockScreenBitmapIntentService() {
        this(TAG);
    }

    public LockScreenBitmapIntentService(String name) {
        super(name);
        handler = new WeakServiceHandler(this);
        launched = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CalLog.logInfo(TAG, "LockScreenService onHandleIntent");
        AlarmForegroundHelper.startServiceForeground(this);
        // launched and alertIntent are also read by the synchronized startAlarmActivity, which the
        // handler message may run on another thread, so they are written under the same lock.
        synchronized (this) {
            launched = false;
            this.alertIntent = intent;
        }
        Message message = Message.obtain();
        message.what = 1001;
        // The delayed message is a second route to the same launch; once launched is true it only
        // returns.
        handler.sendMessageDelayed(message, 1500);
        WallpaperCacheManager.getInstance().loadCache(getApplicationContext());
        startAlarmActivity();
    }

    /**
     * 启动全屏提醒界面，每次处理的 Intent 只启动一次
     */
    public synchronized void startAlarmActivity() {
        // Stops a second launch for the same intent, whether it comes from the direct call or the
        // delayed message.
        if (launched) {
            return;
        }
        if (null == alertIntent) {
            CalLog.logError(TAG, "intent null");
            return;
        }
        CalLog.logInfo(TAG, "startActivity");
        ActivityOptions options = ActivityOptions.makeBasic();
        // A folded flip phone shows the alert on its outer display (id 1).
        if (FlipStateManager.getInstance().isSupported()) {
            options.setLaunchDisplayId(FlipStateManager.getInstance().isFolded() ? 1 : 0);
        }
        Intent intent = new Intent(getApplicationContext(), AlarmAlertFullScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("alert_events", alertIntent.getParcelableArrayListExtra("alert_events"));
        getApplicationContext().startActivity(intent, options.toBundle());
        // Removes the foreground notification once the alert activity has been asked to start.
        stopForeground(true);
        launched = true;
    }

    /**
     * Holds the service only through a weak reference, so a pending message does not keep it
     * reachable; if the service is already collected, the message does nothing.
     */
    private static class WeakServiceHandler extends Handler {
        WeakReference<LockScreenBitmapIntentService> serviceRef;

        WeakServiceHandler(LockScreenBitmapIntentService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockScreenBitmapIntentService service = serviceRef.get();
            if (null != service) {
                service.startAlarmActivity();
            }
        }
    }
}
