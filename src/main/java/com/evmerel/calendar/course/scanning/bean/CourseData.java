/*
 * Result container for a course scan, holding the list of classes found, a message, an int result
 * code and the TimeSetting that describes lesson times. It only stores and returns references and
 * does no validation, so any field may be null or 0 until it is set.
 */
package com.evmerel.calendar.course.scanning.bean;

import java.util.ArrayList;

/**
 * 课程数据
 */

public class CourseData {

    private ArrayList<ClassData> classes;
    private String message;
    private int result;
    private TimeSetting timeSetting;

    public ArrayList<ClassData> getClasses() {
        return classes;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public TimeSetting getTimeSetting() {
        return timeSetting;
    }

    public void setClasses(ArrayList<ClassData> classes) {
        this.classes = classes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTimeSetting(TimeSetting timeSetting) {
        this.timeSetting = timeSetting;
    }
}
