/*
 * Owns the single SQLite helper for the register and notification tables, built lazily through
 * getInstance on a wrapped context. On each open, onConfigure first restricts the database and
 * journal files to owner and group read/write. The helper then either creates the version 3 schema
 * outright or steps an older database up one version at a time in onUpgrade. Every caller in the
 * process shares the helper instance and the wrapped context it keeps for path lookups.
 */
package com.vivo.vipc.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bus.util.BusUtil;

import database.DatabaseContextWrapper;

import com.evmerel.cloud.sdk.util.FileUtil2;

import app.util.CalLog;

import vipc.VipcDbConstants;

public class VipcDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "VipcDatabaseHelper";
    /**
     * Holds the wrapped context passed to the constructor, not the caller's own, so onConfigure
     * resolves paths against the wrapper.
     */
    private Context context;

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built helper
     * to another thread.
     */
    private static volatile VipcDatabaseHelper instance;

    /**
     * The context is checked only while the instance is still missing. Once the helper is built,
     * later calls return it and ignore their argument, so a null context then causes no error. The
     * db file cleanup runs once, just before the first helper is built.
     */
    public static VipcDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VipcDatabaseHelper.class) {
                if (instance == null) {
                    if (context == null) {
                        IllegalArgumentException e = new IllegalArgumentException("context is null, can't created DatabaseHelper");
                        CalLog.error(TAG, "invalid context", e);
                        throw e;
                    }
                    BusUtil.cleanUpDbFile(context);
                    instance = new VipcDatabaseHelper(DatabaseContextWrapper.getInstance(context));
                }
            }
        }
        return instance;
    }

    private VipcDatabaseHelper(Context context) {
        super(context, VipcDbConstants.getDbFileName(context), null, 3);
        CalLog.info(TAG, "DatabaseHelper.constructor");
        this.context = context;
        CalLog.info(TAG, "DatabaseHelper.constructor idle conn time out set");
        long dbOpenTimeoutTime = 30 * 1000;//30s
        VipcDatabaseHelper.this.setIdleConnectionTimeout(dbOpenTimeoutTime);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        CalLog.info(TAG, "onConfigure setFilePermission");
        // 0660 is octal: read and write for owner and group, nothing for others. This runs on
        // every open, before onCreate or onUpgrade touch the schema.
        FileUtil2.chmod(VipcDbConstants.getDbPath(context), 0660);
        FileUtil2.chmod(VipcDbConstants.getJournalPath(context), 0660);
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CalLog.info(TAG, "DatabaseHelper.onCreate");
        // Fresh databases get the full version 3 layout here, including blob_data, type and the
        // index, so onUpgrade never runs for them; any schema change must go into both places.
        db.execSQL("CREATE TABLE register (_id INTEGER PRIMARY KEY AUTOINCREMENT,source_type INTEGER DEFAULT -1,pkg_name TEXT DEFAULT '',version_code INTEGER DEFAULT -1,version_name TEXT DEFAULT '',module_path TEXT NOT NULL,nuwa_layout_file_path TEXT DEFAULT '',wake_up_flag INTEGER DEFAULT 0,sdk_version TEXT DEFAULT '',reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '');");
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT,producer_pkg_name TEXT NOT NULL,module_path TEXT NOT NULL,notification_id TEXT DEFAULT '',nuwa_json_content TEXT DEFAULT '',deep_link TEXT DEFAULT '',priority INTEGER DEFAULT -1,type INTEGER NOT NULL DEFAULT 0,created_time INTEGER DEFAULT -1,updated_time INTEGER DEFAULT -1,expired_time INTEGER DEFAULT -1,reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,blob_data BLOB ,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '',reserved_txt10 TEXT DEFAULT '',reserved_txt11 TEXT DEFAULT '',reserved_txt12 TEXT DEFAULT '',reserved_txt13 TEXT DEFAULT '',reserved_txt14 TEXT DEFAULT '',reserved_txt15 TEXT DEFAULT '',reserved_txt16 TEXT DEFAULT '',reserved_txt17 TEXT DEFAULT '',reserved_txt18 TEXT DEFAULT '',reserved_txt19 TEXT DEFAULT '');");
        db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CalLog.info(TAG, "DatabaseHelper.onUpgrade");
        // Applies every step from the one after oldVersion up to newVersion, in order. From
        // version 1 to 3, step 2 adds the index and blob_data and step 3 adds type; from 2 to 3,
        // only the type column is added.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 1:
                case 2:
                    db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
                    db.execSQL("alter table notification add blob_data blob");
                    break;
                case 3:
                    db.execSQL("alter table notification add type integer not null default 0");
                    break;
                default:
                    break;
            }
        }
    }
}
