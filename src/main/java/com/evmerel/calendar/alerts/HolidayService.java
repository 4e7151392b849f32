/*
 * Compares tomorrow against stored lists of holidays and make-up workdays and against the clock's
 * morning alarms, and posts reminder 11001 in the three cases showHolidayNotification handles.
 * HolidayReceiver starts it with a wake lock held. onStartCommand posts one message per start to a
 * background HandlerThread. The handler reloads the lists, runs showHolidayNotification, then
 * releases the wake lock for that startId. When a reminder is posted, the service also vibrates,
 * picks a sound and sets an RTC alarm for the next midnight that sends the cancel action back to
 * HolidayReceiver.
 */
package com.evmerel.calendar.alerts;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.FtBuild;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import calendar.reminders.NotificationChannels;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarSettingsFragment2;

import app.util.SystemSettings;
import app.util.SystemServices;
import app.util.MMKVUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HolidayService extends Service {
    /**
     * Columns read from the alarm provider. Index 2, daysofweek, is the column tested against
     * dayMasks.
     */
    private static final String[] alarmProjection = {"_id", "hour", "daysofweek", "enabled"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, this gives the bit
     * tested in an alarm's daysofweek. Sunday maps to 64, Monday to 1, and so on up to Saturday at
     * 32. DAY_OF_WEEK never produces index 0.
     */
    private static final int[] dayMasks = {0, 64, 1, 2, 4, 8, 16, 32};
    /**
     * Starts at once, then 250 ms on, 250 ms off and 250 ms on. It plays once, since repeat is -1.
     */
    private static final long[] vibratePattern = {0, 250, 250, 250};
    /**
     * Entries are "year.dayOfYear" strings such as "Y.1". parseHolidayData fills them, and
     * showHolidayNotification compares its keys against them.
     */
    private List freedayDates;
    private List workdayDates;
    private List yearList;
    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;

    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Runs on the HandlerThread. The lists are rebuilt for every message, then the
            // reminder is evaluated. The wake lock is released last so the device stays awake
            // through all the work.
            HolidayService.this.loadHolidayData();
            HolidayService holidayService = HolidayService.this;
            holidayService.showHolidayNotification(holidayService);
            HolidayReceiver.releaseWakeLock(HolidayService.this, message.arg1);
        }
    }

    /**
     * Parses repeated blocks of the form {year:Y,workday:{a,b},freeday:{c,d}} and appends to the
     * three lists without clearing them. Each pass finds the comma after "year:", then the first
     * "}" after it (end of the workday list), then the next "}" (end of the freeday list). The
     * offsets are the lengths of ",workday:{" (10) and "},freeday:{" (11). The loop needs "year:"
     * at an index above 0, so text starting with "year:" and no leading brace parses nothing.
     */
    private void parseHolidayData(String str) {
        int iIndexOf = str.indexOf("year:", 0);
        while (iIndexOf > 0) {
            int iIndexOf2 = str.indexOf(",", iIndexOf);
            String strSubstring = str.substring("year:".length() + iIndexOf, iIndexOf2);
            this.yearList.add(strSubstring);
            int iIndexOf3 = str.indexOf("}", iIndexOf2);
            String strSubstring2 = str.substring(",workday:{".length() + iIndexOf2, iIndexOf3);
            this.workdayDates.addAll(Arrays.asList(strSubstring2.split(",")));
            int iIndexOf4 = str.indexOf("}", iIndexOf3 + 1);
            String strSubstring3 = str.substring("},freeday:{".length() + iIndexOf3, iIndexOf4);
            this.freedayDates.addAll(Arrays.asList(strSubstring3.split(",")));
            iIndexOf = str.indexOf("year:", iIndexOf4);
        }
    }

    /**
     * New lists on each call keep repeated runs from accumulating entries. When no "holiday" value
     * is stored, the built-in default covering two years is parsed.
     */
    private void loadHolidayData() {
        SharedPreferences preferencesByScopeAndMode = MMKVUtils.getPreferencesByScopeAndMode("holiday", true, 2);
        this.workdayDates = new ArrayList();
        this.freedayDates = new ArrayList();
        this.yearList = new ArrayList();
        String string = preferencesByScopeAndMode.getString("holiday", "{year:2015,workday:{2015.4,2015.46,2015.59,2015.249,2015.283},freeday:{2015.1,2015.2,2015.3,2015.49,2015.50,2015.51,2015.52,2015.53,2015.54,2015.55,2015.94,2015.95,2015.96,2015.121,2015.122,2015.123,2015.171,2015.172,2015.173,2015.246,2015.247,2015.248,2015.269,2015.270,2015.274,2015.275,2015.276,2015.277,2015.278,2015.279,2015.280}},{year:2016,workday:{2016.37,2016.45,2016.164,2016.262,2016.282,2016.283},freeday:{2016.1,2016.2,2016.3,2016.38,2016.39,2016.40,2016.41,2016.42,2016.43,2016.44,2016.93,2016.94,2016.95,2016.121,2016.122,2016.123,2016.161,2016.162,2016.163,2016.259,2016.260,2016.261,2016.275,2016.276,2016.277,2016.278,2016.279,2016.280,2016.281}}");
        parseHolidayData(string);
    }

    /**
     * True when the two masks share at least one set bit.
     */
    private boolean matchesDayMask(int i, int i2) {
        return (i & i2) > 0;
    }

    /**
     * Reads enabled morning alarms with hour 6 to 9 from the clock provider. With z true, it
     * returns false as soon as one alarm's daysofweek contains the bit for weekday i. It returns
     * true when none does or the query gives no cursor. With z false, i is ignored and the result
     * is true only if at least one such alarm has daysofweek exactly 31. On every return path, any
     * open cursor is closed first.
     */
    private boolean hasConflictingAlarm(boolean z, int i) {
        Cursor cursorQuery;
        Uri uri = Uri.parse("content://com.cn.google.AlertClock/alarm");
        if (z) {
            cursorQuery = getContentResolver().query(uri, alarmProjection, "hour > 5 and hour < 10 and enabled = 1", null, null);
            if (cursorQuery != null) {
                cursorQuery.moveToPosition(-1);
                int i2 = dayMasks[i];
                while (cursorQuery.moveToNext()) {
                    if (matchesDayMask(i2, cursorQuery.getInt(2))) {
                        cursorQuery.close();
                        return false;
                    }
                }
                cursorQuery.close();
            }
            return true;
        }
        cursorQuery = getContentResolver().query(uri, alarmProjection, "hour > 5 and hour < 10 and daysofweek = 31 and enabled = 1", null, null);
        if (cursorQuery != null) {
            if (cursorQuery.getCount() > 0) {
                cursorQuery.close();
                return true;
            }
            cursorQuery.close();
        }
        return false;
    }

    private void showHolidayNotification(Context context) {
        if (FtBuild.getRomVersion() >= 4.0d) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Keys use Calendar's 1-based DAY_OF_YEAR, matching the list format. str is today's key
        // and str2 is tomorrow's, taken after adding one day, which also rolls the year over at
        // the end of December.
        String str = "" + calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String str2 = "" + calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.DAY_OF_YEAR);
        // Tomorrow's weekday, where 1 is Sunday and 7 is Saturday; both are excluded below.
        int i2 = calendar.get(Calendar.DAY_OF_WEEK);
        Resources resources = getResources();
        Notification notificationBuildHolidayNotification = null;
        // Three cases, checked in order. If tomorrow is a listed workday, remind when no morning
        // alarm covers tomorrow's weekday. If tomorrow is a listed freeday, post the holiday
        // reminder when today is not one, tomorrow is Monday to Friday, and an alarm with
        // daysofweek 31 exists. Otherwise, if today is a freeday and tomorrow is Monday to Friday
        // with no covering alarm, post the first reminder. Example: today "Y.123" is a freeday,
        // tomorrow "Y.124" is in neither list and is a Tuesday (i2 = 3), so the third case tests
        // bit 2.
        if (this.workdayDates.contains(str2)) {
            if (hasConflictingAlarm(true, i2)) {
                notificationBuildHolidayNotification = HolidayReceiver.buildHolidayNotification(context, resources.getString(R.string.clock_market_time), resources.getString(R.string.clock_market_time_content));
                notificationBuildHolidayNotification.tickerText = resources.getString(R.string.clock_market_time);
            }
        } else if (this.freedayDates.contains(str2)) {
            if (!this.freedayDates.contains(str) && i2 != 1 && i2 != 7 && hasConflictingAlarm(false, i2)) {
                notificationBuildHolidayNotification = HolidayReceiver.buildHolidayNotification(context, resources.getString(R.string.calendar_holiday), resources.getString(R.string.notification_app_name));
                notificationBuildHolidayNotification.tickerText = resources.getString(R.string.calendar_holiday);
            }
        } else if (this.freedayDates.contains(str) && i2 != 1 && i2 != 7 && hasConflictingAlarm(true, i2)) {
            notificationBuildHolidayNotification = HolidayReceiver.buildHolidayNotification(context, resources.getString(R.string.clock_market_time), resources.getString(R.string.clock_market_time_content));
            notificationBuildHolidayNotification.tickerText = resources.getString(R.string.clock_market_time);
        }
        if (notificationBuildHolidayNotification != null) {
            NotificationManager notificationManager = SystemServices.getInstance(context).getNotificationManager();
            notificationBuildHolidayNotification.defaults |= Notification.DEFAULT_LIGHTS;
            // Vibrates directly, and only if the ringer vibrate setting is on and no call is
            // active.
            boolean z = AudioManager.VIBRATE_SETTING_ON == SystemServices.getInstance(context).getAudioManager().getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            Vibrator vibrator = SystemServices.getInstance(context).getVibrator();
            TelephonyManager telephonyManager = SystemServices.getInstance(context).getTelephonyManager();
            if (z && !NotificationChannels.isInCall(telephonyManager)) {
                vibrator.vibrate(vibratePattern, -1);
            }
            CalendarSettingsFragment2.getPreferences(context);
            // There is no sound during a call or when the calendar_sound system setting is empty.
            // Otherwise the setting's URI goes through Utils.getValidRingtoneUri.
            String systemString = SystemSettings.getSystemString(context.getContentResolver(), "calendar_sound");
            if (NotificationChannels.isInCall(telephonyManager)) {
                notificationBuildHolidayNotification.sound = null;
            } else if (TextUtils.isEmpty(systemString)) {
                notificationBuildHolidayNotification.sound = null;
            } else {
                notificationBuildHolidayNotification.sound = Utils.getValidRingtoneUri(context, Uri.parse(systemString));
            }
            // Cancel and notify both use id 11001, the same id HolidayReceiver cancels.
            notificationManager.cancel(11001);
            notificationManager.notify(11001, notificationBuildHolidayNotification);
            AlarmManager alarmManager = SystemServices.getInstance(context).getAlarmManager();
            // Explicit to HolidayReceiver, whose cancel branch uses the year and day extras; the
            // receiver never reads the hour extra. The action, target and request code stay the
            // same, so FLAG_CANCEL_CURRENT replaces any earlier pending cancel alarm.
            Intent intent = new Intent("com.vivo.action.calendar.HOLIDAY_CANCEL_NOTIFY");
            intent.setClass(context, HolidayReceiver.class);
            intent.putExtra("id", 2);
            int i3 = calendar.get(Calendar.YEAR);
            int i4 = calendar.get(Calendar.DAY_OF_YEAR);
            int i5 = calendar.get(Calendar.HOUR_OF_DAY);
            int i6 = calendar.get(Calendar.MINUTE);
            int i7 = calendar.get(Calendar.SECOND);
            intent.putExtra("year", i3);
            intent.putExtra("day", i4);
            intent.putExtra("hour", i5);
            // RTC alarm at the next midnight, to the second. At 21:30:15 the delay is 86400000 -
            // 75600000 - 1800000 - 15000 = 8985000 ms. The extras carry tomorrow's year and day.
            // The request code is 0.
            alarmManager.set(AlarmManager.RTC, 86400000L - i5 * 3600000L - i6 * 60000L - i7 * 1000L + System.currentTimeMillis(), PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        // Work runs on a background-priority thread, so provider queries and parsing stay off the
        // main thread.
        HandlerThread handlerThread = new HandlerThread("AlertService", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        this.serviceHandler = new ServiceHandler(this.looper);
    }

    @Override // android.app.Service
    public void onDestroy() {
        // Stops the handler thread, and any messages still queued are discarded.
        this.looper.quit();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        // A null intent posts no work. arg1 carries the startId that releaseWakeLock hands to
        // stopSelfResult.
        if (intent != null) {
            Message messageObtainMessage = this.serviceHandler.obtainMessage();
            messageObtainMessage.arg1 = i2;
            this.serviceHandler.sendMessage(messageObtainMessage);
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }
}
