/*
 * Builds, upgrades and resets the SQLite schema of "subscribe.db" through a single process-wide
 * helper, at schema version 14. A fresh database gets every table and view from createAllTables,
 * and Calendar provider events under the "Subscribe account" account are then deleted. An older
 * database is walked through the upgradeToVersionN steps in ascending order. Several steps also
 * delete NetMethodList rows keyed by a request method name. A downgrade, an SQLiteException during
 * upgrade, or an unexpected version ends in dropAllTables followed by createAllTables, so all
 * stored rows are lost.
 */
package com.evmerel.calendar.discover.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.CalendarContract;

import app.util.CalLog;

import java.util.ArrayList;

import database.DbParamsFactory;

/**
 * subscribe.db 的单例 OpenHelper
 */
public final class DBOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBOpenHelper";
    /**
     * Application context kept from construction; only deleteOldAlertEvents uses it, to reach the
     * Calendar provider.
     */
    private Context context;

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built helper.
     */
    private static volatile DBOpenHelper instance = null;

    private DBOpenHelper(Context context) {
        // Version 14 must equal the value the onUpgrade chain ends on. Raising it needs a new step
        // there and an update of the final check, or every upgraded database is rebuilt from
        // empty.
        super(context, "subscribe.db", null, 14);
        this.context = context;
        CalLog.debug(TAG,
                "Creating OpenHelper,setOpenParams "
                        + "CalendarDataBaseErrorHandler");
        // Open parameters are set here in the constructor, before any database is opened through
        // this helper.
        setOpenParams(DbParamsFactory.createOpenParams(context));
    }

    /**
     * get Singleton Instance
     */
    public static DBOpenHelper getInstance(Context context) {
        // The unlocked check keeps later calls cheap. The second check inside the lock stops two
        // threads that both saw null from creating two helpers.
        if (null == instance) {
            synchronized (DBOpenHelper.class) {
                if (null == instance) {
                    // Stores the application context rather than the caller's. Contexts passed on
                    // later calls are ignored once the instance exists.
                    instance = new DBOpenHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
        // The newly created ChannelEventAlert table is empty, so no calendarProviderEventId row
        // refers to the events removed here.
        deleteOldAlertEvents();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CalLog.info(TAG, "Upgrading DB from version " + oldVersion + " to " + newVersion);
        long startMillis = System.nanoTime();
        try {
            // Each step runs only if the database is older than its target and then advances
            // oldVersion. A version-3 database therefore runs steps 4 through 14 in order, and the
            // steps depend on that order.
            if (oldVersion < 2) {
                upgradeToVersion2(db);
                oldVersion = 2;
            }

            if (oldVersion < 3) {
                upgradeToVersion3(db);
                oldVersion = 3;
            }

            if (oldVersion < 4) {
                upgradeToVersion4(db);
                oldVersion = 4;
            }

            if (oldVersion < 5) {
                upgradeToVersion5(db);
                oldVersion = 5;
            }

            if (oldVersion < 6) {
                upgradeToVersion6(db);
                oldVersion = 6;
            }

            if (oldVersion < 7) {
                upgradeToVersion7(db);
                oldVersion = 7;
            }

            if (oldVersion < 8) {
                upgradeToVersion8(db);
                oldVersion = 8;
            }
            if (oldVersion < 9) {
                upgradeToVersion9(db);
                oldVersion = 9;
            }
            if (oldVersion < 10) {
                upgradeToVersion10(db);
                oldVersion = 10;
            }
            if (oldVersion < 11) {
                upgradeToVersion11(db);
                oldVersion = 11;
            }
            if (oldVersion < 12) {
                upgradeToVersion12(db);
                oldVersion = 12;
            }
            if (oldVersion < 13) {
                upgradeToVersion13(db);
                oldVersion = 13;
            }
            // Step 14 has no wrapper method and only adds the AlmanacBranchHour table.
            if (oldVersion < 14) {
                createAlmanacBranchHourTable(db);
                oldVersion = 14;
            }
            // Any start below 14 ends here at exactly 14, so the rebuild only runs when a version
            // above 14 reaches this method.
            if (oldVersion != 14) {
                CalLog.error(TAG,
                        "Need to recreate Calendar schema because of "
                                + "unknown Calendar database version: " + oldVersion);
                dropAllTables(db);
                createAllTables(db);
            }

        } catch (SQLiteException e) {
            // oldVersion is advanced after each finished step, so the logged value is the last
            // completed step. If upgradeToVersion10 throws, it logs 9.
            CalLog.error(TAG, "onUpgrade: SQLiteException, recreating db. ", e);
            CalLog.error(TAG, "(oldVersion was " + oldVersion + ")");
            dropAllTables(db);
            createAllTables(db);
            // At this point, we have dropped and recreated the DB. Return
            // without trying to populate it.
            return;
        }

        long now = System.nanoTime();
        // Example: a difference of 2,500,000 ns logs as 2ms because of integer division.
        long diffMs = (now - startMillis) / 1000000;
        CalLog.debug(TAG, "Calendar upgrade took " + diffMs + "ms");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CalLog.error(TAG,
                "Can't downgrade database from version " + oldVersion + " to " + newVersion
                        + ". Drop all Tables!");
        // createAllTables uses plain CREATE statements, so the drop has to come first or they
        // would fail on existing names.
        dropAllTables(db);
        createAllTables(db);
    }

    /**
     * drop all tables
     */
    private void dropAllTables(SQLiteDatabase db) {
        CalLog.info(TAG, "Clearing database");
        // Find the names of all the current user tables.
        Cursor cursor = db.query(
                "sqlite_master", new String[] {
                        "type", "name"
                }, null, null, null, null, null);
        // A null cursor leaves every table in place; a following createAllTables would then fail
        // on existing names.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                // All tables that the user created have names that don't start with
                // "sqlite_".
                // The internal tables have names like "sqlite_stat1".
                // Do not drop the internal tables.
                if (name.startsWith("sqlite_")) {
                    continue;
                }
                // Uses the entry's own type, so views, indexes and triggers are dropped as well as
                // tables, e.g. "DROP table IF EXISTS ChannelList". Indexes SQLite made for UNIQUE
                // constraints start with "sqlite_" and were skipped above.
                String dropStmt = "DROP " + cursor.getString(0) + " IF EXISTS " + name;
                try {
                    db.execSQL(dropStmt);
                } catch (SQLException e) {
                    // A failed drop is only logged and the loop moves on to the next entry.
                    CalLog.error(TAG, "Error executing " + dropStmt + " " + e.toString());
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * create all tables
     */
    private void createAllTables(SQLiteDatabase db) {
        // No statement uses IF NOT EXISTS, so this must only run on a database that lacks all of
        // these objects.
        createChannelListTable(db);
        createChannelInfoTable(db);
        createChannelEventTable(db);
        createChannelEventInstancesTable(db);
        createChannelEventAlertTable(db);
        createNetMethodListTable(db);
        createAdTable(db);
        createMmaTrackUrlsTable(db);
        createMmaTrackTable(db);
        createAdStatusTable(db);// 广告开关表
        // 创建view
        createInstancesAlertView(db);
        createSubjectWithStatusView(db);
        createSubjectDetailView(db);
        // The views above read only the five Channel* tables, all created before them, so creating
        // these later tables after the views is harmless.
        createLeagueInfoTable(db);
        createGameInfoTable(db);
        createAlmanacInfoTable(db);
        createTextImageInfoTable(db);
        createAlmanacBranchHourTable(db);
    }

    /**
     * 创建 ChannelList 表
     */
    private void createChannelListTable(SQLiteDatabase db) {
        // The unique constraint on channelId makes a second plain insert for the same channel
        // fail.
        db.execSQL("CREATE TABLE ChannelList(_id INTEGER PRIMARY KEY,channelId INTEGER,channelName TEXT,status INTEGER,redDot INTEGER,showOrder INTEGER,unique (channelId))");
    }

    /**
     * channel_info表 存储具体每个栏目内容 创建
     */
    private void createChannelInfoTable(SQLiteDatabase db) {
        // One row per channel. channelEventId links to ChannelEvent through the subject_detail
        // view.
        db.execSQL("CREATE TABLE ChannelInfo(_id INTEGER PRIMARY KEY,channelId INTEGER,summary TEXT,description TEXT,subState INTEGER,aheadDays INTEGER,redDot INTEGER,channelEventId INTEGER,follow INTEGER,undercarriageTime TEXT,tipsContent TEXT,isArriveTime  INTEGER DEFAULT 0,hasShowOnMonthView INTEGER DEFAULT 0,hasShowOnSubjectsFragment INTEGER DEFAULT 0,removedShowNum INTEGER DEFAULT 0,removedShowTimeStamp TEXT,stateChangeTime TEXT,unique (channelId))");
    }

    /**
     * channel_event 表存储具体的节目安排相关数据 创建
     */
    private void createChannelEventTable(SQLiteDatabase db) {
        // A channelEventId is unique only together with channelId.
        db.execSQL("CREATE TABLE ChannelEvent(_id INTEGER PRIMARY KEY,channelId INTEGER,channelEventId INTEGER,title TEXT,description TEXT,beginTime INTEGER,endTime INTEGER,aheadDays INTEGER,md5 TEXT,unique (channelId,channelEventId))");
    }

    /**
     * 创建 ChannelEventInstances 表
     */
    private void createChannelEventInstancesTable(SQLiteDatabase db) {
        // One row per occurrence of an event; the four-column unique key rejects a duplicate
        // occurrence.
        db.execSQL("CREATE TABLE ChannelEventInstances(_id INTEGER PRIMARY KEY,channelId INTEGER,channelEventId INTEGER,beginTime INTEGER,endTime INTEGER , unique (channelId,channelEventId,beginTime,endTime))");
    }

    /**
     * 创建 ChannelEventAlert 表
     */
    private void createChannelEventAlertTable(SQLiteDatabase db) {
        // Holds the same four-column key as ChannelEventInstances plus the Calendar provider event
        // id. instances_alert matches the two tables on that key.
        db.execSQL("CREATE TABLE ChannelEventAlert(_id INTEGER PRIMARY KEY,channelId INTEGER,channelEventId INTEGER,calendarProviderEventId INTEGER,beginTime INTEGER,endTime INTEGER , unique (channelId,channelEventId,beginTime,endTime))");
    }

    /**
     * 创建 NetMethodList 表
     */
    private void createNetMethodListTable(SQLiteDatabase db) {
        // The reset methods below store and delete request names as text here. Under SQLite's
        // INTEGER affinity, non-numeric text stays text.
        db.execSQL("CREATE TABLE NetMethodList(_id INTEGER PRIMARY KEY,methodName INTEGER,md5 INTEGER)");
    }

    /**
     * 创建广告
     */
    private void createAdTable(SQLiteDatabase db) {
        // The same uuid may appear in several rows as long as the beginTime/endTime pair differs.
        db.execSQL("CREATE TABLE Ad(_id INTEGER PRIMARY KEY AUTOINCREMENT,adId INTEGER,uuid TEXT NOT NULL,ad_type INTEGER NOT NULL DEFAULT 0,beginTime INTEGER,endTime INTEGER,bigDay INTEGER,ad_status INTEGER NOT NULL DEFAULT 0,formal_bitmap TEXT,informal_bitmap TEXT,jump_url TEXT,deep_link TEXT,app_pkg TEXT,left_name TEXT,left_url TEXT,left_deeplink TEXT,right_name TEXT,right_url TEXT,right_deeplink TEXT,theme_url TEXT,theme_md5 TEXT,unique (uuid,beginTime,endTime))");
    }

    /**
     * 创建联赛信息
     */
    private void createLeagueInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LeagueInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,league_id TEXT NOT NULL,channel_id INTEGER,name TEXT,description TEXT,logo TEXT,begin_time LONG,end_time LONG,unique (league_id))");
    }

    /**
     * 创建比赛基本信息
     */
    private void createGameInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GameInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,game_id TEXT NOT NULL,league_id TEXT NOT NULL,group_id TEXT,group_name TEXT,description TEXT,logo TEXT,round_number INTEGER,round_type INTEGER,sequence INTEGER,team_a TEXT,team_name_a TEXT,team_h TEXT,team_name_h TEXT,goal_a INTEGER,goal_h INTEGER,time LONG,collection_url TEXT,collection_intent TEXT,logo_a TEXT,logo_h TEXT,state INTEGER,match_day INTEGER,unique (game_id))");
    }

    /**
     * 广告状态 开关表
     */
    private void createAdStatusTable(SQLiteDatabase db) {
        // Has no unique constraint, so the same uuid can be stored more than once.
        db.execSQL("CREATE TABLE AdStatus(_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL,ad_status INTEGER NOT NULL)");
    }

    /**
     * 把 Ad 表中 ad_status 为 2 的广告 uuid 写入 AdStatus 表
     */
    private void initAdStatus(SQLiteDatabase db) {
        // Stays null if the query fails or finds nothing, which skips the insert loop below.
        ArrayList<String> closedUUids = null;

        Cursor cursor = null;
        try {
            cursor = db.query(
                    "Ad", new String[] {
                            "uuid"
                    },

                    "ad_status=?", new String[] {
                            String.valueOf(2)
                    }, null, null, null);
            // moveToFirst returns false for an empty result, so the do/while body only runs when
            // at least one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                closedUUids = new ArrayList<String>(cursor.getCount());
                do {
                    closedUUids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            } else {
                CalLog.debug(TAG, "initAdStatus has no closed banner");
            }
        } catch (Exception e) {
            CalLog.warn(TAG, "initAdStatus exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Inserts run after the cursor is closed. Because Ad allows one uuid in several rows,
        // three rows with ad_status 2 for one uuid give three AdStatus rows.
        if (closedUUids != null) {
            for (String uuid : closedUUids) {
                ContentValues cv = new ContentValues();
                cv.put("uuid", uuid);
                cv.put("ad_status", 2);
                // insert returns -1 on failure instead of throwing, and the value is only logged.
                long result = db.insert("AdStatus", null, cv);
                CalLog.debug(TAG, "intert to AdStatus: " + result);
            }
        }
    }

    /**
     * 创建广告点击、曝光监控地址相关表
     */
    private void createMmaTrackUrlsTable(SQLiteDatabase db) {
        // Linked to Ad only by uuid; there is no unique constraint or foreign key.
        db.execSQL("CREATE TABLE MMATrackUrls(_id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT NOT NULL,exposure_url TEXT,click_url TEXT )");
    }

    /**
     * 创建广告曝光点击的地址
     */
    private void createMmaTrackTable(SQLiteDatabase db) {
        // Both columns are NOT NULL, so an insert missing either value fails.
        db.execSQL("CREATE TABLE MMATrack(_id INTEGER PRIMARY KEY AUTOINCREMENT,token TEXT NOT NULL,track_url TEXT NOT NULL)");
    }

    /**
     * 创建 instances_alert 视图
     */
    private void createInstancesAlertView(SQLiteDatabase db) {
        StringBuilder s = new StringBuilder();
        // LEFT OUTER JOIN keeps every instance row. calendarProviderEventId is null when no alert
        // row matches on all four key columns.
        s.append("CREATE VIEW instances_alert AS ")
                .append("Select instance._id AS _id,instance.channelId AS channelId,instance.channelEventId AS channelEventId,alert.calendarProviderEventId AS calendarProviderEventId,instance.beginTime AS beginTime,instance.endTime AS endTime from ChannelEventInstances AS instance LEFT OUTER JOIN ChannelEventAlert AS alert on instance.channelId=alert.channelId AND instance.channelEventId=alert.channelEventId AND instance.beginTime=alert.beginTime AND instance.endTime=alert.endTime");
        db.execSQL(s.toString());
    }

    /**
     * ChannelList 与 ChannelInfo 联合的 view
     */
    private void createSubjectWithStatusView(SQLiteDatabase db) {
        StringBuilder s = new StringBuilder();
        // Every ChannelList row appears, with null info columns if ChannelInfo has no row for that
        // channelId. info.redDot is exposed as redDot_old because both tables have a redDot
        // column.
        s.append("CREATE VIEW subject_with_status AS ")
                .append("Select subject._id AS _id,subject.channelId AS channelId,subject.channelName AS channelName,subject.status AS status,subject.redDot AS redDot,subject.showOrder AS showOrder,info.summary AS summary,info.description AS description,info.subState AS subState,info.aheadDays AS aheadDays,info.redDot AS redDot_old,info.channelEventId AS channelEventId,info.undercarriageTime AS undercarriageTime,info.tipsContent AS tipsContent,info.isArriveTime AS isArriveTime,info.hasShowOnMonthView AS hasShowOnMonthView,info.hasShowOnSubjectsFragment AS hasShowOnSubjectsFragment,info.removedShowTimeStamp AS removedShowTimeStamp,info.stateChangeTime AS stateChangeTime,info.removedShowNum AS removedShowNum,info.follow AS follow from ChannelList AS subject LEFT OUTER JOIN ChannelInfo AS info on subject.channelId=info.channelId");
        db.execSQL(s.toString());
    }

    /**
     * 每个节目的详情 view
     */
    private void createSubjectDetailView(SQLiteDatabase db) {
        StringBuilder s = new StringBuilder();
        // Joins on channelEventId alone, giving one row per ChannelEvent with that id, or one row
        // with null event_ columns when none match. The event_ prefix keeps event columns apart
        // from info columns such as description.
        s.append("CREATE VIEW subject_detail AS ")
                .append("Select info._id AS _id,info.channelId AS channelId,info.summary AS summary,info.description AS description,info.subState AS subState,info.aheadDays AS aheadDays,info.redDot AS redDot_old,info.undercarriageTime AS undercarriageTime,info.tipsContent AS tipsContent,info.isArriveTime AS isArriveTime,info.hasShowOnMonthView AS hasShowOnMonthView,info.hasShowOnSubjectsFragment AS hasShowOnSubjectsFragment,info.removedShowTimeStamp AS removedShowTimeStamp,info.stateChangeTime AS stateChangeTime,info.removedShowNum AS removedShowNum,info.channelEventId AS channelEventId,event.channelEventId AS event_channelEventId,event.title AS event_title,event.description AS event_description,event.beginTime AS event_beginTime,event.endTime AS event_endTime,event.aheadDays AS event_aheadDays from ChannelInfo AS info LEFT OUTER JOIN ChannelEvent AS event on info.channelEventId=event.channelEventId");
        db.execSQL(s.toString());
    }

    /**
     * 重建广告表
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        // Clears the stored NetMethodList row for the ad request first. The Ad table is then
        // dropped and rebuilt, so all stored ads are lost.
        resetAdRequestMd5(db);
        StringBuffer drop = new StringBuffer("DROP").append(" TABLE ")
                .append("Ad");
        // No IF EXISTS, so this throws if Ad is missing, and onUpgrade's catch then rebuilds the
        // whole schema.
        db.execSQL(drop.toString());
        createAdTable(db);
    }

    /**
     * 创建联赛和比赛信息表
     */
    private void upgradeToVersion4(SQLiteDatabase db) {

        // Creates both tables without IF NOT EXISTS, so an existing LeagueInfo or GameInfo makes
        // the step throw.
        createLeagueInfoTable(db);
        createGameInfoTable(db);
    }

    /**
     * 广告状态 开关表
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        createAdStatusTable(db);
        // Must follow the table creation, since it copies uuids from Ad rows with ad_status 2 into
        // the new table.
        initAdStatus(db);
    }

    /**
     * 创建广告表及点击、曝光监控地址相关表
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        // Creates Ad with its full current column set, which is why the later ALTERs on Ad can
        // meet columns that already exist.
        createAdTable(db);
        createMmaTrackUrlsTable(db);
        createMmaTrackTable(db);
    }

    private void upgradeToVersion6(SQLiteDatabase db) {
        // ChannelList is rebuilt empty below, and the matching NetMethodList row is cleared along
        // with it.
        resetChannelsRequestMd5(db);
        // 删除表
        StringBuffer drop = new StringBuffer("DROP ").append("TABLE ").append("ChannelList");
        StringBuffer dropView = new StringBuffer("DROP ").append("VIEW ")
                .append("subject_with_status");
        // The table is dropped before the view and recreated before the view is rebuilt, so the
        // new view reads the new table.
        db.execSQL(drop.toString());
        db.execSQL(dropView.toString());

        // 更新(重建)表
        createChannelListTable(db);
        // AlmanacInfo is created here with its provider, sourcelogo and vivologo columns already
        // present.
        createSubjectWithStatusView(db);
        // 新建表
        createAlmanacInfoTable(db);
    }

    private void upgradeToVersion7(SQLiteDatabase db) {
        // Runs the whole version-5 step again, so Ad is dropped and recreated a second time and
        // its rows are lost.
        upgradeToVersion5(db);
        resetChannelsRequestMd5(db);
        // Outside any try, so if the column already exists the SQLiteException reaches onUpgrade
        // and the whole schema is rebuilt.
        StringBuffer newColumn = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("summary").append(" TEXT");
        StringBuffer dropView = new StringBuffer("DROP ").append("VIEW ")
                .append("subject_with_status");
        StringBuffer dropViewSubject = new StringBuffer("DROP ").append("VIEW ")
                .append("subject_detail");

        // Both views select ChannelInfo columns, so they are dropped and recreated after the
        // ALTER.
        db.execSQL(newColumn.toString());
        db.execSQL(dropView.toString());
        db.execSQL(dropViewSubject.toString());

        createSubjectWithStatusView(db);
        createSubjectDetailView(db);
    }

    private void upgradeToVersion8(SQLiteDatabase db) {
        try {
            // Ad tables built by steps 2, 5 or 7 already have these columns. The first failing
            // ALTER skips the rest, and the catch only logs it.
            StringBuffer newColumnAdLeftName = new StringBuffer("ALTER TABLE ")
                    .append("Ad").append(" ADD COLUMN ")
                    .append("left_name").append(" TEXT");
            StringBuffer newColumnAdLeftURL = new StringBuffer("ALTER TABLE ")
                    .append("Ad").append(" ADD COLUMN ")
                    .append("left_url").append(" TEXT");
            StringBuffer newColumnAdLeftDeepLink = new StringBuffer("ALTER TABLE ")
                    .append("Ad").append(" ADD COLUMN ")
                    .append("left_deeplink").append(" TEXT");
            StringBuffer newColumnAdRightName = new StringBuffer("ALTER TABLE ")
                    .append("Ad").append(" ADD COLUMN ")
                    .append("right_name").append(" TEXT");
            StringBuffer newColumnAdRightURL = new StringBuffer("ALTER TABLE ")
                    .append("Ad").append(" ADD COLUMN ")
                    .append("right_url").append(" TEXT");
            StringBuffer newColumnAdRightDeepLink = new StringBuffer("ALTER TABLE ")
                    .append("Ad").append(" ADD COLUMN ")
                    .append("right_deeplink").append(" TEXT");
            db.execSQL(newColumnAdLeftName.toString());
            db.execSQL(newColumnAdLeftURL.toString());
            db.execSQL(newColumnAdLeftDeepLink.toString());
            db.execSQL(newColumnAdRightName.toString());
            db.execSQL(newColumnAdRightURL.toString());
            db.execSQL(newColumnAdRightDeepLink.toString());
        } catch (Exception e) {
            CalLog.warn(TAG, "upgradeToVersion8: " + e.getMessage());
        }
        // Outside the try, so TextImageInfo is created even when the Ad ALTERs fail.
        createTextImageInfoTable(db);
    }

    private void upgradeToVersion9(SQLiteDatabase db) {
        // app_pkg is part of the current Ad definition, so this ALTER usually fails, and the
        // failure is only logged.
        try {
            StringBuffer newColumnAdPkg = new StringBuffer("ALTER TABLE ")
                    .append("Ad").append(" ADD COLUMN ")
                    .append("app_pkg").append(" TEXT");
            db.execSQL(newColumnAdPkg.toString());
        } catch (Exception e) {
            CalLog.warn(TAG, "upgradeToVersion9: " + e.getMessage());
        }
    }

    /**
     * ChannelInfo 表中新增字段 follow
     */
    private void upgradeToVersion10(SQLiteDatabase db) {
        // Unlike steps 8 and 9, the ALTER here is unguarded; a failure sends onUpgrade into a full
        // rebuild.
        resetChannelsRequestMd5(db);
        StringBuffer newColumn = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("follow").append(" INTEGER DEFAULT 0");
        StringBuffer dropView = new StringBuffer("DROP ").append("VIEW ")
                .append("subject_with_status");
        // The view is dropped and recreated after the new column is added, so it can select
        // info.follow.
        db.execSQL(newColumn.toString());
        db.execSQL(dropView.toString());
        createSubjectWithStatusView(db);
    }

    /**
     * ChannelInfo 表中新增字段 stateChangeTime
     */
    private void upgradeToVersion11(SQLiteDatabase db) {
        // Unguarded, so if ChannelInfo already has stateChangeTime the resulting exception
        // rebuilds the whole schema.
        StringBuffer newColumn = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("stateChangeTime").append(" TEXT");
        db.execSQL(newColumn.toString());
    }

    /**
     * ChannelInfo 表中新增多个字段并重建 subject_with_status
     */
    private void upgradeToVersion12(SQLiteDatabase db) {
        // Clears the stored NetMethodList row for the channel request before changing ChannelInfo.
        resetChannelsRequestMd5(db);
        StringBuffer newColumn1 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("undercarriageTime").append(" TEXT");
        StringBuffer newColumn2 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("tipsContent").append(" TEXT");
        StringBuffer newColumn3 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("isArriveTime").append(" TEXT ");
        StringBuffer newColumn4 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("hasShowOnMonthView").append("  INTEGER DEFAULT 0");
        StringBuffer newColumn5 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("hasShowOnSubjectsFragment").append(" INTEGER DEFAULT 0");
        StringBuffer newColumn6 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("removedShowTimeStamp").append(" TEXT");
        StringBuffer newColumn7 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("removedShowNum").append(" INTEGER DEFAULT 0");
        StringBuffer newColumn8 = new StringBuffer("ALTER TABLE ")
                .append("ChannelInfo").append(" ADD COLUMN ")
                .append("stateChangeTime").append(" TEXT");
        StringBuffer dropView = new StringBuffer("DROP ").append("VIEW ")
                .append("subject_with_status");

        // Seven ALTERs run, in this order, with no try. Any that meets an existing column throws
        // and makes onUpgrade rebuild everything.
        db.execSQL(newColumn1.toString());
        db.execSQL(newColumn2.toString());
        db.execSQL(newColumn3.toString());
        db.execSQL(newColumn4.toString());
        db.execSQL(newColumn5.toString());
        db.execSQL(newColumn6.toString());
        db.execSQL(newColumn7.toString());
        db.execSQL(dropView.toString());

        // Rebuilt last so the view can select the columns just added.
        createSubjectWithStatusView(db);
    }

    /**
     * AlmanacInfo 表中新增来源字段并清空缓存
     */
    private void upgradeToVersion13(SQLiteDatabase db) {
        StringBuffer newColumn1 = new StringBuffer("ALTER TABLE ")
                .append("AlmanacInfo").append(" ADD COLUMN ")
                .append("provider").append(" TEXT");
        StringBuffer newColumn2 = new StringBuffer("ALTER TABLE ")
                .append("AlmanacInfo").append(" ADD COLUMN ")
                .append("sourcelogo").append(" TEXT");
        StringBuffer newColumn3 = new StringBuffer("ALTER TABLE ")
                .append("AlmanacInfo").append(" ADD COLUMN ")
                .append("vivologo").append(" TEXT");
        // A table created at step 6 already has these columns, so the ALTER may fail, and the
        // failure is only logged.
        try {
            db.execSQL(newColumn1.toString());
            db.execSQL(newColumn2.toString());
            db.execSQL(newColumn3.toString());
        } catch (Exception e) {
            CalLog.warn(TAG, "upgradeToVersion13: " + e.getMessage());
        }
        // Runs after the ALTER block whether or not it failed, so every step-13 upgrade empties
        // AlmanacInfo.
        db.execSQL("delete from AlmanacInfo");
        // LIKE with a trailing % removes every NetMethodList row whose methodName begins with
        // "almanac/getInfo".
        resetAlmanacRequestMd5(db);
    }

    /**
     * 创建 TextImageInfo 表
     */
    private void createTextImageInfoTable(SQLiteDatabase db) {
        // data_key is unique, so a second plain insert with the same key fails.
        db.execSQL("CREATE TABLE TextImageInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,data_key INTEGER,image TEXT NOT NULL,content INTEGER NOT NULL DEFAULT 0,author INTEGER,copyright INTEGER,unique (data_key))");
    }

    /**
     * create 农历表
     */
    private void createAlmanacInfoTable(SQLiteDatabase db) {
        // One row per data_key; upgradeToVersion13 deletes every row.
        db.execSQL("CREATE TABLE AlmanacInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,data_key INTEGER,festival TEXT,tiangandizhi TEXT,yi TEXT,ji TEXT,wuxing TEXT,chongsha TEXT,shichenyiji TEXT,jishenqushi TEXT,taishen TEXT,xiongshenqushi TEXT,pengzu TEXT,xingxiu TEXT,jianchu TEXT,zhishen TEXT,zhushenfangwei TEXT,provider TEXT,sourcelogo TEXT,vivologo TEXT,unique (data_key))");
    }

    /**
     * 创建 AlmanacBranchHour 表
     */
    private void createAlmanacBranchHourTable(SQLiteDatabase db) {
        // No unique constraint, so the same almanac_data_key and branchHour pair can be stored
        // twice.
        db.execSQL("CREATE TABLE AlmanacBranchHour(_id INTEGER PRIMARY KEY AUTOINCREMENT,almanac_data_key INTEGER,branchHour INTEGER,cxfgod TEXT)");
    }

    /**
     * Deletes the NetMethodList row for "ad/getAdInfo"; the logged value is the number of rows
     * removed.
     */
    private void resetAdRequestMd5(SQLiteDatabase db) {
        StringBuffer ss = new StringBuffer(
                "methodName").append("=?");
        String[] selectionArgs = new String[] {
                "ad/getAdInfo"
        };
        // Failures are only logged, so a missing NetMethodList table does not stop the calling
        // upgrade step.
        try {
            CalLog.debug(TAG, "resetAdRequestMD5: "
                    + db.delete("NetMethodList", ss.toString(), selectionArgs));
        } catch (Exception e) {
            CalLog.warn(TAG, "resetAdRequestMD5 exception");
        }
    }

    /**
     * 删除 channel 列表请求对应的 md5 记录
     */
    private void resetChannelsRequestMd5(SQLiteDatabase db) {
        // Exact match on "channel/getChannels"; steps 6, 7, 10 and 12 call this.
        StringBuffer ss = new StringBuffer(
                "methodName").append("=?");
        String[] selectionArgs = new String[] {
                "channel/getChannels"
        };
        try {
            CalLog.debug(TAG, "resetChannelsRequestMD5: "
                    + db.delete("NetMethodList", ss.toString(), selectionArgs));
        } catch (Exception e) {
            CalLog.warn(TAG, "resetChannelsRequestMD5 exception");
        }
    }

    /**
     * 删除农历请求对应的 md5 记录
     */
    private void resetAlmanacRequestMd5(SQLiteDatabase db) {
        // Uses LIKE rather than = so one delete covers every almanac request name that starts with
        // the prefix.
        StringBuffer ss = new StringBuffer(
                "methodName").append(" like ?");
        String[] selectionArgs = new String[] {
                "almanac/getInfo%"
        };
        try {
            CalLog.debug(TAG, "resetAlmanacRequestMD5: "
                    + db.delete("NetMethodList", ss.toString(), selectionArgs));
        } catch (Exception e) {
            CalLog.warn(TAG, "resetAlmanacRequestMD5 exception");
        }
    }

    /**
     * 删除日历中 "Subscribe account" 账户下的旧提醒事件
     */
    private void deleteOldAlertEvents() {
        // Any exception from the Calendar provider is only logged, so onCreate still finishes.
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "account_name=?";
            String[] selectionArgs = new String[] {
                    "Subscribe account"
            };
            // Deletes every Calendar provider event whose account_name is "Subscribe account"; the
            // logged count is the number of rows removed.
            int count = cr.delete(
                    CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
            CalLog.debug(TAG, "deleteOldAlertEvents on Subscribe.db created " + count);
        } catch (Exception e) {
            CalLog.error(TAG, "deleteOldAlertEvents exception: " + e.toString());
        }
    }
}
