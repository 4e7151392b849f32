/*
 * Sets up a focused CrossHourEvent filling column 0 of 1.
 */
package com.evmerel.calendar.weekview;

public class DefaultEventLayout extends CrossHourEvent {
    public DefaultEventLayout() {
        setColumnIndex(0);
        setColumnCount(1);
        this.hasFocus = true;
    }
}
