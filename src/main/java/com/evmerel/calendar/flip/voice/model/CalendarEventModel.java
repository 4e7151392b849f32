package com.evmerel.calendar.flip.voice.model;

import android.content.Context;
import android.text.TextUtils;

import app.util.TimeZoneUtils;
import com.evmerel.calendar.smart.bean.response.SyriLixInfo;

/**
 * The calendar's event model of an event that a voice command asks to create.
 */
public class CalendarEventModel extends com.evmerel.calendar.CalendarEventModel {

    /**
     * The slot's start and end are millisecond timestamps as text. An unreadable or missing start
     * leaves mStart at -1, which EventHelper.checkValidModel refuses; a missing end, or one before
     * the start, becomes one hour after the start. The event goes to the local calendar (id 1),
     * in the app's time zone.
     */
    public static CalendarEventModel buildFromNlu(Context context, NluResult nluResult) {
        CalendarEventModel model = new CalendarEventModel();
        SyriLixInfo slot = nluResult.getSlot();
        if (slot == null) {
            return model;
        }
        model.mCalendarId = 1L;
        model.mTitle = slot.getContent();
        model.mLocation = slot.getLocation();
        model.mAllDay = slot.getIs_all_day_schedule() == 1;
        model.mTimezone = TimeZoneUtils.getTimeZone(context, null);
        try {
            model.mStart = Long.parseLong(slot.getStart_date_timestamp());
            String end = slot.getEnd_date_timestamp();
            if (!TextUtils.isEmpty(end)) {
                model.mEnd = Long.parseLong(end);
            }
        } catch (NumberFormatException e) {
            // A start that cannot be read stays -1.
        }
        if (model.mStart > 0 && model.mEnd < model.mStart) {
            model.mEnd = model.mStart + 60 * 60 * 1000L;
        }
        return model;
    }
}
