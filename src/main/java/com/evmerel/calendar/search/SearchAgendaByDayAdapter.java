/*
 * Builds the row list for a search result view that groups event rows under day headers.
 * rebuildItems walks a search cursor once and turns its rows into AgendaItem entries: date
 * headers, a single today card, event rows, and repeats of multi-day events under each later day.
 * It then trims a partial day at the edge of a full page and marks the first and last row of each
 * run of events. The BaseAdapter methods map list positions onto those items. Event rows are
 * handed to a SearchResultAdapter that holds the same cursor, while header and card rows are drawn
 * here. Time zone changes arrive through a weakly held runnable that resets the zone and redraws
 * the list.
 */
package com.evmerel.calendar.search;

import app.islamiccalendar.IslamicCalendarUtil;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.ThaiLunarCalendar;
import com.evmerel.calendar.search.SearchDataLoader.SearchCursorHolder;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.view.UnderlineTextView;
import com.torviria.widget.searchcard.ValueChangeListener;
import com.torviria.widget.searchcard.VSearchCard;
import com.torviria.widget.searchcard.VSearchGuideCard;
import com.torviria.widget.tipscard.TipsCard;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.SettingsUtils;
import app.util.SystemServices;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The items list stays null until the first rebuildItems call, and until then every count, id and
 * view is served straight from cursorAdapter by position.
 */
public class SearchAgendaByDayAdapter extends BaseAdapter {
    private static final String TAG = "SearchAgendaByDayAdapter";
    private final Context context;
    private final LayoutInflater inflater;
    private CalendarTime todayDate;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Abbreviated month and day without a year, used for header dates outside Chinese locales.
     */
    private int formatFlags;
    private final String emptyText;
    private boolean isCalendarTypeFour;
    /**
     * A single CalendarTime reused for every header and event row instead of allocating per row.
     * It is replaced whenever the zone id reported by TimeZoneUtils differs from its own.
     */
    private CalendarTime calendarDate = new CalendarTime();
    private String zoneId;
    private final SearchResultAdapter cursorAdapter;
    /**
     * Holds AgendaItem objects built by rebuildItems. It is assigned only after it is complete and
     * trimmed.
     */
    private ArrayList items;
    /**
     * Passed to TimeZoneUtils so a zone change can call back into this adapter without the
     * callback keeping it reachable.
     */
    private Runnable refreshTask = new RefreshRunnable(this);
    /**
     * Reaches cursorAdapter only at the next updateCursor; setSearchKeyword alone does not forward
     * it.
     */
    private String searchKeyword = "";
    private boolean isCalendarTypeTwo;
    private boolean isCalendarTypeThree;

    private SearchCardCallback searchCardCallback = new SearchCardCallback(this);

    private GuideCardCallback guideCardCallback = new GuideCardCallback(this);
    private Resources resources;
    /**
     * Julian day of the current moment, recomputed at every rebuild. It places the today card and
     * decides which header gets an underline.
     */
    private int today;
    /**
     * Formats header dates as month/day for Chinese locales.
     */
    private SimpleDateFormat dateFormat;

    /**
     * The calendar type setting is read once here, so a later change of that setting is not seen
     * by an existing adapter.
     */
    SearchAgendaByDayAdapter(Context context, String searchString) {
        this.context = context;
        resources = context.getResources();
        emptyText = resources.getString(R.string.search_no_events);
        cursorAdapter = new SearchResultAdapter(context, R.layout.agenda_search_item, searchString);
        inflater = SystemServices.getInstance(context).getLayoutInflater();
        formatBuilder = new StringBuilder(50);
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        zoneId = TimeZoneUtils.getTimeZone(context, refreshTask);
        calendarDate = new CalendarTime(zoneId);
        todayDate = new CalendarTime(zoneId);
        todayDate.setNow();
        formatFlags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_SHOW_DATE;
        String calendarType = SettingsUtils.getCalendarType(context);
        // Only the values "2", "3" and "4" add a date from another calendar to the header
        // subtitle; any other value leaves the plain weekday text.
        isCalendarTypeFour = "4".equals(calendarType);
        isCalendarTypeTwo = "2".equals(calendarType);
        isCalendarTypeThree = "3".equals(calendarType);
        dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZone(null, null)));
    }


    /**
     * Rebuilds the item list in one pass over the cursor. Each new start day gets a header
     * immediately followed by a day-end row, and each cursor row gets an event item. Rows ending
     * after their start are kept in cursorSet and listed again under each later day up to their
     * clamped end. Example: event A on days 10 to 12 followed by B on day 12 gives header 10,
     * day-end, A; header 11, day-end, A; header 12, day-end, A, B.
     */
    public void rebuildItems(SearchCursorHolder holder) {
        Cursor cursor = holder.cursor;
        ArrayList localItems = new ArrayList();
        CalendarTime recycle = new CalendarTime(zoneId);
        //先获取当前的时间，是返回的一个毫秒数
        long currentMillis = System.currentTimeMillis();
        // Convert to a Julian day using the current GMT offset
        recycle.setMillis(currentMillis);
        // Uses the zone's current GMT offset so the day number changes at local midnight rather
        // than at UTC midnight.
        today = CalendarTime.julianDayOffset(currentMillis, recycle.getGmtOffset());

        // cursorSet跟踪正在进行的内容
        LinkedList cursorSet = new LinkedList();

        // Whether today lies inside the loaded day range
        boolean recioConstraint = holder.request.loadType != 0 && holder.request.loadType != 3 ?
                today >= holder.startDay : today <= holder.endDay;
        // Guards against more than one today card per rebuild: each insertion sets it, and the
        // later insertion paths check it first. For load types other than 0 and 3, recioConstraint
        // compares today only with startDay; otherwise it compares today only with endDay.
        boolean todayAdded = false;
        // With no rows but today in range, the list is just the today card. Because todayAdded is
        // set, the size check near the end keeps it.
        if (cursor.getCount() == 0 && recioConstraint) {
            localItems.add(new AgendaItem(AgendaItem.TYPE_NO_TODAY, today));
            todayAdded = true;
        }
        // The cursor row index. It is stored in the day field of event and day-end items so
        // getItem and getView can find the row again.
        int position = 0;
        // dayNumber is the day of the most recent header, and lastDay the last start day handled
        // (-1 before the first row). maxDay is the largest unclamped end day of any row.
        int dayNumber = 0;
        int lastDay = -1;
        int maxDay = 0;
        while (cursor.moveToNext()) {
            // The code reads fixed column indexes: 3 is the all-day flag, 10 the start day, 7 and
            // 8 the start and end millis, and 11 the end day.
            boolean allDay = cursor.getInt(3) != 0;
            int startDay = cursor.getInt(10); // start day
            long start = cursor.getLong(7);
            long end = cursor.getLong(8);
            if (allDay) {
                // Adjust all-day times into local timezone
                Utils.convertUtcToLocal(recycle, start, zoneId);
                Utils.convertUtcToLocal(recycle, end, zoneId);
            }
            // Clamps to the first loaded day, so an event that began before the range is listed on
            // that first day instead of on a day that has no header.
            startDay = Math.max(startDay, holder.startDay);

            // A new start day: headers, and any events still running into the days up to it, must
            // be emitted before this row's own event item.
            if (startDay != lastDay) {
                // Add outstanding events, up to new date
                if (lastDay == -1) {
                    // This is first entry

                    // Check for today between now & startDay
                    if (!todayAdded && recioConstraint && startDay > today) {
                        localItems.add(new AgendaItem(AgendaItem.TYPE_NO_TODAY,
                                today));
                        todayAdded = true;

                    }
                    // addDateItem may first add the today card when startDay is today, and only
                    // then adds the header.
                    todayAdded = addDateItem(localItems, startDay, todayAdded);
                    dayNumber = startDay;
                    lastDay = dayNumber;
                } else {
                    // Add Day items for each day between lastDay & startDay.
                    // If applicable, add today.
                    boolean haveEventsForDay = false;
                    int curDay;
                    // Walks every day after the previous start day up to and including the new
                    // one. Events still running into startDay are therefore listed under it ahead
                    // of the new row's own event.
                    for (curDay = lastDay + 1; curDay <= startDay; curDay++) {
                        // Skip day items if there were no events that start on or continue to
                        // the curDay.  Also add outstanding events for each day.
                        Iterator cursorIter = cursorSet.iterator();
                        // Reset for each day so that day's header is added at most once.
                        haveEventsForDay = false;
                        while (cursorIter.hasNext()) {
                            DayRange day = (DayRange) cursorIter.next();
                            // Ranges store the clamped end day. One that ended before curDay is
                            // finished and is removed so later days skip it.
                            if (day.endDay < curDay) {
                                cursorIter.remove();
                            } else {
                                // Only the first still-running event of a day adds the header, so
                                // a day with several continuing events gets a single header.
                                if (!haveEventsForDay) {
                                    // If today is between the previous day and the new start
                                    // day, we need to add today now.
                                    if (!todayAdded && dayNumber < today && today < startDay) {
                                        localItems.add(new AgendaItem(AgendaItem.TYPE_NO_TODAY, today));
                                        todayAdded = true;
                                    }
                                    todayAdded = addDateItem(localItems, curDay, todayAdded);
                                    dayNumber = curDay;
                                    haveEventsForDay = true;
                                }
                                // The first item after a header is a day-end row carrying the same
                                // cursor position and day; getRowView draws it as a day view, not
                                // as an event.
                                if (isLastItemDayRow(localItems)) {
                                    // Append if previous item is a day row
                                    localItems.add(new AgendaItem(AgendaItem.TYPE_DAY_END_ROW,
                                            day.eventId,
                                            dayNumber));
                                }
                                localItems.add(new AgendaItem(AgendaItem.TYPE_EVENT,
                                        day.eventId,
                                        dayNumber));
                            }
                        }
                    }
                    // After the loop, haveEventsForDay only describes the last pass, where curDay
                    // equals startDay. If nothing carried into that day, the new row still needs
                    // its own header here.
                    if (!haveEventsForDay) {
                        if (!todayAdded && dayNumber < today && today < startDay) {
                            localItems.add(new AgendaItem(AgendaItem.TYPE_NO_TODAY, today));
                            todayAdded = true;
                        }
                        todayAdded = addDateItem(localItems, startDay, todayAdded);
                        dayNumber = startDay;
                    }
                    lastDay = startDay;
                }

            }
            // Same day-end rule for the current row when it is the first item under a header that
            // was just added.
            if (isLastItemDayRow(localItems)) {
                localItems.add(new AgendaItem(AgendaItem.TYPE_DAY_END_ROW,
                        position,
                        dayNumber));
            }
            localItems.add(new AgendaItem(AgendaItem.TYPE_EVENT, position, dayNumber));
            int endNode = cursor.getInt(11); // 节点结束的排序day

            // Tracks the unclamped end, so the tail loop below runs past the last start day. Days
            // after holder.endDay find no ranges because stored ranges are clamped; only the today
            // check can add an item there.
            if (endNode > maxDay) {
                maxDay = endNode;
            }
            // Limits repeats to the loaded range so no rows are produced for days past
            // holder.endDay.
            endNode = Math.min(endNode, holder.endDay);
            // Remember this event in case it continues into following days
            if (endNode > startDay) {
                // Only events that end after their listed start day are remembered; a single-day
                // event needs no repeats.
                cursorSet.add(new DayRange(position, endNode));
            }
            ++position;
        }
        // lastDay is still -1 when the cursor had no rows, and that skips this tail.
        if (lastDay > 0) {
            // Check to see if there are any more events, or if there's a
            // "Today" we need to add.
            for (int day = lastDay + 1; day <= maxDay; day++) {
                // Same per-day walk as the gap loop, extending continuing events from the last
                // start day through maxDay and adding a header only for days that still have one.
                Iterator dayIter = cursorSet.iterator();
                boolean check = false;
                while (dayIter.hasNext()) {
                    DayRange day2 = (DayRange) dayIter.next();
                    // Remove any events whose end day is less than the
                    // current day
                    if (day2.endDay < day) {
                        dayIter.remove();
                    } else {
                        if (!check) {
                            // Since an event is displayed, add the day and
                            // the event, and remember that it was added.
                            todayAdded = addDateItem(localItems, day, todayAdded);
                            dayNumber = day;
                            check = true;
                        }
                        if (isLastItemDayRow(localItems)) {
                            localItems.add(new AgendaItem(AgendaItem.TYPE_DAY_END_ROW,
                                    day2.eventId,
                                    dayNumber));
                        }
                        localItems.add(new AgendaItem(AgendaItem.TYPE_EVENT, day2.eventId, dayNumber));
                    }
                }
                // If today has no events of its own, add today now.
                if (!todayAdded && today == day && !check) {
                    localItems.add(new AgendaItem(AgendaItem.TYPE_NO_TODAY, today));
                    todayAdded = true;
                }
            }
        }
        if (localItems.size() < 2 && !todayAdded) {
            // 少于2个且没有添加今天时清空
            localItems.clear();
        }
        // Drop the day at the edge of a full page so it is loaded again completely
        trimOutOfRange(holder, localItems);
        // The finished list replaces items in one assignment, after trimming, so the adapter only
        // ever serves a completed list.
        items = localItems;
        // Markers are computed after trimming, so no run boundary points at a removed item.
        assignGroupPositions();
    }

    /**
     * Appends a header for startDay and returns the updated todayAdded flag, since the boolean
     * argument cannot be changed for the caller. The header becomes TYPE_DATE_NEXT_YEAR when the
     * previous item's day falls in another year; getRowView then shows the year. Example: the
     * previous event is listed under the last day of one year and startDay is the first day of the
     * next, so a next-year header is added.
     */
    private boolean addDateItem(ArrayList localItems, int startDay, boolean todayAdded) {
        if (!todayAdded && today == startDay) {
            localItems.add(new AgendaItem(AgendaItem.TYPE_NO_TODAY, today));
            todayAdded = true;
        }
        // The first item of the list is a plain date header, because there is no earlier day to
        // compare years with.
        if (localItems.isEmpty()) {
            localItems.add(new AgendaItem(AgendaItem.TYPE_DATE, startDay));
            return todayAdded;
        }
        AgendaItem el = (AgendaItem) localItems.get(localItems.size() - 1);
        CalendarTime startT = new CalendarTime();
        // Event and day-end items hold the cursor position in day, so their listing day has to be
        // read from endDay.
        if (el.type == AgendaItem.TYPE_EVENT ||
                el.type == AgendaItem.TYPE_DAY_END_ROW) {
            startT.setJulianDay(el.endDay);
        } else {
            startT.setJulianDay(el.day);
        }

        CalendarTime endT = new CalendarTime();
        endT.setJulianDay(startDay);
        if (startT.getYear() != endT.getYear()) {
            localItems.add(new AgendaItem(AgendaItem.TYPE_DATE_NEXT_YEAR, startDay));
        } else {
            localItems.add(new AgendaItem(AgendaItem.TYPE_DATE, startDay));
        }
        return todayAdded;
    }

    /**
     * True only when the last item is a TYPE_DATE or TYPE_DATE_NEXT_YEAR header. A null or empty
     * list gives false, and so does a trailing today card.
     */
    private boolean isLastItemDayRow(ArrayList localItems) {
        return localItems != null && !localItems.isEmpty() &&
                (((AgendaItem) localItems.get(localItems.size() - 1)).type ==
                        AgendaItem.TYPE_DATE ||
                        ((AgendaItem) localItems.get(localItems.size() - 1)).type ==
                                AgendaItem.TYPE_DATE_NEXT_YEAR);
    }

    /**
     * A continuing event: the cursor position of its row and the clamped last day it should be
     * listed under.
     */
    private static class DayRange {
        final int eventId;
        final int endDay;

        DayRange(int eventId, int endDay) {
            this.eventId = eventId;
            this.endDay = endDay;
        }
    }

    /**
     * Finds each run of items that starts at an event and continues through event and day-end
     * items, then sets groupMarker. A run of one gets TYPE_DATE_ONLY; a longer run gets
     * TYPE_BEGIN_DAY_EVENTS on its first item and TYPE_END_DAY_EVENTS on its last. Example:
     * [header, day-end, event, event, header, day-end, event] marks indexes 2 and 3 as begin and
     * end, and index 6 as date-only.
     */
    private void assignGroupPositions() {
        int begin = -1;
        int end = -1;
        for (int i = 0; i < items.size(); i++) {
            // A run can only begin at an event item, so the day-end row right after a header is
            // never the run's first item.
            if (((AgendaItem) items.get(i)).type == AgendaItem.TYPE_EVENT && begin == -1) {
                begin = i;
            }
            // A run closes at the first later item that is neither an event nor a day-end row.
            // Reaching the last index closes an open run at items.size(), so the final item is
            // included.
            if (((AgendaItem) items.get(i)).type != AgendaItem.TYPE_EVENT
                    && ((AgendaItem) items.get(i)).type != AgendaItem.TYPE_DAY_END_ROW &&
                    begin != i && begin != -1) {
                end = i;
            } else if (i == items.size() - 1) {
                end = items.size();
            }
            // Both indexes are reset after marking, so the header that closed this run is not
            // itself examined as a run start.
            if (begin != -1 && end != -1) {
                // Mark the first and last item of each run of events
                if (end - begin == 1) {
                    ((AgendaItem) items.get(begin)).groupMarker = AgendaItem.TYPE_DATE_ONLY;
                } else if (end - begin >= 2) {
                    ((AgendaItem) items.get(begin)).groupMarker = AgendaItem.TYPE_BEGIN_DAY_EVENTS;
                    ((AgendaItem) items.get(end - 1)).groupMarker = AgendaItem.TYPE_END_DAY_EVENTS;
                }
                begin = -1;
                end = -1;
            }
        }
    }

    /**
     * Does nothing below 300 cursor rows. For load types other than 0 and 3 it removes the last
     * listed day (every trailing item sharing that day) and moves holder.endDay back to the day
     * before. Otherwise it removes the first listed day and moves holder.startDay to the day
     * after. Example: a tail of header 101, day-end row and event under 101 is removed, and endDay
     * becomes 100.
     */
    private void trimOutOfRange(SearchCursorHolder holder, ArrayList localItems) {
        if (holder.cursor.getCount() < 300) {
            // Nothing to trim unless the cursor holds at least 300 rows
            return;
        }
        boolean found = false;
        if (holder.request.loadType != 0 && holder.request.loadType != 3) {
            int cutCursor = -1;
            int dayNumber = 0;
            for (int i = localItems.size() - 1; i >= 0; i--) {
                AgendaItem el = (AgendaItem) localItems.get(i);
                if (found) {
                    // Once the edge day is known, the cut grows while items match it through
                    // either field; the first item that matches neither ends the search.
                    if (dayNumber != el.endDay && dayNumber != el.day) {
                        break;
                    }
                    cutCursor = i;
                } else {
                    // The edge day comes from the outermost event, day-end row or plain header.
                    // The today card and next-year headers are passed over when looking for it.
                    if (el.type == AgendaItem.TYPE_EVENT ||
                            el.type == AgendaItem.TYPE_DAY_END_ROW) {
                        dayNumber = el.endDay;
                    } else if (el.type == AgendaItem.TYPE_DATE) {
                        dayNumber = el.day;
                    } else {
                        continue;
                    }
                    cutCursor = i;
                    found = true;
                }
            }
            if (cutCursor > -1) {
                // The cut covers the matched items and everything after them, and clearing the
                // subList removes them from localItems itself.
                localItems.subList(cutCursor, localItems.size()).clear();
                // Moving the bound shrinks the loaded range, so the removed day is not treated as
                // already covered.
                holder.endDay = dayNumber - 1;
            }
            return;
        }
        int cutCursor = -1;
        int dayNumber = 0;
        // Mirror of the branch above, scanning forward from the start of the list.
        for (int i = 0; i < localItems.size(); i++) {
            AgendaItem el = (AgendaItem) localItems.get(i);
            if (found) {
                if (dayNumber != el.endDay && dayNumber != el.day) {
                    break;
                }
                cutCursor = i;
            } else {
                if (el.type == AgendaItem.TYPE_EVENT ||
                        el.type == AgendaItem.TYPE_DAY_END_ROW) {
                    dayNumber = el.endDay;
                } else if (el.type == AgendaItem.TYPE_DATE) {
                    dayNumber = el.day;
                } else {
                    continue;
                }
                cutCursor = i;
                found = true;
            }
        }
        if (cutCursor > -1) {
            // Removes everything up to and including the last item of the first day.
            localItems.subList(0, cutCursor + 1).clear();
            // Moving the bound shrinks the loaded range from the other side.
            holder.startDay = dayNumber + 1;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only event rows respond to clicks. Positions with no item fall through to cursorAdapter rows
     * and are reported as enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        return items == null || position >= items.size() ||
                ((AgendaItem) items.get(position)).type == AgendaItem.TYPE_EVENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first argument is the view type count; getRowView does not read it.
        return getRowView(getViewTypeCount(), position, convertView, parent);
    }

    @Override
    public int getCount() {
        // Before the first rebuild the count is the raw cursor row count.
        return items != null ? items.size() : cursorAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Header and today rows return their own AgendaItem. Event and day-end rows return
        // cursorAdapter's item at the cursor position kept in day.
        AgendaItem agendaItem;
        if (items != null) {
            agendaItem = (AgendaItem) items.get(position);
            return agendaItem.type != AgendaItem.TYPE_DATE &&
                    agendaItem.type != AgendaItem.TYPE_DATE_NEXT_YEAR &&
                    agendaItem.type != AgendaItem.TYPE_NO_TODAY ?
                    cursorAdapter.getItem(agendaItem.day) : agendaItem;
        }
        return cursorAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        AgendaItem agendaItem;
        if (items != null) {
            agendaItem = (AgendaItem) items.get(position);
            // Non-event rows get the negated list position as id, and event rows get the id of
            // their cursor row.
            return agendaItem.type != AgendaItem.TYPE_DATE &&
                    agendaItem.type != AgendaItem.TYPE_DATE_NEXT_YEAR &&
                    agendaItem.type != AgendaItem.TYPE_NO_TODAY ?
                    cursorAdapter.getItemId(agendaItem.day) : -position;
        }
        return cursorAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // View types are the item type values 0 to 4, which stays within getViewTypeCount.
        // Positions without an item report the date type.
        return items == null || items.size() <= position ? AgendaItem.TYPE_DATE :
                ((AgendaItem) items.get(position)).type;
    }

    /**
     * Items are rebuilt from the holder's cursor before that cursor reaches cursorAdapter, so the
     * positions stored in items refer to the cursor the row views will read.
     */
    public void updateCursor(SearchCursorHolder holder) {
        rebuildItems(holder);
        cursorAdapter.setSearchKeyword(searchKeyword);
        cursorAdapter.changeCursor(holder.cursor);
    }

    /**
     * Returns the index of the header or today card whose Julian day equals time's, and otherwise
     * the nearest one; ties keep the earlier index. A difference of 1000 days or more never beats
     * the initial bestday, so the result falls back to 0. Example: headers at days 100 and 105
     * with target 103 give the index of 105, since 2 is less than 3.
     */
    public int findPositionForDate(CalendarTime time) {
        if (items == null) {
            return 0;
        }

        int day = CalendarTime.julianDayOffset(time.getMillisChecked(false), time.getGmtOffset());
        int x = 0;
        int bestday = 1000;
        int bestcount = 0;
        int N = items.size();
        while (x < N) {
            AgendaItem item = (AgendaItem) items.get(x);
            int type = item.type;
            if (type == AgendaItem.TYPE_DATE ||
                    type == AgendaItem.TYPE_NO_TODAY ||
                    type == AgendaItem.TYPE_DATE_NEXT_YEAR) {
                int diff = Math.abs(day - item.day);
                if (diff == 0) {
                    return x;
                }
                if (diff < bestday) {
                    bestday = diff;
                    bestcount = x;
                }
            }
            x++;
        }

        return bestcount;
    }

    /**
     * For an event or day-end row it returns the day field, which for those items is the cursor
     * position. For another row it looks at the next one: a non-negative result there is returned
     * negated, so a header directly above an event at position 5 gives -5. A header above another
     * header gets Integer.MIN_VALUE, and so do a null list, a negative start and a last row that
     * is not an event.
     */
    public int findNextDayValue(int startPosition) {
        if (items != null && startPosition >= 0) {
            AgendaItem item = (AgendaItem) items.get(startPosition);
            int type = item.type;
            if (type == AgendaItem.TYPE_EVENT ||
                    type == AgendaItem.TYPE_DAY_END_ROW) {
                return item.day;
            } else {
                int position = startPosition + 1;
                if (position < items.size()) {
                    int nextDay = findNextDayValue(position);
                    if (nextDay >= 0) {
                        return -nextDay;
                    }
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each AgendaItem type value, 0 through 4.
        return 5;
    }

    /**
     * Header kinds and day-end rows share the agenda_row_by_day layout, event rows are drawn by
     * cursorAdapter, and the today card has its own layout. A convertView is reused only when its
     * tag is the matching holder class, since the list may offer a view built for another type.
     */
    public View getRowView(int viewTypeCount, int position, View convertView, ViewGroup parent) {
        int itemsSize = items != null ? items.size() : 0;
        // Before the first rebuild, or past the end of items, the position is treated as a raw
        // cursor position.
        if (items == null || itemsSize <= position) {
            // 没有对应的item，走cursorAdapter的加载view
            return cursorAdapter.getView(position, convertView, parent);
        }

        AgendaItem agendaItem = (AgendaItem) items.get(position);
        int type = agendaItem.type;
        if (type == AgendaItem.TYPE_DATE
                || type == AgendaItem.TYPE_DATE_NEXT_YEAR ||
                (type == AgendaItem.TYPE_DAY_END_ROW)) {
            // 日期行
            DayViewHolder dayViewHolder = null;
            if (convertView != null && convertView.getTag() != null
                    && convertView.getTag() instanceof DayViewHolder) {
                dayViewHolder = (DayViewHolder) convertView.getTag();
            } else {
                convertView = null;
            }

            // Inflation and one-time setup: font feature, size scaled for the user's font setting,
            // and extra side padding when card style is off.
            if (dayViewHolder == null) {
                dayViewHolder = new DayViewHolder();
                convertView = inflater.inflate(R.layout.agenda_row_by_day, parent, false);
                dayViewHolder.container = convertView.findViewById(R.id.agenda_row_by_day_container);
                dayViewHolder.dateText = convertView.findViewById(R.id.agenda_row_by_day_date);
                dayViewHolder.dateText.setFontFeatureSettings("ss14");
                dayViewHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ScreenUtils.getFontAdjustedSize(context,
                                context.getResources().getDimensionPixelSize(
                                        R.dimen.agenda_popup_list_item_height)));
                dayViewHolder.subtitleText = convertView.findViewById(R.id.subtitle_text);
                dayViewHolder.weekText = convertView.findViewById(R.id.agenda_row_by_day_week);
                if (!CommonUtils.isCardStyleEnabled()) {
                    dayViewHolder.container.setPadding(
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.agenda_row_fixed_height_date_header_container_padding),
                            0,
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.agenda_row_fixed_height_date_header_container_padding),
                            0);
                    dayViewHolder.weekText.setPadding(
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.agenda_row_fixed_height_date_header_container_padding),
                            dayViewHolder.weekText.getPaddingTop(),
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.agenda_row_fixed_height_date_header_container_padding),
                            dayViewHolder.weekText.getPaddingBottom());
                }
                convertView.setTag(dayViewHolder);
            }

            // The zone is re-read for each day row, so headers pick up a zone change even before
            // refreshTask runs.
            String currentTimezone = TimeZoneUtils.getTimeZone(context, refreshTask);
            if (!TextUtils.equals(currentTimezone, calendarDate.getTimeZoneId())) {
                zoneId = currentTimezone;
                calendarDate = new CalendarTime(zoneId);
            }
            int day;
            // Day-end rows store the cursor position in day, so their date comes from endDay.
            if (type != AgendaItem.TYPE_DAY_END_ROW) {
                day = agendaItem.day;
            } else {
                day = agendaItem.endDay;
            }
            CalendarTime date = calendarDate;
            date.setJulianDay(day);
            // Only next-year headers show the year text.
            if (type != AgendaItem.TYPE_DATE_NEXT_YEAR) {
                dayViewHolder.weekText.setVisibility(View.GONE);
            } else {
                dayViewHolder.weekText.setVisibility(View.VISIBLE);
                dayViewHolder.weekText.setText(String.valueOf(date.getYear()));
            }
            // Plain and next-year headers hide the container, while day-end rows show it; with
            // card style on, the visible container gets a minimum height.
            dayViewHolder.container.setVisibility(type != AgendaItem.TYPE_DAY_END_ROW ?
                    View.GONE : View.VISIBLE);
            if (dayViewHolder.container.getVisibility() == View.VISIBLE &&
                    CommonUtils.isCardStyleEnabled()) {
                dayViewHolder.container.setMinHeight(context.getResources().getDimensionPixelSize(
                        R.dimen.search_year_item_height));
            }
            // The subtitle is the abbreviated weekday. Calendar types 4, 2 and 3 put that
            // calendar's date in front of it, and the Thai and Islamic helpers are given a
            // one-based month.
            long dateAsLong = date.getMillis(true);
            String dateStr = Utils.localizeDate(context,
                    Utils.formatDateTime(context, dateAsLong,
                            DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY));
            if (isCalendarTypeFour) {
                ThaiLunarCalendar thaiLunarCalendar = ThaiLunarCalendar.getThaiCalendar(context);
                dayViewHolder.subtitleText.setText(String.format("%s %s",
                        thaiLunarCalendar.formatLunarDate(date.getYear(), date.getMonth() + 1,
                                date.getDayOfMonth()),
                        dateStr));
            } else if (isCalendarTypeTwo) {
                String calendarDate = CalendarManager.getInstance(context).getDateText(date);
                dayViewHolder.subtitleText.setText(String.format("%s %s", calendarDate, dateStr));
            } else if (isCalendarTypeThree) {
                dayViewHolder.subtitleText.setText(String.format("%s %s",
                        IslamicCalendarUtil.getIslamicDayText(context, date.getYear(),
                                date.getMonth() + 1, date.getDayOfMonth()), dateStr));
            } else {
                dayViewHolder.subtitleText.setText(dateStr);
            }
            // Chinese locales use the MM/dd pattern and other locales use formatFlags; in both
            // cases only the row for today is underlined.
            if (LocaleUtils.isChineseLanguage()) {
                String dateText = dateFormat.format(new Date(date.getMillisTruncated()));
                if (day == today) {
                    dayViewHolder.dateText.setTextWithUnderline(
                            TextLayoutUtils.buildStyledText(context, dateText));
                } else {
                    dayViewHolder.dateText.setTextWithoutUnderline(
                            TextLayoutUtils.buildStyledText(context, dateText));
                }
            } else {
                String dateText = Utils.localizeDate(context,
                        Utils.formatDateTime(context, date.getMillis(true), formatFlags));
                if (day == today) {
                    dayViewHolder.dateText.setTextWithUnderline(dateText);
                } else {
                    dayViewHolder.dateText.setTextWithoutUnderline(dateText);
                }
            }
            dayViewHolder.weekText.setTypeface(TextPaintUtil.getWeightTypeface(75));
            return convertView;
        } else if (type == AgendaItem.TYPE_EVENT) {
            // setJulianDay returns that day's millis, which becomes cursorAdapter's reference
            // time. The same cursor row can then be drawn for each day it is listed under, and it
            // is fetched by the position kept in day.
            long timeMillis = calendarDate.setJulianDay(agendaItem.endDay);
            cursorAdapter.setReferenceTime(timeMillis);
            cursorAdapter.setProgressListener(agendaItem);
            return cursorAdapter.getView(agendaItem.day, convertView, parent);
        } else if (type == AgendaItem.TYPE_NO_TODAY) {
            CalLog.debug(TAG, "TYPE_AI getView!");
            AiCardViewHolder aiCardViewHolder = null;
            if (convertView != null && convertView.getTag() != null
                    && convertView.getTag() instanceof AiCardViewHolder) {
                aiCardViewHolder = (AiCardViewHolder) convertView.getTag();
            } else {
                convertView = null;
            }

            // The card's listeners are set only when it is inflated; a recycled card view keeps
            // the ones it already has.
            if (aiCardViewHolder == null) {
                aiCardViewHolder = new AiCardViewHolder();
                convertView = inflater.inflate(R.layout.search_ai_card_view, parent, false);
                aiCardViewHolder.searchCard = convertView.findViewById(R.id.search_card);
                aiCardViewHolder.guideCard = convertView.findViewById(R.id.search_guide_card);
                aiCardViewHolder.divider = convertView.findViewById(R.id.divider);
                //设置卡片圆角
                aiCardViewHolder.searchCard.setRadius(CardBackgroundUtils.getCardRadius(context));
                // These callbacks reach the adapter through weak references, so the inflated view
                // does not keep the adapter reachable through them.
                aiCardViewHolder.searchCard.setListener(searchCardCallback);
                aiCardViewHolder.guideCard.setCallback(guideCardCallback);
                aiCardViewHolder.tipsCard = convertView.findViewById(R.id.tips_card);
                // Each tips card button sends its own fixed event code through the controller.
                aiCardViewHolder.tipsCard.setMainButtonText(context.getString(R.string.tips_card_open), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarController.getInstance(context).sendEvent(this, 4294967296L, null, null, 0, 0);
                    }
                });
                aiCardViewHolder.tipsCard.setSecondaryButtonText(context.getString(R.string.tips_card_later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarController.getInstance(context).sendEvent(this, 8589934592L, null, null, 0, 0);
                    }
                });
                aiCardViewHolder.tipsCard.setCloseButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarController.getInstance(context).sendEvent(this, 17179869184L, null, null, 0, 0);
                    }
                });
                convertView.setTag(aiCardViewHolder);
            }
            return convertView;
        }

        // Reached for any type value outside 0 to 4.
        throw new IllegalStateException("Unknown event type:" + agendaItem.type);
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Only forwards the flag to cursorAdapter; the items built here are unchanged.
     */
    public void setDisplayFlag(boolean isMultiDay) {
        cursorAdapter.setCompact(isMultiDay);
    }

    /**
     * Cached child views of a day row, stored as the row's tag.
     */
    static class DayViewHolder {
        ConstraintLayout container;
        UnderlineTextView dateText;
        TextView subtitleText;
        TextView weekText;
    }

    /**
     * Cached child views of the today card row, stored as the row's tag.
     */
    static class AiCardViewHolder {
        VSearchCard searchCard;
        VSearchGuideCard guideCard;
        TipsCard tipsCard;
        View divider;
    }

    /**
     * For header and today items, day is a Julian day and endDay is 0. For event and day-end
     * items, day is the cursor position and endDay the Julian day they are listed under. Type
     * values 0 to 4 double as view types. The BEGIN, END and DATE_ONLY values go in groupMarker,
     * not type, and reuse numbers of the type constants.
     */
    public static class AgendaItem {
        public static final int TYPE_BEGIN_DAY_EVENTS = 2;
        public static final int TYPE_DATE = 0;
        public static final int TYPE_DATE_NEXT_YEAR = 3;
        public static final int TYPE_DATE_ONLY = 1;
        public static final int TYPE_DAY_END_ROW = 2;
        public static final int TYPE_END_DAY_EVENTS = 3;
        public static final int TYPE_EVENT = 1;
        public static final int TYPE_NO_TODAY = 4;
        /**
         * Set by assignGroupPositions; it stays 0 on items that are not at the edge of a run.
         */
        int groupMarker;
        final int type;
        final int day;
        final int endDay;

        AgendaItem(int type, int day) {
            this.type = type;
            this.day = day;
            this.endDay = 0;
        }

        AgendaItem(int type, int day, int endDay) {
            this.type = type;
            this.day = day;
            this.endDay = endDay;
        }
    }

    /**
     * The weak reference lets the adapter be collected while this runnable is still registered;
     * once it is gone, run does nothing. Otherwise run passes itself again to getTimeZone,
     * replaces calendarDate for the new zone and redraws every row.
     */
    private static class RefreshRunnable implements Runnable {
        WeakReference adapterRef;

        RefreshRunnable(SearchAgendaByDayAdapter aDayAdapter) {
            adapterRef = new WeakReference(aDayAdapter);
        }

        @Override
        public void run() {
            SearchAgendaByDayAdapter aDayAdapter = (SearchAgendaByDayAdapter) adapterRef.get();
            if (aDayAdapter != null && aDayAdapter.context != null) {
                aDayAdapter.zoneId = TimeZoneUtils.getTimeZone(aDayAdapter.context, this);
                aDayAdapter.calendarDate = new CalendarTime(aDayAdapter.zoneId);
                aDayAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps each search card operation value from 0 to 5 to its own controller event code, with the
     * adapter as source; other values are ignored. Nothing is sent once the adapter has been
     * collected.
     */
    private static class SearchCardCallback implements ValueChangeListener {
        WeakReference adapterRef;

        SearchCardCallback(SearchAgendaByDayAdapter aDayAdapter) {
            this.adapterRef = new WeakReference(aDayAdapter);
        }

        @Override
        public void onValueChanged(int operation) {
            SearchAgendaByDayAdapter aDayAdapter = (SearchAgendaByDayAdapter) this.adapterRef.get();
            if (aDayAdapter != null && aDayAdapter.context != null) {
                CalLog.debug(TAG, "onEventCallback : " + operation);
                if (operation == 5) {
                    CalendarController
                            .getInstance(aDayAdapter.context)
                            .sendEvent(aDayAdapter, 536870912L, null, null, 0, 0);
                } else if (operation == 0) {
                    CalendarController
                            .getInstance(aDayAdapter.context)
                            .sendEvent(aDayAdapter, 1073741824L, null, null, 0, 0);
                } else if (operation == 1) {
                    CalendarController
                            .getInstance(aDayAdapter.context)
                            .sendEvent(aDayAdapter, 34359738368L, null, null, 0, 0);
                } else if (operation == 3) {
                    CalendarController
                            .getInstance(aDayAdapter.context)
                            .sendEvent(aDayAdapter, 137438953472L, null, null, 0, 0);
                } else if (operation == 4) {
                    CalendarController
                            .getInstance(aDayAdapter.context)
                            .sendEvent(aDayAdapter, 274877906944L, null, null, 0, 0);
                } else if (operation == 2) {
                    CalendarController
                            .getInstance(aDayAdapter.context)
                            .sendEvent(aDayAdapter, 68719476736L, null, null, 0, 0);
                }
            }
        }
    }


    /**
     * Forwards only operation 1 as a controller event, and only while the adapter is still
     * reachable; every other operation is ignored.
     */
    private static class GuideCardCallback implements VSearchGuideCard.OperationCallback {
        WeakReference adapterRef;

        GuideCardCallback(SearchAgendaByDayAdapter aDayAdapter) {
            this.adapterRef = new WeakReference(aDayAdapter);
        }

        @Override
        public void onOperate(int operation) {
            SearchAgendaByDayAdapter aDayAdapter = (SearchAgendaByDayAdapter) this.adapterRef.get();
            if (aDayAdapter != null &&
                    aDayAdapter.context != null && operation == 1) {
                CalendarController
                        .getInstance(aDayAdapter.context)
                        .sendEvent(aDayAdapter, 2147483648L,
                                null, null, 0, 0);
            }
        }
    }
}
