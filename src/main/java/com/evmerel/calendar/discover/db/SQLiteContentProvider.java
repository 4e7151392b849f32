/*
 * Splits each public write into fixed steps around a subclass hook. It rejects read-only URIs with
 * UnsupportedOperationException, reads the sync-adapter flag, opens the writable database into db,
 * calls the hook that takes the flag, and then notifies. onCreate only builds the helper, so the
 * database is first opened on the first write. query and getType stay abstract, so a concrete
 * subclass must supply them.
 */
package com.evmerel.calendar.discover.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * A provider over one SQLite database: each insert, update and delete runs in its own
 * transaction on db, and a change that touched a row is announced through notifyChange. A URI
 * with caller_is_syncadapter=true marks the caller as a sync adapter.
 */
public abstract class SQLiteContentProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;
    /**
     * db is reassigned at the start of every write so the subclass hooks can use it. It is one
     * field shared by all calls.
     */
    protected SQLiteDatabase db;

    protected abstract SQLiteOpenHelper createDbHelper(Context context);

    protected abstract Uri insert(Uri uri, ContentValues values, boolean callerIsSyncAdapter);

    protected abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs,
                                  boolean callerIsSyncAdapter);

    protected abstract int delete(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter);

    protected abstract void notifyChange(boolean callerIsSyncAdapter);

    /**
     * A read-only URI takes no insert, update or delete.
     */
    protected abstract boolean isReadOnly(Uri uri);

    @Override
    public boolean onCreate() {
        dbHelper = createDbHelper(getContext());
        return true;
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    private static boolean isCallerSyncAdapter(Uri uri) {
        // getQueryParameter gives null when the parameter is absent, and parseBoolean(null) is
        // false. Only "true" in any letter case marks a sync adapter:
        // "?caller_is_syncadapter=TRUE" counts, "=1" does not.
        return Boolean.parseBoolean(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    private void checkWritable(Uri uri) {
        if (isReadOnly(uri)) {
            throw new UnsupportedOperationException("Read-only uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkWritable(uri);
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        Uri result;
        // The writable database is fetched here, not in onCreate, so any opening or upgrade
        // happens on the first write.
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            result = insert(uri, values, callerIsSyncAdapter);
            // If the hook throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls the insert back. The exception then propagates and no notification is
            // sent.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // A null result counts as nothing inserted, so observers are not told.
        if (result != null) {
            notifyChange(callerIsSyncAdapter);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkWritable(uri);
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        int count;
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            count = update(uri, values, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notification waits until the transaction has ended, so observers that re-read see
        // committed data. A zero count sends nothing.
        if (count > 0) {
            notifyChange(callerIsSyncAdapter);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkWritable(uri);
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        int count;
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            count = delete(uri, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Deletes follow the same rule as updates: no notification unless at least one row went.
        if (count > 0) {
            notifyChange(callerIsSyncAdapter);
        }
        return count;
    }
}
