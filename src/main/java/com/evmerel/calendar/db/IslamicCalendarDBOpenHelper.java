/*
 * Singleton SQLite helper for a separate version-1 database with one table that pairs a calendar
 * string with an islamic_calendar string. The table is indexed on the calendar column for lookups.
 * The helper is built once from the application context and opened with DbParamsFactory
 * parameters, and onUpgrade has no steps.
 */
package com.evmerel.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.CalLog;

import database.DbParamsFactory;

public final class IslamicCalendarDBOpenHelper extends SQLiteOpenHelper {
    private static final String ISLAMIC_CALENDAR_DATABASE_NAME = "islamic_calendar.db";
    private static final int ISLAMIC_CALENDAR_DATABASE_VERSION = 1;
    private static volatile IslamicCalendarDBOpenHelper instance;

    private IslamicCalendarDBOpenHelper(Context context) {
        super(context, ISLAMIC_CALENDAR_DATABASE_NAME, null, ISLAMIC_CALENDAR_DATABASE_VERSION);
        CalLog.verbose("IslamicCalendarDBOpenHe", "APP setOpenParams CalendarDataBaseErrorHandler");
        setOpenParams(DbParamsFactory.createOpenParams(context));
    }

    public static IslamicCalendarDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (IslamicCalendarDBOpenHelper.class) {
                if (instance == null) {
                    // The application context is stored instead of the caller's, so the long-lived
                    // singleton does not keep an Activity or Service context alive.
                    instance = new IslamicCalendarDBOpenHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE islamic_calendar (_id INTEGER PRIMARY KEY,calendar TEXT ,islamic_calendar TEXT);");
        // The index on calendar serves queries that filter by that column; SQLite ignores the
        // leading spaces in the statement.
        db.execSQL("  CREATE INDEX calendar_index ON islamic_calendar(calendar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
