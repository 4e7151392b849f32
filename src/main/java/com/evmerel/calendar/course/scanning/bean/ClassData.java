/*
 * Mutable record for one scanned class, holding its name, teacher, room, weekday, start and end
 * values, the weeks it meets in and a single-or-biweekly flag. Instances order themselves by the
 * last element of their weeks array, so sorting a list puts classes whose final week is earlier
 * first. toString prints the contents of the weeks array rather than its reference.
 */
package com.evmerel.calendar.course.scanning.bean;

import java.util.Arrays;

/**
 * 课程数据
 */

public class ClassData implements Comparable<ClassData>{

    private String className;
    private String teacher;
    private String room;
    private int dayOfWeek;
    private int start;
    private int end;
    /**
     * The getter and setter pass this array by reference, so a caller that edits it changes this
     * object and its sort order.
     */
    private int[] weeks;
    private int singleOrBiWeekly;

    @Override
    public int compareTo(ClassData classData) {
        // The last element is taken as the final week, which relies on weeks being in ascending
        // order; a null or empty array counts as week 0, so such a class sorts before any class
        // that has weeks.
        int maxWeek = weeks == null || weeks.length == 0 ? 0 : weeks[weeks.length - 1];
        int otherWeek = classData.getWeeks() == null || classData.getWeeks().length == 0 ? 0 : classData.getWeeks()[classData.getWeeks().length - 1];
        // Plain subtraction: weeks {1,3,16} against {2,8} gives 16 - 8 = 8, a positive result, so
        // this class sorts after the other; equal final weeks give 0.
        return maxWeek - otherWeek;
    }

    public String getClassName() {
        return className;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getEnd() {
        return end;
    }

    public String getRoom() {
        return room;
    }

    public int getSingleOrBiWeekly() {
        return singleOrBiWeekly;
    }

    public int getStart() {
        return start;
    }

    public String getTeacher() {
        return teacher;
    }

    public int[] getWeeks() {
        return weeks;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSingleOrBiWeekly(int singleOrBiWeekly) {
        this.singleOrBiWeekly = singleOrBiWeekly;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setWeeks(int[] weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        return "ClassData{" +
                "className='" + className + '\'' +
                ", teacher='" + teacher + '\'' +
                ", room='" + room + '\'' +
                ", dayOfWeek=" + dayOfWeek +
                ", start=" + start +
                ", end=" + end +
                ", weeks=" + Arrays.toString(weeks) +
                ", singleOrBiWeekly=" + singleOrBiWeekly +
                '}';
    }
}
