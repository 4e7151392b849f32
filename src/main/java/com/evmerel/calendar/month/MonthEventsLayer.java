/*
 * Lays out the events of one month as six week rows of seven cells, starting on the week that
 * holds the 1st. The constructor derives the grid's first julian day from the month index. Each
 * setEvents pass rebuilds the rows in initDayLists and splits every event into one MonthEvent per
 * row it touches. onEventsLoaded then sorts each row, assigns layers through MonthLayoutUtils,
 * marks which bars fit within the WeekBitMask layer limit and computes per-day counts. All six
 * rows share one WeekBitMask.
 */
package com.evmerel.calendar.month;

import android.graphics.Paint;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MonthEventsLayer extends MonthRange {

    private final Map rowData;
    private final int cellCount;
    private final long cutoffTime;
    private final WeekBitMask bitMask;
    /**
     * List given to the constructor; the layout reads it only in addTodayEvents, apart from the
     * list passed to setEvents.
     */
    private final ArrayList events2;
    private final int firstDay;
    private final int gridStart;
    private final int monthIndex;
    private final int today;
    /**
     * Count of highlighted today bars added in the current pass; computeLayout adds it to today's
     * total.
     */
    private int eventCount;
    /**
     * Set when an event that covers today ends after cutoffTime; cleared in initDayLists after the
     * today bars are added.
     */
    private boolean hasLaterToday;

    public MonthEventsLayer(int monthIndex, int today, long cutoffTime, ArrayList events) {
        super(monthIndex);
        rowData = new HashMap();
        bitMask = new WeekBitMask();
        eventCount = 0;
        this.monthIndex = monthIndex;
        this.today = today;
        this.cutoffTime = cutoffTime;
        events2 = events;
        CalendarTime monthStart = createMonthCalendar();
        firstDay = CalendarTime.julianDayOffset(monthStart.getMillisTruncated(), monthStart.getGmtOffset());
        int startOffset = Utils.weekdayIndex(monthStart.getDayOfWeek());
        // If the 1st is julian day 1000 and its weekday index is 3, the grid starts at 997 and its
        // 42 cells run to 1038.
        gridStart = firstDay - startOffset;
        cellCount = 42;
    }

    private void addTodayEvents() {
        // Only runs when today lies within the 42 grid cells; a row index past 5 finds no row
        // and adds nothing.
        if (today < gridStart || today >= gridStart + cellCount) {
            return;
        }

        new CalendarTime();
        // today is inside the grid here, so the row index is 0 to 5. These bars are put straight
        // into the row and never into the day map.
        final int rowIndex = (today - gridStart) / 7;
        for (int i = 0; i < events2.size(); i++) {
            Event event = (Event) events2.get(i);
            if (event.startMillis > cutoffTime) {
                int rowStart = getRowStart(rowIndex);
                int rowEnd = rowStart + 6;
                MonthWeekRow row = (MonthWeekRow) rowData.get(rowIndex);
                if (row != null) {
                    // Clipping both ends of the range to today gives a one-column bar in today's
                    // column of that row.
                    final MonthEvent monthEvent = new MonthEvent(event, rowStart, rowEnd, today, today);
                    monthEvent.setHighlight(true);
                    row.events.add(monthEvent);
                    eventCount++;
                }
            }
        }
    }

    private CalendarTime createMonthCalendar() {
        // The index counts months from the start of 1901: index 1490 gives year 2025 (1490 / 12 =
        // 124) and month field 2.
        int year = monthIndex / 12 + 1901;
        int month = monthIndex % 12;
        CalendarTime cal = new CalendarTime();
        cal.setNow();
        cal.setYear(year);
        cal.setMonth(month);
        cal.setDay(1);
        return cal;
    }

    @Override
    protected void addEventToRows(Event event) {
        // Skips events whose end precedes their start and those lying entirely before or after the
        // 42 cells.
        if (event.endDay < event.startDay || event.endDay < gridStart || event.startDay >= gridStart + cellCount) {
            return;
        }

        int effectiveStart = Math.max(event.startDay, gridStart);
        int effectiveEnd = Math.min(event.endDay, gridStart + cellCount - 1);

        // With the grid starting at 997, an event on 1001–1012 covers rows 0 to 2: columns 4–6 in
        // row 0, all of row 1, and columns 0–1 in row 2.
        int startRow = (effectiveStart - gridStart) / 7;
        int endRow = (effectiveEnd - gridStart) / 7;

        for (int row = startRow; row <= endRow; row++) {
            int rowStart = getRowStart(row);
            // Each row gets its own MonthEvent clipped to that row's seven days, while the full
            // event days still decide the square ends.
            MonthEvent adapter = new MonthEvent(event, rowStart, rowStart + 6, event.startDay, event.endDay);

            adapter.setHighlight(false);
            MonthWeekRow weekRow = (MonthWeekRow) rowData.get(row);
            if (weekRow != null) {
                weekRow.events.add(adapter);
            }

            if (!hasLaterToday && event.startDay <= today && event.endDay >= today && event.endMillis > cutoffTime) {
                hasLaterToday = true;
            }
        }
    }

    @Override
    protected void onEventsLoaded(Object... params) {
        // Text widths are measured only when a Float width and a Paint are passed as the first two
        // parameters.
        final boolean calculateTextWidth = params.length >= 2 && params[0] instanceof Float && params[1] instanceof Paint;

        for (int row = 0; row < 6; row++) {
            MonthWeekRow weekRow = (MonthWeekRow) rowData.get(row);
            if (weekRow != null) {
                // Sorting comes before layout because layer assignment walks the events in list
                // order.
                Collections.sort(weekRow.events);
                MonthLayoutUtils.layoutRow(weekRow, params);

                for (int j = 0; j < weekRow.events.size(); j++) {
                    MonthEvent event = (MonthEvent) weekRow.events.get(j);
                    // With a limit of N layers, layers 0 to N−2 always show and layers past N−1
                    // never show. Layer N−1 shows only if no event in its columns sits on layer N
                    // or higher. For a hidden bar, its columns lose every bit from layer N−1 up in
                    // the secondary set.
                    if (event.getLayer() == bitMask.getDayCount() - 1) {
                        event.setVisible(!weekRow.primaryBitSet.hasAnyBit(event.getStartColumn(), event.getEndColumn()));
                    } else if (event.getLayer() > bitMask.getDayCount() - 1) {
                        event.setVisible(false);
                    } else {
                        event.setVisible(true);
                    }

                    if (event.isVisible()) {
                        weekRow.visibleEvents.add(event);
                    } else {
                        weekRow.secondaryBitSet.clearBits(event.getStartColumn(), event.getEndColumn());
                    }
                }

                weekRow.computeLayout(getDayEventMap(), getRowStart(row), today, eventCount);

                // Column rearranging acts on truncated bars, and layoutRow only marks bars
                // truncated when widths were measured.
                if (calculateTextWidth) {
                    for (int j = 0; j < 7; j++) {
                        MonthLayoutUtils.arrangeDayColumn(weekRow, j);
                    }
                }
            }
        }
    }

    @Override
    protected void initDayLists(int startJulian, int endJulian) {
        // Order matters: the rows must exist before addTodayEvents puts bars into them, and
        // eventCount is zeroed first so the count covers this pass only.
        super.initDayLists(startJulian, endJulian);

        for (int row = 0; row < 6; row++) {
            rowData.put(row, new MonthWeekRow(bitMask));
        }

        eventCount = 0;
        addTodayEvents();
        hasLaterToday = false;
    }

    @Override
    protected int getDayCount() {
        return cellCount;
    }

    @Override
    protected int getStartDay() {
        return gridStart;
    }

    public ArrayList getEvents() {
        return events2;
    }

    public int getRowStart(int row) {
        return gridStart + row * 7;
    }

    public MonthWeekRow getRowData(int row) {
        return (MonthWeekRow) rowData.get(row);
    }

    /**
     * Per-row layout state. primaryBitSet holds the layers used by any bar in each column;
     * secondaryBitSet starts as a copy and is then trimmed for hidden bars. primaryBits and
     * secondaryBits are int words per column that mark multi-day and single-day layers.
     * columnLists keep the single-day events by start column.
     */
    public static class MonthWeekRow {
        final DayBitArray primaryBitSet;
        final DayBitArray secondaryBitSet;
        final int[] dayEventCounts = {0, 0, 0, 0, 0, 0, 0};
        final int[] dayMaxRows = {0, 0, 0, 0, 0, 0, 0};
        final WeekBitMask bitMask;
        final ArrayList events = new ArrayList();
        final ArrayList visibleEvents = new ArrayList();
        ArrayList columnLists = new ArrayList();
        int[] primaryBits = {0, 0, 0, 0, 0, 0, 0};
        int[] secondaryBits = {0, 0, 0, 0, 0, 0, 0};

        MonthWeekRow(WeekBitMask mask) {
            bitMask = mask;
            primaryBitSet = new DayBitArray(mask);
            secondaryBitSet = new DayBitArray(mask);
            for (int i = 0; i < 7; i++) {
                columnLists.add(new ArrayList());
            }
        }

        /**
         * Ignores ranges outside 0–6 and those whose end is not after the start, so a multi-day
         * event covering one column of this row leaves no bit here.
         */
        void setPrimaryRange(int layer, int start, int end) {
            if (start < 0 || end > 6 || end <= start) return;
            for (int i = start; i <= end; i++) {
                primaryBits[i] |= (1L << layer);
            }
        }

        /**
         * For each column, total is the day-map count plus todayCount on today's column.
         * dayMaxRows becomes the highest secondary layer at or below the limit plus one, and
         * dayEventCounts becomes the total less the layers counted. For example, 5 events with
         * bits 0b0111 give 3 and 2. Columns with no events keep 0.
         */
        void computeLayout(HashMap map, int startJulian, int todayJulian, int todayCount) {
            for (int day = 0; day < 7; day++) {
                int julianDay = startJulian + day;
                int additional = (todayJulian == julianDay) ? todayCount : 0;

                int eventCount = 0;
                ArrayList dayEvents = (ArrayList) map.get(julianDay);
                if (dayEvents != null) {
                    eventCount = dayEvents.size();
                }

                int total = eventCount + additional;
                if (total != 0) {
                    int lastBit = secondaryBitSet.findLastSetBit(day, bitMask.getDayCount());
                    int count = secondaryBitSet.countSetBits(day, bitMask.getDayCount());
                    dayMaxRows[day] = lastBit + 1;
                    dayEventCounts[day] = total - count;
                }
            }
        }

        void markSecondaryBit(int layer, int col) {
            if (col < 0 || col > 6) return;
            secondaryBits[col] |= (1L << layer);
        }

        void setMaxRows(int column, int rows) {
            dayMaxRows[column] = rows;
        }

        public ArrayList getVisibleEvents() {
            return visibleEvents;
        }

        public int[] getPrimaryBits() {
            return primaryBits;
        }

        public int[] getSecondaryBits() {
            return secondaryBits;
        }

        public int[] getDayEventCounts() {
            return dayEventCounts;
        }

        public int[] getMaxRows() {
            return dayMaxRows;
        }

        /**
         * True only when layer 0 is in use on that day; indexes outside 0–6 give false.
         */
        public boolean isDayOccupied(int day) {
            if (day < 0 || day >= 7 || (primaryBitSet.dayBits[day] & 1L) == 0L) {
                return false;
            }
            return true;
        }
    }

    /**
     * One long per column, where bit n means layer n is taken on that day. The shared WeekBitMask
     * supplies the masks for overflow tests and trimming.
     */
    static class DayBitArray {
        private final long[] dayBits = {0L, 0L, 0L, 0L, 0L, 0L, 0};
        private final WeekBitMask mask;

        DayBitArray(WeekBitMask mask) {
            this.mask = mask;
        }

        private boolean isOutOfRange(int start, int end) {
            return start < 0 || start >= 7 || end < 0 || end >= 7;
        }

        void setBits(int layer, int start, int end) {
            if (isOutOfRange(start, end)) return;
            for (int i = start; i <= end; i++) {
                dayBits[i] |= (1L << layer);
            }
        }

        void copyBitsFrom(DayBitArray source) {
            System.arraycopy(source.dayBits, 0, dayBits, 0, 7);
        }

        int findLastSetBit(int day, int maxBit) {
            for (int i = maxBit; i >= 0; i--) {
                if ((dayBits[day] & (1L << i)) != 0L) {
                    return i;
                }
            }
            return -1;
        }

        int countSetBits(int day, int maxBit) {
            int count = 0;
            for (int i = maxBit; i >= 0; i--) {
                if ((dayBits[day] & (1L << i)) != 0L) {
                    count++;
                }
            }
            return count;
        }

        boolean hasAnyBit(int start, int end) {
            if (isOutOfRange(start, end)) return false;
            for (int i = start; i <= end; i++) {
                // clearMask keeps only the layers at or above the limit, so this asks whether any
                // column in the range overflows.
                if ((dayBits[i] & mask.getClearMask()) != 0L) {
                    return true;
                }
            }
            return false;
        }

        void clearBits(int start, int end) {
            if (isOutOfRange(start, end)) return;
            for (int i = start; i <= end; i++) {
                // Keeps only the layers below limit−1; with a limit of 4 the mask is 0b111, which
                // drops layer 3 and up.
                dayBits[i] &= mask.getLowerBitsMask();
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < 7; j++) {
                sb.append(Long.toBinaryString(dayBits[j])).append(" ");
            }
            return sb.toString();
        }
    }

    /**
     * Builds masks from the layer limit N, which is read from MonthFragment.sPendingDayPosition
     * once at construction. lowerBitsMask has bits 0 to N−2 set, and clearMask has every bit from
     * N up. For N = 4 these are 0b111 and ~0b1111.
     */
    static class WeekBitMask {
        private final long clearMask;
        private final int dayCount;
        private final long lowerBitsMask;

        WeekBitMask() {
            dayCount = MonthFragment.sPendingDayPosition;
            lowerBitsMask = (long) (Math.pow(2.0, dayCount - 1) - 1.0);
            clearMask = ~((long) (Math.pow(2.0, dayCount) - 1.0));
        }

        public long getClearMask() {
            return clearMask;
        }

        public long getLowerBitsMask() {
            return lowerBitsMask;
        }

        public int getDayCount() {
            return dayCount;
        }
    }
}
