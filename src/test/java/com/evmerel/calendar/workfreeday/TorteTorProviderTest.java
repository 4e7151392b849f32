package com.evmerel.calendar.workfreeday;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evmerel.calendar.CalendarTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.MMKVUtils;
import app.util.StorageContextHolder;

@RunWith(RobolectricTestRunner.class)
public class TorteTorProviderTest {
    private static final String[] COLUMNS = {"year", "date", "work", "free"};

    @Test
    public void answersTheStoredWorkAndFreeDaysOfAYearAndADay() {
        Context context = RuntimeEnvironment.getApplication();
        MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(), "holiday", 2)
                .edit().putString("holiday", "{year:2024,workday:{2024-040},freeday:{2024-001,2024-002}}").commit();
        try (Cursor year = context.getContentResolver().query(Uri.parse("content://com.vivo.calendar.TorteTorProvider/year/2024"), COLUMNS, null, null, null)) {
            assertEquals(3, year.getCount());
            year.moveToFirst();
            assertEquals(40, year.getInt(1));
            assertEquals(1, year.getInt(2));
        }
        try (Cursor other = context.getContentResolver().query(Uri.parse("content://com.vivo.calendar.TorteTorProvider/year/2025"), COLUMNS, null, null, null)) {
            assertEquals(0, other.getCount());
        }
        int newYear = CalendarTime.julianDay(2024, 1, 1);
        try (Cursor day = context.getContentResolver().query(Uri.parse("content://com.vivo.calendar.TorteTorProvider/yearday/" + newYear), COLUMNS, null, null, null)) {
            assertEquals(1, day.getCount());
            day.moveToFirst();
            assertEquals(1, day.getInt(3));
        }
    }
}
