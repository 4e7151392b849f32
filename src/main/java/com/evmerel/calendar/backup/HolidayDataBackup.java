/*
 * Copies holiday categories and holiday entries between the holiday database and a shared
 * JSONObject, as one task in a larger backup and restore. generateBackupJSONData reads both lists
 * through HolidayDao and writes them under the keys "holidayCategoryList" and "holidayInfoList",
 * each keyed by HolidayDao column names. restoreBackupJSONData reads the same keys back. It
 * replaces the category rows one insert at a time, then parses every entry into a FestivalInfo and
 * saves the whole list in one call. In both directions the listener gets one progress tick per
 * holiday entry and is asked after each one whether to stop. Exceptions are logged, not rethrown.
 */
package com.evmerel.calendar.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.db.HolidayDBOpenHelper;
import com.evmerel.calendar.holiday.HolidayCacheTask;
import com.evmerel.calendar.holiday.HolidayCategory;
import com.evmerel.calendar.holiday.HolidayDao;

import util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The context, jsonData and listener fields are inherited from BackupTask. The constructor only
 * stores them, so the JSONObject passed in is the one backup writes into and restore reads from.
 */
public class HolidayDataBackup extends BackupTask {
    /**
     * Also returned as the backup name by getBackupName.
     */
    private static final String TAG = "HolidayDataBackup";

    /**
     * jsonData may be null. Both the backup and restore methods then return without doing
     * anything.
     */
    public HolidayDataBackup(Context context, BaseEventBackup.EventBackupListener listener, JSONObject jsonData) {
        this.context = context;
        this.jsonData = jsonData;
        this.listener = listener;
    }

    @Override
    public void generateBackupJSONData() {
        // With no target object there is nowhere to write, so the method returns before querying
        // the database.
        if (this.jsonData == null) {
            return;
        }
        LogUtils2.debug(TAG, "HolidayDataBackup generateBackupJSONData begin...");
        try {
            // Both lists are queried before any JSON is built. A null or empty result for one list
            // does not stop the other list from being written.
            List<HolidayCategory> categoryList = HolidayDao.queryHolidayCategories(this.context, true);
            List<FestivalInfo> holidayInfoList = HolidayDao.queryAllHolidayInfos(this.context, true);
            // When there are no categories, the key is left out entirely rather than written as an
            // empty array. Restore then skips the category step.
            if (categoryList != null && !categoryList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < categoryList.size(); i++) {
                    JSONObject obj = new JSONObject();
                    HolidayCategory category = categoryList.get(i);
                    // The JSON keys are the HolidayDao column constants, so restore can read each
                    // field back with the same constant.
                    obj.put(HolidayDao.columnCategoryName, category.getName());
                    obj.put(HolidayDao.columnCategory, category.getCategory());
                    obj.put(HolidayDao.columnCategoryPriority, category.getPriority());
                    jsonArray.put(obj);
                }
                if (jsonArray.length() != 0) {
                    // The put is synchronized on the shared object, so other code that locks it
                    // can't interleave its writes with this one.
                    synchronized (this.jsonData) {
                        this.jsonData.put("holidayCategoryList", jsonArray);
                    }
                }
            }
            if (holidayInfoList != null && !holidayInfoList.isEmpty()) {
                JSONArray jsonArray2 = new JSONArray();
                for (int i2 = 0; i2 < holidayInfoList.size(); i2++) {
                    JSONObject obj2 = new JSONObject();
                    FestivalInfo info = holidayInfoList.get(i2);
                    obj2.put(HolidayDao.columnNameShort, info.getNameShort());
                    obj2.put(HolidayDao.columnNameLong, info.getNameLong());
                    obj2.put(HolidayDao.columnNameExt, info.getNameExt());
                    obj2.put(HolidayDao.columnLunar, info.getLunar());
                    obj2.put(HolidayDao.columnStartDate, info.getStartDate());
                    obj2.put(HolidayDao.columnRrule, info.getRrule());
                    obj2.put(HolidayDao.columnIconUrl, info.getIconUrl());
                    obj2.put(HolidayDao.columnSlogan, info.getSlogan());
                    obj2.put(HolidayDao.columnShowUnderDate, info.getShowUnderDate());
                    obj2.put(HolidayDao.columnPriority, info.getPriority());
                    obj2.put(HolidayDao.columnHolidayId, info.getHolidayId());
                    obj2.put(HolidayDao.columnHolidayCategory, info.getHolidayCategory());
                    obj2.put(HolidayDao.columnDefaultState, info.getDefaultState());
                    obj2.put(HolidayDao.columnRecommend, info.getRecommend());
                    obj2.put(HolidayDao.columnAnnoying, info.getAnnoying());
                    obj2.put(HolidayDao.columnNameShortHk, info.getZh_hk_nameShort());
                    obj2.put(HolidayDao.columnNameShortTw, info.getZh_tw_nameShort());
                    obj2.put(HolidayDao.columnNameLongHk, info.getZh_hk_nameLong());
                    obj2.put(HolidayDao.columnNameLongTw, info.getZh_tw_nameLong());
                    obj2.put(HolidayDao.columnState, info.getState());
                    jsonArray2.put(obj2);
                    // Progress counts only holiday entries, one per entry, and never categories.
                    // Cancelling returns before the array is attached. For example, with 3 entries
                    // cancelled after the 2nd, onEventBackup fires twice and "holidayInfoList" is
                    // never written, but "holidayCategoryList" is already in place.
                    this.listener.onEventBackup(1);
                    if (this.listener.isCanceled()) {
                        LogUtils2.info(TAG, "backup onCancel called");
                        return;
                    }
                }
                if (jsonArray2.length() != 0) {
                    synchronized (this.jsonData) {
                        this.jsonData.put("holidayInfoList", jsonArray2);
                    }
                }
            }
        } catch (Exception e) {
            // Any query or JSON failure ends up here. Keys put before the failure stay in
            // jsonData.
            LogUtils2.error(TAG, "HolidayDataBackup generateBackupJSONData exception: " + e.getMessage());
        }
    }

    @Override
    public void restoreBackupJSONData() {
        JSONObject jSONObject = this.jsonData;
        // Restore goes ahead if either key is present. Categories are handled first, then entries,
        // each only when its own key exists.
        if (jSONObject == null || (!jSONObject.has("holidayCategoryList") && !this.jsonData.has("holidayInfoList"))) {
            LogUtils2.debug(TAG, "HolidayDataBackup restoreBackupJSONData birthdayList is null");
            return;
        }
        LogUtils2.debug(TAG, "HolidayDataBackup begin...");
        try {
            if (this.jsonData.has("holidayCategoryList")) {
                LogUtils2.debug(TAG, "HolidayDataBackup restore holidayCategoryList...");
                JSONArray holidayCategoryList = this.jsonData.getJSONArray("holidayCategoryList");
                ContentValues values = new ContentValues();
                SQLiteDatabase db = HolidayDBOpenHelper.getInstance(this.context).getReadableDatabase();
                // Every existing category row is deleted before any insert, so the restore
                // replaces the categories rather than merging them. If a later row throws, the
                // table is left holding only the rows inserted so far.
                db.delete("HolidayCategroy", null, null);
                ContentValues[] notifyRecognizeValues = new ContentValues[holidayCategoryList.length()];
                for (int i = 0; i < holidayCategoryList.length(); i++) {
                    // One ContentValues is reused for every row, so it must be cleared, or a
                    // skipped row's neighbour could carry stale keys. A copy goes into the array
                    // because the original changes on the next pass.
                    values.clear();
                    JSONObject obj = holidayCategoryList.getJSONObject(i);
                    String name = obj.optString(HolidayDao.columnCategoryName);
                    // Rows with a missing or empty name are skipped. Their array slot stays null
                    // and no insert happens.
                    if (!TextUtils.isEmpty(name)) {
                        // optInt yields 0 for a missing or non-numeric value, so incomplete rows
                        // are restored with zero category and priority rather than failing.
                        int category = obj.optInt(HolidayDao.columnCategory);
                        int priority = obj.optInt(HolidayDao.columnCategoryPriority);
                        values.put(HolidayDao.columnCategoryName, name);
                        values.put(HolidayDao.columnCategory, Integer.valueOf(category));
                        values.put(HolidayDao.columnCategoryPriority, Integer.valueOf(priority));
                        notifyRecognizeValues[i] = new ContentValues(values);
                        HolidayDao.insertCategory(db, values);
                    }
                }
            }
            if (this.jsonData.has("holidayInfoList")) {
                LogUtils2.debug(TAG, "HolidayDataBackup restore holidayInfoList...");
                JSONArray holidayInfoJsonArray = this.jsonData.getJSONArray("holidayInfoList");
                // Both containers are sized to the JSON array. The list holds the entries that are
                // saved, and each slot of conArr holds the same data as a ContentValues.
                ContentValues[] conArr = new ContentValues[holidayInfoJsonArray.length()];
                List<FestivalInfo> festivalInfoList12 = new ArrayList<>();
                int i2 = 0;
                // The index only advances in the non-cancelled branch. Cancelling returns before
                // the database write, so no entries are saved, though the categories have already
                // been replaced.
                while (i2 < holidayInfoJsonArray.length()) {
                    FestivalInfo info = new FestivalInfo();
                    JSONObject obj2 = holidayInfoJsonArray.getJSONObject(i2);
                    String nameShort = obj2.optString(HolidayDao.columnNameShort);
                    String nameLong = obj2.optString(HolidayDao.columnNameLong);
                    String nameExt = obj2.optString(HolidayDao.columnNameExt);
                    int lunar = obj2.optInt(HolidayDao.columnLunar);
                    String startDate = obj2.optString(HolidayDao.columnStartDate);
                    String rrule = obj2.optString(HolidayDao.columnRrule);
                    String iconUrl = obj2.optString(HolidayDao.columnIconUrl);
                    String slogan = obj2.optString(HolidayDao.columnSlogan);
                    int showUnderDate = obj2.optInt(HolidayDao.columnShowUnderDate);
                    // Any exception while building one entry aborts the whole entry restore.
                    // Nothing parsed so far is saved.
                    try {
                        int priority2 = obj2.optInt(HolidayDao.columnPriority);
                        int holidayId = obj2.optInt(HolidayDao.columnHolidayId);
                        int holidayCategory = obj2.optInt(HolidayDao.columnHolidayCategory);
                        int defaultState = obj2.optInt(HolidayDao.columnDefaultState);
                        int recommend = obj2.optInt(HolidayDao.columnRecommend);
                        int annoying = obj2.optInt(HolidayDao.columnAnnoying);
                        String nameShortHk = obj2.optString(HolidayDao.columnNameShortHk);
                        String nameShortTw = obj2.optString(HolidayDao.columnNameShortTw);
                        String nameLongHk = obj2.optString(HolidayDao.columnNameLongHk);
                        String nameLongTw = obj2.optString(HolidayDao.columnNameLongTw);
                        int state = obj2.optInt(HolidayDao.columnState);
                        info.setNameShort(nameShort);
                        info.setNameLong(nameLong);
                        info.setNameExt(nameExt);
                        info.setLunar(lunar);
                        info.setStartDate(startDate);
                        info.setRrule(rrule);
                        info.setIconUrl(iconUrl);
                        info.setSlogan(slogan);
                        info.setShowUnderDate(showUnderDate);
                        info.setPriority(priority2);
                        info.setHolidayId(holidayId);
                        info.setHolidayCategory(holidayCategory);
                        info.setDefaultState(defaultState);
                        info.setRecommend(recommend);
                        info.setAnnoying(annoying);
                        info.setZh_hk_nameShort(nameShortHk);
                        info.setZh_tw_nameShort(nameShortTw);
                        info.setZh_hk_nameLong(nameLongHk);
                        info.setZh_tw_nameLong(nameLongTw);
                        info.setState(state);
                        festivalInfoList12.add(info);
                        // The ContentValues version differs from the FestivalInfo only in the
                        // extra backup flag that buildContentValues adds.
                        conArr[i2] = buildContentValues(info);
                        this.listener.onEventBackup(1);
                        if (this.listener.isCanceled()) {
                            LogUtils2.info(TAG, "restore onCancel called");
                            return;
                        } else {
                            i2++;
                        }
                    } catch (Exception e) {
                        LogUtils2.error(TAG, "HolidayDataBackup restoreBackupJSONData exception: " + e.getMessage());
                        return;
                    }
                }
                // Entries are saved in a single call, only after every JSON element has been
                // parsed without error or cancellation.
                SQLiteDatabase db2 = HolidayDBOpenHelper.getInstance(this.context).getReadableDatabase();
                HolidayDao.saveHolidayInfos(this.context, db2, festivalInfoList12, false);
                // The cache task is started only when Utils reports a holiday provider. Without
                // one, the restored rows are saved but no cache refresh is triggered.
                if (Utils.hasHolidayProvider(this.context)) {
                    new HolidayCacheTask(this.context).execute(new Void[0]);
                }
                LogUtils2.debug(TAG, "HolidayDataBackup end...");
            }
        } catch (Exception e2) {
            // This catches getJSONArray failures, such as a key holding a non-array value, and
            // errors from the category deletes and inserts. Work already committed to the database
            // is not undone.
            LogUtils2.error(TAG, "HolidayDataBackup restoreBackupJSONData exception: " + e2.getMessage());
            return;
        }
    }

    @Override
    public String getBackupName() {
        return TAG;
    }

    /**
     * Maps each FestivalInfo field to its HolidayDao column, boxing the int fields as Integer.
     * This is the same column set the backup writes.
     */
    private ContentValues buildContentValues(FestivalInfo info) {
        ContentValues values = new ContentValues();
        values.put(HolidayDao.columnNameShort, info.getNameShort());
        values.put(HolidayDao.columnNameLong, info.getNameLong());
        values.put(HolidayDao.columnNameExt, info.getNameExt());
        values.put(HolidayDao.columnLunar, Integer.valueOf(info.getLunar()));
        values.put(HolidayDao.columnStartDate, info.getStartDate());
        values.put(HolidayDao.columnRrule, info.getRrule());
        values.put(HolidayDao.columnIconUrl, info.getIconUrl());
        values.put(HolidayDao.columnSlogan, info.getSlogan());
        values.put(HolidayDao.columnShowUnderDate, Integer.valueOf(info.getShowUnderDate()));
        values.put(HolidayDao.columnPriority, Integer.valueOf(info.getPriority()));
        values.put(HolidayDao.columnHolidayId, Integer.valueOf(info.getHolidayId()));
        values.put(HolidayDao.columnHolidayCategory, Integer.valueOf(info.getHolidayCategory()));
        values.put(HolidayDao.columnDefaultState, Integer.valueOf(info.getDefaultState()));
        values.put(HolidayDao.columnRecommend, Integer.valueOf(info.getRecommend()));
        values.put(HolidayDao.columnAnnoying, Integer.valueOf(info.getAnnoying()));
        values.put(HolidayDao.columnNameShortHk, info.getZh_hk_nameShort());
        values.put(HolidayDao.columnNameShortTw, info.getZh_tw_nameShort());
        values.put(HolidayDao.columnNameLongHk, info.getZh_hk_nameLong());
        values.put(HolidayDao.columnNameLongTw, info.getZh_tw_nameLong());
        values.put(HolidayDao.columnState, Integer.valueOf(info.getState()));
        // This is the only value not taken from the FestivalInfo: every row built here is marked
        // true in the backup-data column.
        values.put(HolidayDao.columnIsBackupData, Boolean.TRUE);
        return values;
    }
}
