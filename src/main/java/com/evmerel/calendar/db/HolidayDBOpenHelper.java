/*
 * Singleton SQLite helper for the holiday database that creates its tables and seeds HolidayInfos
 * from a bundled JSON asset. A fresh install runs onCreate, then createTables, then
 * createHolidayTables. An upgrade from below version 30 runs createHolidayTables and
 * initHolidayInfos, while a downgrade or an unexpected version drops every user object and
 * rebuilds. Seeding is done by HolidayDao, after which a HolidayCacheTask starts when Utils
 * reports a holiday provider. The single instance keeps the Context it was first built with.
 */
package com.evmerel.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.holiday.HolidayCacheTask;
import com.evmerel.calendar.holiday.HolidayDao;

import app.util.CalLog;

import java.io.IOException;
import java.io.InputStream;

import database.DbParamsFactory;

public final class HolidayDBOpenHelper extends SQLiteOpenHelper {
    private static final String HOLIDAY_DATABASE_NAME = "holidays.db";
    private static final int HOLIDAY_DATABASE_VERSION = 30;
    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * helper to other threads.
     */
    private static volatile HolidayDBOpenHelper instance;
    private Context context;

    private HolidayDBOpenHelper(Context context) {
        super(context, HOLIDAY_DATABASE_NAME, null, HOLIDAY_DATABASE_VERSION);
        this.context = context;
        CalLog.verbose("HolidayDBOpenHelper", "HolidayDBOpenHelper setOpenParams CalendarDataBaseErrorHandler");
        // Set in the constructor, before any getReadableDatabase or getWritableDatabase call opens
        // the file, so the parameters apply from the first open.
        setOpenParams(DbParamsFactory.createOpenParams(context));
    }

    private void createTables(SQLiteDatabase db) {
        // This statement has no IF NOT EXISTS, so it runs only on an empty database, as in
        // onCreate or after dropAllTables.
        db.execSQL("CREATE TABLE holidays (_id INTEGER PRIMARY KEY,area TEXT,language TEXT,startDate INTEGER,endDate INTEGER,names TEXT,area_code TEXT);");
        createHolidayTables(db);
    }

    private void createHolidayTables(SQLiteDatabase db) {
        // HolidaysEX is dropped on every call; the other statements use IF NOT EXISTS, so this
        // method can run again on an existing schema during an upgrade.
        db.execSQL("DROP TABLE IF EXISTS HolidaysEX;");
        db.execSQL("CREATE TABLE IF NOT EXISTS HolidayInfos (_id INTEGER PRIMARY KEY AUTOINCREMENT,nameShort TEXT NOT NULL,nameLong TEXT NOT NULL,nameExt TEXT NOT NULL,lunar INTEGER NOT NULL,startDate TEXT,rrule TEXT,iconUrl TEXT,slogan TEXT NOT NULL,showUnderDate TEXT NOT NULL,priority INTEGER NOT NULL,holidayId INTEGER NOT NULL,holidayCategory INTEGER NOT NULL,defaultState INTEGER DEFAULT 0,holidayJuliandays TEXT,recommend INTEGER DEFAULT 0,annoying INTEGER DEFAULT 0,nameShort_hk TEXT NOT NULL,nameShort_tw TEXT NOT NULL,nameLong_hk TEXT,nameLong_tw TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS HolidayCategroy (_id INTEGER PRIMARY KEY AUTOINCREMENT,categoryName TEXT NOT NULL,category INTEGER NOT NULL,priority INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS HolidayInstances (_id INTEGER PRIMARY KEY AUTOINCREMENT,startDate TEXT NOT NULL,holiday_id INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS HolidayState (_id INTEGER PRIMARY KEY AUTOINCREMENT,state INTEGER NOT NULL,holiday_id INTEGER NOT NULL UNIQUE);");
        // Seeds the holiday list only when HolidayInfos is empty or cannot be queried, so rows
        // already present are left in place.
        Cursor query = db.query("HolidayInfos", null, null, null, null, null, null);
        if (query == null || query.getCount() == 0) {
            CalLog.error("HolidayDBOpenHelper", "createHolidayInfosTable: there are no holidayInfos in database,start recreating...");
            initHolidayInfos(db);
        }
        if (query != null) {
            query.close();
        }
    }

    private void dropAllTables(SQLiteDatabase db) {
        CalLog.info("HolidayDBOpenHelper", "Clearing database");
        // Lists every schema object, whether table, index, view or trigger, by its type and name.
        Cursor query = db.query("sqlite_master", new String[]{"type", "name"}, null, null, null, null, null);
        if (query == null) {
            return;
        }
        try {
            while (query.moveToNext()) {
                String string = query.getString(1);
                // Skips SQLite's own objects, such as sqlite_sequence created for the
                // AUTOINCREMENT tables, which SQLite maintains itself.
                if (!string.startsWith("sqlite_")) {
                    // Builds, for example, DROP table IF EXISTS HolidayInfos. An index already
                    // removed along with its table is covered by IF EXISTS, and any failure is
                    // only logged so the loop goes on.
                    String sql = "DROP " + query.getString(0) + " IF EXISTS " + string;
                    try {
                        db.execSQL(sql);
                    } catch (SQLException e) {
                        CalLog.error("HolidayDBOpenHelper", "Error executing " + sql + " " + e.toString());
                    }
                }
            }
        } finally {
            query.close();
        }
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the helper is built, and the
     * inner check stops two threads that both saw null from building two helpers. Later calls
     * ignore their context argument.
     */
    public static HolidayDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (HolidayDBOpenHelper.class) {
                if (instance == null) {
                    instance = new HolidayDBOpenHelper(context);
                }
            }
        }
        return instance;
    }

    private void initHolidayInfos(SQLiteDatabase db) {
        InputStream inputStream = null;
        try {
            inputStream = this.context.getAssets().open("holidayInfos.json");
            // available() is taken as the full asset length, and the whole file is then read with
            // one read call into a buffer of that size.
            int available = inputStream.available();
            // A length of zero or less, or Integer.MAX_VALUE, is treated as unusable, so the
            // stream is closed and nothing is seeded.
            if (available <= 0 || available == Integer.MAX_VALUE) {
                CalLog.debug("HolidayDBOpenHelper", "getTorteTorFromAssets,length = " + available);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CalLog.error("HolidayDBOpenHelper", "initHolidayInfos: close stream IOException, " + e.getMessage());
                }
            } else {
                byte[] bytes = new byte[available];
                // Proceeds only when the read returned at least one byte. The db handed to
                // onCreate or onUpgrade is passed through, so the rows are written inside that
                // same open transaction.
                if (inputStream.read(bytes) > 0) {
                    HolidayDao.saveHolidaysFromJson(this.context, db, Utils.bytesToString(bytes), false);
                    // The cache task runs asynchronously, and only when Utils reports that a
                    // holiday provider is present.
                    if (Utils.hasHolidayProvider(this.context)) {
                        new HolidayCacheTask(this.context).execute(new Void[0]);
                    }
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CalLog.error("HolidayDBOpenHelper", "initHolidayInfos: close stream IOException, " + e.getMessage());
                }
            }
        } catch (IOException e) {
            CalLog.error("HolidayDBOpenHelper", "initHolidayInfos: IOException, " + e.getMessage());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    CalLog.error("HolidayDBOpenHelper", "initHolidayInfos: close stream IOException, " + closeException.getMessage());
                }
            }
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    CalLog.error("HolidayDBOpenHelper", "initHolidayInfos: close stream IOException, " + closeException.getMessage());
                }
            }
            throw t;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CalLog.debug("HolidayDBOpenHelper", "onCreate...");
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CalLog.debug("HolidayDBOpenHelper", "onDowngrade DB from version " + oldVersion + " to " + newVersion);
        // The newer schema is not reused; every non-internal object is dropped and rebuilt, so
        // stored holiday rows are lost.
        dropAllTables(db);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CalLog.info("HolidayDBOpenHelper", "Upgrading DB from version " + oldVersion + " to " + newVersion);
        long nanoTime = System.nanoTime();
        try {
            // Every older version moves to the current schema in one step; setting oldVersion to
            // 30 lets the next check pass.
            if (oldVersion < 30) {
                createHolidayTables(db);
                initHolidayInfos(db);
                oldVersion = 30;
            }
            // Any version not brought to 30 by the step above falls back to a full drop and
            // rebuild.
            if (oldVersion != 30) {
                CalLog.error("HolidayDBOpenHelper", "Need to recreate because of unknown Calendar database version: " + oldVersion);
                dropAllTables(db);
                createTables(db);
            }
        } catch (SQLiteException e) {
            CalLog.error("HolidayDBOpenHelper", "onUpgrade: SQLiteException, " + e.getMessage());
            CalLog.error("HolidayDBOpenHelper", "(oldVersion was " + oldVersion + ")");
        }
        // Elapsed nanoseconds are divided by 1,000,000 to give milliseconds.
        CalLog.debug("HolidayDBOpenHelper", "HolidayDB upgrade took " + ((System.nanoTime() - nanoTime) / 1000000) + "ms");
    }
}
