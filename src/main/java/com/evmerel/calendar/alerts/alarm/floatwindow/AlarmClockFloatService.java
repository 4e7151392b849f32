/*
 * Shows the floating alarm window for alert events passed in by intent. Each start enters the
 * foreground through AlarmForegroundHelper, hands the "alert_events" list to the shared
 * FloatWindowManager, then leaves the foreground. Every path returns START_NOT_STICKY, so a killed
 * service is not recreated.
 */
package com.evmerel.calendar.alerts.alarm.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.CalLog;

import java.util.ArrayList;

import alarm.AlarmForegroundHelper;

public class AlarmClockFloatService extends Service {

    private FloatWindowManager floatWindowManager;

    public AlarmClockFloatService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalLog.log("AlarmClockFloatService", "service onStartCommand");
        AlarmForegroundHelper.startServiceForeground(this);
        // A null intent carries no events, so the service stops itself without touching the
        // window.
        if (intent == null) {
            CalLog.log("AlarmClockFloatService", "onStartCommand,intent is null");

            stopSelf();
            return Service.START_NOT_STICKY;
        }

        //打开浮窗
        floatWindowManager = FloatWindowManager.getInstance(this);
        if (floatWindowManager != null) {
            //传递Eevents
            ArrayList alertEvents = intent.getParcelableArrayListExtra("alert_events");
            floatWindowManager.show(alertEvents);
        }

        // Removes the foreground notification once show has been called, but does not stop the
        // service.
        stopForeground(true);

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
