/*
 * Opens the SQLite file that stores saved places in one "location" table, builds the table on
 * first creation and rebuilds it empty on any version upgrade. The provider opens it lazily
 * through the readable and writable database getters, so the open parameters set in the
 * constructor apply before the first open.
 */
package com.evmerel.calendar.lbs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import util.LogUtils2;

import database.DbParamsFactory;

/**
 * 负责地点坐标相关的数据库。
 */
public class LocationDBOpenHelper extends SQLiteOpenHelper {

    public LocationDBOpenHelper(Context context) {
        // Schema version is 1, so onUpgrade runs only once this number is raised.
        super(context, "calendar_lbs.db", null, 1);

        LogUtils2.verbose("LocationDBOpenHelper", "LocationDBOpenHelper setOpenParams CalendarDataBaseErrorHandler");
        //使用DbParamsFactory类的接口构造出OpenParams对象
        SQLiteDatabase.OpenParams openParams = DbParamsFactory.createOpenParams(context);
        //调用setOpenParams方法设置OpenParams对象
        setOpenParams(openParams);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Coordinates are kept as TEXT, and coord is unique, so a second row with the same coord
        // string is rejected.
        String sql = "CREATE TABLE location (" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "address TEXT," +
                "latitude TEXT," +
                "longitude TEXT," +
                "coord TEXT," +
                "unique (coord));";

        db.execSQL(sql);
    }

    /**
     * Every stored row is lost on upgrade because the table is dropped and created again with the
     * same schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除table后重新创建
        db.execSQL("DROP TABLE location");
        String sql = "CREATE TABLE location (" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "address TEXT," +
                "latitude TEXT," +
                "longitude TEXT," +
                "coord TEXT," +
                "unique (coord));";

        db.execSQL(sql);
    }

}
