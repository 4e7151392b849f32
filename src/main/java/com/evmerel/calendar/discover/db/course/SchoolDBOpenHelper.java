/*
 * Keeps one process-wide SQLite helper for the "calendar_school.db" file at schema version 1,
 * which holds province, school and netmethod tables. getInstance builds the helper lazily.
 * SQLiteOpenHelper then calls onCreate on the first open of a missing file, and calls onUpgrade
 * when the stored version is below the one passed to super. Both paths go through createSchema, so
 * the three tables and the delete trigger are created together.
 */
package com.evmerel.calendar.discover.db.course;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmerel.calendar.discover.db.DBOpenHelper;

public final class SchoolDBOpenHelper extends SQLiteOpenHelper {
    /**
     * Declared volatile so that a thread which sees a non-null instance outside the lock also sees
     * a fully built helper, which the double-checked test in getInstance depends on.
     */
    private static volatile SchoolDBOpenHelper instance;

    private SchoolDBOpenHelper(Context context) {
        super(context, "calendar_school.db", null, 1);
    }

    public static SchoolDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DBOpenHelper.class) {
                if (instance == null) {
                    // The application context is stored instead of the caller's, so the singleton
                    // does not keep an Activity alive.
                    instance = new SchoolDBOpenHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every table and rebuilds them empty, so raising the version number
        // discards all stored province, school and netmethod rows.
        dropTables(db);
        createSchema(db);
    }

    private void createProvinceTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE province (_id INTEGER PRIMARY KEY," +
                "provinceName TEXT);";
        database.execSQL(sql);
    }

    private void createSchoolTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE school (_id INTEGER PRIMARY KEY," +
                "schoolName TEXT," +
                "provinceId INTEGER," +
                "url TEXT);";
        database.execSQL(sql);
    }

    private void createNetMethodTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE netmethod(_id INTEGER PRIMARY KEY," +
                "methodName INTEGER," +
                "md5 INTEGER)";
        database.execSQL(sql);

    }

    private void createSchema(SQLiteDatabase database) {
        createProvinceTable(database);
        createSchoolTable(database);
        createNetMethodTable(database);

        // Deleting a province row also removes the school rows whose provinceId equals its _id;
        // for example, deleting province 3 deletes every school with provinceId 3.
        database.execSQL("CREATE TRIGGER provinc_cleanup DELETE ON province"
                + " BEGIN"
                + " DELETE FROM school WHERE provinceId=old._id;"
                + "END");
    }

    private void dropTables(SQLiteDatabase database) {
        database.execSQL("DROP TRIGGER IF EXISTS provinc_cleanup");

        database.execSQL("DROP TABLE IF EXISTS province;");
        database.execSQL("DROP TABLE IF EXISTS school;");
        database.execSQL("DROP TABLE IF EXISTS netmethod;");
    }
}
