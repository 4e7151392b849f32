package com.evmerel.calendar;

/**
 * The times the main screen keeps for its views: the selected day of the month views (type B and
 * type C), the week and the day view. All five times start at -1, meaning unset; CalendarTime.setMillis
 * ignores -1, so an unset value leaves a calendar unchanged.
 */
public class TimeStamps {
    private long selectedTime; // month view type B
    private long savedMillis; // month view type C
    private long weekTime; // week view
    private long dayTime; // day view
    private long snoozeMillis; // 稍后提醒时间

    public TimeStamps() {
        selectedTime = -1;
        savedMillis = -1;
        weekTime = -1;
        dayTime = -1;
        snoozeMillis = -1;
    }

    public long getSnoozeMillis() {
        return snoozeMillis;
    }

    public long getWeekTime() {
        return weekTime;
    }

    public long getSavedMillis() {
        return savedMillis;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setSnoozeMillis(long snoozeMillis) {
        this.snoozeMillis = snoozeMillis;
    }

    public void setWeekTime(long weekTime) {
        this.weekTime = weekTime;
    }

    public void setSavedMillis(long savedMillis) {
        this.savedMillis = savedMillis;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

}
