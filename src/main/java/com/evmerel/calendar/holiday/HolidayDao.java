/*
 * Stores holiday definitions, categories, per-holiday on/off states and per-day holiday instances
 * in a local SQLite database, and reads them back either from that database or from the holiday
 * content provider. The write path runs from saveHolidaysFromJson, which parses a JSON config,
 * replaces the category rows and hands the holiday list to saveHolidayInfos. That method wipes and
 * refills HolidayInfos and HolidayInstances inside one transaction, writes state rows, and expands
 * each holiday into day numbers. The read methods join HolidayInfos with HolidayState, and
 * sometimes HolidayInstances, then copy each cursor row into a FestivalInfo by column position.
 * Because of that, the static projection arrays must list columns in exactly the order the cursor
 * reads them.
 */
package com.evmerel.calendar.holiday;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.calendars.HolidayInstanceRef;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.db.HolidayDBOpenHelper;
import com.evmerel.calendar.event.RecurrenceExpander;
import com.evmerel.calendar.event.RecurrenceParams;
import com.evmerel.calendar.CalendarTime;
import com.google.gson.Gson;

import util.LogUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class HolidayDao {


    /**
     * Key of the holiday id in HolidayState and HolidayInstances, used both as a provider value
     * key and in the local update's WHERE clause.
     */
    public static String columnHolidayIdKey = "holiday_id";

    public static String columnNameShort = "nameShort";
    public static String columnNameLong = "nameLong";
    public static String columnNameExt = "nameExt";
    public static String columnLunar = "lunar";
    public static String columnStartDate = "startDate";
    public static String columnRrule = "rrule";
    public static String columnIconUrl = "iconUrl";
    public static String columnSlogan = "slogan";
    public static String columnShowUnderDate = "showUnderDate";
    public static String columnPriority = "priority";
    public static String columnHolidayId = "holidayId";
    public static String columnHolidayCategory = "holidayCategory";
    public static String columnDefaultState = "defaultState";
    public static String columnRecommend = "recommend";
    public static String columnAnnoying = "annoying";
    public static String columnNameShortHk = "nameShort_hk";
    public static String columnNameShortTw = "nameShort_tw";
    public static String columnNameLongHk = "nameLong_hk";
    public static String columnNameLongTw = "nameLong_tw";
    public static String columnCategoryName = "categoryName";
    public static String columnCategory = "category";
    /**
     * Same column name as columnPriority; it names the priority column of the HolidayCategroy
     * table rather than HolidayInfos.
     */
    public static String columnCategoryPriority = "priority";

    /**
     * HolidayInstances stores each instance's day number under startDate, as a string from
     * insertInstance.
     */
    private static String instanceStartDateColumn = "startDate";
    private static String instanceHolidayIdColumn = "holiday_id";

    public static String columnState = "state";

    public static String columnIsBackupData = "isBackupData";

    /**
     * Provider projection for queryAllHolidayInfos; positions 0 to 20 must stay in step with the
     * cursor.getXxx indexes there and with the local SELECT list.
     */
    private static String[] queryInfoColumns = new String[]{
            HolidayDao.columnNameShort,
            HolidayDao.columnNameLong,
            HolidayDao.columnHolidayId,
            HolidayDao.columnRecommend,
            HolidayDao.columnState,
            HolidayDao.columnNameExt,
            HolidayDao.columnLunar,
            HolidayDao.columnStartDate,
            HolidayDao.columnRrule,
            HolidayDao.columnIconUrl,
            HolidayDao.columnSlogan,
            HolidayDao.columnShowUnderDate,
            HolidayDao.columnPriority,
            HolidayDao.columnHolidayCategory,
            HolidayDao.columnDefaultState,
            HolidayDao.columnAnnoying,
            "holidayJuliandays",
            HolidayDao.columnNameShortHk,
            HolidayDao.columnNameShortTw,
            HolidayDao.columnNameLongHk,
            HolidayDao.columnNameLongTw,
    };

    /**
     * Used for both the provider query and the local table query, so its order (name, category,
     * priority) fixes indexes 0, 1 and 2 in queryHolidayCategories.
     */
    private static String[] categoryColumns = new String[]{
            HolidayDao.columnCategoryName,
            HolidayDao.columnCategory,
            HolidayDao.columnCategoryPriority
    };

    /**
     * Provider projection for queryHolidaysInRange; index 14 (startJulianDay) is read as the
     * instance's day number and index 15 as annoying.
     */
    private static String[] instanceColumns = new String[]{
            HolidayDao.columnNameShort,
            HolidayDao.columnNameLong,
            HolidayDao.columnNameExt,
            HolidayDao.columnIconUrl,
            HolidayDao.columnSlogan,
            HolidayDao.columnShowUnderDate,
            HolidayDao.columnPriority,
            HolidayDao.columnHolidayId,
            HolidayDao.columnHolidayCategory,
            HolidayDao.columnNameShortHk,
            HolidayDao.columnNameShortTw,
            HolidayDao.columnNameLongHk,
            HolidayDao.columnNameLongTw,
            HolidayDao.columnState,
            "startJulianDay",
            HolidayDao.columnAnnoying

    };

    /**
     * Provider projection for queryHolidayInfos; index 9 (startJulianDay) becomes the holiday's
     * next day number.
     */
    private static String[] infoColumns = new String[]{
            HolidayDao.columnNameShort,
            HolidayDao.columnNameLong,
            HolidayDao.columnNameExt,
            HolidayDao.columnPriority,
            HolidayDao.columnHolidayId,
            HolidayDao.columnDefaultState,
            HolidayDao.columnHolidayCategory,
            HolidayDao.columnSlogan,
            HolidayDao.columnIconUrl,
            "startJulianDay",
    };

    private static Uri holidayStateUri = Uri.parse("content://com.vivo.calendar.holiday/holiday_state");

    /**
     * Writes one HolidayState row. With insert true an existing row is left untouched, so a stored
     * state survives a first-init reload. With insert false the row is created or its state
     * overwritten. Both forms rely on holiday_id being unique in HolidayState, since SQLite needs
     * a matching unique index for OR IGNORE to skip and for the ON CONFLICT target.
     */
    private static void saveHolidayState(SQLiteDatabase db, int holidayId, int state, boolean insert) {
        String sql = null;
        if (insert) {
            sql = "INSERT OR IGNORE INTO " +
                    "HolidayState (state, " +
                    "holiday_id) " +
                    "VALUES (" + state + ", " + holidayId + ");";
        } else {
            sql = "INSERT INTO " +
                    "HolidayState (state, " +
                    "holiday_id) " +
                    "VALUES (" + state + ", " + holidayId + ") " +
                    "ON CONFLICT(holiday_id) DO UPDATE SET state = excluded.state;";
        }
        db.execSQL(sql);
    }

    private static void insertInfoInstance(SQLiteDatabase db, ContentValues values, FestivalInfo info, long start) {
        // Instances expanded in the non-lunar branch are UTC milliseconds, so the day number is
        // taken with a zero GMT offset to match the UTC date parsing in saveHolidayInfos.
        insertInstance(db, String.valueOf(CalendarTime.julianDayOffset(start, 0)), values, info.getHolidayId());
    }

    /**
     * Returns every holiday joined with its state, whatever the state value. It returns null, not
     * an empty list, when there are no rows or when any step throws; the error is only logged.
     */
    public static List queryAllHolidayInfos(Context context, boolean hasProvider) {
        SQLiteDatabase sSQLiteDatabase = HolidayDBOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<FestivalInfo> festivalInfos = null;
        try {
            // The provider is used only when the caller asks for it and one is present; otherwise
            // the local INNER JOIN drops holidays that have no HolidayState row.
            if (hasProvider && Utils.hasHolidayProvider(context)) {
                Uri uri = Uri.parse("content://com.vivo.calendar.holiday/all_holiday_infos");
                cursor = context.getContentResolver().query(uri, HolidayDao.queryInfoColumns, null, null, null);
            } else {
                String SQL = "SELECT hi.nameShort," +
                        "hi.nameLong," +
                        "hi.holidayId," +
                        "hi.recommend," +
                        "hs.state," +
                        "hi.nameExt," +
                        "hi.lunar," +
                        "hi.startDate," +
                        "hi.rrule," +
                        "hi.iconUrl," +
                        "hi.slogan," +
                        "hi.showUnderDate," +
                        "hi.priority," +
                        "hi.holidayCategory," +
                        "hi.defaultState," +
                        "hi.annoying," +
                        "hi.holidayJuliandays," +
                        "hi.nameShort_hk," +
                        "hi.nameShort_tw," +
                        "hi.nameLong_hk," +
                        "hi.nameLong_tw " +
                        "FROM HolidayInfos hi INNER JOIN HolidayState hs " +
                        "ON hi.holidayId = hs.holiday_id;";
                cursor = sSQLiteDatabase.rawQuery(SQL, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                festivalInfos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FestivalInfo festivalInfo = new FestivalInfo();
                    festivalInfo.setNameShort(cursor.getString(0));
                    festivalInfo.setNameLong(cursor.getString(1));
                    festivalInfo.setHolidayId(cursor.getInt(2));
                    festivalInfo.setRecommend(cursor.getInt(3));
                    festivalInfo.setState(cursor.getInt(4));
                    festivalInfo.setNameExt(cursor.getString(5));
                    festivalInfo.setLunar(cursor.getInt(6));
                    festivalInfo.setStartDate(cursor.getString(7));
                    festivalInfo.setRrule(cursor.getString(8));
                    festivalInfo.setIconUrl(cursor.getString(9));
                    festivalInfo.setSlogan(cursor.getString(10));
                    festivalInfo.setShowUnderDate(cursor.getInt(11));
                    festivalInfo.setPriority(cursor.getInt(12));
                    festivalInfo.setHolidayCategory(cursor.getInt(13));
                    festivalInfo.setDefaultState(cursor.getInt(14));
                    festivalInfo.setAnnoying(cursor.getInt(15));
                    // A missing day list is turned into an empty string, so callers can test it
                    // with TextUtils.isEmpty without a null check.
                    festivalInfo.setHolidayJuliandays(cursor.getString(16) == null ? "" : cursor.getString(16));
                    festivalInfo.setZh_hk_nameShort(cursor.getString(17));
                    festivalInfo.setZh_tw_nameShort(cursor.getString(18));
                    festivalInfo.setZh_hk_nameLong(cursor.getString(19));
                    festivalInfo.setZh_tw_nameLong(cursor.getString(20));
                    festivalInfos.add(festivalInfo);
                }
            }
        } catch (Exception e) {
            LogUtils2.error("HolidayOnline", "queryRecommendHolidayInfos error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cursor is closed in finally even when a row fails to map, so a partly filled list
        // can be returned after an exception.
        return festivalInfos;
    }

    /**
     * Reads all categories and sorts them by HolidayCategory's natural order. As with the other
     * queries, the result is null when the table is empty or the read fails.
     */
    public static List queryHolidayCategories(Context context, boolean hasProvider) {
        Cursor cursor = null;
        List<HolidayCategory> holidayCategorys = null;
        try {
            if (hasProvider && Utils.hasHolidayProvider(context)) {
                Uri uri = Uri.parse("content://com.vivo.calendar.holiday/categories");
                cursor = context.getContentResolver().query(uri, HolidayDao.categoryColumns, null, null, null);
            } else {
                SQLiteDatabase sSQLiteDatabase = HolidayDBOpenHelper.getInstance(context).getReadableDatabase();
                String table = "HolidayCategroy";
                cursor = sSQLiteDatabase.query(table, HolidayDao.categoryColumns, null, null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                holidayCategorys = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HolidayCategory holidayCategory = new HolidayCategory();
                    holidayCategory.setName(cursor.getString(0));
                    holidayCategory.setCategory(cursor.getInt(1));
                    holidayCategory.setPriority(cursor.getInt(2));
                    holidayCategorys.add(holidayCategory);
                }
            }


        } catch (Exception e) {
            LogUtils2.error("HolidayOnline", "queryHolidayCategories error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting happens after the cursor is closed and only on a non-empty list, so a null
        // result skips it.
        if (holidayCategorys != null && !holidayCategorys.isEmpty()) {
            Collections.sort(holidayCategorys);
        }
        return holidayCategorys;
    }

    /**
     * Lists the holidays whose state is 0, each with one instance day on or after today. The day
     * number is also split into month and day for display.
     */
    public static List queryHolidayInfos(Context context) {
        SQLiteDatabase sSQLiteDatabase = HolidayDBOpenHelper.getInstance(context).getReadableDatabase();
        CalendarTime time = new CalendarTime();
        time.setNow();
        // Today's day number uses the device's GMT offset, so the "on or after today" cut follows
        // local midnight rather than UTC.
        int todayJulianDay = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
        Cursor cursor = null;
        List<FestivalInfo> festivalInfos = null;
        try {
            // Unlike the other queries, this one has no caller flag; the provider is used whenever
            // one is present.
            if (Utils.hasHolidayProvider(context)) {
                Uri uri = Uri.parse("content://com.vivo.calendar.holiday/holiday_infos");
                String[] whereArgs = new String[]{String.valueOf(todayJulianDay)};
                // No selection string is given and today's day number is the only selection
                // argument, so the provider decides how to apply it.
                cursor = context.getContentResolver().query(uri, HolidayDao.infoColumns, null, whereArgs, null);
            } else {
                String SQL = "SELECT nameShort," +
                        "nameLong," +
                        "nameExt," +
                        "priority," +
                        "holidayId," +
                        "defaultState," +
                        "holidayCategory," +
                        "slogan," +
                        "iconUrl, " +
                        "(SELECT ins.startDate " +
                        "FROM HolidayInstances ins " +
                        "WHERE ins.holiday_id = hi.holidayId AND " +
                        "ins.startDate >=? " +
                        "LIMIT 1) AS startJulianDay " +
                        "FROM HolidayInfos hi INNER JOIN HolidayState hs " +
                        "ON hi.holidayId = hs.holiday_id WHERE hs.state = 0;";

                String[] where = new String[1];
                where[0] = String.valueOf(todayJulianDay);

                cursor = sSQLiteDatabase.rawQuery(SQL, where);
            }
            // Each row's day number is copied to month and day through the shared CalendarTime, so
            // time no longer holds "now" after the first row.
            if (cursor != null && cursor.getCount() > 0) {
                festivalInfos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FestivalInfo festivalInfo = new FestivalInfo();
                    festivalInfo.setNameShort(cursor.getString(0));
                    festivalInfo.setNameLong(cursor.getString(1));
                    festivalInfo.setNameExt(cursor.getString(2));
                    festivalInfo.setPriority(cursor.getInt(3));
                    festivalInfo.setHolidayId(cursor.getInt(4));
                    festivalInfo.setDefaultState(cursor.getInt(5));
                    festivalInfo.setHolidayCategory(cursor.getInt(6));
                    festivalInfo.setSlogan(cursor.getString(7));
                    festivalInfo.setIconUrl(cursor.getString(8));
                    festivalInfo.setHolidayJulianDay(cursor.getInt(9));
                    // The same CalendarTime is reused to turn each day number into a month and a day.
                    time.setJulianDay(festivalInfo.getHolidayJulianDay());
                    festivalInfo.setMonth(time.getMonth());
                    festivalInfo.setDay(time.getDayOfMonth());
                    festivalInfos.add(festivalInfo);
                }
            }
        } catch (Exception e) {
            LogUtils2.error("HolidayOnline", "queryHolidayInfos error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return festivalInfos;
    }

    /**
     * Returns the enabled (state 0) holiday instances whose day numbers fall in [startDay,
     * endDay], both ends inclusive. For example, startDay 100 and endDay 130 cover 31 days. A
     * holiday with several instances in that span yields one FestivalInfo per instance.
     */
    public static List queryHolidaysInRange(Context context, int startDay, int endDay, boolean hasProvider) {
        SQLiteDatabase sSQLiteDatabase = HolidayDBOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<FestivalInfo> festivalInfos = null;
        try {
            // Only the caller's flag picks the provider here; Utils.hasHolidayProvider is not
            // checked.
            if (hasProvider) {
                Uri uri = Uri.parse("content://com.vivo.calendar.holiday/holiday_instances");
                String[] whereArgs = new String[]{String.valueOf(startDay), String.valueOf(endDay)};
                cursor = context.getContentResolver().query(uri, HolidayDao.instanceColumns, null, whereArgs, null);
            } else {
                String SQL = "SELECT hi.nameShort," +
                        "hi.nameLong," +
                        "hi.nameExt," +
                        "hi.iconUrl," +
                        "hi.slogan," +
                        "hi.showUnderDate," +
                        "hi.priority," +
                        "hi.holidayId," +
                        "hi.holidayCategory," +
                        "hi.nameShort_hk," +
                        "hi.nameShort_tw," +
                        "hi.nameLong_hk," +
                        "hi.nameLong_tw," +
                        "hs.state," +
                        "his.startDate," +
                        "hi.annoying " +
                        "FROM HolidayInstances his " +
                        "JOIN HolidayInfos hi " +
                        "ON hi.holidayId = his.holiday_id " +
                        "JOIN HolidayState hs " +
                        "ON hi.holidayId = hs.holiday_id " +
                        "WHERE hs.state = 0 AND his.startDate>=? AND his.startDate<=? ;";
                // The placeholders bind in order: the first ? is the lower bound and the second is
                // the upper bound.
                String[] where = new String[2];
                where[0] = String.valueOf(startDay);
                where[1] = String.valueOf(endDay);

                cursor = sSQLiteDatabase.rawQuery(SQL,where);
            }
            if (cursor != null && cursor.getCount() > 0) {
                festivalInfos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FestivalInfo festivalInfo = new FestivalInfo();
                    festivalInfo.setNameShort(cursor.getString(0));
                    festivalInfo.setNameLong(cursor.getString(1));
                    festivalInfo.setNameExt(cursor.getString(2));
                    festivalInfo.setIconUrl(cursor.getString(3));
                    festivalInfo.setSlogan(cursor.getString(4));
                    festivalInfo.setShowUnderDate(cursor.getInt(5));
                    festivalInfo.setPriority(cursor.getInt(6));
                    festivalInfo.setHolidayId(cursor.getInt(7));
                    festivalInfo.setHolidayCategory(cursor.getInt(8));
                    festivalInfo.setZh_hk_nameShort(cursor.getString(9));
                    festivalInfo.setZh_tw_nameShort(cursor.getString(10));
                    festivalInfo.setZh_hk_nameLong(cursor.getString(11));
                    festivalInfo.setZh_tw_nameLong(cursor.getString(12));
                    festivalInfo.setState(cursor.getInt(13));

                    festivalInfo.setHolidayJulianDay(cursor.getInt(14));
                    festivalInfo.setAnnoying(cursor.getInt(15));

                    festivalInfos.add(festivalInfo);
                }
                // The result size is logged at error level on each successful non-empty query.
                LogUtils2.error("HolidayOnline", "queryHolidaysEx startDay = " + startDay + ", endDay = " + endDay + ", size = " + festivalInfos.size());
            }

        } catch (Exception e) {
            LogUtils2.error("HolidayOnline", "queryHolidaysEx error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return festivalInfos;
    }

    /**
     * Sets every local holiday back to state 0, the value the range and info queries select. When
     * a provider exists it is then sent an update on its restore path with empty values.
     */
    public static void resetHolidayStates(Context context) {
        SQLiteDatabase sSQLiteDatabase = HolidayDBOpenHelper.getInstance(context).getReadableDatabase();
        String sql = "UPDATE HolidayState SET state = 0;";
        sSQLiteDatabase.execSQL(sql);
        if (Utils.hasHolidayProvider(context)) {
            Uri uri = Uri.parse("content://com.vivo.calendar.holiday/holiday_state/restore");
            ContentValues values = new ContentValues();
            context.getContentResolver().update(uri, values, null);
        }
    }

    /**
     * Table name is spelled HolidayCategroy here and in every other use, so a rename has to change
     * all of them together.
     */
    public static void insertCategory(SQLiteDatabase db, ContentValues values) {
        db.insert("HolidayCategroy", null, values);
    }

    /**
     * The single ContentValues is never cleared, but each pass puts the same three keys, so every
     * insert carries only the current category.
     */
    private static void insertCategories(SQLiteDatabase db, HolidayConfigs holidayConfigs) {
        ContentValues values = new ContentValues();
        for (HolidayCategory holidayCategory : holidayConfigs.getHolidayCategories()) {
            values.put(HolidayDao.columnCategoryName, holidayCategory.getName());
            values.put(HolidayDao.columnCategory, holidayCategory.getCategory());
            values.put(HolidayDao.columnCategoryPriority, holidayCategory.getPriority());
            insertCategory(db, values);
        }
    }

    /**
     * Sends the raw config string and the init flag to the provider's holiday_configs path; the
     * local database is not touched here.
     */
    public static void saveHolidayConfigs(Context context, String holidays, boolean calendarInit) {
        ContentValues values = new ContentValues();
        values.put("holiday_configs", holidays);
        values.put("is_calendar_init", calendarInit);

        Uri uri = Uri.parse("content://com.vivo.calendar.holiday/holiday_configs");
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Replaces all holiday definitions and instances. Each holiday is then expanded into day
     * numbers in one of three ways: from an explicit comma-separated day list, from a start date
     * plus RRULE (solar or lunar), or through CalendarManager.toHolidayRefs for the rest. A null
     * or empty list does nothing, which keeps the existing rows.
     */
    public static void saveHolidayInfos(Context context, SQLiteDatabase db, List<FestivalInfo> infos, boolean isFirstInit) {
        if (infos != null && !infos.isEmpty()) {
            try {
                // Any exception skips setTransactionSuccessful, so endTransaction rolls back both
                // deletes and all inserts and the previous data stays in place.
                db.beginTransaction();
                db.delete("HolidayInfos", null, null);
                db.delete("HolidayInstances", null, null);
                insertHolidayInfos(db, infos, isFirstInit);

                ContentValues values = new ContentValues();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                // The expansion limit is 2099-12-31 in UTC; month 11 is December because months
                // are zero-based, as the later getMonth() + 1 shows.
                CalendarTime maxRange = new CalendarTime(CalendarTime.UTC_ID);

                maxRange.setYear(2099);
                maxRange.setMonth(11);
                maxRange.setDay(31);
                dateFormat.setTimeZone(maxRange.getTimeZone());

                // The limit is captured as millis here because the lunar branch reuses maxRange as
                // scratch for every holiday and restores it from rangeEnd each time.
                long rangeEnd = maxRange.getMillisTruncated();
                RecurrenceExpander expander = new RecurrenceExpander();
                CalendarTime startYear = new CalendarTime(CalendarTime.UTC_ID);

                List<FestivalInfo> holidayInfosCustom = new ArrayList<>();
                for (FestivalInfo festivalInfo : infos) {
                    // Read as (startDate and rrule both set) or (day list set). A day list takes
                    // priority over an RRULE, and a holiday with neither goes to
                    // holidayInfosCustom.
                    if (!TextUtils.isEmpty(festivalInfo.getStartDate()) && !TextUtils.isEmpty(festivalInfo.getRrule()) || !TextUtils.isEmpty(festivalInfo.getHolidayJuliandays())) {
                        if (!TextUtils.isEmpty(festivalInfo.getHolidayJuliandays())) {  //自定义假日的儒略日直接插入库中
                            // Each piece is inserted as given, with no trimming or number check.
                            // For example, "2460311,2460676" gives two HolidayInstances rows for
                            // the same holiday id.
                            String[] startJulianDays = festivalInfo.getHolidayJuliandays().split(",");
                            if (startJulianDays != null && startJulianDays.length > 0) {
                                for (int i = 0; i < startJulianDays.length; ++i) {
                                    insertInstance(db, startJulianDays[i], values, festivalInfo.getHolidayId());
                                }
                            }
                        } else {
                            // startDate is parsed as yyyyMMdd in UTC, so the resulting Date is
                            // midnight UTC of that day.
                            Date start = dateFormat.parse(festivalInfo.getStartDate());
                            RecurrenceParams params = new RecurrenceParams(festivalInfo.getRrule(), null, null, null);
                            long[] expandInstances;
                            if (festivalInfo.getLunar() == 1) {
                                // The Gregorian start is set to noon and converted to a lunar
                                // date. On success its lunar day, month and year are written into
                                // startYear's own fields, with month - 1 because CalendarTime
                                // months are zero-based, so the RRULE is expanded over lunar
                                // dates.
                                startYear.setMillis(start.getTime());
                                startYear.setHour(12);
                                LunarCalendarBase.LunarDate lStart = CalendarManager.getInstance(context).toLunar(startYear);
                                if (lStart != null) {
                                    startYear.setDate(lStart.day, lStart.month - 1, lStart.year);
                                }
                                // The window start comes from converting startYear, which now
                                // holds lunar fields, through toLunar once more and using those
                                // fields' truncated millis.
                                maxRange.setMillis(startYear.getMillisTruncated());
                                LunarCalendarBase.LunarDate lEnd = CalendarManager.getInstance(context).toLunar(maxRange);
                                if (lEnd != null) {
                                    maxRange.setDate(lEnd.day, lEnd.month - 1, lEnd.year);
                                }
                                long startYearStart = maxRange.getMillisTruncated();
                                // The 2099-12-31 limit is converted to lunar fields in the same
                                // way, so both window ends and the expanded dates use the same
                                // lunar field layout.
                                maxRange.setMillis(rangeEnd);
                                LunarCalendarBase.LunarDate maxEnd = CalendarManager.getInstance(context).toLunar(maxRange);
                                if (maxEnd != null) {
                                    maxRange.setDate(maxEnd.day, maxEnd.month - 1, maxEnd.year);
                                }
                                long maxEndMillis = maxRange.getMillisTruncated();
                                // Instances come back as millis whose year, month and day fields
                                // are lunar. Each is loaded into maxRange so that lunarToDayNumber
                                // can read them, with month + 1 undoing the zero-based shift.
                                expandInstances = expander.expand(startYear, params, startYearStart, maxEndMillis);
                                if (expandInstances != null && expandInstances.length > 0) {
                                    for (long instance : expandInstances) {
                                        maxRange.setMillis(instance);
                                        // Each expanded instance is still in lunar form, and
                                        // lunarToDayNumber maps it back to a day number. Negative
                                        // results are dropped.
                                        int julianDay = CalendarManager.getInstance(context).lunarToDayNumber(maxRange.getYear(), maxRange.getMonth() + 1, maxRange.getDayOfMonth(), false);
                                        // Only non-negative day numbers are stored.
                                        if (julianDay >= 0) {
                                            insertInstance(db, String.valueOf(julianDay), values, festivalInfo.getHolidayId());
                                        }
                                    }
                                }
                            } else {
                                // For solar holidays the RRULE is expanded directly from the
                                // noon-adjusted start up to rangeEnd, and each millisecond
                                // instance is turned into a UTC day number.
                                startYear.setMillis(start.getTime());
                                startYear.setHour(12);
                                long startYearStart = startYear.getMillisTruncated();
                                expandInstances = expander.expand(startYear, params, startYearStart, rangeEnd);
                                if (expandInstances != null && expandInstances.length > 0) {
                                    Arrays.stream(expandInstances).forEach(instance -> {
                                        insertInfoInstance(db, values, festivalInfo, instance);
                                    });
                                }
                            }
                        }
                    } else {
                        holidayInfosCustom.add(festivalInfo);
                    }
                }
                // Holidays without a day list or a start date with RRULE are resolved by
                // CalendarManager into (day number, holiday id) pairs, and these are stored like
                // the other instances.
                List<HolidayInstanceRef> instanceRefs = CalendarManager.getInstance(context).toHolidayRefs(holidayInfosCustom);

                for (HolidayInstanceRef instanceRef : instanceRefs) {
                    insertInstance(db, String.valueOf(instanceRef.getDayNumber()), values, instanceRef.getHolidayId());
                }
                // Reached only if every holiday was expanded without an exception; a single bad
                // startDate or RRULE discards the whole reload.
                db.setTransactionSuccessful();

            } catch (Exception e) {
                LogUtils2.error("HolidayOnline", "saveHolidaysEx error " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }
    /**
     * Inserts one HolidayInfos row and one state row per holiday. On first init the state row is
     * seeded from defaultState with INSERT OR IGNORE, so a state already stored is kept. Otherwise
     * the holiday's own state is upserted over any existing row.
     */
    private static void insertHolidayInfos(SQLiteDatabase db, List<FestivalInfo> festivalInfos, boolean isFirstInit) {

        ContentValues values = new ContentValues();
        for (FestivalInfo festival : festivalInfos) {
            values.clear();
            values.put(HolidayDao.columnNameShort, festival.getNameShort());
            values.put(HolidayDao.columnNameLong, festival.getNameLong());
            values.put(HolidayDao.columnNameExt, festival.getNameExt());
            values.put(HolidayDao.columnLunar, festival.getLunar());
            values.put(HolidayDao.columnStartDate, festival.getStartDate());
            values.put(HolidayDao.columnRrule, festival.getRrule());
            values.put(HolidayDao.columnIconUrl, festival.getIconUrl());
            values.put(HolidayDao.columnSlogan, festival.getSlogan());
            values.put(HolidayDao.columnShowUnderDate, festival.getShowUnderDate());
            values.put(HolidayDao.columnPriority, festival.getPriority());
            values.put(HolidayDao.columnHolidayId, festival.getHolidayId());
            values.put(HolidayDao.columnHolidayCategory, festival.getHolidayCategory());
            values.put(HolidayDao.columnDefaultState, festival.getDefaultState());
            values.put(HolidayDao.columnRecommend, festival.getRecommend());
            values.put(HolidayDao.columnAnnoying, festival.getAnnoying());
            values.put(HolidayDao.columnNameShortHk, festival.getZh_hk_nameShort());
            values.put(HolidayDao.columnNameShortTw, festival.getZh_tw_nameShort());
            values.put(HolidayDao.columnNameLongHk, festival.getZh_hk_nameLong());
            values.put(HolidayDao.columnNameLongTw, festival.getZh_tw_nameLong());
            db.insert("HolidayInfos", null, values);
            // HolidayState is not cleared by saveHolidayInfos, so states of holidays missing from
            // the new list stay in that table.
            saveHolidayState(db, festival.getHolidayId(), isFirstInit ? festival.getDefaultState() : festival.getState(), isFirstInit);
        }
    }

    /**
     * Clears the shared ContentValues first, because callers pass the same object for every
     * instance and earlier keys would otherwise carry over.
     */
    private static void insertInstance(SQLiteDatabase db, String startJulian, ContentValues values, int holidayId) {
        values.clear();
        values.put(HolidayDao.instanceStartDateColumn, startJulian);
        values.put(HolidayDao.instanceHolidayIdColumn, holidayId);
        db.insert("HolidayInstances", null, values);
    }

    /**
     * Parses the JSON with Gson; a null result, as Gson gives for empty input, skips both steps.
     * Categories are replaced only when the config includes a category list, and holidays only
     * when it includes a holiday list.
     */
    public static void saveHolidaysFromJson(Context context, SQLiteDatabase db, String holidayConfigs, boolean isFirstInit) {
        LogUtils2.debug("HolidayOnline", "saveHolidays...");
        HolidayConfigs holidayConfigs1 = new Gson().fromJson(holidayConfigs, HolidayConfigs.class);
        if (holidayConfigs1 != null && holidayConfigs1.getHolidayCategories() != null) {
            db.delete("HolidayCategroy", null, null);
            insertCategories(db, holidayConfigs1);

        }
        if (holidayConfigs1 != null && holidayConfigs1.getHolidayInfos() != null) {
            LogUtils2.debug("HolidayOnline", "holidaysEXJSONArray is not null !");
            // true is always passed as isFirstInit here, so states are seeded from defaultState
            // and existing state rows are kept.
            saveHolidayInfos(context, db, holidayConfigs1.getHolidayInfos(), true);
        }
    }

    /**
     * Applies the given values to one holiday's local HolidayState row and returns the local row
     * count. When a provider exists it is updated first with the same values.
     */
    public static int updateHolidayState(Context context, int holiday_id, ContentValues values) {
        SQLiteDatabase db = HolidayDBOpenHelper.getInstance(context).getReadableDatabase();

        if (Utils.hasHolidayProvider(context)) {
            // This put changes the caller's ContentValues, so the local update below also writes
            // holiday_id, with the same id it matches on.
            values.put(columnHolidayIdKey, holiday_id);
            context.getContentResolver().update(holidayStateUri, values, null);
        }
        return db.update("HolidayState", values, columnHolidayIdKey + "=" + holiday_id, null);
    }
}
