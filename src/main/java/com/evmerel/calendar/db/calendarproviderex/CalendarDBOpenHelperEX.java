/*
 * Opens the calendar_ex.db SQLite database at schema version 1, with open parameters from
 * DbParamsFactory applied in the constructor. The calendars table is created the first time the
 * database is opened, and any version change drops and rebuilds it.
 */
package com.evmerel.calendar.db.calendarproviderex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.CalLog;

import database.DbParamsFactory;

public class CalendarDBOpenHelperEX extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "calendar_ex.db";
    private static final int DATABASE_VERSION = 1;

    public CalendarDBOpenHelperEX(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        CalLog.verbose("CalendarDBOpenHelperEX",
                "APP setOpenParams CalendarDataBaseErrorHandler");
        // This runs in the constructor, so the parameters are in place before the first
        // getWritableDatabase or getReadableDatabase call opens the file.
        setOpenParams(DbParamsFactory.createOpenParams(context));
    }

    /**
     * Creates the calendars table.
     */
    private void createTable(SQLiteDatabase db) {
        // calendar_id is unique, so a second row with the same calendar_id is rejected by SQLite.
        String createTabSQL = "CREATE TABLE calendars (_id INTEGER PRIMARY KEY,calendar_id INTEGER,status INTEGER,position INTEGER,unique (calendar_id));";
        db.execSQL(createTabSQL);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Dropping loses every stored row; nothing is carried over to the new schema.
        String deleteTable = "DROP TABLE calendars";
        sqLiteDatabase.execSQL(deleteTable);
        createTable(sqLiteDatabase);
    }
}
