/*
 * Draws a week day with a selection holder applied: the event matching the holder's first event is
 * drawn with the holder's first style instead of the caller's, and after all events the holder's
 * second event is drawn again with the second style so it ends up on top. Events match when both
 * getBeginTime and the underlying event's start millis are equal. Without a selection, or when a
 * needed event or style is null, drawing falls back to the base behaviour.
 */
package com.evmerel.calendar.weekview;

public class WeekSelectionDecorator extends WeekEventRenderer {
    private WeekLayoutHolder selection;

    /**
     * Compares simple class names only, so a same-named class in another package also matches;
     * null gives false.
     */
    public static boolean isSameClass(Object obj) {
        if (obj == null) {
            return false;
        }
        Class type = WeekSelectionDecorator.class;
        return type.getSimpleName().equals(obj.getClass().getSimpleName());
    }

    /**
     * Any missing piece (holder, second event or second style) silently skips the overlay.
     */
    private void drawSelected(drawing.DrawCanvas canvas) {
        if (selection == null) {
            return;
        }
        CrossHourEvent event = selection.getSecondEvent();
        if (event == null) {
            return;
        }
        WeekEventStyle style = selection.getSecondStyle();
        if (style == null) {
            return;
        }
        super.drawEvent(canvas, style, event);
    }

    /**
     * Returns false when the first style is null, so the caller then draws the event with its own
     * config.
     */
    private boolean drawIfSelected(drawing.DrawCanvas canvas, CrossHourEvent event) {
        boolean drawn;
        if (selection == null) {
            return false;
        }
        if (isSelectedItem(event)) {
            WeekEventStyle style = selection.getFirstStyle();
            if (style == null) {
                return false;
            }
            super.drawEvent(canvas, style, event);
            drawn = true;
            return drawn;
        }
        drawn = false;
        return drawn;
    }

    /**
     * Requires the holder's first event; matching needs equal begin times and equal start millis.
     */
    private boolean isSelectedItem(CrossHourEvent event) {
        if (selection == null) {
            return false;
        }
        CrossHourEvent selected = selection.getFirstEvent();
        if (selected == null) {
            return false;
        }
        long selectedId = selected.getBeginTime();
        long eventId = event.getBeginTime();
        boolean same = false;
        if (selectedId != eventId) {
            return false;
        }
        if (selected.getEvent().getStartMillis() == event.getEvent().getStartMillis()) {
            same = true;
        }
        return same;
    }

    @Override
    public void drawEvents(drawing.DrawCanvas canvas, WeekEventStyle config, WeekEventLayout layout, int day) {
        super.drawEvents(canvas, config, layout, day);
        // Runs after every event is drawn, so the overlay paints over them.
        this.drawSelected(canvas);
    }

    @Override
    public void drawEvent(drawing.DrawCanvas canvas, WeekEventStyle config, CrossHourEvent event) {
        if (drawIfSelected(canvas, event)) {
            return;
        } else {
            super.drawEvent(canvas, config, event);
        }
    }

    public WeekLayoutHolder getSelection() {
        return selection;
    }

    public void setSelection(WeekLayoutHolder state) {
        selection = state;
    }
}
