/*
 * Keeps an SQLite helper whose database file sits in a "vipc" folder on external storage. The
 * private constructor works out and creates that file path before the helper opens it, then sets a
 * 30-second idle connection timeout. The single table is created on first open with a key, a blob
 * payload and an insert timestamp. call answers every action with an empty Bundle, so nothing
 * reaches the table through it.
 */
package com.vivo.vipc.databus.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;

import app.bus.BusConfig;

import handler.BundleHandler;

import app.util.CalLog;

import java.io.File;
import java.io.IOException;

public class SQLiteSdCardStorage extends SQLiteOpenHelper implements BundleHandler {
    private static final String TAG = "SQLiteSdCardStorage";
    private static final String TABLE = "SqliteStorage";
    private static final String DATA_KEY = "key";
    private static final String DATA = "data";
    private static final String TIME_STAMP = "timestamp";

    /**
     * Private, so instances come only from inside this class. Any Throwable raised while setting
     * the idle timeout is logged, and construction still completes with the default connection
     * behaviour.
     */
    private SQLiteSdCardStorage(){
        super(BusConfig.getAppContext(), createDatabaseFilePath(), null, 1);
        CalLog.info(TAG, "DatabaseHelper.constructor idle conn time out set");
        try {
            long dbOpenTimeoutTime = 30 * 1000;//30s
            SQLiteSdCardStorage.this.setIdleConnectionTimeout(dbOpenTimeoutTime);
        } catch (Throwable e) {
            CalLog.error(TAG, "SQLiteSdCardStorage:" + e.getMessage());
        }
    }

    /**
     * Runs inside the super call, so the folder and file exist before the helper first opens the
     * database. The results of mkdirs and createNewFile are not checked; only an IOException is
     * logged, and the path is returned in every case.
     */
    private static String createDatabaseFilePath(){
        File rootFile = new File(Environment.getExternalStorageDirectory(), "vipc");
        File targetNodeFile = new File(rootFile, "SQLiteSdCardStorage.db");
        CalLog.info(TAG, "createFile path= " + targetNodeFile.getAbsolutePath());
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        try {
            if (!targetNodeFile.exists()) {
                targetNodeFile.createNewFile();
            }
        } catch (IOException e) {
            CalLog.error(TAG, "createFile error:" + e.getMessage());
        }
        return targetNodeFile.getAbsolutePath();
    }

    @Override
    public Bundle call(String action, Bundle extras) {
        return new Bundle();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("CREATE TABLE ");
        buffer.append(TABLE);
        buffer.append(" ( ");
        buffer.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append(DATA_KEY).append(" TEXT NOT NULL,");
        buffer.append(DATA).append(" BLOB,");
        // CURRENT_TIMESTAMP fills each row with its UTC insert time when no value is given.
        buffer.append(TIME_STAMP).append(" TIMESTAMP").append(" NOT NULL DEFAULT CURRENT_TIMESTAMP");
        buffer.append(");");
        db.execSQL(buffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
