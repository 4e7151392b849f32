/*
 * Timing settings for a timetable, made of a duration, a breaks value, the array of ClassTime
 * lesson periods and an array of extra ClassBreak entries. Both arrays are stored and returned by
 * reference. toString prints their contents through Arrays.toString, which prints null for an
 * array that was never set.
 */
package com.evmerel.calendar.course.scanning.bean;

import java.util.Arrays;

/**
 * 课程时间设置
 */

public class TimeSetting {

    private int duration;
    private int breaks;
    //上课时间设置
    private ClassTime[] times;
    //其他的休息时间设置
    private ClassBreak[] otherBreaks;

    public int getBreaks() {
        return breaks;
    }

    public int getDuration() {
        return duration;
    }

    public ClassBreak[] getOtherBreaks() {
        return otherBreaks;
    }

    public ClassTime[] getTimes() {
        return times;
    }

    public void setBreaks(int breaks) {
        this.breaks = breaks;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOtherBreaks(ClassBreak[] otherBreaks) {
        this.otherBreaks = otherBreaks;
    }

    public void setTimes(ClassTime[] times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return "TimeSetting{" +
                "duration=" + duration +
                ", breaks=" + breaks +
                ", otherBreaks=" + Arrays.toString(otherBreaks) +
                ", times=" + Arrays.toString(times) +
                '}';
    }
}
