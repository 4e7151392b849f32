package com.evmerel.calendar.backup;

import android.content.ContentResolver;
import android.content.Context;

import org.json.JSONObject;

/**
 * Base of the backups of one calendar account's events.
 */
public abstract class BaseEventBackup extends BackupTask {
    protected ContentResolver contentResolver;

    public BaseEventBackup(Context context, EventBackupListener listener, JSONObject jsonData) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.listener = listener;
        this.jsonData = jsonData;
    }

    public abstract String getAccountName();

    /**
     * Told of every backed up or restored event, and asked whether the user has cancelled.
     */
    public interface EventBackupListener {
        void onEventBackup(int num);

        boolean isCanceled();
    }
}
