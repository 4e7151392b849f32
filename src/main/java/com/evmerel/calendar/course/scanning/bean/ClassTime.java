/*
 * Mutable holder for one lesson period, with begin and end values, a selection value and a time
 * slot, plus three constants naming the morning, afternoon and evening slots.
 */
package com.evmerel.calendar.course.scanning.bean;

/**
 * 课程时间
 */

public class ClassTime {

    public static final int TIME_SLOT_MORNING = 1;
    public static final int TIME_SLOT_AFTERNOON = 2;
    public static final int TIME_SLOT_EVENING = 3;

    /**
     * toString treats both times as counts of minutes, so 500 prints as 8 : 20.
     */
    private int beginTime;
    private int endTime;
    private int selection;
    private int timeSlot;

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getSelection() {
        return selection;
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }

    @Override
    public String toString() {
        // Hours and minutes are printed without zero padding, so 485 shows as 8 : 5.
        return "ClassTime{" +
                "beginTime=" + beginTime / 60 +
                " : " + beginTime % 60 +
                ", endTime=" + endTime / 60 +
                " : " + endTime % 60 +
                ", selection=" + selection +
                ", timeSlot=" + timeSlot +
                '}';
    }
}
