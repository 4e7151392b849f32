/*
 * Offers the same single-row and batch operations as the cache table wrapper, against
 * bbkcloud_data_version. Here the constructor opens a readable and a writable SQLiteDatabase once
 * and keeps them in fields. insert, update, delete, dropTable, batchInsert and query use these
 * fields, while batchUpdate and batchDelete ask the helper for the writable database on each call.
 * Each write path ends with release(), which closes both stored databases and the helper; query
 * leaves them open for its Cursor.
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
 * Sync data version 表的操作
 */

public class SyncDataVersionOperation implements ICacheDataBaseOperation, ICacheBatchDataBaseOperation {
    private final SQLiteDatabase mReadableDatabase;
    private final SQLiteDatabase mWritableDatabase;
    private final static String TAG = "SyncDataVersionOperation";
    private final SyncDataBaseHelper mSyncDataBaseHelper;

    private SyncDataVersionOperation(Context context) {
        // Unlike the cache wrapper, the context is passed to the helper without a null check.
        mSyncDataBaseHelper = new SyncDataBaseHelper(context);
        mReadableDatabase = mSyncDataBaseHelper.getReadableDatabase();
        mWritableDatabase = mSyncDataBaseHelper.getWritableDatabase();
    }

    public static SyncDataVersionOperation newInstance(Context context) {
        return new SyncDataVersionOperation(context);
    }

    @Override
    public List<Long> batchInsert(ContentValues[] contentValues) {
        LogUtil.d(TAG, "batchInsert");
        List<Long> results = new ArrayList<>();
        if (contentValues == null) {
            LogUtil.d(TAG, "batchInsert contentValues is null");
            return results;
        }
        try {
            mWritableDatabase.beginTransaction();
            // Counters, not row ids: two ContentValues give [1, 2]. A null array returns an empty
            // list without touching the database.
            long id = 0;
            for (ContentValues contentValue : contentValues) {
                List<Object> bindArgs = new ArrayList<>();
                String sql = SqlLanguage.getBatchInsertSql(contentValue, "bbkcloud_data_version",
                        bindArgs);
                final Object[] bindArray = bindArgs.toArray(new Object[0]);
                mWritableDatabase.execSQL(sql, bindArray);
                id += 1;
                results.add(id);
            }
            mWritableDatabase.setTransactionSuccessful();
        } finally {
            // Only inTransaction is checked, since mWritableDatabase is a final field assigned in
            // the constructor and so is never null here.
            if (mWritableDatabase.inTransaction()) {
                mWritableDatabase.endTransaction();
            }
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
                // Rows are matched on module and guid. A missing guid becomes the string "null"
                // through String.valueOf.
                args = new String[]{String.valueOf(contentValue.getAsInteger(
                        "module")),
                        String.valueOf(contentValue.getAsLong("guid"))};
                // The where values enter bindArgs before getBatchUpdateSql is called, so they come
                // before anything that call adds. The cache wrapper's batchUpdate appends them
                // afterwards instead.
                for (int i = 0; i < args.length; i++) {
                    bindArgs.add(args[i]);
                }
                String sql = SqlLanguage.getBatchUpdateSql(contentValue,
                        "bbkcloud_data_version", whereSql, args, bindArgs);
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
                // whereSql needs two placeholders, filled with module and guid in that order.
                String[] args = new String[]{String.valueOf(contentValue.getAsInteger(
                        "module")),
                        String.valueOf(contentValue.getAsLong("guid"))};
                db.execSQL(SqlLanguage.getBatchDeleteSql("bbkcloud_data_version",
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
            mWritableDatabase.execSQL(SqlLanguage.getDeleteTableSql("bbkcloud_data_version"));
        } finally {
            release();
        }
    }

    @Override
    public long insert(ContentValues values) {
        LogUtil.d(TAG, "insert");
        if (values == null) {
            LogUtil.w(TAG, "insert contentValues is null");
            // -1 matches SQLiteDatabase.insert's failure value.
            return -1;
        }
        try {
            return mWritableDatabase.insert("bbkcloud_data_version", null, values);
        } finally {
            release();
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
            return mWritableDatabase.update("bbkcloud_data_version", values,
                    whereSql, whereArgs);
        } finally {
            release();
        }
    }

    @Override
    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        LogUtil.d(TAG, "query");
        // Reads through mReadableDatabase and skips release, so the Cursor stays usable until the
        // caller closes it.
        return mReadableDatabase.query("bbkcloud_data_version", projection, selection,
                selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public int delete(String whereSql, String[] whereArgs) {
        LogUtil.d(TAG, "delete");
        try {
            // A null whereSql deletes every row of bbkcloud_data_version.
            return mWritableDatabase.delete("bbkcloud_data_version", whereSql, whereArgs);
        } finally {
            release();
        }
    }

    @Override
    public void release() {
        // Closes the writable handle, then the readable one, then the helper that produced both.
        LogUtil.d(TAG, "release");
        if (mWritableDatabase != null) {
            mWritableDatabase.close();
        }
        if (mReadableDatabase != null) {
            mReadableDatabase.close();
        }
        if (mSyncDataBaseHelper != null) {
            mSyncDataBaseHelper.close();
        }
    }
}
