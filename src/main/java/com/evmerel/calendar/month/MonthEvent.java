/*
 * Clips one calendar event to a single week row of the month grid and carries the per-row layout
 * state that the month layer code fills in: the layer (vertical slot), visibility, truncation and
 * expansion flags, and bounds. The constructor narrows the event's day span to the row, converts
 * it to columns 0–6 and picks the title text. Row events are sorted through compareTo before
 * layers are assigned, and the clipped start day is the first sort key.
 */
package com.evmerel.calendar.month;

import android.graphics.Rect;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.weekview.EventItem;

public class MonthEvent extends EventItem {

    private final Rect bounds;
    private int startColumn;
    private int endColumn;
    public int layer;
    private int startDay;
    private int endDay;
    private String title;
    private boolean highlight;
    private boolean visible;
    private boolean truncated;
    private boolean expanded;

    /**
     * weekStart and weekEnd are the row's first and last julian days, and rangeStart and rangeEnd
     * are the day span to show. For a span of 100–110 and a row of 105–111, startDay is 105 and
     * endDay is 110, giving columns 0 and 5. The start column is floored at 0 and the end column
     * is capped at 6.
     */
    public MonthEvent(Event event, int weekStart, int weekEnd, int rangeStart, int rangeEnd) {
        super(event);
        bounds = new Rect();
        truncated = false;
        expanded = false;
        setSpan(rangeStart, weekStart, rangeEnd, weekEnd);
        int eventStartCell = Math.max(getStartJulianDay() - weekStart, 0);
        int eventEndCell = Math.max(getEndJulianDay() - weekStart, 0);
        setStartColumn(eventStartCell);
        setEndColumn(Math.min(eventEndCell, 6));
        // Events whose owner account equals "Birthday" get their title passed through
        // Utils.getStringWithArg; all others keep the raw title.
        setTitle(TextUtils.equals(event.getOwnerAccount(), "Birthday") ?
                Utils.getStringWithArg(CalendarApplication.instance, event.getTitle()) :
                event.getTitle());
    }

    /**
     * Total order used to sort a row: earlier clipped start day first, then the larger
     * getEndJulian value, then all-day before timed, then earlier creation time, then earlier
     * last-update time. A null argument sorts before any item.
     */
    private int compareOrder(EventItem a, EventItem b) {
        if (b == null) return 1;
        if (a == null) return -1;

        if (a.getStartJulianDay() != b.getStartJulianDay()) {
            return a.getStartJulianDay() - b.getStartJulianDay();
        } else if (a.getEndJulian() != b.getEndJulian()) {
            return b.getEndJulian() - a.getEndJulian();
        } else if (a.isAllDay() != b.isAllDay()) {
            return a.isAllDay() ? -1 : 1;
        } else if (a.getCreatedTime() != b.getCreatedTime()) {
            return a.getCreatedTime() < b.getCreatedTime() ? -1 : 1;
        } else {
            if (a.getLastUpdated() == b.getLastUpdated()) {
                return 0;
            }
            return a.getLastUpdated() < b.getLastUpdated() ? -1 : 1;
        }
    }

    private void setSpan(int spanStart, int weekStart, int spanEnd, int weekEnd) {
        startDay = Math.max(spanStart, weekStart);
        endDay = Math.min(spanEnd, weekEnd);
    }

    public int getEndColumn() {
        return endColumn;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getLayer() {
        return layer;
    }

    public String getTitle2() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void setHighlight(boolean isHighlighted) {
        highlight = isHighlighted;
    }

    public void setEndColumn(int col) {
        endColumn = col;
    }

    public void setStartColumn(int col) {
        startColumn = col;
    }

    public void setLayer(int l) {
        layer = l;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExpanded(boolean exp) {
        expanded = exp;
    }

    public void setTruncated(boolean trunc) {
        truncated = trunc;
    }

    public void setVisible(boolean vis) {
        visible = vis;
    }

    /**
     * Casts the argument to EventItem, so comparing against any other type throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        return compareItems((EventItem) obj);
    }

    @Override
    public int compareEvents(Event e1, Event e2) {
        return 0;
    }

    @Override
    public int compareItems(EventItem other) {
        return compareOrder(this, other);
    }

    @Override
    public int getEndJulianDay() {
        return endDay;
    }

    @Override
    public int getStartJulianDay() {
        return startDay;
    }

    // The bar's left end is square when the event began before this row, the right end when it
    // goes on after it.
    public boolean isLeftSquare() {
        return getEvent().startDay < startDay;
    }

    public boolean isRightSquare() {
        return getEvent().endDay > endDay;
    }
}
