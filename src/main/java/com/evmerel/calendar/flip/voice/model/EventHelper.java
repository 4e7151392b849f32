package com.evmerel.calendar.flip.voice.model;

import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.flip.voice.BaseVoiceManager;
import com.vivo.security.utils.SLog;

/**
 * Stores the events that voice commands create, and reads each back as the cover screen shows it.
 */
public class EventHelper {
    private static final String[] INSTANCE_PROJECTION = {"event_id", "title", "allDay", "begin", "end",
            "startDay", "endDay", "calendar_color", "ownerAccount"};

    private final Context context;

    public EventHelper(Context context) {
        this.context = context;
    }

    /**
     * A model can be saved when it has a title and a start, and does not end before it starts.
     */
    public static boolean checkValidModel(CalendarEventModel model) {
        return model != null && !TextUtils.isEmpty(model.mTitle) && model.mStart > 0 && model.mEnd >= model.mStart;
    }

    /**
     * Inserts the event off the main thread, then sends handler message 1 with the event id in
     * arg1 and its EventInfo in obj (null when it could not be saved or read back). savingFlag is
     * cleared once the save is over.
     */
    public void saveEvent(CalendarEventModel model, Handler handler, BaseVoiceManager.BooleanHolder savingFlag) {
        new Thread(() -> {
            long eventId = -1;
            EventInfo info = null;
            try {
                ContentProviderResult[] results = context.getContentResolver().applyBatch(CalendarContract.AUTHORITY,
                        new EventOperationBuilder(context).buildSaveOperations(model, null, 0, false));
                eventId = ContentUris.parseId(results[0].uri);
                info = readEvent(model, eventId);
            } catch (Exception e) {
                SLog.e("EventHelper", "save event failed: " + e);
            }
            savingFlag.setValue(false);
            handler.obtainMessage(1, (int) eventId, 0, info).sendToTarget();
        }, "voice-save-event").start();
    }

    private EventInfo readEvent(CalendarEventModel model, long eventId) {
        Uri uri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, (model.mStart - DateUtils.DAY_IN_MILLIS) + "/"
                + (model.mEnd + DateUtils.DAY_IN_MILLIS));
        try (Cursor cursor = context.getContentResolver().query(uri, INSTANCE_PROJECTION, "event_id=?",
                new String[]{String.valueOf(eventId)}, "begin ASC")) {
            if (cursor == null) {
                return null;
            }
            CalendarTime day = new CalendarTime(model.mTimezone);
            day.set(model.mStart);
            VoiceAgendaModel agenda = new VoiceAgendaModel(context, model.mTimezone, day, 1);
            agenda.buildFromCursor(cursor, model.mTimezone);
            return agenda.mEventInfos.isEmpty() ? null : agenda.mEventInfos.get(0);
        }
    }
}
