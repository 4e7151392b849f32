/*
 * Builds per-day layouts of timed events for a week view, driven by the MonthDayMetrics callbacks.
 * initDayLists resets all state and creates empty per-day containers for the day range;
 * onDayEventAdded turns each single-day timed event into a CrossHourEvent measured in minutes and
 * queues it; addEventToRows collects all-day and multi-day events as blocks instead.
 * onEventsLoaded then sorts and column-assigns the blocks and lays out each day's queue with a
 * column cap, storing the result per day keyed by begin time. getRowsForDay reports how many block
 * rows a day needs.
 */
package com.evmerel.calendar.weekview;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.month.MonthDayMetrics;
import com.evmerel.calendar.CalendarTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeekEventLayout  extends MonthDayMetrics {
    /**
     * Holds EventLayoutItem blocks for all-day and multi-day events; cleared on each initDayLists.
     */
    private final ArrayList blocks = new ArrayList();
    /**
     * Timed events waiting for layout, one list per day; filled during loading and emptied by
     * onEventsLoaded.
     */
    private final HashMap<Integer, ArrayList<CrossHourEvent>> pendingByDay = new HashMap();
    /**
     * Final per-day layout; the linked maps keep days and events in insertion order.
     */
    private final LinkedHashMap<Integer, LinkedHashMap<Long, CrossHourEvent>> layoutByDay = new LinkedHashMap();
    private CalendarTime dateHelper = new CalendarTime();
    private int viewDays;
    private boolean compact;

    public WeekEventLayout(int index, int days, boolean isCompact) {
        super(index);
        viewDays = days;
        compact = isCompact;
    }

    /**
     * The day's map must already exist from initDayLists; entries with the same begin time
     * overwrite earlier ones, so only the last survives.
     */
    private void fillDayLayout(int day, ArrayList<CrossHourEvent> events) {
        LinkedHashMap dayMap = layoutByDay.get(day);

        int index;
        for(index = 0; index < events.size(); ++index) {
            CrossHourEvent event = events.get(index);
            dayMap.put(event.getBeginTime(), event);
        }

    }

    // All-day and multi-day events are laid out as blocks instead of timed events
    private boolean isSkipped(Event event) {
        boolean skipped;
        if (event.allDay) {
            skipped = true;
        } else {
            // true ^ x is !x, so a timed event is skipped when startDay != endDay: days 10 and 11
            // give true, days 10 and 10 give false.
            skipped = true ^ event.startDay == event.endDay;
        }
        return skipped;
    }

    @Override
    protected void onDayEventAdded(int day, Event event) {
        super.onDayEventAdded(day, event);
        if(isSkipped(event)){
            return;
        }

        // startHour is taken once from the start and passed as the reference to all three
        // toMinutes calls.
        dateHelper.setMillis(event.getStartMillis());
        int startHour = dateHelper.getHourOfDay();
        int start = CrossHourEvent.toMinutes(dateHelper.getHourOfDay(), dateHelper.getMinuteOfHour(), false, startHour);
        dateHelper.setMillis(event.getEndMillis());
        int end = CrossHourEvent.toMinutes(dateHelper.getHourOfDay(), dateHelper.getMinuteOfHour(), true, startHour);
        // The display end uses the later of the real end and addFifteenMinutes(start), so a very
        // short event still gets a display end past its start.
        dateHelper.setMillis(Math.max(event.getEndMillis(), CrossHourEvent.addFifteenMinutes(event.getStartMillis())));
        int displayEnd = CrossHourEvent.toMinutes(dateHelper.getHourOfDay(), dateHelper.getMinuteOfHour(), true, startHour);
        // The day must lie in the range created by initDayLists, as the pending list is fetched
        // without a null check.
        CrossHourEvent weekEvent = new CrossHourEvent(event, start, end, displayEnd);
        ((ArrayList)pendingByDay.get(day)).add(weekEvent);
    }


    @Override
    protected void onEventsLoaded(Object... args) {
        super.onEventsLoaded(args);

        // Blocks are sorted before assignColumns so columns are assigned in their natural order.
        Collections.sort(blocks);
        EventColumnLayout.assignColumns(blocks);

        for (Map.Entry<Integer, ArrayList<CrossHourEvent>> entry : pendingByDay.entrySet()) {
            ArrayList events = entry.getValue();
            if (events.isEmpty()) {
                continue;
            }

            int maxColumns;
            // Column cap: a 7-day view allows 5 in compact mode and 2 otherwise; any other day
            // count allows 14.
            if (viewDays == 7) {
                if (compact) {
                    maxColumns = 5;
                } else {
                    maxColumns = 2;
                }
            } else {
                maxColumns = 14;
            }

            ArrayList laidOut = EventLayoutUtils.layoutEvents(events, maxColumns);
            fillDayLayout(entry.getKey(), laidOut);
        }
        // Clearing the queues keeps a repeated load from laying out the same events twice.
        pendingByDay.clear();
    }

    @Override
    protected void addEventToRows(Event event) {
        super.addEventToRows(event);
        if (isSkipped(event)){
                // Each block records the view's day offset and day count for its own placement.
                EventLayoutItem item = new EventLayoutItem(event, getOffset(), viewDays);
                this.blocks.add(item);
        }
    }

    @Override
    protected void initDayLists(int day, int lastDay) {
        super.initDayLists(day, lastDay);
        // Super runs first, then all three collections are reset before the per-day containers are
        // rebuilt.
        this.blocks.clear();
        this.pendingByDay.clear();
        this.layoutByDay.clear();

        while(day <= lastDay) {
            this.layoutByDay.put(day, new LinkedHashMap());
            this.pendingByDay.put(day, new ArrayList());
            ++day;
        }

    }
    public ArrayList getBlocks() {
        return blocks;
    }

    /**
     * In a 7-day view this is the highest block row plus one, regardless of day: rows 0, 2 and 1
     * give 3, no blocks give 0. Otherwise it counts the blocks whose day span covers day: three
     * covering blocks move rows from -1 to 2 and return 3.
     */
    int getRowsForDay(int day) {
        int index = 0;
        int rows;
        if (viewDays == 7) {
            if (blocks.isEmpty()) {
                return 0;
            } else {
                rows = -1;

                for(; index < blocks.size(); ++index) {
                    if (rows < ((EventLayoutItem)blocks.get(index)).row) {
                        rows = ((EventLayoutItem)blocks.get(index)).row;
                    }
                }

                return rows + 1;
            }
        } else {
            rows = -1;

            while(true) {
                if (index < blocks.size()) {
                    if (((EventLayoutItem)blocks.get(index)).getStartJulianDay() <= day && ((EventLayoutItem)blocks.get(index)).getEndJulianDay() >= day) {
                        ++rows;
                    }
                    ++index;
                    continue;
                }

                return rows + 1;
            }
        }
    }
    public LinkedHashMap getDayMap() {
        return layoutByDay;
    }
    public int getDays() {
        return viewDays;
    }
    public int getOffset() {
        // At position 0 the start is pulled back by the days missing from a full week: startDay
        // 100 with dayCount 4 gives 97; any other position uses startDay unchanged.
        return this.getPosition() ==0 ?  this.getStartDay() - (7 - this.getDayCount()) : this.getStartDay();
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
