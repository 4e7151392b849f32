/*
 * Each write first reads the sync-adapter flag from the URI and rejects a read-only URI before any
 * database is opened. It then runs the subclass's InTransaction method and marks the transaction
 * successful only if that method returns. endTransaction runs in finally, so an exception rolls
 * the work back, skips notifyChange and reaches the caller. Subclasses supply the helper through
 * createOpenHelper, which onCreate calls once.
 */
package com.evmerel.calendar2.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Base of a provider over one SQLite database: each insert, update and delete runs in its own
 * transaction, and observers are told through notifyChange once it ends (an update may insert
 * and still count 0, so every write is announced).
 * A caller marks itself a sync adapter with the caller_is_syncadapter query parameter.
 */
public abstract class SQLiteContentProvider extends ContentProvider {
    /**
     * Set in onCreate; null before it runs.
     */
    private SQLiteOpenHelper openHelper;

    @Override
    public boolean onCreate() {
        // Building the helper opens no database; that waits for getWritableDatabase in beginWrite.
        openHelper = createOpenHelper(getContext());
        return true;
    }

    protected abstract SQLiteOpenHelper createOpenHelper(Context context);

    protected abstract Uri insertInTransaction(Uri uri, ContentValues values, boolean callerIsSyncAdapter);

    protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection,
            String[] selectionArgs, boolean callerIsSyncAdapter);

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs,
            boolean callerIsSyncAdapter);

    protected abstract void notifyChange(boolean callerIsSyncAdapter);

    /**
     * A read-only URI takes no writes.
     */
    protected abstract boolean isReadOnlyUri(Uri uri);

    public SQLiteOpenHelper getDatabaseHelper() {
        return openHelper;
    }

    private SQLiteDatabase beginWrite(Uri uri) {
        // Checked before opening, so a rejected URI neither opens the database nor starts a
        // transaction.
        if (isReadOnlyUri(uri)) {
            throw new UnsupportedOperationException("Read-only Uri:" + uri);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Starts an exclusive transaction, which the caller must end in finally.
        db.beginTransaction();
        return db;
    }

    private static boolean isCallerSyncAdapter(Uri uri) {
        // Absent, "false" or "0" give false, and any other value gives true; for example,
        // ?caller_is_syncadapter=true yields true.
        return uri.getBooleanQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, false);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read before the write, so the same flag reaches the subclass and notifyChange.
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        SQLiteDatabase db = beginWrite(uri);
        Uri result;
        try {
            result = insertInTransaction(uri, values, callerIsSyncAdapter);
            // Reached only when insertInTransaction returns; if it throws, endTransaction rolls
            // the insert back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Called after endTransaction, so observers are told only after the insert is committed.
        notifyChange(callerIsSyncAdapter);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        SQLiteDatabase db = beginWrite(uri);
        int count;
        try {
            count = updateInTransaction(uri, values, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(callerIsSyncAdapter);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        SQLiteDatabase db = beginWrite(uri);
        int count;
        try {
            count = deleteInTransaction(uri, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(callerIsSyncAdapter);
        return count;
    }
}
