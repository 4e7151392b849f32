/*
 * Builds a weekly course rule for weeks 3, 4 and 6 with buildCourseRrule and reads the weeks back
 * with parseCourseRruleByStart. It then wraps the event in a CourseEvent and checks the single row
 * CourseDetailSheetAdapter binds: title, day and week span, exact weeks, and a teacher line taken
 * from the description.
 */
package com.evmerel.calendar.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailSheetAdapterTest {

    @Test
    public void theSheetShowsACourseOfThisWeekWithItsDayWeeksAndTeacher() {
        Context context = RuntimeEnvironment.getApplication();
        CourseSettings settings = new CourseSettings(context, 6);
        // The term starts on 2 September 2024, so 16 September, the event's start, falls in week 3
        // (2 + 14 days), the course's first week.
        settings.setSemesterStartDay(CalendarTime.julianDay(2024, 9, 2));
        settings.setWeekSum(20);
        CalendarEventModel model = new CalendarEventModel();
        CourseUtils.buildCourseRrule(context, model, new int[]{3, 4, 6}, 2, settings);
        CalendarTime start = new CalendarTime();
        start.setJulianDay(CalendarTime.julianDay(2024, 9, 16));
        Event event = new Event();
        event.title = "Algebra";
        event.description = "Ms Lin";
        event.rrule = model.mRrule;
        event.startMillis = start.toMillis();
        CourseEvent course = new CourseEvent(event);
        course.setWeekDay(2);
        course.setInWeek(true);
        course.setWeeks(CourseUtils.parseCourseRruleByStart(context, event.rrule, event.startMillis, null, settings));

        CourseDetailSheetAdapter adapter = new CourseDetailSheetAdapter(context, course, settings);
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        CourseDetailSheetAdapter.CourseViewHolder row = (CourseDetailSheetAdapter.CourseViewHolder) holder;
        assertEquals("Algebra", row.titleText.getText().toString());
        // The time text gives the span from first to last week, 3 to 6, even though week 5 is
        // skipped. weekText lists the exact weeks, and the full time text is passed as the failure
        // message.
        assertTrue(row.timeText.getText().toString(), row.timeText.getText().toString().startsWith("Monday, weeks 3 to 6"));
        assertEquals("Weeks 3,4,6", row.weekText.getText().toString());
        assertEquals("Teacher: Ms Lin", row.teacherText.getText().toString());
    }
}
