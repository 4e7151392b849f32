/*
 * An IntentService that only logs the action and the string form of each intent it handles; onBind
 * returns null, so it offers no binding.
 */
package com.evmerel.calendar.smart;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import app.util.CalLog;

public class SyriLixGuideService extends IntentService {

    public SyriLixGuideService() {
        super("SyriLixGuideService");
    }


    @Override public void onHandleIntent(Intent intent) {
        CalLog.debug("SyriLixGuideService", "onReceive: action=" + intent.getAction() + "; toString=" + intent.toString());
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
