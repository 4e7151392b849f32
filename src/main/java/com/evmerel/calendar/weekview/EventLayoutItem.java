/*
 * Holds one event's place in a grid of day columns and rows: start and end columns, a row, and a
 * reused bounds rectangle. The constructor derives the columns from the view's start day.
 * computeBounds turns columns and row into pixels, and containsPoint hit-tests against the last
 * computed bounds.
 */
package com.evmerel.calendar.weekview;

import android.graphics.Rect;

import com.evmerel.calendar.Event;

import drawing.DrawCanvas;

public class EventLayoutItem extends EventItem {
    private final Rect bounds = new Rect();
    private int endColumn;
    private int startColumn;
    public int row;

    /**
     * Offsets are clamped at 0 and the end at column 6; for any view not 7 days long both columns
     * are 0. E.g. view start 100, event days 98 to 109: columns 0 to 6.
     */
    EventLayoutItem(Event calendarEvent, int viewStartJulianDay, int viewDays) {
        super(calendarEvent);
        int dayOffset = Math.max(calendarEvent.startDay - viewStartJulianDay, 0);
        int endDayOffset = Math.max(calendarEvent.endDay - viewStartJulianDay, 0);
        setStartColumn(viewDays != 7 ? 0 : dayOffset);
        setEndColumn(viewDays == 7 ? Math.min(endDayOffset, 6) : 0);
    }

    /**
     * The right edge includes the end column's full width, and top adds one gap per row above.
     * E.g. row 2, height 20, gap 4, offset 10: top 58, bottom 78. The same Rect is returned on
     * every call.
     */
    public Rect computeBounds(float columnWidth, float rowHeight, float rowGap, float topOffset) {
        this.bounds.left = (int) (startColumn * columnWidth);
        this.bounds.top = (int) (row * rowHeight + row * rowGap + topOffset);
        this.bounds.right = (int) (endColumn * columnWidth + columnWidth);
        this.bounds.bottom = (int) (bounds.top + rowHeight);
        return this.bounds;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getRow() {
        return row;
    }

    /**
     * Only x goes through the canvas conversion; y is used as given. Both are tested against the
     * last computeBounds result widened by the padding, edges inclusive.
     */
    public boolean containsPoint(DrawCanvas drawCanvas, float startX, float startY, Rect paddingRect) {
        float x = drawCanvas.convertX(startX);
        if (bounds.left - paddingRect.left <= x && bounds.right + paddingRect.right >= x && bounds.top - paddingRect.top <= startY && bounds.bottom + paddingRect.bottom >= startY) {
            return true;
        }
        return false;
    }

    public void setEndColumn(int endColumn) {
        this.endColumn = endColumn;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }

    public void setRow(int row) {
        this.row = row;
    }

    @Override
    public int compareEvents(Event calendarEvent, Event another) {
        // An earlier start day sorts first; with equal starts the later end day, the longer span,
        // comes first. Returns 1 when the second event is null, even if both are, and -1 when only
        // the first is.
        int result = 0;
        if (another == null) {
            result = 1;
        } else if (calendarEvent == null) {
            result = -1;
        } else if (calendarEvent.startDay != another.startDay) {
            result = calendarEvent.startDay - another.startDay;
        } else if (calendarEvent.endDay != another.endDay) {
            result = another.endDay - calendarEvent.endDay;
        }
        return result;
    }
}
