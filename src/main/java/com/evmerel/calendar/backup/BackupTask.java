package com.evmerel.calendar.backup;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * One part of the calendar backup: it writes its data into the shared JSON object and restores
 * it from there, reporting progress to the listener.
 */
public abstract class BackupTask {
    protected Context context;
    protected JSONObject jsonData;
    protected BaseEventBackup.EventBackupListener listener;

    public abstract void generateBackupJSONData();

    public abstract void restoreBackupJSONData();

    public abstract String getBackupName();

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
