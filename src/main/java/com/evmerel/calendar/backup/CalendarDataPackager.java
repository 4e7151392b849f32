/*
 * Builds a calendar backup as one JSON object and restores it. packageBackupData counts the
 * events, starts ten backup tasks on a thread pool that share one JSONObject, writes app settings
 * into that object on the calling thread, waits on a latch and saves the string under the
 * "BackupData" MMKV scope. restoreCalendarSettings parses such a string and writes the settings
 * back to preferences and helper classes. It then runs the restore tasks, each on its own
 * HandlerThread, and blocks until they finish. Progress reaches ProgressListener through
 * onEventBackup, and isCanceled reads a static flag that is shared by every instance.
 */
package com.evmerel.calendar.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.holiday.HolidayDao;
import com.evmerel.cloud.syncsdk.SyncSdk;

import calendar.dedup.DeduplicationHelper;
import app.calendar.firstdayofweek.FirstDayOfWeekManager;
import app.calendar.meeting.MeetingAlarmSwitchHelper;
import app.util.CalLog;
import app.util.MMKVUtils;
import app.util.NamedThreadFactory;
import app.util.SettingsUtils;
import app.util.SystemSettings;
import app.util.TimeZoneUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every backup task built here receives this instance as its EventBackupListener, so progress
 * reports and cancel checks from those tasks come back to this class.
 */
public class CalendarDataPackager implements BaseEventBackup.EventBackupListener {
    private static final String TAG = "CalendarDataPackager";
    /**
     * Static, so setBackupCanceled on any instance affects every packager, but only instances
     * built with backupMode 1 ever report it through isCanceled.
     */
    private static AtomicBoolean canceled = new AtomicBoolean(false);
    /**
     * Read only by getMaxProgress.
     */
    private final int batchSize = 500;
    private SharedPreferences settingsPrefs = null;
    private SharedPreferences adsPrefs = null;
    private ProgressListener progressListener;
    /**
     * Filled by getEventCount during a backup and from the "totalNum" key during a restore, and
     * passed as the maximum in every progress callback.
     */
    private int eventCount;
    private int backupMode;
    private ContentResolver resolver;
    private Context context;

    /**
     * The two preference handles are fetched once here; restoreCalendarSettings returns early if
     * either one is null.
     */
    public CalendarDataPackager(Context context, int backupMode) {
        this.context = context;
        resolver = context.getContentResolver();
        settingsPrefs = CalendarSettingsFragment2.getPreferences(context);
        adsPrefs = MMKVUtils.getSharedPreferences2(context, "com.evmerel.calendar_preferences_ads");
        this.backupMode = backupMode;
    }

    /**
     * Returns "" when nothing has been stored yet by packageBackupData or saveBackupData.
     */
    public String getBackupData() {
        return MMKVUtils.getPreferencesByScope("BackupData", true).getString("BackupData", "");
    }

    /**
     * Total events = rows from the Events query plus the holiday entries returned by HolidayDao.
     * The result is stored in eventCount as well as returned.
     */
    public int getEventCount() {
        Cursor eventCursor = null;
        try {
            List list = HolidayDao.queryAllHolidayInfos(context, true);
            // Counts rows with Bir_phoneid 0 that are not deleted and whose original_id is null or
            // greater than their own _id. Each row must also belong to a LOCAL calendar from the
            // listed account names, or to the LOCAL 'Assistant' calendar with sync_data10 =
            // 'meeting'.
            eventCursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"_id"},
                    "Bir_phoneid = 0 AND deleted != 1 AND (original_id is null or original_id > _id) AND ((calendar_id IN (SELECT _id FROM Calendars WHERE account_type = 'LOCAL' AND account_name IN ('Local account','Birthday','Vivo Anniversary','Vivo Days Matter','Vivo Others','Vivo custom','vivo Default','Course account'))) OR (calendar_id IN (SELECT _id FROM Calendars WHERE account_type = 'LOCAL' AND account_name = 'Assistant') AND sync_data10 = 'meeting'))",
                    null, null);

            // Example: 40 matching event rows and 6 holiday entries give eventCount 46; with a
            // null holiday list it would be 40.
            if (list != null) {
                eventCount = eventCursor.getCount() + list.size();
            } else {
                eventCount = eventCursor.getCount();
            }

        } catch (Exception e) {
            // On any failure eventCount is left unchanged, so the method returns whatever value
            // the field already held, 0 on a fresh instance.
            CalLog.error(TAG, "getEventCountError, exception is ", e);
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        CalLog.debug(TAG, "getEventCount, mEventCount = " + eventCount);
        return eventCount;
    }

    /**
     * Scales the event count by batchSize, for example 46 events give 2300.
     */
    public int getMaxProgress() {
        return eventCount * batchSize;
    }

    /**
     * Queues one task on the pool and counts the latch down once whether generateBackupJSONData
     * returns or throws, so the caller's await cannot hang on a failed task.
     */
    private void runBackupTask(ExecutorService threadPoolExecutor, CountDownLatch countDownLatch, BackupTask backupTask) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CalLog.debug(TAG, "doBackUpEvent: start..." + backupTask.getBackupName());
                    backupTask.generateBackupJSONData();
                    CalLog.debug(TAG, "doBackUpEvent: end..." + backupTask.getBackupName());
                } catch (Exception e) {
                    CalLog.error(TAG, "backUpEventError" + backupTask.getBackupName(), e);
                } finally {
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Gives the task a dedicated HandlerThread named after the backup and posts the restore to it,
     * so the restore tasks run in parallel with each other.
     */
    private void runRestoreTask(CountDownLatch countDownLatch, BackupTask backupTask) {
        HandlerThread handlerThread = new HandlerThread(backupTask.getBackupName());
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CalLog.debug(TAG, "doRestoreEvent: start..." + backupTask.getBackupName());
                    backupTask.restoreBackupJSONData();
                    CalLog.debug(TAG, "doRestoreEvent: end..." + backupTask.getBackupName());
                } catch (Exception e) {
                    CalLog.error(TAG, "backUpEventError" + backupTask.getBackupName(), e);
                } finally {
                    // Done in finally so that a failed restore still releases the waiting caller.
                    countDownLatch.countDown();
                    // quitSafely lets the looper finish what is already queued and then ends, so
                    // each thread lives only for its one task.
                    handlerThread.quitSafely();
                }
            }
        });
    }

    /**
     * Counts LOCAL calendars owned by "Course account". Returns 0 if the query fails.
     */
    private int getCourseTableCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, BaseEventBackup.CALENDAR_PROJECTION,
                    "account_type = ? and account_name = ?", new String[]{"LOCAL", "Course account"}, null);
            count = cursor.getCount();
        } catch (Exception e) {
            CalLog.error(TAG, "getCourseTableCount, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CalLog.debug(TAG, "getCourseTableCount, count = " + count);
        return count;
    }

    // Shows or hides the assistant calendar
    private void setAssistantVisible(ContentResolver resolver, boolean visible) {
        ContentValues values = new ContentValues();
        values.put("visible", Integer.valueOf(visible ? 1 : 0));
        // ASSISTANT_ACCOUNT_TYPES supplies the values for both placeholders, so every calendar row
        // matching that account name and type gets the new visible value.
        resolver.update(CalendarContract.Calendars.CONTENT_URI, values, "account_name=? AND account_type=?",
                CalendarSettingsFragment2.ASSISTANT_ACCOUNT_TYPES);
    }

    /**
     * Synchronized so that concurrent callers reach the listener one at a time. The call passes
     * eventCount as the maximum and the caller's count as the current value.
     */
    @Override
    public synchronized void onEventBackup(int backupedNum) {
        if (progressListener != null) {
            CalLog.debug(TAG, "onEventBackup: num = " + backupedNum);
            progressListener.onProgress(eventCount, backupedNum);
        }
    }

    /**
     * Order matters: count first, start the tasks, write the settings while the tasks run, then
     * await the latch before serializing. Because of that wait, the saved string holds every
     * task's output. Tasks that throw are only logged, and their part is missing from the result.
     */
    public void packageBackupData() throws InterruptedException, JSONException {
        CalLog.debug(TAG, "packageBackupData: begin...");
        // Counted before anything else so that the first progress callback already carries the
        // real maximum.
        eventCount = getEventCount();
        if (progressListener != null) {
            progressListener.onProgress(eventCount, 0);
        }
        JSONObject jsonObject = new JSONObject();

        // Ten threads for ten tasks, so none waits in the queue. The latch count of 10 must equal
        // the number of runBackupTask calls below, or await would block forever or return early.
        ExecutorService threadPool = Executors.newFixedThreadPool(10, new NamedThreadFactory("backup-"));
        CountDownLatch countDownLatch = new CountDownLatch(10);
        BirthdayBackup birthdayBackup = new BirthdayBackup(context, this, jsonObject);
        AnniversaryBackup anniversaryBackup = new AnniversaryBackup(context, this, jsonObject);
        DaysMatterBackup daysMatterBackup = new DaysMatterBackup(context, this, jsonObject);
        OtherEventBackup otherEventBackup = new OtherEventBackup(context, this, jsonObject);
        LocalEventBackup localEventBackup = new LocalEventBackup(context, this, jsonObject);
        VivoCustomEventBackup customEventBackup = new VivoCustomEventBackup(context, this, jsonObject);
        VivoDefaultEventBackup defaultEventBackup = new VivoDefaultEventBackup(context, this, jsonObject);
        AssistantEventBackup assistantEventBackup = new AssistantEventBackup(context, this, jsonObject);
        CourseBackup courseBackup = new CourseBackup(context, this, jsonObject);
        HolidayDataBackup holidayBackup = new HolidayDataBackup(context, this, jsonObject);

        // All tasks write into the same jsonObject while this thread keeps adding settings to it,
        // so each put is made holding the object's lock.
        runBackupTask(threadPool, countDownLatch, localEventBackup);
        runBackupTask(threadPool, countDownLatch, birthdayBackup);
        runBackupTask(threadPool, countDownLatch, anniversaryBackup);
        runBackupTask(threadPool, countDownLatch, daysMatterBackup);
        runBackupTask(threadPool, countDownLatch, otherEventBackup);
        runBackupTask(threadPool, countDownLatch, customEventBackup);
        runBackupTask(threadPool, countDownLatch, defaultEventBackup);
        runBackupTask(threadPool, countDownLatch, assistantEventBackup);
        runBackupTask(threadPool, countDownLatch, courseBackup);
        runBackupTask(threadPool, countDownLatch, holidayBackup);
        // Stops the pool from taking new work but lets the ten queued tasks finish; their
        // completion is tracked by the latch, not by the pool.
        threadPool.shutdown();

        synchronized (jsonObject) {
            // preference
            jsonObject.put("preferences_alerts_type", settingsPrefs.getString("preferences_alerts_type", "1"));
            jsonObject.put("preferences_default_reminder", settingsPrefs.getString("preferences_default_reminder", "5"));
            jsonObject.put("preferences_default_reminder_allday", settingsPrefs.getInt("preferences_default_reminder_allday", -540));
            jsonObject.put("preferences_default_reminder_allday_time", settingsPrefs.getInt("preferences_default_reminder_allday_time", 540));
            jsonObject.put("preferences_default_reminder_birth", settingsPrefs.getInt("preferences_default_reminder_birth", 2340));
            jsonObject.put("preferences_default_reminder_birth_time", settingsPrefs.getInt("preferences_default_reminder_birth_time", 540));

            jsonObject.put("calendar_first_day_of_week_local", settingsPrefs.getInt("calendar_first_day_of_week_local", 0));
            // Taken from the system setting rather than app preferences, default 1. Restore
            // prefers the "_local" key above and falls back to this one.
            jsonObject.put("calendar_first_day_of_week", SystemSettings.getSystemInt(resolver, "calendar_first_day_of_week", 1));

            jsonObject.put("preferences_show_week_num", settingsPrefs.getBoolean("preferences_show_week_num", false));
            jsonObject.put("preferences_show_assistant_event", settingsPrefs.getBoolean("preferences_show_assistant_event", true));
            jsonObject.put("preferences_home_tz_enabled", settingsPrefs.getBoolean("preferences_home_tz_enabled", false));
            jsonObject.put("preferences_home_tz", settingsPrefs.getString("preferences_home_tz", CalendarTime.getDefaultTimeZone()));
            jsonObject.put("preferences_discover", settingsPrefs.getBoolean("preferences_discover", true));
            jsonObject.put("preferences_ads_enabled", adsPrefs.getBoolean("preferences_ads_enabled", false));

            jsonObject.put("preference_showtip_viewsetting", settingsPrefs.getInt("preference_showtip_viewsetting", 0));
            jsonObject.put("preference_showtip_calendar_addinfo", settingsPrefs.getInt("preference_showtip_calendar_addinfo", 0));
            jsonObject.put("preference_showtip_viewsetting_red", settingsPrefs.getInt("preference_showtip_viewsetting_red", 0));
            jsonObject.put("preference_showtip_holiday_manage", settingsPrefs.getInt("preference_showtip_holiday_manage", 1));

            jsonObject.put("preferences_default_reminder_anniversary", settingsPrefs.getInt("preferences_default_reminder_anniversary", 2340));
            jsonObject.put("preferences_default_reminder_anniversary_time", settingsPrefs.getInt("preferences_default_reminder_anniversary_time", 540));
            jsonObject.put("preferences_default_reminder_days_matter", settingsPrefs.getInt("preferences_default_reminder_days_matter", 2340));
            jsonObject.put("preferences_default_reminder_days_matter_time", settingsPrefs.getInt("preferences_default_reminder_days_matter_time", 540));
            jsonObject.put("preferences_default_reminder_others", settingsPrefs.getInt("preferences_default_reminder_others", -540));
            jsonObject.put("preferences_default_reminder_others_time", settingsPrefs.getInt("preferences_default_reminder_others_time", 540));

            //首页事件冲突数据
            jsonObject.put("sp_show_home_page_disturb", settingsPrefs.getString("sp_show_home_page_disturb", ""));
            //详情页事件冲突数据
            jsonObject.put("sp_show_detail_pagedisturb", settingsPrefs.getString("sp_show_detail_pagedisturb", ""));

            jsonObject.put("preferences_show_new_func", settingsPrefs.getBoolean("preferences_show_new_func", true));
            jsonObject.put("preferences_show_subs", settingsPrefs.getBoolean("preferences_show_subs", true));

            jsonObject.put("preferences_meeting_alarm", settingsPrefs.getBoolean("preferences_meeting_alarm", false));

            jsonObject.put("preferences_intellect", settingsPrefs.getBoolean("preferences_intellect", true));

            jsonObject.put("sp_nex_month_split_states", settingsPrefs.getBoolean("sp_nex_month_split_states", false));
            jsonObject.put("sp_event_import_show", settingsPrefs.getBoolean("sp_event_import_show", true));
            jsonObject.put("preference_discover_show", settingsPrefs.getBoolean("preference_discover_show", true));
            //获取默认日月视图数据
            int monthViewType = settingsPrefs.getInt("preference_month_view_type", 0);
            // Default -1 has every bit set, so with no stored value both the lunar and holiday
            // flags test as set.
            int additionalFlags = settingsPrefs.getInt("preference_calendar_add_info", -1);
            // Only view type 0 is mapped from the flags: lunar and holiday give 5, lunar alone
            // gives 0, anything else gives 4. Example: flags absent means -1, so both are set and
            // 5 is written. Any other view type is copied as is.
            if (monthViewType == 0) {
                boolean lunarChecked = (additionalFlags & CalendarSettingsFragment2.LUNAR_INFO_FLAG) == CalendarSettingsFragment2.LUNAR_INFO_FLAG;
                boolean holidayChecked = (additionalFlags & CalendarSettingsFragment2.HOLIDAY_INFO_FLAG) == CalendarSettingsFragment2.HOLIDAY_INFO_FLAG;
                if (lunarChecked && holidayChecked) {
                    jsonObject.put("preference_default_month_view", 5);
                } else if (lunarChecked) {
                    jsonObject.put("preference_default_month_view", 0);
                } else {
                    jsonObject.put("preference_default_month_view", 4);
                }
            } else {
                jsonObject.put("preference_default_month_view", monthViewType);
            }
            //获取默认的日月视图属性
            jsonObject.put("preference_calendar_view_type", settingsPrefs.getInt("preference_calendar_view_type", 0));
            // The raw view types and flags are also stored, so a restore can apply them directly
            // over the values it derives from preference_default_month_view.
            jsonObject.put("preference_month_view_type", monthViewType);
            jsonObject.put("preference_calendar_add_info", additionalFlags);
            //获取原生日历设置
            jsonObject.put("preferences_vivo_calendar_type", SettingsUtils.getCalendarType(context));
            //事件总数
            jsonObject.put("totalNum", eventCount);
            //课程表数据
            jsonObject.put("courseTableNumber", getCourseTableCount());
            //日程去重状态
            if (Utils.isCalendarProviderVersionAtLeast41320(null)) {
                // Written only when the provider version check passes, so restore treats a missing
                // key as -1 and skips it.
                jsonObject.put("deduplicationState", DeduplicationHelper.dedupState);
            }
        }
        // Waits for all ten backup tasks before the object is turned into a string.
        countDownLatch.await();
        // apply() writes asynchronously; getBackupData reads the same scope and key.
        MMKVUtils.getPreferencesByScope("BackupData", true).edit().putString("BackupData", jsonObject.toString()).apply();
        CalLog.debug(TAG, "packageBackupData: end...");
    }

    /**
     * Backups in any mode other than 1 can't be cancelled through this listener.
     */
    @Override
    public boolean isCanceled() {
        if (backupMode == 1) {
            return canceled.get();
        } else {
            return false;
        }
    }

    /**
     * Restore keeps a fixed order: settings first, applied in two editors, then the home time zone
     * posted to the main thread. Calendar type and dedup state come next, then the event and
     * course restore tasks, and the method blocks until those tasks finish. An invalid JSON string
     * throws JSONException before any setting is written.
     */
    public void restoreCalendarSettings(String jsonStr) throws InterruptedException, JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            CalLog.error(TAG, "setCalendarSettings json is null");
            return;
        }
        if (settingsPrefs == null || context == null) {
            CalLog.error(TAG, "setCalendarSettings mSharedPreferences or mContext is null");
            return;
        }
        if (adsPrefs == null) {
            CalLog.error(TAG, "setCalendarSettings mAdsPrefs is null");
            return;
        }
        CalLog.debug(TAG, "restoreBackupData: begin...");
        SharedPreferences.Editor editor = settingsPrefs.edit();
        SharedPreferences.Editor adsEditor = adsPrefs.edit();
        JSONObject jsonObject = new JSONObject(jsonStr);

        // optString gives "" for a missing key, and the empty check then keeps the current
        // preference.
        String alerts = jsonObject.optString("preferences_alerts_type");
        if (!TextUtils.isEmpty(alerts)) {
            editor.putString("preferences_alerts_type", alerts);
        }
        String reminder = jsonObject.optString("preferences_default_reminder");
        if (!TextUtils.isEmpty(reminder)) {
            editor.putString("preferences_default_reminder", reminder);
        }

        // Offsets may be negative (the backup default is -540), so Integer.MAX_VALUE marks
        // "absent". Example: a stored -540 is written, and a missing key returns MAX_VALUE and
        // changes nothing.
        int reminderTime = jsonObject.optInt("preferences_default_reminder_allday", Integer.MAX_VALUE);
        if (reminderTime != Integer.MAX_VALUE) {
            editor.putInt("preferences_default_reminder_allday", reminderTime);
        }
        // Time values are non-negative, so -1 marks "absent" and any negative value is skipped.
        reminderTime = jsonObject.optInt("preferences_default_reminder_allday_time", -1);
        if (reminderTime >= 0) {
            editor.putInt("preferences_default_reminder_allday_time", reminderTime);
        }
        reminderTime = jsonObject.optInt("preferences_default_reminder_birth", Integer.MAX_VALUE);
        if (reminderTime != Integer.MAX_VALUE) {
            editor.putInt("preferences_default_reminder_birth", reminderTime);
        }
        reminderTime = jsonObject.optInt("preferences_default_reminder_birth_time", -1);
        if (reminderTime >= 0) {
            editor.putInt("preferences_default_reminder_birth_time", reminderTime);
        }
        // Prefers the app's own value and falls back to the system value, each applied through
        // FirstDayOfWeekManager rather than the editor.
        if (jsonObject.has("calendar_first_day_of_week_local")) {
            int first = jsonObject.getInt("calendar_first_day_of_week_local");
            FirstDayOfWeekManager.getInstance(context).setFirstDayOfWeek(first);
        } else if (jsonObject.has("calendar_first_day_of_week")) {
            int first = jsonObject.getInt("calendar_first_day_of_week");
            FirstDayOfWeekManager.getInstance(context).setFirstDayOfWeek(first);
        }
        // Written every time; a missing key gives false.
        editor.putBoolean("preferences_show_week_num", jsonObject.optBoolean("preferences_show_week_num"));

        boolean show_assistant = jsonObject.optBoolean("preferences_show_assistant_event",
                true);
        // Updates the calendar provider at once, before either editor is applied; a missing key
        // shows the assistant calendar.
        setAssistantVisible(resolver, show_assistant);
        editor.putBoolean("preferences_show_assistant_event", show_assistant);
        //手机克隆标记
        editor.putBoolean("FromEasyTransfer", true);
        if (jsonObject.has("preferences_discover")) {
            // getBoolean throws JSONException if the value can't be read as a boolean, and that
            // aborts the restore before anything is applied.
            editor.putBoolean("preferences_discover", jsonObject.getBoolean("preferences_discover"));
        }
        if (jsonObject.has("preferences_ads_enabled")) {
            adsEditor.putBoolean("preferences_ads_enabled", jsonObject.getBoolean("preferences_ads_enabled"));
        }
        // Always written; missing keys fall back to the same defaults the backup uses (0, 0, 0,
        // 1).
        editor.putInt("preference_showtip_calendar_addinfo", jsonObject.optInt("preference_showtip_calendar_addinfo", 0));
        editor.putInt("preference_showtip_viewsetting", jsonObject.optInt("preference_showtip_viewsetting", 0));
        editor.putInt("preference_showtip_viewsetting_red", jsonObject.optInt("preference_showtip_viewsetting_red", 0));
        editor.putInt("preference_showtip_holiday_manage", jsonObject.optInt("preference_showtip_holiday_manage", 1));
        reminderTime = jsonObject.optInt("preferences_default_reminder_anniversary", Integer.MAX_VALUE);
        if (reminderTime != Integer.MAX_VALUE) {
            editor.putInt("preferences_default_reminder_anniversary", reminderTime);
        }
        reminderTime = jsonObject.optInt("preferences_default_reminder_anniversary_time", -1);
        if (reminderTime >= 0) {
            editor.putInt("preferences_default_reminder_anniversary_time", reminderTime);
        }
        reminderTime = jsonObject.optInt("preferences_default_reminder_days_matter", Integer.MAX_VALUE);
        if (reminderTime != Integer.MAX_VALUE) {
            editor.putInt("preferences_default_reminder_days_matter", reminderTime);
        }
        reminderTime = jsonObject.optInt("preferences_default_reminder_days_matter_time", -1);
        if (reminderTime >= 0) {
            editor.putInt("preferences_default_reminder_days_matter_time", reminderTime);
        }
        reminderTime = jsonObject.optInt("preferences_default_reminder_others", Integer.MAX_VALUE);
        if (reminderTime != Integer.MAX_VALUE) {
            editor.putInt("preferences_default_reminder_others", reminderTime);
        }
        reminderTime = jsonObject.optInt("preferences_default_reminder_others_time", -1);
        if (reminderTime >= 0) {
            editor.putInt("preferences_default_reminder_others_time", reminderTime);
        }

        // Applied through MeetingAlarmSwitchHelper rather than the editor, so it takes effect
        // independently of editor.apply below.
        if (jsonObject.has("preferences_meeting_alarm")) {
            boolean open = jsonObject.getBoolean("preferences_meeting_alarm");
            MeetingAlarmSwitchHelper.setSwitch(context, open);
        }
        // The stored value is applied only if the current preferences already have
        // sp_key_calendar_policy true and the device supports the feature; otherwise the existing
        // value stays.
        if (jsonObject.has("preferences_intellect")) {
            SharedPreferences sharedPreferences = CalendarSettingsFragment2.getPreferences(context);
            if (sharedPreferences.getBoolean("sp_key_calendar_policy", false)) {
                if (Utils.isIntellectSupported(context)) {
                    editor.putBoolean("preferences_intellect", jsonObject.getBoolean("preferences_intellect"));
                }
            }
        }
        if (jsonObject.has("sp_nex_month_split_states")) {
            editor.putBoolean("sp_nex_month_split_states", jsonObject.getBoolean("sp_nex_month_split_states"));
        }
        if (jsonObject.has("sp_event_import_show")) {
            editor.putBoolean("sp_event_import_show", jsonObject.getBoolean("sp_event_import_show"));
        }
        if (jsonObject.has("preference_discover_show")) {
            editor.putBoolean("preference_discover_show", jsonObject.getBoolean("preference_discover_show"));
        }
        if (jsonObject.has("sp_show_home_page_disturb")) {
            editor.putString("sp_show_home_page_disturb", jsonObject.getString("sp_show_home_page_disturb"));
        }
        if (jsonObject.has("sp_show_detail_pagedisturb")) {
            editor.putString("sp_show_detail_pagedisturb", jsonObject.getString("sp_show_detail_pagedisturb"));
        }
        // Missing keys give true for both, matching the backup defaults.
        boolean showFuns = jsonObject.optBoolean("preferences_show_new_func", true);
        boolean showSubs = jsonObject.optBoolean("preferences_show_subs", true);
        editor.putBoolean("preferences_show_new_func", showFuns);
        editor.putBoolean("preferences_show_subs", showSubs);
        //设置默认的日月视图
        if (jsonObject.has("preference_default_month_view")) {
            // Reverses the backup mapping: 5 gives lunar and holiday flags with both view types
            // set to 0, and 4 gives flags 0 with both view types 0. Any other value v gives the
            // lunar flag alone and view types v. For example, 2 writes view types 2 and the lunar
            // flag.
            int monthViewType = jsonObject.getInt("preference_default_month_view");
            editor.putInt("preference_default_month_view", monthViewType);
            int calendarViewType = 0;
            int monthViewFlags = 0;
            if (monthViewType == 5) {
                monthViewFlags = CalendarSettingsFragment2.LUNAR_INFO_FLAG
                        | CalendarSettingsFragment2.HOLIDAY_INFO_FLAG;
                editor.putInt("preference_calendar_view_type", calendarViewType);
                editor.putInt("preference_month_view_type", 0);
            } else if (monthViewType == 4) {
                editor.putInt("preference_calendar_view_type", calendarViewType);
                editor.putInt("preference_month_view_type", 0);
            } else {
                monthViewFlags = CalendarSettingsFragment2.LUNAR_INFO_FLAG;
                editor.putInt("preference_calendar_view_type", monthViewType);
                editor.putInt("preference_month_view_type", monthViewType);
            }

            editor.putInt("preference_calendar_add_info", monthViewFlags);
        }

        //获取默认的日月视图属性
        if (jsonObject.has("preference_calendar_view_type")) {
            // These raw keys come after the derived ones, and on the same editor the later put
            // wins, so when present they replace the values derived above.
            editor.putInt("preference_calendar_view_type", jsonObject.getInt("preference_calendar_view_type"));
        }
        if (jsonObject.has("preference_month_view_type")) {
            editor.putInt("preference_month_view_type", jsonObject.getInt("preference_month_view_type"));
        }
        if (jsonObject.has("preference_calendar_add_info")) {
            editor.putInt("preference_calendar_add_info", jsonObject.getInt("preference_calendar_add_info"));
        }
        // Both editors are applied only after every put is made; apply() writes asynchronously.
        editor.apply();
        adsEditor.apply();
        // optBoolean gives false for a missing key, which resets the home time zone to "auto"
        // below.
        boolean homTimeZoneSwitch = jsonObject.optBoolean("preferences_home_tz_enabled");

        final String homTimeZone = jsonObject.optString("preferences_home_tz");
        // Runs later on the main thread, so the time zone change may happen after this method
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!homTimeZoneSwitch) {
                    TimeZoneUtils.setHomeTimeZone(context, "auto");
                } else {
                    // With the switch on but no zone stored, the current home time zone is left
                    // unchanged.
                    if (!TextUtils.isEmpty(homTimeZone)) {
                        TimeZoneUtils.setHomeTimeZone(context, homTimeZone);
                    }
                }
            }
        });
        String calendarType = jsonObject.optString("preferences_vivo_calendar_type", "");
        if (!TextUtils.isEmpty(calendarType)) {
            SettingsUtils.setCalendarType(context, calendarType);
        }
        // -1 stands for a missing key, which leaves the dedup state unchanged.
        int deduplicationState = jsonObject.optInt("deduplicationState", -1);
        if (deduplicationState > -1) {
            DeduplicationHelper.updateState(context, "deduplicationState", deduplicationState);
        }
        // Becomes the progress maximum for the restore, and 0 skips the event restore tasks.
        eventCount = jsonObject.optInt("totalNum", 0);
        if (progressListener != null) {
            progressListener.onProgress(eventCount, 0);
        }
        int courseTableCompt = jsonObject.optInt("courseTableNumber", 0);
        CalLog.debug(TAG, "restoreBackupData eventNum count is " + eventCount + ",courseTableCount" + courseTableCompt);
        CountDownLatch countDownLatch = null;
        // With events present every task is restored. With none, only course tables are restored
        // when courseTableNumber is above 0. Otherwise no task runs and no latch is created.
        if (eventCount > 0) {
            BirthdayBackup birthdayBackup = new BirthdayBackup(context, this, jsonObject);
            AnniversaryBackup anniversaryBackup = new AnniversaryBackup(context, this, jsonObject);
            DaysMatterBackup daysMatterBackup = new DaysMatterBackup(context, this, jsonObject);
            OtherEventBackup otherEventBackup = new OtherEventBackup(context, this, jsonObject);
            LocalEventBackup localEventBackup = new LocalEventBackup(context, this, jsonObject);
            VivoCustomEventBackup customEventBackup = new VivoCustomEventBackup(context, this, jsonObject);
            VivoDefaultEventBackup defaultEventBackup = new VivoDefaultEventBackup(context, this, jsonObject);
            // Set by markAssistantBackupSupported; when false, the assistant task is built but
            // never run.
            boolean assistant = MMKVUtils.getPreferencesByScope("BackupData", true)
                    .getBoolean("backup_support_assistant", false);
            AssistantEventBackup assistantEventBackup = new AssistantEventBackup(context, this, jsonObject);
            CourseBackup courseBackup = new CourseBackup(context, this, jsonObject);
            HolidayDataBackup holidayBackup = new HolidayDataBackup(context, this, jsonObject);
            // Called before any restore task starts, in both the full and the course-only paths.
            SyncSdk.getInstance().clearCacheByAccountRemove();

            // Must match the runRestoreTask calls below: nine fixed tasks plus the assistant task
            // only when the flag is set.
            countDownLatch = new CountDownLatch(assistant ? 10 : 9);

            runRestoreTask(countDownLatch, localEventBackup);
            runRestoreTask(countDownLatch, birthdayBackup);
            runRestoreTask(countDownLatch, anniversaryBackup);
            runRestoreTask(countDownLatch, daysMatterBackup);
            runRestoreTask(countDownLatch, otherEventBackup);
            runRestoreTask(countDownLatch, customEventBackup);
            runRestoreTask(countDownLatch, defaultEventBackup);
            runRestoreTask(countDownLatch, courseBackup);
            runRestoreTask(countDownLatch, holidayBackup);
            if (assistant) {
                runRestoreTask(countDownLatch, assistantEventBackup);
            }
        } else if (courseTableCompt > 0) {
            // Course-only path, with one task and a latch of 1.
            CourseBackup courseBackup = new CourseBackup(context, this, jsonObject);
            SyncSdk.getInstance().clearCacheByAccountRemove();
            countDownLatch = new CountDownLatch(1);
            runRestoreTask(countDownLatch, courseBackup);
        }
        // Null only when neither path ran, so nothing is awaited.
        if (countDownLatch != null)
            countDownLatch.await();
        CalLog.debug(TAG, "restoreBackupData: end...");

    }

    //设置取消状态
    public void setBackupCanceled(boolean isCancel) {
        // Updates the static flag, so the change is seen by every packager instance.
        CalLog.debug(TAG, "setBackupCancel: isCancel = " + isCancel);
        canceled.set(isCancel);
    }

    /**
     * Stores an externally supplied backup string under the same scope and key that getBackupData
     * reads.
     */
    public void saveBackupData(String backupData) {
        MMKVUtils.getPreferencesByScope("BackupData", true)
                .edit().putString("BackupData", backupData).apply();
    }

    /**
     * Read by restoreCalendarSettings to decide whether the assistant restore task runs; nothing
     * shown here resets it to false.
     */
    public void markAssistantBackupSupported() {
        MMKVUtils.getPreferencesByScope("BackupData", true)
                .edit().putBoolean("backup_support_assistant", true).apply();
    }

    /**
     * Must be set before packageBackupData or restoreCalendarSettings to receive their initial
     * callback with progress 0.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Receives the event total as maxProgress, not getMaxProgress.
     */
    public interface ProgressListener {
        void onProgress(int maxProgress, int currentProgress);
    }
}
