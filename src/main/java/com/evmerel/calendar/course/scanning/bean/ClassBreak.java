/*
 * Mutable holder for one break in a course timetable, made of a start, an end and a breaks value,
 * which are set and read through plain accessors, with a toString that prints all three for
 * logging.
 */
package com.evmerel.calendar.course.scanning.bean;

/**
 * 课程中的休息时间
 */

public class ClassBreak {

    private int start;
    private int end;
    private int breaks;

    public int getBreaks() {
        return breaks;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public void setBreaks(int breaks) {
        this.breaks = breaks;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "ClassBreak{" +
                "start=" + start +
                ", end=" + end +
                ", breaks=" + breaks +
                '}';
    }
}
