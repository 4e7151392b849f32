/*
 * Receives a broadcast from another process about a calendar database error, logs its four string
 * extras (state, path, delSucOrFail, dbFilePath) and passes them in that order to
 * VcdAssistant.reportDbError.
 */
package com.evmerel.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import analytics.VcdAssistant;

import app.util.CalLog;

public class CalendarDBErrorBroadcastReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        CalLog.verbose("CalendarDBErrorBroadcas", "Calendar 接收到另一进程发送的广播");
        if (intent != null) {
            // A missing extra reads as null and is passed on unchanged; none of the four is
            // validated.
            String stringExtra = intent.getStringExtra("state");
            String stringExtra2 = intent.getStringExtra("path");
            String stringExtra3 = intent.getStringExtra("delSucOrFail");
            String stringExtra4 = intent.getStringExtra("dbFilePath");
            CalLog.verbose("CalendarDBErrorBroadcas", "DBError----onReceive--- state:" + stringExtra + ",path:" + stringExtra2 + ",delSucOrFail:" + stringExtra3 + ",dbFilePath:" + stringExtra4);
            VcdAssistant.getInstance(context).reportDbError(stringExtra, stringExtra2, stringExtra3, stringExtra4);
            return;
        }
        // A null intent is only logged; nothing is reported.
        CalLog.verbose("CalendarDBErrorBroadcas", "intent==null");
    }
}
