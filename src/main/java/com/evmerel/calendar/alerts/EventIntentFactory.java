package com.evmerel.calendar.alerts;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.evmerel.calendar.EventInfoActivity;

/**
 * Intents that open a ringing alert's event, from outside an activity (the alarm float window).
 */
public class EventIntentFactory {

    /**
     * Opens the detail page of the event's occurrence from begin to end, in a task of its own.
     */
    public static Intent createEventIntent(Context context, long eventId, long begin, long end) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
        intent.setClass(context, EventInfoActivity.class);
        intent.putExtra("beginTime", begin);
        intent.putExtra("endTime", end);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
