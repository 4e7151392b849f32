/*
 * Keeps, as a Julian day number in a preferences file, the day until which a closed CPD card stays
 * closed, and checks whether that day has arrived. updateCloseExpireDay writes today plus a count
 * of days, and isCloseExpired compares today with the stored day, both using the device's local
 * calendar.
 */
package com.evmerel.calendar.ads.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CalLog;
import app.util.MMKVUtils;

import java.util.Calendar;

/**
 * 记录cpd卡片关闭后的截止日期
 */
public final class CpdCloseAssistant {
    private static final String TAG = "CpdCloseAssistant";
    private static final String SP_NAME = "calendar_ads";
    private static final String SP_KEY_CLOSE_ENDDAY = "close_endday";
    public static final int ROOKIE_SAFE_DAYS = 14;

    /**
     * volatile lets a thread that reads the instance outside the lock also see it fully built.
     */
    private static volatile CpdCloseAssistant mInstance;

    private CpdCloseAssistant() {
    }

    public static CpdCloseAssistant getInstance() {
        if (mInstance == null) {
            synchronized (CpdCloseAssistant.class) {
                if (mInstance == null) {
                    mInstance = new CpdCloseAssistant();
                }
            }
        }
        return mInstance;
    }

    // Julian day number of a Gregorian date
    private int getJulianDay(int year, int month, int day) {
        // a is 1 for January and February and 0 otherwise, so the count starts the year in March:
        // month 1 gives m = 10 and month 3 gives m = 0, which puts the leap day at the end of a
        // counted year.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + a*12 - 3;
        return day + ((153*m + 2)/5) + (365*y) + (y/4) - (y/100) + (y/400) - 32045;
    }

    public boolean isCloseExpired(Context context) {
        SharedPreferences sp = MMKVUtils.getSharedPreferences2(context, SP_NAME);
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);

        int julianDay = getJulianDay(year, month, day);
        // With nothing stored, the default is today, so the close counts as expired.
        int closeEndDay = sp.getInt(SP_KEY_CLOSE_ENDDAY, julianDay);
        CalLog.debug(TAG, "isCloseExpired closeEnd julianDay: " + closeEndDay);
        // For example, after updateCloseExpireDay with 14 days, this is false for the next 13 days
        // and true from the 14th day on.
        return julianDay >= closeEndDay;
    }

    public void updateCloseExpireDay(Context context, int days) {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int julianDay = getJulianDay(year, month, day);
        // A days value of 0 stores today, so isCloseExpired turns true at once.
        MMKVUtils.getSharedPreferences2(context, SP_NAME)
                .edit().putInt(SP_KEY_CLOSE_ENDDAY, julianDay + days)
                .apply();
    }
}
