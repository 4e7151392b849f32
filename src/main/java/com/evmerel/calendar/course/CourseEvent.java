/*
 * Extends a week-view cross-hour item with course data: lesson slots, a weekday in two numberings,
 * a term-week range and a list of child courses. Title, colour and begin time come from the
 * wrapped event. Items are ordered by their start minute, and this type always sorts after items
 * of other types.
 */
package com.evmerel.calendar.course;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.weekview.EventItem;
import com.evmerel.calendar.weekview.CrossHourEvent;

import java.util.ArrayList;

public class CourseEvent extends CrossHourEvent {

    /**
     * Starts at -1 and is carried over by copy().
     */
    public int originalIndex = -1;
    private int weekIndex;
    private int weekDay;
    private int lessonEnd;
    private int lessonStart;
    private boolean allDay;
    private int offset = 0;
    /**
     * Holds the CourseEvent items added through addChild.
     */
    private ArrayList children = new ArrayList();
    private boolean inWeek;
    private boolean is24Hour;
    private int defaultColor;
    private int startWeek;
    private int endWeek;


    public CourseEvent(CrossHourEvent weekEvent) {
        super(weekEvent);
    }

    public CourseEvent(Event event) {
        super(event, 0, 0, 0);
    }

    /**
     * 星期序号（周一为0，周日为6）转为 Calendar 的星期值（周日为1）
     */
    public static int nextWeekDay(int weekDay) {
        // Worked values: 0 (Monday) gives 2, 5 gives 7 (Saturday), and 6 or more gives 1 (Sunday).
        if (6 <= weekDay) {
            return 1;
        }

        return weekDay + 2;
    }

    /**
     * Calendar 的星期值（周日为1）转为星期序号（周一为0，周日为6）
     */
    public static int prevWeekDay(int weekDay) {
        // Worked values: 1 (Sunday) gives 6, 2 (Monday) gives 0, and 7 (Saturday) gives 5.
        if (1 == weekDay) {
            return 6;
        }

        return weekDay - 2;
    }


    @Override
    public CharSequence getDisplayTitle() {
        return getEvent().getTitle();
    }

    @Override
    public CharSequence getGroupLabel(boolean a) {
        return getEvent().getTitle();
    }

    @Override
    public int getDisplayColor(boolean hideDecorations) {
        // The override colour applies only when decorations are shown and it is not -1.
        if (!hideDecorations) {
            if (colorOverride != -1) {
                return colorOverride;
            }
        }
        return getEvent().color;
    }

    @Override
    public int getColor() {
        return getEvent().color;
    }

    @Override
    public int compareTo(Object o) {
        return compareItems((EventItem) o);
    }

    @Override
    public int compareItems(EventItem item) {
        // Any non-course item sorts first. Courses compare only by start minute, so 480 against
        // 540 gives -1, and equal starts tie.
        if (!(item instanceof CourseEvent)) {
            return 1;
        }
        CourseEvent courseItem = (CourseEvent) item;
        if (startMinute != courseItem.startMinute) {
            return (startMinute > courseItem.startMinute) ? 1 : -1;
        }
        return 0;
    }

    @Override
    public long getBeginTime() {
        return getEvent().startMillis;
    }

    public void addChild(CourseEvent event) {
        this.children.add(event);
    }

    /**
     * 课程的星期序号，周一为0，周日为6
     */
    public int getWeekIndex() {
        return this.weekIndex;
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public int getWeekDay() {
        return this.weekDay;
    }

    public int getLessonEnd() {
        return this.lessonEnd;
    }

    public int getLessonStart() {
        return this.lessonStart;
    }

    public boolean isAllDay2() {
        return this.allDay;
    }

    public void setLessonStart(int v) {
        this.lessonStart = v;
    }

    public void setLessonEnd(int v) {
        this.lessonEnd = v;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
        // Keeps weekIndex in step with weekDay; for example, Calendar's Sunday value of 1 becomes
        // index 6.
        this.weekIndex = prevWeekDay(weekDay);
    }

    public void setStartTime(int startTime) {
        // Sets the inherited startMinute that compareItems sorts by.
        this.startMinute = startTime;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * Whether the course has a lesson in the week shown; such a course heads its cell and the
     * overlapping courses of other weeks are its children.
     */
    public boolean isInWeek() {
        return this.inWeek;
    }

    public void setInWeek(boolean inWeek) {
        this.inWeek = inWeek;
    }

    public void set24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Imports save the teacher's name as the event's description.
     */
    public CharSequence getTeacher() {
        return getDescription();
    }

    public int getStartWeek() {
        return this.startWeek;
    }

    public int getEndWeek() {
        return this.endWeek;
    }

    /**
     * Takes the first and the last term week of a "day,week,week,..." list as
     * CourseUtils.parseCourseRruleByStart gives it; a null list (no weekly rule) leaves both.
     */
    public void setWeeks(String weeks) {
        // Worked example: "3,1,2,16" sets startWeek 1 and endWeek 16, while "3" alone leaves both
        // unchanged. A part that is not a number throws NumberFormatException.
        String[] parts = weeks == null ? new String[0] : weeks.split(",");
        if (parts.length > 1) {
            this.startWeek = Integer.parseInt(parts[1]);
            this.endWeek = Integer.parseInt(parts[parts.length - 1]);
        }
    }

    @Override
    public CourseEvent copy() {
        // Only the lesson slots, both weekday fields and originalIndex are added on top of what
        // the CrossHourEvent constructor carries. Children, the week range, flags and the default
        // colour start fresh.
        CourseEvent e = new CourseEvent(this);
        e.lessonStart = this.lessonStart;
        e.lessonEnd = this.lessonEnd;
        e.weekDay = this.weekDay;
        e.weekIndex = this.weekIndex;
        e.originalIndex = this.originalIndex;
        return e;
    }
}
