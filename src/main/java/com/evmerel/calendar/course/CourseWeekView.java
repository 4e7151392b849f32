/*
 * Week header of the course table. Given a week index, it finds that week's first Julian day
 * through CourseUtils and fills the first five or seven CourseWeekDateView children of the
 * inflated container. Each cell gets a month/day, a weekday name and a spoken date, and today is
 * highlighted. Call setCourseSettingData before updateWeek, because both the week offset and the
 * weekend choice come from those settings.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import java.text.NumberFormat;

public class CourseWeekView extends LinearLayout {
    /**
     * Sunday-first order. updateWeek reads (i + 1) % 7, so cell 0 gets Monday and cell 6 gets
     * Sunday; names follow cell position, not the computed date.
     */
    private final static int[] weekNameResIds = {
            R.string.Sunday_string, R.string.Monday_string,
            R.string.Tuesday_string, R.string.Wednesday_string,
            R.string.Thurday_string, R.string.Friday_string,
            R.string.Saturday_string
    };

    protected int selectedIndex = -1;

    private NumberFormat numberFormat;
    private LinearLayout weekContainer;
    private CourseSettings courseSettingData;
    private boolean showWeekends;

    protected int firstDay;
    protected int todayDay;
    protected int currentDay;

    private Context context;

    public CourseWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.course_week_view, this);
        weekContainer = (LinearLayout) findViewById(R.id.week_container);
        numberFormat = NumberFormat.getInstance();
        // Grouping is off, so day and month numbers never get separators; the digits still follow
        // the default locale.
        numberFormat.setGroupingUsed(false);
    }

    public void updateWeek(int selectedIndex, int weeks) {
        this.selectedIndex = selectedIndex;
        // selectedIndex is stored 0-based and passed to CourseUtils 1-based.
        int weekStart = CourseUtils.getWeekDayOffset(context, selectedIndex + 1, courseSettingData);

        CalendarTime t = new CalendarTime();
        t.setJulianDay(weekStart);
        firstDay = CalendarTime.julianDayOffset(t.getMillis(true), t.getGmtOffset());

        // Today is computed with the same GMT offset as firstDay, so the per-cell equality test
        // compares like with like.
        todayDay = CalendarTime.julianDayOffset(System.currentTimeMillis(), t.getGmtOffset());

        // Both spacer views appear only when the weekend columns do.
        findViewById(R.id.blank_space_additionalweek).setVisibility(showWeekends ? View.VISIBLE : View.GONE);
        findViewById(R.id.blank_space_additionalweek2).setVisibility(showWeekends ? View.VISIBLE : View.GONE);

        // Both highlight checks compare against todayDay, so only the cell whose Julian day is
        // today gets the selected color.
        int daysPerView = showWeekends ? 7 : 5;
        for (int i = 0; i < daysPerView; i++) {
            // setJulianDay returns the day's millis, which feed the spoken date range below.
            long millis = t.setJulianDay(firstDay + i);
            t.setJulianDay(firstDay + i);
            currentDay = firstDay + i;

            // The layout's week container must hold at least daysPerView CourseWeekDateView
            // children, in display order.
            CourseWeekDateView dView = (CourseWeekDateView) weekContainer.getChildAt(i);
            dView.setDate(numberFormat.format(t.getMonth() + 1) + "/" + numberFormat.format(t.getDayOfMonth()), currentDay == todayDay);
            dView.setWeekday(context.getString(weekNameResIds[(i + 1) % 7]), currentDay == todayDay);
            final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY;
            // Passing the same millis as start and end describes one date, with weekday and year.
            String dateDescription = Utils.formatDateRange(getContext(), millis, millis, flags);
            dView.setAccessibilityContent(new StringBuilder(dateDescription).toString());
        }
    }

    public void setCourseSettingData(CourseSettings courseSettingData) {
        this.courseSettingData = courseSettingData;
        showWeekends = courseSettingData.hasWeekendCourse();
        // Inflates again only when the container was never found.
        if (weekContainer == null) {
            initView();
        }
    }
}
