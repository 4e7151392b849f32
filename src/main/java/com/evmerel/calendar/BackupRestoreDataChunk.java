/*
 * Moves the calendar settings between devices as one JSON document through the EasyTransfer chunk
 * callbacks. onInit picks the direction from its mode argument: mode 4 packs the current
 * preferences and the system week-start value into an in-memory input stream that onRead drains,
 * and mode 5 opens an empty output stream that onWrite fills. When writing ends, onWriteFinish
 * parses the collected bytes and applies them through setCalendarSettings, then refreshes the week
 * start and calendar visibility. The preferences, resolver and context fields set in onInit are
 * shared by every later callback, so onInit must run first.
 */
package com.evmerel.calendar;

import app.util.TimeZoneUtils;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.evmerel.calendar.util.AccountUtils;
import com.evmerel.calendar.util.LogUtil;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs up and restores the calendar settings as a JSON chunk for EasyTransfer.
 */
public class BackupRestoreDataChunk extends DataBackupRestore {

    private static final String TAG = "BackupRestoreDataChunk";
    /**
     * Mode passed to onInit; onClose checks it to decide which stream to close.
     */
    private int mode;
    private ByteArrayInputStream inputStream = null;
    private int bytesRead = 0;
    private ByteArrayOutputStream outputStream;
    private SharedPreferences preferences = null;
    private ContentResolver resolver = null;
    /**
     * Week-start system value captured in mode 5 before restoring, so onWriteFinish can tell
     * whether the restore changed it.
     */
    private int firstDayOfWeek;
    private Context context = null;

    @Override
    public boolean onInit(Context context, int i) {
        LogUtil.debug(TAG, "onInit() called with: mode = [" + i + "]");
        this.mode = i;
        this.context = context;
        TimeZoneUtils.getTimeZone(this.context, (Runnable) null);
        preferences = CalendarSettingsActivity.getCalendarPreferences(context);
        resolver = context.getContentResolver();
        // Only modes 4 and 5 set up a stream; modes 0 to 3 succeed with both streams left null, so
        // onRead returns -1 and onWrite ignores data. Any other mode makes onInit return false.
        switch (i) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each key is read with a fallback default, so the backup always carries every
                    // key even on a device where a setting was never saved.
                    jsonObject.put("preferences_alerts_type", preferences.getString("preferences_alerts_type",
                            "1"));
                    jsonObject.put("preferences_default_reminder", preferences.getString("preferences_default_reminder", "5"));
                    jsonObject.put("preferences_default_reminder_allday", preferences.getInt("preferences_default_reminder_allday", -9 * 60));
                    jsonObject.put("preferences_default_reminder_allday_time", preferences.getInt("preferences_default_reminder_allday_time", 9 * 60));

                    jsonObject.put("preferences_default_reminder_birth", preferences.getInt("preferences_default_reminder_birth", 2340));
                    jsonObject.put("preferences_default_reminder_birth_time", preferences.getInt("preferences_default_reminder_birth_time", 9 * 60));

                    // The week start is read from system settings, not from the calendar
                    // preferences, and setCalendarSettings writes it back to both places.
                    jsonObject.put("calendar_first_day_of_week", Settings.System.getInt(resolver, "calendar_first_day_of_week", 1));

                    jsonObject.put("preferences_show_week_num", preferences.getBoolean("preferences_show_week_num", false));
                    jsonObject.put("preferences_show_assistant_event", preferences.getBoolean("preferences_show_assistant_event", true));


                    jsonObject.put("preferences_home_tz_enabled", preferences.getBoolean("preferences_home_tz_enabled", false));
                    jsonObject.put("preferences_home_tz", preferences.getString("preferences_home_tz", CalendarTime.getDefaultTimeZone()));

                    jsonObject.put("preferences_default_reminder_anniversary", preferences.getInt("preferences_default_reminder_anniversary", 2340));
                    jsonObject.put("preferences_default_reminder_anniversary_time", preferences.getInt("preferences_default_reminder_anniversary_time", 9 * 60));
                    jsonObject.put("preferences_default_reminder_days_matter", preferences.getInt("preferences_default_reminder_days_matter", 2340));
                    jsonObject.put("preferences_default_reminder_days_matter_time", preferences.getInt("preferences_default_reminder_days_matter_time", 9 * 60));
                    jsonObject.put("preferences_default_reminder_others", preferences.getInt("preferences_default_reminder_others", -9 * 60));
                    jsonObject.put("preferences_default_reminder_others_time", preferences.getInt("preferences_default_reminder_others_time", 9 * 60));

                    jsonObject.put("preferences_show_new_func", preferences.getBoolean("preferences_show_new_func", true));
                    jsonObject.put("preferences_show_subs", preferences.getBoolean("preferences_show_subs", true));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed put aborts initialisation and leaves inputStream null.
                    return false;
                }
                // The whole document is serialised once here; onRead later hands it out in pieces.
                inputStream = new ByteArrayInputStream(jsonObject.toString().getBytes());
                break;

            case 5:
                outputStream = new ByteArrayOutputStream();
                firstDayOfWeek = Settings.System.getInt(resolver, "calendar_first_day_of_week", 1);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public int onRead(byte[] bytes) {
        // A null stream means onInit did not run in mode 4, and -1 tells the caller there is
        // nothing to read.
        if (inputStream == null) {
            return -1;
        }
        try {
            // ByteArrayInputStream returns the number of bytes copied, or -1 once drained; a
            // 1500-byte document read with a 1024-byte buffer yields 1024, then 476, then -1.
            bytesRead = inputStream.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        LogUtil.debug(TAG, "onRead: length = " + bytesRead + "  bytes = " + bytes);
        return bytesRead;
    }

    @Override
    public void onWrite(byte[] bytes, int i, int i1) {
        LogUtil.debug(TAG, "onWrite() called with: bytes = [" + bytes + "], off = [" + i + "], len = [" + i1 + "]");
        // Bytes are collected only when onInit ran in mode 5; otherwise they are dropped.
        if (outputStream != null) {
            try {
                // Chunks are appended in arrival order, so the final buffer is the concatenation
                // of every call.
                outputStream.write(bytes, i, i1);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReadFinish(int i) {
        super.onReadFinish(i);
        LogUtil.debug(TAG, "onReadFinish() called with: code = [" + i + "]");
    }

    @Override
    public void onWriteFinish(int i) {
        super.onWriteFinish(i);
        LogUtil.debug(TAG, "onWriteFinish() called with: code = [" + i + "]");

        if (outputStream != null) {
            // The JSON is only parsed after the last chunk arrives, because any single chunk may
            // end mid-document.
            String json = new String(outputStream.toByteArray());
            //根据json 恢复偏好设置项和系统设置项
            setCalendarSettings(json);

            // Re-reading the system value after the restore and comparing it with the snapshot
            // triggers the refresh only when the week start actually differs.
            int firstDayOfWeek2 = Settings.System.getInt(resolver, "calendar_first_day_of_week", 1);
            if (firstDayOfWeek != firstDayOfWeek2) {
                LogUtil.debug(TAG, "onWriteFinish weekstart changed to: " + firstDayOfWeek2);
                CalendarUtils.refreshWeekStart(context, true);
            }

            // Runs after setCalendarSettings has applied its edits, so it sees the restored
            // assistant-event flag.
            updateCalendarVisibility(resolver, preferences);

            CalendarSettingsActivity.updateAccountInfo(AccountUtils.getInstance(context).getAccountInfo());
        } else {
            LogUtil.error(TAG, "onWriteFinish outputStream is null");
        }
    }

    @Override
    public void onClose() {
        LogUtil.debug(TAG, "onClose()");
        super.onClose();
        try {
            // The input stream is closed only when mode is 2; in every other case the output
            // stream, if one exists, is closed.
            if (mode == 2 && inputStream != null) {
                inputStream.close();
            } else if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getInfo(int i) {
        LogUtil.debug(TAG, "getInfo()");
        return null;
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        LogUtil.debug(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        // Progress is reported as a single finished unit at once, because the data is produced in
        // onInit and streamed through onRead.
        progressCallBack.onStart(0);
        progressCallBack.onProgressCount(1, 1);
        progressCallBack.onProgressSize(1, 1);
        progressCallBack.onFinish(0);
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        LogUtil.debug(TAG, "onRestore() called with: progressCallBack = [" + progressCallBack + "]");
        // Same single-step progress as onBackup, with different start and finish codes; the real
        // restore work happens in onWriteFinish.
        progressCallBack.onStart(10);
        progressCallBack.onProgressCount(11, 11);
        progressCallBack.onProgressSize(11, 11);
        progressCallBack.onFinish(10);
        return true;
    }


    /**
     * Shows or hides the calendars of the account matched by the shared selection arguments,
     * setting VISIBLE to 1 or 0 from the assistant-event preference.
     */
    private void updateCalendarVisibility(ContentResolver resolver, SharedPreferences preferences) {
        // apply() in setCalendarSettings updates the in-memory preferences at once, so this read
        // returns the restored value even before the disk write finishes.
        boolean showAssistantEvent = preferences.getBoolean("preferences_show_assistant_event", false);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.VISIBLE, showAssistantEvent ? 1 : 0);
        resolver.update(CalendarContract.Calendars.CONTENT_URI, values, "account_name=? AND account_type=?", CalendarSettingsActivity.accountSelectionArgs);
    }

    /**
     * Copies each setting from the JSON into the preference editor, skipping values that are
     * missing or out of range, then writes the week start and time zone to system settings.
     */
    private void setCalendarSettings(String json) {
        if (TextUtils.isEmpty(json)) {
            LogUtil.error(TAG, "setCalendarSettings json is null");
            return;
        }
        // Both are set in onInit; without them no preference or time zone can be written.
        if (preferences == null || context == null) {
            return;
        }

        SharedPreferences.Editor edit = preferences.edit();
        JSONObject jsonObject;
        try {
            LogUtil.debug(TAG, "onWrite: " + json);
            jsonObject = new JSONObject(json);


            String preferences_alerts_type = jsonObject.optString("preferences_alerts_type");
            if (!TextUtils.isEmpty(preferences_alerts_type)) {
                edit.putString("preferences_alerts_type", preferences_alerts_type);
            }
            String preferences_default_reminder = jsonObject.optString("preferences_default_reminder");
            if (!TextUtils.isEmpty(preferences_default_reminder)) {
                edit.putString("preferences_default_reminder", preferences_default_reminder);
            }


            // Integer.MAX_VALUE is the "absent" sentinel here because these offsets can be
            // negative; a backup value of -540 passes and is stored, while a missing key returns
            // the sentinel and the current value stays.
            int preferences_default_reminder_allday = jsonObject.optInt("preferences_default_reminder_allday", Integer.MAX_VALUE);
            if (preferences_default_reminder_allday != Integer.MAX_VALUE) {
                edit.putInt("preferences_default_reminder_allday", preferences_default_reminder_allday);
            }
            // Time-of-day values use -1 as the sentinel and must be zero or more; a value of 540
            // is stored, while a missing key or -5 is skipped.
            int preferences_default_reminder_allday_time = jsonObject.optInt("preferences_default_reminder_allday_time", -1);
            if (preferences_default_reminder_allday_time >= 0) {
                edit.putInt("preferences_default_reminder_allday_time", preferences_default_reminder_allday_time);
            }


            int preferences_default_reminder_birth = jsonObject.optInt("preferences_default_reminder_birth", Integer.MAX_VALUE);
            if (preferences_default_reminder_birth != Integer.MAX_VALUE) {
                edit.putInt("preferences_default_reminder_birth", preferences_default_reminder_birth);
            }
            int preferences_default_reminder_birth_time = jsonObject.optInt("preferences_default_reminder_birth_time", -1);
            if (preferences_default_reminder_birth_time >= 0) {
                edit.putInt("preferences_default_reminder_birth_time", preferences_default_reminder_birth_time);
            }


            // getString throws when the key is absent, which jumps to the catch before apply(), so
            // none of the edits made so far are saved.
            String calendar_first_day_of_week = jsonObject.getString("calendar_first_day_of_week");
            if (!TextUtils.isEmpty(calendar_first_day_of_week)) {
                // The week start is also kept as a string preference under a different key from
                // the system setting.
                edit.putString("preferences_first_day_of_week", calendar_first_day_of_week);
            }

            // A missing key gives false here, while the assistant-event flag on the next line
            // falls back to true.
            edit.putBoolean("preferences_show_week_num", jsonObject.optBoolean("preferences_show_week_num"));
            edit.putBoolean("preferences_show_assistant_event", jsonObject.optBoolean("preferences_show_assistant_event", true));
            //标记偏好设置项来自互传
            edit.putBoolean("FromEasyTransfer", true);


            int birth_anni = jsonObject.optInt("preferences_default_reminder_anniversary", Integer.MAX_VALUE);
            if (birth_anni != Integer.MAX_VALUE) {
                edit.putInt("preferences_default_reminder_anniversary", birth_anni);
            }
            int birth_anni_time = jsonObject.optInt("preferences_default_reminder_anniversary_time", -1);
            if (birth_anni_time >= 0) {
                edit.putInt("preferences_default_reminder_anniversary_time", birth_anni_time);
            }
            int days_anni = jsonObject.optInt("preferences_default_reminder_days_matter", Integer.MAX_VALUE);
            if (days_anni != Integer.MAX_VALUE) {
                edit.putInt("preferences_default_reminder_days_matter", days_anni);
            }
            int days_anni_time = jsonObject.optInt("preferences_default_reminder_days_matter_time", -1);
            if (days_anni_time >= 0) {
                edit.putInt("preferences_default_reminder_days_matter_time", days_anni_time);
            }

            int preferences_default_reminder_others = jsonObject.optInt("preferences_default_reminder_others", Integer.MAX_VALUE);
            if (preferences_default_reminder_others != Integer.MAX_VALUE) {
                edit.putInt("preferences_default_reminder_others", preferences_default_reminder_others);
            }
            int preferences_default_reminder_others_time = jsonObject.optInt("preferences_default_reminder_others_time", -1);
            if (preferences_default_reminder_others_time >= 0) {
                edit.putInt("preferences_default_reminder_others_time", preferences_default_reminder_others_time);
            }

            boolean preferences_show_new_func = jsonObject.optBoolean("preferences_show_new_func", true);
            boolean preferences_show_subs = jsonObject.optBoolean("preferences_show_subs",true);
            edit.putBoolean("preferences_show_new_func", preferences_show_new_func);
            edit.putBoolean("preferences_show_subs", preferences_show_subs);

            // apply() runs before the system settings below, so the preferences are saved even if
            // a later step fails.
            edit.apply();

            // optInt returns 0 if the value cannot be read as a number.
            Settings.System.putInt(resolver, "calendar_first_day_of_week", jsonObject.optInt("calendar_first_day_of_week"));

            boolean preferences_home_tz_enabled = jsonObject.optBoolean("preferences_home_tz_enabled");
            String preferences_home_tz = jsonObject.optString("preferences_home_tz");
            // A disabled home time zone switches to "auto"; an enabled one with a non-empty zone
            // applies that zone; enabled with an empty zone leaves the time zone unchanged.
            if (!preferences_home_tz_enabled) {
                TimeZoneUtils.setTimeZone(context, "auto");
            } else if (!TextUtils.isEmpty(preferences_home_tz)) {
                TimeZoneUtils.setTimeZone(context, preferences_home_tz);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
