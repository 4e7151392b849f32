/*
 * Android sync service that gives the system the binder of one CalendarSyncAdapter, shared by
 * every instance of this service.
 */
package com.evmerel.calendar.syncer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.CalendarSyncAdapter;

public class SyncService extends Service {
    private static CalendarSyncAdapter syncAdapter = null;
    private static final Object syncLock = new Object();


    @Override
    public IBinder onBind(Intent intent) {
        IBinder iBinder = syncAdapter.getSyncAdapterBinder();
        return iBinder;

    }

    @Override
    public void onCreate() {
        // The lock and null check keep a single adapter across service instances; Android calls
        // onCreate before onBind, so onBind finds the adapter already created.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new CalendarSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
