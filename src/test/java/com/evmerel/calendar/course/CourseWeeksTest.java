package com.evmerel.calendar.course;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseWeeksTest {

    @Test
    public void aCourseRuleGivesItsFirstAndLastTermWeekAndTheLastWeekEndsOnItsSunday() {
        Context context = RuntimeEnvironment.getApplication();
        CourseSettings settings = new CourseSettings(context, 5);
        settings.setSemesterStartDay(CalendarTime.julianDay(2024, 9, 2));   // a Monday: week 1
        settings.setWeekSum(20);
        CalendarEventModel model = new CalendarEventModel();
        CourseUtils.buildCourseRrule(context, model, new int[]{3, 4, 6}, 2, settings);

        CalendarTime start = new CalendarTime();
        start.setJulianDay(CalendarTime.julianDay(2024, 9, 16));
        Event event = new Event();
        event.rrule = model.mRrule;
        event.startMillis = start.toMillis();
        CourseEvent course = new CourseEvent(event);
        course.setWeeks(CourseUtils.parseCourseRruleByStart(context, event.rrule, event.startMillis, null, settings));
        assertEquals(3, course.getStartWeek());
        assertEquals(6, course.getEndWeek());

        CalendarTime end = new CalendarTime();
        end.set(CourseUtils.getEndWeekTime(context, course.getStartWeek(), course.getEndWeek(), settings));
        assertEquals(2024, end.getYear());
        assertEquals(9, end.getMonth());          // October, 0-based
        assertEquals(13, end.getMonthDay());
    }
}
