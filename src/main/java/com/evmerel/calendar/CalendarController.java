package com.evmerel.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;

import app.util.TimeZoneUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * The event bus between the app's views, one per activity (Context): it holds the selected time and
 * event and the agenda's checked events, and hands each sent event to the registered listeners whose
 * supported types include its type. Event types are bit flags (16384 go to a time, 128 data changed,
 * 512 day selected, 16777216 and 67108864 an event touched, ...).
 */
public class CalendarController {
    private static final WeakHashMap<Context, CalendarController> instances = new WeakHashMap<>();

    private final Context context;
    private final LinkedHashMap<Integer, CalendarListener> handlers = new LinkedHashMap<>();
    private final CalendarTime time = new CalendarTime();
    private final HashSet<Long> checkedEvents = new HashSet<>();
    private long selectedEventId = -1L;

    /** A view or fragment that takes the controller's events. */
    public interface CalendarListener {
        /** The bitwise union of the event types this listener handles. */
        long getSupportedEventTypes();

        void handleEvent(CalendarChangeEvent event);
    }

    /** Where on the screen an event was touched, for a popup menu. */
    public static class AnchorInfo {
        public int x;
        public int y;
        public View anchorView;
        public String fromTag;
    }

    /** One event sent through the controller. */
    public static class CalendarChangeEvent {
        public long eventType;
        public int viewType;
        public long id = -1L;
        public CalendarTime selectedTime;
        public CalendarTime startTime;
        public CalendarTime endTime;
        public long extraLong;
        public String packageName;
        public AnchorInfo anchor;
        public Object sender;
        public String accountName;
        public String accountType;
        public String calSyncValue;
        public String rrule;
        public long calendarId = -1L;
        public int alarmState = -1;
        public boolean isGdEvent;
        public int[] reminderMinutes;

        public CalendarChangeEvent() {
        }

        public CalendarChangeEvent(long eventType, long id, long startMillis, long endMillis) {
            this.eventType = eventType;
            this.id = id;
            this.startTime = new CalendarTime();
            this.startTime.setMillis(startMillis);
            this.endTime = new CalendarTime();
            this.endTime.setMillis(endMillis);
        }
    }

    private CalendarController(Context context) {
        this.context = context;
        time.setMillis(System.currentTimeMillis());
    }

    public static CalendarController getInstance(Context context) {
        synchronized (instances) {
            CalendarController controller = instances.get(context);
            if (controller == null) {
                controller = new CalendarController(context);
                instances.put(context, controller);
            }
            return controller;
        }
    }

    public static void removeInstance(Context context) {
        synchronized (instances) {
            instances.remove(context);
        }
    }

    public void registerHandler(int id, CalendarListener listener) {
        handlers.put(id, listener);
    }

    public void unregisterHandler(int id) {
        handlers.remove(id);
    }

    /** A copy of the selected time. */
    public CalendarTime getTime() {
        CalendarTime copy = new CalendarTime();
        copy.copyFrom(time);
        return copy;
    }

    public long getTimeMillis() {
        return time.getMillis(true);
    }

    public void setTimeMillis(long millis) {
        time.setMillis(millis);
    }

    public long getSelectedEventId() {
        return selectedEventId;
    }

    public void setSelectedEventId(long eventId) {
        selectedEventId = eventId;
    }

    public void setEventChecked(long eventId, boolean checked) {
        if (checked) {
            checkedEvents.add(eventId);
        } else {
            checkedEvents.remove(eventId);
        }
    }

    public void clearCheckedEvents() {
        checkedEvents.clear();
    }

    public void sendEvent(Object sender, long eventType, CalendarTime start, CalendarTime end, long id, int viewType) {
        sendEventWithExtras(sender, eventType, start, end, start, id, viewType, 0L, null, null);
    }

    /**
     * Sends an event to every listener that supports its type. A go-to event (16384) with a time moves
     * the selected time to it first.
     */
    public void sendEventWithExtras(Object sender, long eventType, CalendarTime start, CalendarTime end,
            CalendarTime selected, long id, int viewType, long extraLong, String packageName, AnchorInfo anchor) {
        CalendarChangeEvent event = new CalendarChangeEvent();
        event.sender = sender;
        event.eventType = eventType;
        event.startTime = start;
        event.endTime = end;
        event.selectedTime = selected != null ? selected : start;
        event.id = id;
        event.viewType = viewType;
        event.extraLong = extraLong;
        event.packageName = packageName;
        event.anchor = anchor;
        if (eventType == 16384L && event.selectedTime != null) {
            time.setMillis(event.selectedTime.getMillis(true));
        }
        dispatch(event);
    }

    /**
     * Sends a touch on an event (long click, drag) with where it was touched, so that a listener can
     * anchor a popup menu there.
     */
    public void sendEvent(Object sender, long eventType, long id, long startMillis, long endMillis, int x, int y,
            long extraLong, String packageName, View anchorView, String accountName, String accountType, String rrule) {
        AnchorInfo anchor = new AnchorInfo();
        anchor.x = x;
        anchor.y = y;
        anchor.anchorView = anchorView;
        anchor.fromTag = packageName;
        CalendarChangeEvent event = new CalendarChangeEvent(eventType, id, startMillis, endMillis);
        event.sender = sender;
        event.extraLong = extraLong;
        event.packageName = packageName;
        event.anchor = anchor;
        event.accountName = accountName;
        event.accountType = accountType;
        event.rrule = rrule;
        dispatch(event);
    }

    private void dispatch(CalendarChangeEvent event) {
        for (CalendarListener listener : new ArrayList<>(handlers.values())) {
            if (listener != event.sender && (listener.getSupportedEventTypes() & event.eventType) != 0L) {
                listener.handleEvent(event);
            }
        }
    }

    /**
     * Puts the selected time into the app's time zone, keeping the instant. Each calendar view
     * calls it as it is created, so a zone changed in the settings shows the same moment.
     */
    public void prepare() {
        time.setTimeZoneKeepingInstant(TimeZoneUtils.getTimeZoneId(context, null));
    }

    public String getTimeZone() {
        return time.getTimeZoneId();
    }

    /** The display colour of a calendar account, or 0 when it is not found. */
    public int getCalendarColor(long calendarId) {
        try (Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId),
                new String[] {CalendarContract.Calendars.CALENDAR_COLOR}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Opens the event's detail screen for the given instance times. */
    public void viewEvent(long eventId, long startMillis, long endMillis, int attendeeResponse, boolean fromSearch) {
        selectedEventId = eventId;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
        intent.setPackage(context.getPackageName());
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        intent.putExtra(CalendarContract.Attendees.ATTENDEE_STATUS, attendeeResponse);
        intent.putExtra("fromSearch", fromSearch);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the edit screen: mode 1 edits the event in place, mode 0 starts a new event copied from it. */
    public void editEvent(long eventId, long startMillis, long endMillis, int mode) {
        Intent intent = new Intent(mode == 1 ? Intent.ACTION_EDIT : Intent.ACTION_INSERT,
                mode == 1 ? ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
                        : CalendarContract.Events.CONTENT_URI);
        intent.setPackage(context.getPackageName());
        intent.putExtra("copyEventId", eventId);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
