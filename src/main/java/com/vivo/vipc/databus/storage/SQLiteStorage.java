/*
 * Stores byte payloads in a local SQLite table keyed by an authority, schema and key triple.
 * Callers drive it through call with a "put" or "take" action in a Bundle. call unpacks the Bundle
 * fields, putData inserts a row, and takeData reads the matching blob and then purges rows stamped
 * before the current UTC day, with hasOverdueData as a count check first. Both paths open the
 * database through getWritableDatabase and return null or false instead of throwing when it cannot
 * be opened.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;

import handler.BundleHandler;

import app.util.CalLog;

public class SQLiteStorage extends SQLiteOpenHelper implements BundleHandler {
    private static final String TAG = "SQLiteStorage";
    private static final String TABLE = "SQLiteStorage";
    private static final String DATA_KEY = "key";
    private static final String DATA = "data";
    private static final String TIME_STAMP = "timestamp";
    private static final String ACTION_Take = "take";
    private static final String ACTION_Put = "put";
    private static final String AUTHORITY = "authority";
    private static final String SCHEMA = "schema";
    /**
     * Bundle field name for the caller's key; it has the same text as the DATA_KEY column name but
     * plays a different role.
     */
    private static final String DATA_KEY_NAME = "key";
    private static final String RESULT = "result";

    /**
     * Counts rows whose timestamp text sorts below date('now'), which is today's UTC date with no
     * time part. A row stamped earlier today extends that date string and so sorts above it, while
     * any row from an earlier UTC day sorts below. A failed count leaves 0, so the method then
     * reports no overdue data.
     */
    private boolean hasOverdueData(SQLiteDatabase database) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(database, TABLE, "timestamp < date('now')", null);
        } catch (Exception e) {
            CalLog.error(TAG, "hasOverdueData: " + e.getMessage());
        }
        CalLog.info(TAG, "hasOverdueData: count: " + count);
        return count > 0;
    }

    private boolean putData(String authority, String schema, String key, byte[] data) {
        // Builds the stored id by joining the three parts with underscores: "a", "s", "k" gives
        // "a_s_k"; a null part becomes the text "null".
        String execuId = authority + "_" + schema + "_" + key;
        CalLog.info(TAG, "insertBySqlite---id=" + execuId);

        ContentValues values = new ContentValues();
        values.put(DATA_KEY, execuId);
        values.put(DATA, data);

        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            CalLog.error(TAG, "insertBySqlite getWritableDatabase: " + e.getMessage());
        }

        if (database == null) {
            CalLog.error(TAG, "insertBySqlite database=null");
            return false;
        }
        // insert returns the new row id, or -1 on failure, so only a positive id counts as
        // success. The key column has no unique constraint, so putting the same id twice adds a
        // second row rather than replacing the first.
        long unit = database.insert(TABLE, null, values);
        return unit > 0L;
    }

    private byte[] takeData(String authority, String schema, String key) {
        String execuId = authority + "_" + schema + "_" + key;
        CalLog.info(TAG, "takeBySqlite---id=" + execuId);
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            CalLog.error(TAG, "takeBySqlite getWritableDatabase: " + e.getMessage());
        }

        if (database == null) {
            CalLog.error(TAG, "takeBySqlite database=null");
            return null;
        }

        byte[] data = null;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, new String[]{DATA_KEY/*key*/, DATA/*data*/}, DATA_KEY + " = ?",
                    new String[]{execuId}, null, null, null);
        } catch (Exception e) {
            CalLog.error(TAG, "takeBySqlite query: " + e.getMessage());
        }

        if (cursor == null) {
            CalLog.error(TAG, "takeBySqlite cursor=null");
            return null;
        }

        // When several rows share the id, each pass overwrites data, so the blob of the last row
        // the cursor yields wins. No match leaves null. Matched rows are not deleted here.
        while (cursor.moveToNext()) {
            data = cursor.getBlob(cursor.getColumnIndex(DATA));
        }
        try {
            cursor.close();
        } catch (SQLiteException e) {
            CalLog.error(TAG, "takeBySqlite cursor.close: " + e.getMessage());
        }

        // Purging runs after the blob has been read, so a row read on this call is still returned
        // even if it is now deleted as overdue. Only takes trigger this cleanup; puts never remove
        // rows.
        if (hasOverdueData(database)) {
            int count;
            try {
                count = database.delete(TABLE, "timestamp < date('now')", null);
                CalLog.info(TAG, "takeBySqlite delete count: " + count);
            } catch (SQLiteException e) {
                CalLog.error(TAG, "takeBySqlite delete: " + e.getMessage());
            }
        }

        return data;
    }

    @Override
    public Bundle call(String action, Bundle extras) {
        // A null action makes the String switch throw NullPointerException, and a null extras
        // fails on the first getString. An unrecognised action gets an empty Bundle.
        switch (action) {
            case ACTION_Take:
                String takeAuthority = extras.getString(AUTHORITY);
                String takeSchema = extras.getString(SCHEMA);
                String takeKey = extras.getString(DATA_KEY_NAME);
                byte[] takeData = takeData(takeAuthority, takeSchema, takeKey);
                Bundle takeBundle = new Bundle();
                // The payload is null when nothing matched or the database could not be opened;
                // the caller then reads null under "data".
                takeBundle.putByteArray(DATA, takeData);
                return takeBundle;

            case ACTION_Put:
                String putAuthority = extras.getString(AUTHORITY);
                String putSchema = extras.getString(SCHEMA);
                String putKey = extras.getString(DATA_KEY_NAME);
                byte[] putData = extras.getByteArray(DATA);
                boolean putResult = putData(putAuthority, putSchema, putKey, putData);
                Bundle putBundle = new Bundle();
                putBundle.putBoolean(RESULT, putResult);
                return putBundle;

            default:
                return new Bundle();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("CREATE TABLE ").append(TABLE).append(" ( ");
        buffer.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append(DATA_KEY).append(" TEXT NOT NULL,");
        buffer.append(DATA).append(" BLOB,");
        buffer.append(TIME_STAMP).append(" TIMESTAMP").append(" NOT NULL DEFAULT CURRENT_TIMESTAMP");
        buffer.append(");");
        db.execSQL(buffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

    }

    protected SQLiteStorage() {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }
}
