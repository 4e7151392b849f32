/*
 * Queries the calendar provider's instances by Julian day range through an asynchronous query
 * handler, and keeps each loaded range as a window in a list ordered from oldest to newest. Each
 * result cursor goes to a per-window day adapter, which produces the day and event rows; once it
 * reports back, the window is put in place, every window's offset is recomputed and the list is
 * redrawn. A new-list request from goTo, restoreRange or refresh closes and replaces all windows,
 * while the load rows at the two ends add one window before or after the loaded days. The loading
 * flag keeps the end rows from starting a second load while one runs, and close stops both new
 * queries and late results.
 */
package com.evmerel.calendar.agenda;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.vsideslip.ListEditModeManager;
import com.torviria.widget.blank.VBlankView;

import app.calendar.EventReminders;
import app.util.CalLog;
import app.util.TimeZoneUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The agenda list: calendar instances loaded a window of days at a time, grouped by day by
 * AgendaByDayAdapter, with a row at the top that loads earlier days and one at the bottom that
 * loads later days. Positions in the methods the list view calls leave out the top row.
 */
public class AgendaAdapter2 extends RecyclerView.Adapter {
    /**
     * Column order read by AgendaAdapter and AgendaByDayAdapter.
     */
    static final String[] PROJECTION = {
            CalendarContract.Instances._ID,                   // 0
            CalendarContract.Instances.TITLE,                 // 1
            CalendarContract.Instances.EVENT_LOCATION,        // 2
            CalendarContract.Instances.ALL_DAY,               // 3
            CalendarContract.Instances.HAS_ALARM,             // 4
            CalendarContract.Instances.DISPLAY_COLOR,         // 5
            CalendarContract.Instances.RRULE,                 // 6
            CalendarContract.Instances.BEGIN,                 // 7
            CalendarContract.Instances.END,                   // 8
            CalendarContract.Instances.EVENT_ID,              // 9
            CalendarContract.Instances.START_DAY,             // 10
            CalendarContract.Instances.END_DAY,               // 11
            CalendarContract.Instances.SELF_ATTENDEE_STATUS,  // 12
            CalendarContract.Instances.CALENDAR_DISPLAY_NAME, // 13
            CalendarContract.Instances.OWNER_ACCOUNT,         // 14
            CalendarContract.Instances.CAN_ORGANIZER_RESPOND, // 15
            CalendarContract.Instances.EVENT_TIMEZONE,        // 16
            CalendarContract.Instances.DESCRIPTION,           // 17
            CalendarContract.Instances.ORGANIZER,             // 18
            CalendarContract.Instances.START_MINUTE,          // 19
            CalendarContract.Instances.DTSTART,               // 20
            CalendarContract.Instances.END_MINUTE,            // 21
            "calendar_type",                                  // 22
            CalendarContract.Instances.DURATION,              // 23
            CalendarContract.Instances.CALENDAR_ID,           // 24
            CalendarContract.Instances.CALENDAR_ACCESS_LEVEL, // 25
            CalendarContract.Instances.AVAILABILITY,          // 26
            CalendarContract.Instances.STATUS,                // 27
            CalendarContract.Instances.CALENDAR_DISPLAY_NAME, // 28
            CalendarContract.Calendars.ACCOUNT_TYPE,          // 29
            CalendarContract.Calendars.ACCOUNT_NAME,          // 30
            "mail_uuid",                                      // 31
            "form_id",                                        // 32
            "instance_status",                                // 33
            "action_url",                                     // 34
            "third_account_type",                             // 35
            "repeat_type",                                    // 36
    };
    /**
     * Orders instances by start day, with all-day ones first within a day, then by begin time and
     * title, so each day's instances sit next to each other in the cursor.
     */
    private static final String SORT_ORDER = "startDay ASC, allDay DESC, begin ASC, title ASC";
    /** Days loaded by the first query and by each further query. */
    private static final int FIRST_DAYS = 30;
    /**
     * loadMore asks for an inclusive range MORE_DAYS + 1 days long, so each end-row load adds 61
     * days.
     */
    private static final int MORE_DAYS = 60;
    /** Query directions: earlier days go before the list, later days after it, a new list around a day. */
    static final int DIRECTION_OLDER = 0;
    static final int DIRECTION_NEWER = 1;
    /**
     * Only DIRECTION_NEW clears both exhausted flags and closes the existing windows; see
     * onWindowLoaded.
     */
    static final int DIRECTION_NEW = 2;
    /**
     * View types: the two load rows at the list ends, day header rows, and event rows.
     */
    private static final int TYPE_LOAD_ROW = 0;
    private static final int TYPE_DAY = 1;
    private static final int TYPE_EVENT = 2;

    public interface AdapterEmptyListener {
        /**
         * Called after each window is put in place; delay is true for a window added at an end and
         * false for a new list.
         */
        void onVisibleTimeChanged(boolean delay);
    }

    /**
     * One query: the days asked for and, once loaded, its cursor and rows.
     */
    public static class AgendaQuery {
        /**
         * Kept for the life of the window, so onWindowLoaded can read the direction and the scroll
         * target.
         */
        public final Request request;
        public int startDay;
        public int endDay;
        /**
         * Owned by the window once loaded, and closed when the window is dropped by a new list or
         * by close.
         */
        public Cursor cursor;
        /**
         * Read as the number of rows this window contributes; the offsets and getItemCount add
         * these counts up.
         */
        public int itemCount;
        public int removedCount;
        AgendaByDayAdapter dayAdapter;
        /**
         * Position of this window's first row among all rows, with the top load row left out;
         * recomputed in onWindowLoaded each time a window is added.
         */
        int offset;

        AgendaQuery(Request request) {
            this.request = request;
            this.startDay = request.startDay;
            this.endDay = request.endDay;
        }
    }

    public static class Request {
        public final int direction;
        public final int startDay;
        public final int endDay;
        /**
         * A value of -1 means no scroll after loading; loads from the end rows pass -1 so the list
         * stays where it was.
         */
        final long goToMillis;
        /**
         * The event to scroll to if it is listed; -1 scrolls by day only.
         */
        final long eventId;

        Request(int direction, int startDay, int endDay, long goToMillis, long eventId) {
            this.direction = direction;
            this.startDay = startDay;
            this.endDay = endDay;
            this.goToMillis = goToMillis;
            this.eventId = eventId;
        }
    }

    /**
     * The row at a position: its instance, event and times.
     */
    public static class AgendaItemInfo {
        /**
         * For a day row, getItemInfo sets begin and end to the same day start and sets id and
         * eventId to -1.
         */
        public long begin;
        public long end;
        public long id;
        public long eventId;
        public int startDay;
        public boolean allDay;
    }

    private final Context context;
    private final AgendaListView listView;
    private final VBlankView emptyView;
    private final CalendarQueryHandler queryHandler;
    /**
     * Loaded windows ordered from earliest to latest days. End-row loads start the day after the
     * last loaded day or end the day before the first, so their days join without gaps.
     */
    private final LinkedList<AgendaQuery> windows = new LinkedList<>();
    /**
     * One entry per distinct event id across all windows, rebuilt after each window is put in
     * place.
     */
    private final ArrayList<EventReminders> reminders = new ArrayList<>();
    private AdapterEmptyListener emptyListener;
    private ListEditModeManager slipCallback;
    /**
     * True from startQuery until a result arrives. It stops loadMore from starting overlapping
     * end-row loads and keeps the empty view hidden meanwhile; goTo, restoreRange and refresh do
     * not check it.
     */
    private boolean loading = false;
    /** A side whose last load found no events is loaded again only by a tap on its row. */
    private boolean olderExhausted = false;
    private boolean newerExhausted = false;
    private boolean hideDeclined = false;
    private boolean gridMode = false;
    private boolean thirdMode = false;
    private boolean slideEnabled = true;
    private int choiceMode = 0;
    /**
     * Bottom padding for the lower load row only.
     */
    private int footerPadding = 0;
    private String fromTag;
    private String packageName;
    /** The calendar whose events are listed; 0 lists every visible calendar. */
    private int calendarId = 0;
    /**
     * Set by close; afterwards startQuery does nothing, and any late result is closed instead of
     * shown.
     */
    private boolean closed = false;

    public AgendaAdapter2(Context context, AgendaListView listView, VBlankView emptyView) {
        this.context = context;
        this.listView = listView;
        this.emptyView = emptyView;
        // The cookie passed to startQuery comes back with the cursor and tells which request this
        // result belongs to.
        this.queryHandler = new CalendarQueryHandler(context) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                onCursorLoaded((AgendaQuery) cookie, cursor);
            }
        };
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setThirdMode(boolean thirdMode) {
        this.thirdMode = thirdMode;
    }

    public void setEmptyListener(AdapterEmptyListener listener) {
        this.emptyListener = listener;
    }

    public void setSlipCallback(ListEditModeManager callback) {
        this.slipCallback = callback;
    }

    public void setSlideEnabled(boolean enabled, Object unused) {
        this.slideEnabled = enabled;
        // Every row is rebound so that it picks up the new setting.
        notifyDataSetChanged();
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public int getChoiceMode() {
        return choiceMode;
    }

    public void setFooterViewPadding(int padding) {
        this.footerPadding = padding;
        // Only the bottom load row uses this padding, so only the last position is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setHideDeclinedEvents(boolean hideDeclined) {
        // A changed value reloads the loaded days with the new selection; passing the same value
        // does nothing.
        if (this.hideDeclined != hideDeclined) {
            this.hideDeclined = hideDeclined;
            refresh();
        }
    }

    /**
     * Builds the WHERE clause and fills args in the order of its ? placeholders. For example,
     * hideDeclined true and calendarId 3 give visible=1, a clause that excludes declined
     * instances, and calendar_id=?, with args ["3"].
     */
    private String buildSelection(ArrayList<String> args) {
        StringBuilder selection = new StringBuilder(CalendarContract.Instances.VISIBLE + "=1");
        if (hideDeclined) {
            selection.append(" AND " + CalendarContract.Instances.SELF_ATTENDEE_STATUS + "!="
                    + CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED);
        }
        // A calendarId of 0 or below adds no calendar filter, so every visible calendar is listed.
        if (calendarId > 0) {
            selection.append(" AND " + CalendarContract.Instances.CALENDAR_ID + "=?");
            args.add(String.valueOf(calendarId));
        }
        // The agenda of one account lists the calendars of that account; that of an app, the
        // events the app inserted, which the provider marks with its package in vivo_insert.
        if (thirdMode && !TextUtils.isEmpty(packageName)) {
            selection.append("tripartite".equals(fromTag)
                    ? " AND " + CalendarContract.Instances.EVENT_ID + " IN (SELECT _id FROM Events WHERE vivo_insert = ? or vivo_insert like ?)"
                    : " AND (" + CalendarContract.Calendars.ACCOUNT_NAME + "=? OR " + CalendarContract.Calendars.ACCOUNT_NAME + " LIKE ?)");
            args.add(packageName);
            // The LIKE pattern matches any value that starts with the package followed by a comma,
            // alongside the exact match bound just above.
            args.add(packageName + ",%");
        }
        return selection.toString();
    }

    private void startQuery(Request request) {
        // After close nothing is queried, so no cursor is opened that would never be closed.
        if (closed) {
            return;
        }
        // Set before the query starts, so an end row bound in the meantime does not start a second
        // load.
        loading = true;
        ArrayList<String> args = new ArrayList<>();
        String selection = buildSelection(args);
        Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        // The by-day URI takes the first and last Julian day as path segments, and both days are
        // included.
        builder.appendPath(String.valueOf(request.startDay));
        builder.appendPath(String.valueOf(request.endDay));
        // A fresh AgendaQuery travels as the cookie and becomes the window if the load succeeds.
        queryHandler.startQuery(queryHandler.nextToken(), new AgendaQuery(request), builder.build(), PROJECTION,
                selection, args.toArray(new String[0]), SORT_ORDER);
    }

    private void onCursorLoaded(AgendaQuery query, Cursor cursor) {
        // A null cursor or a result arriving after close ends the load with no window added;
        // loading is cleared so the end rows work again.
        if (closed || cursor == null) {
            loading = false;
            if (cursor != null) {
                cursor.close();
            }
            updateEmptyView();
            return;
        }
        query.cursor = cursor;
        // Each window gets its own day adapter, tied to the package name, which turns the cursor
        // into rows and reports back through the listener.
        query.dayAdapter = new AgendaByDayAdapter(context, packageName);
        query.dayAdapter.loadDays(query, new AgendaByDayAdapter.DaysLoadedListener() {
            @Override
            public void onDaysLoaded(AgendaQuery loaded) {
                onWindowLoaded(loaded);
            }
        });
    }

    private void onWindowLoaded(AgendaQuery query) {
        // Cleared first, so the end rows see the load as finished even on the closed path.
        loading = false;
        if (closed) {
            query.dayAdapter.releaseHelper();
            if (query.cursor != null && !query.cursor.isClosed()) {
                query.cursor.close();
            }
            return;
        }
        int direction = query.request.direction;
        // Counts the instances in the cursor, so a range with no events marks its side exhausted
        // and stops the automatic loads on that side.
        boolean empty = query.cursor.getCount() == 0;
        if (direction == DIRECTION_OLDER) {
            olderExhausted = empty;
        } else if (direction == DIRECTION_NEWER) {
            newerExhausted = empty;
        } else {
            // A new list starts with both sides open again.
            olderExhausted = false;
            newerExhausted = false;
        }
        if (direction == DIRECTION_NEW) {
            // The helpers and cursors of the replaced windows are released before the list is
            // cleared.
            for (AgendaQuery window : windows) {
                window.dayAdapter.releaseHelper();
                if (window.cursor != null && !window.cursor.isClosed()) {
                    window.cursor.close();
                }
            }
            windows.clear();
            windows.add(query);
        } else if (direction == DIRECTION_OLDER) {
            windows.addFirst(query);
        } else {
            windows.addLast(query);
        }
        // Every offset is recomputed because a prepended window shifts all later positions; for
        // windows of 12 and 20 rows, the offsets become 0 and 12.
        int offset = 0;
        for (AgendaQuery window : windows) {
            window.offset = offset;
            offset += window.itemCount;
        }
        rebuildReminders();
        // Rows may have been inserted at either end, so the whole list is redrawn.
        notifyDataSetChanged();
        updateEmptyView();
        // A requested target takes precedence over keeping the current position.
        if (query.request.goToMillis != -1L) {
            CalendarTime time = new CalendarTime(TimeZoneUtils.getTimeZoneId(context, null));
            time.setMillis(query.request.goToMillis);
            scrollToTime(time, query.request.eventId);
        } else if (direction == DIRECTION_OLDER && listView != null) {
            // Keeps the rows that were on screen in place above the new ones.
            RecyclerView.LayoutManager manager = listView.getLayoutManager();
            // Position itemCount + 1 is the old first row, with the +1 for the top load row, so
            // the view does not jump to the newly added days.
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(query.itemCount + 1, 0);
            }
        }
        if (emptyListener != null) {
            // delay is true for end-row loads and false for a new list.
            emptyListener.onVisibleTimeChanged(direction != DIRECTION_NEW);
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Shown only when the windows hold no events and no query is running, so it does not
            // flash during a load.
            emptyView.setVisibility(getAgendaCount() == 0 && !loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One entry per event listed, the selection state of the multi-select mode.
     */
    private void rebuildReminders() {
        // A copy of the previous entries keeps each event's enabled state across the rebuild.
        ArrayList<EventReminders> old = new ArrayList<>(reminders);
        reminders.clear();
        for (AgendaQuery window : windows) {
            Cursor cursor = window.cursor;
            if (cursor == null || cursor.isClosed()) {
                continue;
            }
            for (int i = 0; i < cursor.getCount(); i++) {
                // This moves the window's shared cursor; other readers position it themselves
                // first, as getItemInfo does.
                cursor.moveToPosition(i);
                long eventId = cursor.getLong(9);
                // Instances of a recurring event share one event id, so only the first instance
                // creates an entry.
                if (!getEventReminders(eventId).isEmpty()) {
                    continue;
                }
                EventReminders reminder = new EventReminders(eventId);
                reminder.setLabel(cursor.getString(1));
                // Given the instance's row index within its own window's cursor.
                reminder.addMinute(i);
                for (EventReminders previous : old) {
                    if (previous.getEventId() == eventId) {
                        // An event that was enabled before keeps that state after a reload.
                        reminder.setEnabled(previous.isEnabled());
                    }
                }
                reminders.add(reminder);
            }
        }
    }

    /**
     * All listed events for an id below 0, else the entries of that event.
     */
    public List getEventReminders(long eventId) {
        if (eventId < 0) {
            // Returns the adapter's own list, not a copy, so a caller that changes it changes the
            // selection state.
            return reminders;
        }
        ArrayList<EventReminders> result = new ArrayList<>();
        for (EventReminders reminder : reminders) {
            if (reminder.getEventId() == eventId) {
                result.add(reminder);
            }
        }
        return result;
    }

    /**
     * Shows the given day of the given calendar (0 for all), with the given event when it is
     * listed. A day outside the loaded days, or another calendar, starts a new list around it.
     */
    public void goTo(CalendarTime time, int calendarId, long eventId, boolean checkIdle) {
        // Julian day of the time, computed with that time's own GMT offset.
        int day = CalendarTime.julianDayOffset(time.toMillis(), time.getGmtOffset());
        // Compared before the field is replaced, so switching to another calendar always starts a
        // new query.
        boolean sameCalendar = this.calendarId == calendarId;
        this.calendarId = calendarId;
        // Within the loaded days of the same calendar, only the scroll position changes and no
        // query runs.
        if (sameCalendar && !windows.isEmpty() && day >= getStartDay() && day <= getEndDay()) {
            scrollToTime(time, eventId);
            return;
        }
        // The new list spans day - 15 to day + 30; for a day D that is 46 days, with D sixteenth
        // from the start.
        startQuery(new Request(DIRECTION_NEW, day - FIRST_DAYS / 2, day + FIRST_DAYS, time.toMillis(), eventId));
    }

    private void scrollToTime(CalendarTime time, long eventId) {
        int position = -1;
        // An event id below 0 skips the search and scrolls by day.
        if (eventId >= 0) {
            for (AgendaQuery window : windows) {
                ArrayList items = window.dayAdapter.getItems();
                for (int i = 0; items != null && i < items.size(); i++) {
                    if (((AgendaByDayAdapter.AgendaItem) items.get(i)).eventId == eventId) {
                        // The +1 turns a window position into a list position past the top load
                        // row; the first matching row in the earliest window wins.
                        position = window.offset + i + 1;
                        break;
                    }
                }
                if (position >= 0) {
                    break;
                }
            }
        }
        if (position < 0) {
            // When the event is not found or none is given, the scroll falls back to the closest
            // loaded day.
            position = findPositionForTime(time);
        }
        if (listView != null && position >= 0) {
            RecyclerView.LayoutManager manager = listView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Lists the given days of the given calendar again (a saved state), showing the given time.
     */
    public void restoreRange(int startDay, int endDay, CalendarTime time, int calendarId) {
        // The calendar is set before the query so buildSelection filters on it; DIRECTION_NEW
        // replaces all windows.
        this.calendarId = calendarId;
        startQuery(new Request(DIRECTION_NEW, startDay, endDay, time.toMillis(), -1L));
    }

    /**
     * Loads the loaded days again, around the first visible day.
     */
    public void refresh() {
        CalendarTime time = new CalendarTime(TimeZoneUtils.getTimeZoneId(context, null));
        // The long form of Integer.MIN_VALUE means there is no first visible time; that, or a
        // value of 0 or below, falls back to the current time.
        long firstVisible = listView != null ? listView.getFirstVisibleTime() : -2147483648L;
        time.setMillis(firstVisible != -2147483648L && firstVisible > 0 ? firstVisible : System.currentTimeMillis());
        int day = CalendarTime.julianDayOffset(time.toMillis(), time.getGmtOffset());
        // With windows loaded, the whole loaded range is queried again as one new window; with
        // none, the 46-day span that goTo uses is queried.
        int start = windows.isEmpty() ? day - FIRST_DAYS / 2 : getStartDay();
        int end = windows.isEmpty() ? day + FIRST_DAYS : getEndDay();
        // DIRECTION_NEW swaps the result in for all current windows, and goToMillis scrolls back
        // to the first visible day.
        startQuery(new Request(DIRECTION_NEW, start, end, time.toMillis(), -1L));
    }

    public void close() {
        // Set first, so a query still running is discarded when its result arrives.
        closed = true;
        for (AgendaQuery window : windows) {
            if (window.dayAdapter != null) {
                window.dayAdapter.releaseHelper();
            }
            if (window.cursor != null && !window.cursor.isClosed()) {
                window.cursor.close();
            }
        }
        windows.clear();
    }

    public int getStartDay() {
        // Returns 0 when nothing is loaded; goTo compares a day against it only when windows
        // exist.
        return windows.isEmpty() ? 0 : windows.getFirst().startDay;
    }

    public int getEndDay() {
        return windows.isEmpty() ? 0 : windows.getLast().endDay;
    }

    public int getAgendaCount() {
        int count = 0;
        for (AgendaQuery window : windows) {
            // Counts events only, not day rows, so a range of days without events gives 0.
            count += window.dayAdapter.countEvents();
        }
        return count;
    }

    /**
     * The window holding a position counted without the top row, or null.
     */
    private AgendaQuery windowAt(int position) {
        // A linear scan; a position below 0 or past the last window gives null.
        for (AgendaQuery window : windows) {
            if (position >= window.offset && position < window.offset + window.itemCount) {
                return window;
            }
        }
        return null;
    }

    private AgendaByDayAdapter.AgendaItem itemAt(int position) {
        AgendaQuery window = windowAt(position);
        if (window == null || window.dayAdapter.getItems() == null) {
            return null;
        }
        // The day adapter's item list is indexed by the position within the window.
        return (AgendaByDayAdapter.AgendaItem) window.dayAdapter.getItems().get(position - window.offset);
    }

    public boolean isDayHeader(int position) {
        AgendaByDayAdapter.AgendaItem item = itemAt(position);
        // Item type 1 is an event row; any other type, and a position with no item, counts as a
        // day row, and getItemViewType relies on this for every row between the load rows.
        return item == null || item.type != 1;
    }

    public int findJulianDayFromPosition(int position) {
        AgendaQuery window = windowAt(position);
        // Returns -1 for a position outside every window.
        return window == null ? -1 : window.dayAdapter.getDayKey(position - window.offset);
    }

    public AgendaItemInfo getItemInfo(int position) {
        AgendaQuery window = windowAt(position);
        AgendaByDayAdapter.AgendaItem item = itemAt(position);
        if (window == null || item == null) {
            return null;
        }
        AgendaItemInfo info = new AgendaItemInfo();
        // For an event row, the item's startDay field is used as the cursor row to read and its
        // endDay as the Julian day reported. A closed cursor, or one that cannot reach that row,
        // falls through to the day-row branch.
        if (item.type == 1 && window.cursor != null && !window.cursor.isClosed()
                && window.cursor.moveToPosition(item.startDay)) {
            Cursor cursor = window.cursor;
            info.id = cursor.getLong(0);
            info.allDay = cursor.getInt(3) != 0;
            info.begin = cursor.getLong(7);
            info.end = cursor.getLong(8);
            info.eventId = cursor.getLong(9);
            info.startDay = item.endDay;
        } else {
            CalendarTime time = new CalendarTime(TimeZoneUtils.getTimeZoneId(context, null));
            // A day row reports the value setJulianDay returns for that day, in the device's time
            // zone, as both begin and end, with -1 ids.
            info.startDay = window.dayAdapter.getDayKey(position - window.offset);
            info.begin = time.setJulianDay(info.startDay);
            info.end = info.begin;
            info.eventId = -1L;
            info.id = -1L;
        }
        return info;
    }

    /**
     * The list position (top row included) of the first row of the given day or of the closest
     * loaded day.
     */
    public int findPositionForTime(CalendarTime time) {
        // Scans every row of every window and keeps the first row with the smallest distance in
        // days. For example, asked for day D with rows only for D - 2 and D + 3, it returns the D
        // - 2 row; with no rows it returns -1.
        int day = CalendarTime.julianDayOffset(time.toMillis(), time.getGmtOffset());
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (AgendaQuery window : windows) {
            for (int i = 0; i < window.itemCount; i++) {
                int distance = Math.abs(window.dayAdapter.getDayKey(i) - day);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    // The +1 counts the top load row, unlike the other position methods here.
                    best = window.offset + i + 1;
                }
            }
        }
        return best;
    }

    /**
     * Opens the event at a position (top row left out).
     */
    public void openEvent(int position, int type, String tag, CalendarTime time) {
        AgendaItemInfo info = getItemInfo(position);
        // Day rows carry eventId -1, so they open nothing.
        if (info != null && info.eventId >= 0) {
            CalLog.debug("AgendaAdapter2", "openEvent " + info.eventId + " from " + tag);
            CalendarController.getInstance(context).viewEvent(info.eventId, info.begin, info.end, type, false);
        }
    }

    /**
     * Rows that come into view slide in from the scroll direction.
     */
    public void animateVisibleItems(int first, int last, boolean down) {
        if (listView == null) {
            return;
        }
        // Only the row at the leading edge of the scroll is animated.
        int edge = down ? last : first;
        RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(edge);
        // A row still displaced by an animation already under way is left alone.
        if (holder != null && holder.itemView.getTranslationY() == 0f) {
            View view = holder.itemView;
            // Starts a quarter of the row's height away, below when scrolling down and above when
            // scrolling up, then slides back over 250 ms.
            view.setTranslationY(down ? view.getHeight() / 4f : -view.getHeight() / 4f);
            view.animate().translationY(0f).setDuration(250L).start();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (AgendaQuery window : windows) {
            count += window.itemCount;
        }
        // Two more than the window rows, for the top and bottom load rows; an adapter with no
        // windows still has those two.
        return count + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == getItemCount() - 1) {
            return TYPE_LOAD_ROW;
        }
        // position - 1 drops the top load row so the position matches the window positions.
        return isDayHeader(position - 1) ? TYPE_DAY : TYPE_EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Day and event rows use the holders of the day and event adapters, set up with the grid
        // and third-party modes.
        if (viewType == TYPE_DAY) {
            return new AgendaByDayAdapter.DayViewHolder(inflater.inflate(R.layout.agenda_day_item, parent, false),
                    packageName, gridMode);
        }
        if (viewType == TYPE_EVENT) {
            return new AgendaAdapter.EventViewHolder(inflater.inflate(R.layout.agenda_event_item, parent, false),
                    gridMode, thirdMode);
        }
        return new LoadRowHolder(inflater.inflate(R.layout.agenda_load_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadRowHolder) {
            // Position 0 is the older-days row; the only other load row is the last position.
            boolean top = position == 0;
            TextView textView = ((LoadRowHolder) holder).textView;
            textView.setText(top ? R.string.agenda_load_old : R.string.agenda_load_new);
            holder.itemView.setPaddingRelative(0, 0, 0, top ? 0 : footerPadding);
            // A tap loads more days even when that side is exhausted.
            holder.itemView.setOnClickListener(v -> loadMore(top));
            // Reaching either end of the list loads the next days on that side.
            if (!windows.isEmpty() && !(top ? olderExhausted : newerExhausted)) {
                // Posted instead of called during binding, because the load ends in
                // notifyDataSetChanged, which RecyclerView does not allow while it is laying out
                // rows; loadMore ignores the call while a load is running.
                holder.itemView.post(() -> loadMore(top));
            }
            return;
        }
        AgendaQuery window = windowAt(position - 1);
        if (window != null) {
            // Index within the window, the form the day adapter expects.
            int local = position - 1 - window.offset;
            // The card corners of an event row follow its place in the day's run of rows.
            holder.itemView.setTag(R.id.card_background_type, window.dayAdapter.getDecorationType(local));
            window.dayAdapter.bindViewHolder(holder, local, getItemViewType(position));
        }
    }

    private void loadMore(boolean older) {
        // Allows at most one end-row load at a time, and none before the first list exists.
        if (loading || windows.isEmpty()) {
            return;
        }
        if (older) {
            int end = getStartDay() - 1;
            // With first loaded day S, this asks for S - 61 to S - 1, ending right before the
            // loaded days.
            startQuery(new Request(DIRECTION_OLDER, end - MORE_DAYS, end, -1L, -1L));
        } else {
            int start = getEndDay() + 1;
            // With last loaded day E, this asks for E + 1 to E + 61.
            startQuery(new Request(DIRECTION_NEWER, start, start + MORE_DAYS, -1L, -1L));
        }
    }

    static class LoadRowHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        LoadRowHolder(View view) {
            super(view);
            // Holds the older or newer label that onBindViewHolder sets.
            textView = (TextView) view.findViewById(R.id.agenda_load_text);
        }
    }
}
