/*
 * Turns an instances cursor into the lists of BaseAppModel. buildFromCursor resets the lists and
 * makes one bucket per day. For each instance that overlaps the window, it appends one EventInfo
 * and one RowInfo per covered day, and every row holds that EventInfo's index. readEvent builds
 * the texts with DateUtils, and the small getters read absent columns as 0 or null. EventHelper
 * uses it with a one-day window to read back an event it saved.
 */
package com.evmerel.calendar.flip.voice.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;

import java.util.Formatter;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Buckets the instances of the loader's cursor into dayCount days from the given day: an event
 * gets one row in each of those days that it covers.
 */
public class VoiceAgendaModel extends BaseAppModel {
    private final Context context;
    private final CalendarTime day;
    private final int dayCount;

    /**
     * timeZone is not kept; buildFromCursor takes the zone it formats with.
     */
    public VoiceAgendaModel(Context context, String timeZone, CalendarTime day, int dayCount) {
        this.context = context;
        this.day = day;
        this.dayCount = dayCount;
    }

    @Override
    public void buildFromCursor(Cursor cursor, String timeZone) {
        clearEvent();
        // clearEvent only empties the buckets, so they are dropped too and rebuilt to match
        // dayCount.
        mBuckets.clear();
        for (int i = 0; i < dayCount; i++) {
            mBuckets.add(new LinkedList<RowInfo>());
        }
        int firstDay = CalendarTime.julianDayOffset(day.getMillisTruncated(), day.getGmtOffset());
        // lastDay is inclusive: with dayCount 1 the window is the single Julian day firstDay.
        int lastDay = firstDay + dayCount - 1;
        // A null cursor is an empty result (Utils.copyCursorAsMatrix gives null for no rows): the days stay empty.
        if (cursor == null) {
            return;
        }
        // Rewinding lets the loop start at the first row even when the cursor was moved before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int startDay = getInt(cursor, "startDay");
            int endDay = getInt(cursor, "endDay");
            if (endDay < firstDay || startDay > lastDay) {
                continue;
            }
            int index = mEventInfos.size();
            mEventInfos.add(readEvent(cursor, timeZone));
            // For firstDay 100 and dayCount 3 (lastDay 102), an instance from day 99 to 101 is
            // clipped to days 100 and 101, giving rows in buckets 0 and 1 that share one mIndex.
            for (int d = Math.max(startDay, firstDay); d <= Math.min(endDay, lastDay); d++) {
                RowInfo row = new RowInfo(index);
                mRowInfos.add(row);
                mBuckets.get(d - firstDay).add(row);
            }
        }
    }

    private EventInfo readEvent(Cursor cursor, String timeZone) {
        EventInfo info = new EventInfo();
        info.id = getLong(cursor, "event_id");
        info.title = getString(cursor, "title");
        info.allDay = getInt(cursor, "allDay") != 0;
        info.start = getLong(cursor, "begin");
        info.end = getLong(cursor, "end");
        info.color = getInt(cursor, "calendar_color");
        info.ownerAccount = getString(cursor, "ownerAccount");
        info.instanceStatus = getInt(cursor, "instance_status");
        String meetingStatus = getString(cursor, "vivo_meeting_status");
        // Parsed only when the text is all digits: "2" gives 2, while null, "" or "2a" give 0.
        info.meetingStatus = !TextUtils.isEmpty(meetingStatus) && TextUtils.isDigitsOnly(meetingStatus)
                ? Integer.parseInt(meetingStatus) : 0;
        info.visibTime = !info.allDay;
        // All-day instances are stored in UTC.
        String zone = info.allDay ? "UTC" : timeZone;
        if (info.allDay) {
            info.when = context.getString(R.string.edit_event_all_day_label);
        } else {
            int flags = DateUtils.FORMAT_SHOW_TIME;
            if (DateFormat.is24HourFormat(context)) {
                flags |= DateUtils.FORMAT_24HOUR;
            }
            info.when = format(info.start, info.end, flags, zone);
        }
        // Passing start as both ends formats just the date the instance starts on.
        info.day = format(info.start, info.start, DateUtils.FORMAT_SHOW_DATE, zone);
        return info;
    }

    private String format(long start, long end, int flags, String zone) {
        // formatDateRange appends to the formatter's builder, so a new one per call keeps texts
        // from running together.
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        return DateUtils.formatDateRange(context, formatter, start, end, flags, zone).toString();
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
