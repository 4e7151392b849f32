package com.evmerel.calendar.dailytext;

import android.content.Context;
import android.database.Cursor;

import calendar.uri.CalendarUris;

/**
 * The daily text is subject channel 9. Its entry shows a red dot while the channel list marks the
 * channel with one (redDot 1) that differs from the last one seen (redDot_old), as the subjects'
 * new labels do.
 */
public class DailyTextRedDotChecker {
    private static final int DAILY_TEXT_CHANNEL = 9;

    public boolean shouldShowRedDot(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarUris.channelListWithStatus,
                new String[] {"redDot", "redDot_old"}, "channelId=?",
                new String[] {String.valueOf(DAILY_TEXT_CHANNEL)}, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1 && cursor.getInt(1) != 1;
        }
    }
}
