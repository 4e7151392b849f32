package com.evmerel.calendar.discover.bean.response;

/**
 * One imported course: its name, teacher and place, the weekday ("1".."7"), and comma-separated
 * sections and term weeks ("1,2", "1,2,3,...").
 */
public class CourseData {

    private String course_name;
    private String teacher_name;
    private String study_place;
    private String day_of_week;
    private String section;
    private String duration;

    public String getCourseName() {
        return course_name;
    }

    public String getTeacherName() {
        return teacher_name;
    }

    public String getStudyPlace() {
        return study_place;
    }

    public String getDayOfWeek() {
        return day_of_week;
    }

    public String getSection() {
        return section;
    }

    public String getDuration() {
        return duration;
    }
}
