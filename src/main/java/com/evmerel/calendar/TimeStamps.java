package com.evmerel.calendar;

/**
 * All five times start at -1, meaning unset; CalendarTime.setMillis ignores -1, so an unset value
 * leaves a calendar unchanged.
 */
public class TimeStamps {
    private long startMillis; // 开始时间
    private long endMillis; // 结束时间
    private long alarmMillis; // 闹钟时间
    private long remindMillis; // 提醒时间
    private long snoozeMillis; // 稍后提醒时间

    public TimeStamps() {
        startMillis = -1;
        endMillis = -1;
        alarmMillis = -1;
        remindMillis = -1;
        snoozeMillis = -1;
    }

    public long getSnoozeMillis() {
        return snoozeMillis;
    }

    public long getAlarmMillis() {
        return alarmMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getRemindMillis() {
        return remindMillis;
    }

    public void setSnoozeMillis(long snoozeMillis) {
        this.snoozeMillis = snoozeMillis;
    }

    public void setAlarmMillis(long alarmMillis) {
        this.alarmMillis = alarmMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setRemindMillis(long remindMillis) {
        this.remindMillis = remindMillis;
    }

}
