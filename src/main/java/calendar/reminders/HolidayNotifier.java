/*
 * Posts a one-off notification when tomorrow is a listed make-up workday, the first weekday of a
 * break, or the first weekday after one, checking the user's morning alarms first. run loads the
 * holiday table from preferences into the workdays, freedays and years lists.
 * showHolidayNotification then compares today's and tomorrow's "year.dayOfYear" keys against those
 * lists and asks hasWorkdayAlarm to query an alarm content provider. After posting, it schedules
 * an RTC broadcast to HolidayReceiver near the next midnight. The lists are instance state, so
 * loading must come before showing.
 */
package calendar.reminders;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.evmerel.calendar.R;
import com.evmerel.calendar.alerts.HolidayReceiver;

import app.util.CalLog;
import app.util.MMKVUtils;
import app.util.SystemServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HolidayNotifier implements Runnable {
    private static final long[] VIBRATE_PATTERN = new long[] {0, 250, 250, 250};
    
    // alarm day masks, indexed by Calendar.DAY_OF_WEEK (Sunday = 1)
    private static final int[] DAY_OF_WEEK_MASKS = {
            0, 64, 1, 2,
            4, 8, 16, 32
            };  
    
    /**
     * matchesDayMask is fed column index 2, so daysofweek must stay third in this projection.
     */
    private static final String[] ALARM_PROJECTION = new String[] {
        "_id",
        "hour",
        "daysofweek",
        "enabled"
    };
            
    private final Context context;   
    
    /**
     * Hold "year.dayOfYear" strings, rebuilt on every loadHolidayData call; years holds only the
     * year parts.
     */
    private List workdays;
    private List freedays;
    private List years;
    
    public HolidayNotifier(Context context) { 
        this.context = context;       
    }   
    
    /**
     * Walks blocks shaped {year:Y,workday:{…},freeday:{…}} and appends each block's year, workday
     * tokens and freeday tokens. The offsets are fixed widths: begin+5 skips "year:", i+10 skips
     * ",workday:{" and k+11 skips "},freeday:{", so an added space or a different key order shifts
     * every substring.
     */
    private void parseHolidayData(String startStrHoliday) {
        int begin = startStrHoliday.indexOf("year:",0); //从0开始搜索“year:”的位置
        // The loop ends when indexOf returns -1 after the last block; the stored string begins
        // with "{", so the first marker sits at index 1.
        while(begin > 0) {
            //通过第一个":"与first ","确定年份，如果两个相同的字符串起点址相同，indexOf返回的是第一次的位置。
            int i = startStrHoliday.indexOf(",", begin); 
            String yearStr = startStrHoliday.substring(begin+5, i); //第一个":"与first ","之间是年份
            years.add(yearStr);

            //找到年份描述后面第一个}，作为workday字符串的结束位置
            int k = startStrHoliday.indexOf("}",i); 
            String workdays_str = startStrHoliday.substring(i+10, k); //获取workdays字符串，直接按","打散
            // Tokens are kept as raw strings, so lookups must use the same unpadded "year.day"
            // text.
            workdays.addAll(Arrays.asList(workdays_str.split(",")));
            
            //找到workday后面的第一个}，作为freedays字符串的结束位置
            int l = startStrHoliday.indexOf("}",k + 1);
            String freedays_str = startStrHoliday.substring(k + 11, l); //获取freedays字符串，直接按","打散
            freedays.addAll(Arrays.asList(freedays_str.split(",")));
            
            //找后续的,year:
            begin = startStrHoliday.indexOf("year:",l);
        }
    }
          
    private void loadHolidayData() {
        // The literal is used only when no "holiday" value is stored; it holds two year blocks in
        // the format parseHolidayData expects.
        SharedPreferences mPrefs = MMKVUtils.getPreferencesByScopeAndMode("holiday", true, 2);
        workdays = new ArrayList();
        freedays = new ArrayList();
        years = new ArrayList();
        String encodedHolidaysString = mPrefs.getString("holiday", "{year:2015,workday:{2015.4,2015.46,2015.59,2015.249,2015.283},freeday:{2015.1,2015.2,2015.3,2015.49,2015.50,2015.51,2015.52,2015.53,2015.54,2015.55,2015.94,2015.95,2015.96,2015.121,2015.122,2015.123,2015.171,2015.172,2015.173,2015.246,2015.247,2015.248,2015.269,2015.270,2015.274,2015.275,2015.276,2015.277,2015.278,2015.279,2015.280}},{year:2016,workday:{2016.37,2016.45,2016.164,2016.262,2016.282,2016.283},freeday:{2016.1,2016.2,2016.3,2016.38,2016.39,2016.40,2016.41,2016.42,2016.43,2016.44,2016.93,2016.94,2016.95,2016.121,2016.122,2016.123,2016.161,2016.162,2016.163,2016.259,2016.260,2016.261,2016.275,2016.276,2016.277,2016.278,2016.279,2016.280,2016.281}}");
        parseHolidayData(encodedHolidaysString);
    }  
    
    /**
     * Returns whether to notify. With isHoliday true, the result is true unless an enabled alarm
     * in hours 6 to 9 rings on day_of_week, and a null cursor or exception also gives true. With
     * isHoliday false, it is true only when an enabled Monday-to-Friday alarm in that range
     * exists, and false on a null cursor or exception.
     */
    private boolean hasWorkdayAlarm(boolean isHoliday,int day_of_week) {
        //根据假期查询工作日为周几，设置该周的闹钟开关数据
        boolean alarmStateOn = false;
        Uri alarm_uri = Uri.parse("content://com.cn.google.AlertClock/alarm");
        Cursor c = null;
        if (isHoliday) {    //第二天是工作日，需要判断该工作日是否有闹钟，有闹钟不提醒
            try {
                c = context.getContentResolver().query(alarm_uri, ALARM_PROJECTION,
                        "hour > 5 and hour < 10 and enabled = 1",
                                null, null);
                if (c == null) {
                    return true;                    
                } else {
                    c.moveToPosition(-1);
                    // Maps Calendar.DAY_OF_WEEK to the alarm's bit: for Wednesday (4) the mask is
                    // 4, and an alarm with daysofweek 31 gives 31 & 4 = 4, a match.
                    int daysOfWeek = DAY_OF_WEEK_MASKS[day_of_week];
                    
                    // Stops at the first alarm covering that day; an alarm whose daysofweek is 0
                    // never matches.
                    while (c.moveToNext()) {
                        if (matchesDayMask(daysOfWeek, c.getInt(2))) {
                            alarmStateOn = true;                                            
                            break;
                        }
                    }
                }               
                
                if (!alarmStateOn) {
                    return true;
                } else
                    return false;
            } catch (Exception exception) {
                CalLog.e("HolidayServiceForO","hasAlarm catch exception, isWork: true");
                return true;
            } finally {
                if (c != null) {
                    c.close();
                }
            }            
        } else {    //第二天放假，需要判断是否有工作日响的闹钟，有则提醒
            try {
                // The equality test counts only alarms set to exactly 31, the Monday-to-Friday
                // bits in DAY_OF_WEEK_MASKS; an alarm that also rings on weekends does not count.
                c = context.getContentResolver().query(alarm_uri, ALARM_PROJECTION,
                        "hour > 5 and hour < 10 and daysofweek = 31" +
                                " and enabled = 1",
                                null, null);    //周一到周五响的闹钟
                if (c == null) {
                    return false;                    
                } else if (c.getCount() > 0) {
                    alarmStateOn = true;
                }
                if (!alarmStateOn) {
                    return false;
                } else
                    return true;
            } catch (Exception exception) {
                CalLog.e("HolidayServiceForO","hasAlarm catch exception, isWork: false");
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }
    
    private boolean matchesDayMask(int daysOfWeek, int daysOfWeek_input) {
        return (daysOfWeek_input & daysOfWeek) > 0;
    }        
                
    private void showHolidayNotification(Context context)
    {
        // Keys are year + "." + DAY_OF_YEAR to match the parsed tokens; on a year's last day,
        // tomorrow's key becomes the next year with day 1.
        Calendar cal = Calendar.getInstance();  
        cal.setTimeInMillis(System.currentTimeMillis());
        String name = cal.get(Calendar.YEAR) + "." +cal.get(Calendar.DAY_OF_YEAR);        
        int weekCount = cal.get(Calendar.DAY_OF_WEEK);  //周日是1，周六是7。    
        // From here cal stays on tomorrow for the rest of the method, including the alarm extras
        // and time below.
        cal.add(Calendar.DATE, 1);
        String nextDayName = cal.get(Calendar.YEAR) + "." +cal.get(Calendar.DAY_OF_YEAR);       
        int nextWeekCount = cal.get(Calendar.DAY_OF_WEEK);

        Notification notification = null;
        Resources res = this.context.getResources();
        // Three cases are tried in order and only the first match can post: tomorrow is a listed
        // workday; tomorrow is a freeday starting a break on a weekday; or today is a freeday and
        // tomorrow is an unlisted weekday, so the break ends.
        if (workdays.contains(nextDayName)) {
            if (hasWorkdayAlarm(true, nextWeekCount)) {
            notification = HolidayReceiver.buildHolidayNotification(context,
                    res.getString(R.string.workday_notification_message),
                    res.getString(R.string.handle_work_day));
            notification.tickerText = res.getString(R.string.workday_notification_message);
        }
        } else if (freedays.contains(nextDayName)) {
            // Requires that today is not already a freeday, that tomorrow is neither Sunday (1)
            // nor Saturday (7), and that a weekday alarm would ring on the holiday.
            if (!freedays.contains(name) && (nextWeekCount != 1 && nextWeekCount != 7) && hasWorkdayAlarm(false, nextWeekCount)) {
                notification = HolidayReceiver.buildHolidayNotification(context,
                        res.getString(R.string.holiday_notification_message),
                        res.getString(R.string.handle_holiday));
                notification.tickerText = res.getString(R.string.holiday_notification_message);
            }
        } else if (freedays.contains(name) && (nextWeekCount != 1 && nextWeekCount != 7) && hasWorkdayAlarm(true, nextWeekCount)) {
            notification = HolidayReceiver.buildHolidayNotification(context,
                    res.getString(R.string.workday_notification_message),
                    res.getString(R.string.handle_work_day));
            notification.tickerText = res.getString(R.string.workday_notification_message);
        }
        if (notification != null) {
            final NotificationManager nm = SystemServices.getInstance( context ).getNotificationManager();

            notification.defaults |= Notification.DEFAULT_LIGHTS;

            TelephonyManager mTelephoneManager = SystemServices.getInstance( context ).getTelephonyManager();
            int vibrateSettingValue = SystemServices.getInstance( context ).getAudioManager().getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            // Vibration is added only when the ringer vibrate setting is on or only-in-silent and
            // NotificationChannels.isInCall reports no call.
            if((AudioManager.VIBRATE_SETTING_ON == vibrateSettingValue || AudioManager.VIBRATE_SETTING_ONLY_SILENT == vibrateSettingValue) && !NotificationChannels.isInCall(mTelephoneManager)) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                CalLog.d("HolidayServiceForO","no incoming call! vibrate");
            } else {
                CalLog.d("HolidayServiceForO","has incoming call! cancel vibrate");
            }

            NotificationChannels.syncChannelSettings(context,"com.evmerel.calendar.notify");
            int notificationId = 11001;
            // Cancelling the fixed id first replaces an earlier holiday notice with a newly posted
            // one.
            nm.cancel(notificationId);
            nm.notify(notificationId, notification);
            
            // clear the notification:
            AlarmManager am = SystemServices.getInstance( context ).getAlarmManager();
            // The extras carry id 2 and tomorrow's year, day and hour.
            Intent intent = new Intent("com.vivo.action.calendar.HOLIDAY_CANCEL_NOTIFY");
            intent.setClass(context, HolidayReceiver.class);
            intent.putExtra("id", 2);
            int yearintent = cal.get(Calendar.YEAR);
            int dayofyear = cal.get(Calendar.DAY_OF_YEAR);
            int hourofday = cal.get(Calendar.HOUR_OF_DAY);
            int minuteofdate = cal.get(Calendar.MINUTE);
            int secondofdate = cal.get(Calendar.SECOND);
            intent.putExtra("year", yearintent);
            intent.putExtra("day", dayofyear);
            intent.putExtra("hour",hourofday);

            // Adds the time left until midnight to now: at 21:30:15 it is 86400000 − 75600000 −
            // 1800000 − 15000 = 8985000 ms, 2 h 29 min 45 s. Milliseconds within the second are
            // not subtracted, so the target can land up to a second past midnight.
            final long nextTime = 86400000L - 3600000L * hourofday - 60000L * minuteofdate - 1000L * secondofdate + System.currentTimeMillis();
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for
            // the same intent, so only the latest schedule stays.
            PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC does not wake the device, so the broadcast can arrive late if the device sleeps
            // past midnight.
            am.set(AlarmManager.RTC, nextTime, operation);
        }
    }         
    
    @Override
    public void run() {
        CalLog.d("HolidayServiceForO","run in background thread");
        // showHolidayNotification reads the lists, so they are rebuilt first on every run.
        loadHolidayData();
        showHolidayNotification(context);
    }
    
}
