/*
 * Wraps the bbkcloud_cache table in single-row and batch operations, each of which asks a
 * SyncDataBaseHelper owned by this instance for the writable database. Every write method, batch
 * or single, runs its statements and then calls release(), which closes the helper, so the next
 * call asks the helper for the database again. Batch methods run all rows in one transaction,
 * building each row's SQL through SqlLanguage and binding values by position. If any row throws,
 * the transaction ends without being marked successful and the exception propagates. query is the
 * one data method that does not call release.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmerel.cloud.syncsdk.interf.ICacheBatchDataBaseOperation;
import com.evmerel.cloud.syncsdk.interf.ICacheDataBaseOperation;
import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.calendar.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync cache 表的操作
 */

public class SyncCacheOperation implements ICacheDataBaseOperation, ICacheBatchDataBaseOperation {
    private final static String TAG = "SyncCacheOperation";
    private final SyncDataBaseHelper mSyncDataBaseHelper;

    /**
     * Rejects a null context before building the helper, and the getWritableDatabase call makes
     * the helper open the database during construction rather than on the first operation.
     */
    private SyncCacheOperation(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        mSyncDataBaseHelper = new SyncDataBaseHelper(context);
        mSyncDataBaseHelper.getWritableDatabase();
    }

    /**
     * Each call builds a separate instance with its own helper.
     */
    public static SyncCacheOperation newInstance(Context context) {
        return new SyncCacheOperation(context);
    }

    @Override
    public List<Long> batchInsert(ContentValues[] contentValues) {
        LogUtil.d(TAG, "batchInsert");
        List<Long> results = new ArrayList<>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchInsert contentValues is null");
            return results;
        }
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            // The list holds running counters, not row ids: three ContentValues give [1, 2, 3],
            // and a null array gives an empty list without touching the database.
            long id = 0;
            for (ContentValues contentValue : contentValues) {
                List<Object> bindArgs = new ArrayList<>();
                // getBatchInsertSql fills bindArgs alongside the SQL it returns, so a new list is
                // made for each row to keep one row's values out of the next.
                String sql = SqlLanguage.getBatchInsertSql(contentValue,
                        "bbkcloud_cache", bindArgs);
                final Object[] bindArray = bindArgs.toArray(new Object[0]);
                db.execSQL(sql, bindArray);
                id += 1;
                results.add(id);
            }
            // Without this mark, endTransaction rolls back every row written so far in the loop.
            db.setTransactionSuccessful();
        } finally {
            // db != null covers getWritableDatabase throwing, and inTransaction covers
            // beginTransaction throwing, so endTransaction only runs when a transaction was
            // actually started.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            release();
        }
        return results;
    }

    @Override
    public List<Long> batchUpdate(List<ContentValues> contentValues, String whereSql,
            String columnId) {
        LogUtil.d(TAG, "batchUpdate");
        List<Long> results = new ArrayList<>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchUpdate contentValues is null");
            return results;
        }
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            long id = 0;
            String[] args;
            for (ContentValues contentValue : contentValues) {
                final List<Object> bindArgs = new ArrayList<>();
                // The where values are module, the column named by columnId and uuid, in that
                // order. A missing module becomes the string "null", because String.valueOf
                // receives a null Integer.
                args = new String[]{String.valueOf(contentValue.getAsInteger(
                        "module")),
                        contentValue.getAsString(columnId),
                        contentValue.getAsString("uuid")};
                String sql = SqlLanguage.getBatchUpdateSql(contentValue,
                        "bbkcloud_cache", whereSql, args, bindArgs);
                // These are appended after getBatchUpdateSql has filled bindArgs, so the where
                // values come after anything that call placed in the list.
                for (int i = 0; i < args.length; i++) {
                    bindArgs.add(args[i]);
                }
                final Object[] bindArray = bindArgs.toArray(new Object[0]);
                db.execSQL(sql, bindArray);
                id += 1;
                results.add(id);
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            release();
        }
        return results;
    }


    /**
     * Deletes by module and local_id, so whereSql needs two placeholders in that order. The
     * returned counters count statements run, not rows removed.
     */
    public List<Long> batchDeleteByLocalId(List<ContentValues> contentValues, String whereSql) {
        List<Long> results = new ArrayList<>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchDeleteByLocalId contentValues is null");
            return results;
        }
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            long id = 0;
            for (ContentValues contentValue : contentValues) {
                String[] args = new String[]{String.valueOf(contentValue.getAsInteger(
                        "module")),
                        String.valueOf(contentValue.getAsString("local_id"))};
                db.execSQL(SqlLanguage.getBatchDeleteSql("bbkcloud_cache",
                        whereSql), args);
                id += 1;
                results.add(id);
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            release();
        }
        LogUtil.i(TAG, "batchDeleteByLocalId, size: " + results.size());
        return results;
    }

    @Override
    public List<Long> batchDelete(List<ContentValues> contentValues, String whereSql) {
        LogUtil.d(TAG, "batchDelete");
        List<Long> results = new ArrayList<>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchUpdate contentValues is null");
            return results;
        }
        SQLiteDatabase db = null;
        try {
            db = mSyncDataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            long id = 0;
            for (ContentValues contentValue : contentValues) {
                // Each row is matched on module, guid and uuid, so whereSql needs three
                // placeholders in that order. A missing guid is bound as the string "null".
                String[] args = new String[]{String.valueOf(contentValue.getAsInteger(
                        "module")),
                        String.valueOf(contentValue.getAsLong("guid")),
                        contentValue.getAsString("uuid")};
                db.execSQL(SqlLanguage.getBatchDeleteSql("bbkcloud_cache",
                        whereSql), args);
                id += 1;
                results.add(id);
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            CloseUtil.close(db);
            release();
        }
        return results;
    }

    @Override
    public void dropTable() {
        try {
            // The helper is released whether or not the drop statement succeeds.
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            database.execSQL(SqlLanguage.getDeleteTableSql("bbkcloud_cache"));
        } finally {
            release();
        }
    }

    /**
     * Returns the helper this instance owns, which release closes after each write.
     */
    public SyncDataBaseHelper getSyncDataBaseHelper() {
        return mSyncDataBaseHelper;
    }

    @Override
    public long insert(ContentValues values) {
        LogUtil.d(TAG, "insert");
        if (values == null) {
            LogUtil.w(TAG, "insert contentValues is null");
            // -1 matches what SQLiteDatabase.insert returns on failure, so callers can treat a
            // null argument and a failed insert alike.
            return -1;
        }
        try {
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            return database.insert("bbkcloud_cache", null, values);
        } finally {
            release();
        }
    }

    /**
     * Skips release because the returned Cursor still reads from the open database. The caller
     * closes the cursor when done.
     */
    @Override
    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        LogUtil.d(TAG, "query");
        SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
        return database.query("bbkcloud_cache", projection, selection,
                selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public void release() {
        // Called at the end of every write method, and also usable by callers after query.
        LogUtil.d(TAG, "release");
        if (mSyncDataBaseHelper != null) {
            mSyncDataBaseHelper.close();
        }
    }

    @Override
    public int update(ContentValues values, String whereSql, String[] whereArgs) {
        LogUtil.d(TAG, "update");
        if (values == null) {
            LogUtil.w(TAG, "update contentValues is null");
            // -1 keeps a null argument apart from an update that matched no rows, which returns 0.
            return -1;
        }
        try {
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            return database.update("bbkcloud_cache", values, whereSql,
                    whereArgs);
        } finally {
            release();
        }
    }

    @Override
    public int delete(String whereSql, String[] whereArgs) {
        LogUtil.d(TAG, "delete");
        try {
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            // With a null whereSql, SQLiteDatabase.delete removes every row of the table.
            return database.delete("bbkcloud_cache", whereSql, whereArgs);
        } finally {
            release();
        }
    }
}
