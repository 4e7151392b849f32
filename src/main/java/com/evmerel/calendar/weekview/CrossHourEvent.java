/*
 * Represents one event, or a merged group of overlapping events, as a block in the timed part of a
 * week view, with its range counted in minutes from the start of the day. A layout pass sets the
 * column index, column count and spacing. computeBounds then turns the minute range into a pixel
 * rectangle, and the touch tests (contains, containsWithPadding, getTouchRegion) read that
 * rectangle. mergeWith folds another block into this one, widening the range and recording the
 * other block as a child; a non-empty child list changes the title, location, begin time and
 * editability. adjustTimeRange snaps the range to quarter hours after a move or an edge resize.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import app.util.CalLog;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;

import drawing.DrawCanvas;

import java.util.ArrayList;

public class CrossHourEvent extends EventItem {
    /**
     * Filled in place by computeBounds and handed out by reference from getBounds and
     * computeBounds, so every caller sees the same rectangle.
     */
    private final Rect bounds = new Rect();
    /**
     * Reported by getStartJulianDay. baseSortTime keeps the value set at construction or merge, so
     * resetSortTime can undo setSortTime.
     */
    private int sortTime;
    private int baseSortTime;
    public int startMinute;
    /**
     * End used by getSpanMinutes. setEndMinute and adjustTimeRange keep it equal to endMinute,
     * while mergeWith takes the larger of the two blocks' values.
     */
    private int lastEndMinute;
    public int endMinute;
    private int columnIndex;
    private int columnCount;
    public float spacing;
    private boolean highlighted;
    public boolean hasFocus = false;
    public int focusIndex = -1;
    private boolean selected = false;
    /**
     * -1 means no override, and getDisplayColor then falls back to getColor.
     */
    protected int colorOverride = -1;
    /**
     * Holds the CrossHourEvent blocks merged into this one; this block itself is never added. Any
     * non-empty list marks a group.
     */
    private ArrayList groupedEvents = new ArrayList();

    public CrossHourEvent(Event event, int startMinute, int lastEndMinute, int endMinute) {
        super(event);
        this.baseSortTime = this.sortTime = event.startDay;
        this.startMinute = startMinute;
        this.lastEndMinute = lastEndMinute;
        this.endMinute = endMinute;
    }

    public CrossHourEvent() {
    }

    /**
     * The child list is a new list holding the same child references, so the children themselves
     * are shared with the original.
     */
    public CrossHourEvent(CrossHourEvent other) {
        super(other);
        this.bounds.set(other.bounds);
        this.sortTime = other.sortTime;
        this.baseSortTime = other.baseSortTime;
        this.startMinute = other.startMinute;
        this.endMinute = other.endMinute;
        this.lastEndMinute = other.lastEndMinute;
        this.columnIndex = other.columnIndex;
        this.columnCount = other.columnCount;
        this.spacing = other.spacing;
        this.groupedEvents.addAll(other.getGroupedEvents());
        this.hasFocus = other.hasFocus;
        this.focusIndex = other.focusIndex;
        this.colorOverride = other.colorOverride;
        this.selected = other.selected;
    }

    /**
     * 900000 ms is 15 × 60 × 1000.
     */
    static long addFifteenMinutes(long timeMillis) {
        return timeMillis + 900000L;
    }

    /**
     * Example: 9:45 gives 585. With fifteenFormat true and hour 0, 0:30 gives 1470 (24·60 + 30)
     * when julianDay is at least 1, and gives just 30 when julianDay is below 1.
     */
    public static int toMinutes(int hour, int minute, boolean fifteenFormat, int julianDay) {
        int totalMinutes = fifteenFormat && hour == 0 && julianDay < 1 ? minute : (fifteenFormat && hour == 0 ? 24 : hour) * 60 + minute;
        return totalMinutes;
    }

    // mode 2 rounds down, mode 3 rounds up, anything else rounds to nearest
    private int roundToQuarterHour(int minutes, int mode) {
        // Example with 37 minutes (2.47 slots): mode 2 gives 30, mode 3 gives 45, and the nearest
        // rounding gives floor(2.97) = 2, which is 30. Exact multiples of 15 come back unchanged.
        float slots = (minutes * 1.0f) / 15.0f;
        switch (mode) {
            case 2:
                slots = (float) Math.floor(slots);
                break;
            case 3:
                slots = (float) Math.ceil(slots);
                break;
            default:
                slots = (float) Math.floor(slots + 0.5d);
                break;
        }
        return ((int) slots) * 15;
    }

    public void mergeWith(CrossHourEvent other) {
        // The other block's sort time becomes both the current and the base value, so a later
        // resetSortTime returns to it. The range becomes the hull of both blocks: 60–120 merged
        // with 90–180 gives 60–180.
        this.baseSortTime = this.sortTime = other.sortTime;
        this.startMinute = Math.min(other.startMinute, this.startMinute);
        this.endMinute = Math.max(other.endMinute, this.endMinute);
        this.lastEndMinute = Math.max(other.lastEndMinute, this.lastEndMinute);
        this.groupedEvents.add(other);
    }

    public ArrayList getGroupedEvents() {
        return this.groupedEvents;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    /**
     * Splits startScale among the columns after taking out the gaps between them. Example:
     * startScale 300, gridOffset 6 and 3 columns give (300 − 12) / 3 = 96. Column 1 then has left
     * = 96 + spacing + 6. Top and bottom are minutes times endScale, and every value is truncated
     * to int. Returns null when the layout pass has not set a column count.
     */
    public Rect computeBounds(WeekEventStyle config) {
        int count = this.columnCount;
        if (count == 0) {
            CalLog.error("CrossHourEvent", "line col share count is zero!!");
            return null;
        }
        float width = ((config.startScale - ((count - 1) * config.gridOffset)) * 1.0f) / count;
        this.bounds.left = (int) (((this.columnIndex * width) + this.spacing) + (this.columnIndex * config.gridOffset));
        this.bounds.top = (int) (this.startMinute * config.endScale);
        this.bounds.right = (int) (this.bounds.left + width);
        this.bounds.bottom = (int) (this.endMinute * config.endScale);
        return this.bounds;
    }

    public CrossHourEvent copy() {
        return new CrossHourEvent(this);
    }

    public int getDisplayColor(boolean allDaySection) {
        return this.colorOverride != -1 ? this.colorOverride : getColor();
    }

    public CharSequence getStatusText(Context context) {
        // eventStatus 100 is checked before the other codes. A value of 1 in either status field
        // wins over 2.
        if (getEvent().eventStatus == 100) {
            return context.getResources().getString(R.string.uncompleted);
        }
        if (getEvent().eventStatus == 1 || getEvent().meetingStatus == 1) {
            return context.getResources().getString(R.string.postpone);
        }
        if (getEvent().eventStatus == 2 || getEvent().meetingStatus == 2) {
            return context.getResources().getString(R.string.cancel_str);
        }
        return null;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public int getEndMinute2() {
        return this.endMinute;
    }

    public int getStartMinute2() {
        return this.startMinute;
    }

    public int getSpanMinutes() {
        // Uses lastEndMinute rather than endMinute, so after a merge the span reaches the latest
        // end of any member.
        return this.lastEndMinute - this.startMinute;
    }

    public CharSequence getGroupLabel(boolean multiLine) {
        if (this.groupedEvents.size() > 0) {
            if (multiLine) {
                // Example: three children give "+3", or "+", a carriage return and "3" when
                // multiLine is set.
                return "+\r" + this.groupedEvents.size();
            }
            return "+" + this.groupedEvents.size();
        }
        return super.getDisplayTitle();
    }

    // 0: outside, 1: near top edge, 2: near bottom edge, 3: inside
    public int getTouchRegion(DrawCanvas canvas, float x, float y, Rect touchDelta) {
        Rect bounds = this.bounds;
        if (!containsWithPadding(canvas, x, y, touchDelta)) {
            return 0;
        }
        // The edge band is half the block height for blocks shorter than 50 px, and 50 px
        // otherwise. Example: a 40 px block has a 20 px band. The top edge is tested first, so
        // where the two bands overlap, the top edge wins.
        int halfBound = bounds.bottom - bounds.top < 50 ? (bounds.bottom - bounds.top) / 2 : 50;
        return Math.abs(((float) bounds.top) - y) <= ((float) halfBound) ? 1 : Math.abs(((float) bounds.bottom) - y) <= ((float) halfBound) ? 2 : 3;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean contains(DrawCanvas canvas, float x, float y) {
        // Only x is converted to local coordinates; y is compared as given. All edges are
        // inclusive.
        float lx = canvas.toLocalX(x);
        Rect bounds = this.bounds;
        return bounds.left <= lx && bounds.right >= lx && ((float) bounds.top) <= y && ((float) bounds.bottom) >= y;
    }

    public boolean containsWithPadding(DrawCanvas canvas, float x, float y, Rect touchDelta) {
        float lx = canvas.toLocalX(x);
        Rect bounds = this.bounds;
        return bounds.left - touchDelta.left <= lx && bounds.right + touchDelta.right >= lx && ((float) (bounds.top - touchDelta.top)) <= y && ((float) (bounds.bottom + touchDelta.bottom)) >= y;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean canEdit() {
        // A merged group can never be edited, whatever the wrapped event allows.
        return this.groupedEvents.size() > 0 ? false : super.canEdit();
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
        this.lastEndMinute = endMinute;
    }

    @Override
    public int compareEvents(Event a, Event b) {
        if (b == null) {
            return 1;
        }
        if (a == null) {
            return -1;
        }
        // Orders by start time only, and equal starts compare as 0. A null event sorts before any
        // non-null one.
        int compare = a.getStartMillis() != b.getStartMillis() ? (a.getStartMillis() > b.getStartMillis() ? 1 : -1) : 0;
        return compare;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    // keeps the range within one day (1440 minutes) and at least 15 minutes long
    public void adjustTimeRange(int resizeMode, int durationMinutes) {
        int newStartMinutes;
        int originalEnd;

        // Mode 1 moves the start edge. The start snaps to the nearest quarter hour, with 1425 as
        // the highest value, and the end is capped at 1440. Example: start 100 and end 110 snap
        // the start to 105, which leaves only 5 minutes, so the start drops to round-down(95) =
        // 90.
        if (resizeMode == 1) {
            newStartMinutes = Math.min(roundToQuarterHour(this.startMinute, 1), 1425);
            int endTimeMinutes = Math.min(this.endMinute, 1440);

            if (endTimeMinutes - newStartMinutes < 15) {
                newStartMinutes = roundToQuarterHour(endTimeMinutes - 15, 2);
            }
            this.startMinute = newStartMinutes;
            originalEnd = endTimeMinutes;
            this.lastEndMinute = originalEnd;
            this.endMinute = originalEnd;
        } else if (resizeMode == 2) {
            int originalStart = newStartMinutes = this.startMinute;
            int snappedEndTime = Math.min(roundToQuarterHour(this.endMinute, 1), 1440);

            if (snappedEndTime - originalStart < 15) {
                int adjustedEndTime = roundToQuarterHour(originalStart + 15, 3);
                if (adjustedEndTime > 1440) {
                    newStartMinutes = roundToQuarterHour(1425, 2);
                    snappedEndTime = 1440;
                } else {
                    snappedEndTime = adjustedEndTime;
                }
            }
            this.startMinute = newStartMinutes;
            originalEnd = snappedEndTime;
            this.lastEndMinute = originalEnd;
            this.endMinute = originalEnd;
        } else {
            // Any other mode moves the whole block and keeps its duration. Example: start 1418
            // with 60 minutes snaps to 1425, and the end is capped from 1485 to 1440, which still
            // leaves 15 minutes.
            int snappedStartTime = Math.min(roundToQuarterHour(this.startMinute, 1), 1425);
            int newEndTime = Math.min(snappedStartTime + durationMinutes, 1440);

            if (newEndTime - snappedStartTime < 15) {
                newEndTime = snappedStartTime + 15;
                if (newEndTime > 1440) {
                    snappedStartTime -= 15;
                    newEndTime = 1440;
                }
            }
            this.startMinute = snappedStartTime;
            this.lastEndMinute = newEndTime;
            this.endMinute = newEndTime;
        }
    }

    public void setSpacing(float spacingFactor, int horizontalMargin) {
        // The result becomes the extra left offset that computeBounds adds to each column.
        this.spacing = spacingFactor * horizontalMargin;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getColor() {
        // A negative begin time marks a group, so groups draw in one fixed color instead of the
        // event's own color.
        return getBeginTime() < 0 ? Color.parseColor("#666666") : super.getColor();
    }

    public void resetSortTime() {
        this.sortTime = this.baseSortTime;
    }

    public void setSortTime(int inTime) {
        this.sortTime = inTime;
    }

    // a group reports the negated id of its first event
    @Override
    public long getBeginTime() {
        // EventDetailPopup checks this sign to decide whether to list the children.
        return this.groupedEvents.size() > 0 ? -((CrossHourEvent) this.groupedEvents.get(0)).getEvent().id : super.getBeginTime();
    }

    @Override
    public CharSequence getLocation() {
        return this.groupedEvents.size() > 0 ? "" : super.getLocation();
    }

    @Override
    public int getStartJulianDay() {
        // Returns the sort time rather than the event's own day, so setSortTime changes which day
        // the block reports.
        return this.sortTime;
    }

    @Override
    public CharSequence getDisplayTitle() {
        // Same count label as getGroupLabel, but always on one line.
        if (this.groupedEvents.size() > 0) {
            return "+" + this.groupedEvents.size();
        }
        return super.getDisplayTitle();
    }
}
