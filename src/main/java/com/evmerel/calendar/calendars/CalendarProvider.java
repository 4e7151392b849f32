/*
 * Hands out one shared provider through getInstance, built from the application context, which
 * lazily creates and caches one CalendarManager and one ThaiLunarCalendar. Each getLunarCalendar
 * call compares the current resource locale with the one seen on the previous call and notifies
 * the cached manager when they differ.
 */
package com.evmerel.calendar.calendars;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CalendarProvider {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built provider to
     * other threads.
     */
    private static volatile CalendarProvider instance;
    private Context context;
    private CalendarManager lunarCalendar = null;
    private ThaiLunarCalendar thaiCalendar = null;
    /**
     * Locale string from the previous getLunarCalendar call; it is null before the first call, so
     * no change is reported then.
     */
    private String lastLocale;

    public CalendarProvider(Context context) {
        this.context = context;
    }

    public static CalendarProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (CalendarProvider.class) {
                if (instance == null) {
                    instance = new CalendarProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @NonNull
    public CalendarManager getLunarCalendar() {

        String locale = context.getResources().getConfiguration().locale.toString();
        if (lunarCalendar == null) {
            lunarCalendar = new CalendarManager(context);
        }

        if (!TextUtils.isEmpty(lastLocale)) {
            if (!lastLocale.equals(locale)) {
                lunarCalendar.onLocaleChanged();
            }
        }
        lastLocale = locale;

        return lunarCalendar;
    }

    @NonNull
    public ThaiLunarCalendar getThaiCalendar() {
        if (thaiCalendar == null) {
            thaiCalendar = new ThaiLunarCalendar(context);
        }
        return thaiCalendar;
    }

}
