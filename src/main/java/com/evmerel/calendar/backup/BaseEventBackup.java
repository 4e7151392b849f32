package com.evmerel.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Parcel;

import java.util.List;

import org.json.JSONObject;

/**
 * Base of the backups of one calendar account's events.
 */
public abstract class BaseEventBackup extends BackupTask {
    public static final String[] CALENDAR_PROJECTION = {"_id", "account_name", "account_type", "name",
            "calendar_displayName", "calendar_color_index", "calendar_access_level", "maxReminders", "cal_sync1",
            "visible", "cal_sync3"};
    public static final String[] REMINDER_PROJECTION = {"_id", "minutes", "method", "event_id"};
    public static final String[] EXTENDED_PROPERTY_PROJECTION = {"_id", "event_id", "name", "value"};
    public static final String[] EVENT_SYNC_ID_PROJECTION = {"_id", "_sync_id"};
    protected ContentResolver contentResolver;

    public BaseEventBackup(Context context, EventBackupListener listener, JSONObject jsonData) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.listener = listener;
        this.jsonData = jsonData;
    }

    public abstract String getAccountName();

    @Override
    public String getBackupName() {
        return getAccountName();
    }

    /**
     * The bytes the operations take in a binder transaction, which restore keeps each batch under.
     */
    protected int estimateSize(List<ContentProviderOperation> operations) {
        int size = 0;
        for (ContentProviderOperation operation : operations) {
            Parcel parcel = Parcel.obtain();
            operation.writeToParcel(parcel, 0);
            size += parcel.dataSize();
            parcel.recycle();
        }
        return size;
    }

    /**
     * Told of every backed up or restored event, and asked whether the user has cancelled.
     */
    public interface EventBackupListener {
        void onEventBackup(int num);

        boolean isCanceled();
    }
}
