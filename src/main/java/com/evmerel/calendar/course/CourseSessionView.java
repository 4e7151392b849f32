/*
 * Builds a vertical list of session rows for one period of the day from a CourseSettings. The
 * period comes from a styled attribute read in the constructor. refreshSessions reads the session
 * counts of all three periods so that row numbers continue from one period to the next. For each
 * session it reads the start and end hour and minute, derives and writes back a missing end time
 * from the session duration, and adds one CourseSessionItemView. setCourseSettingData rebuilds the
 * list, so setActivity must come before it, because each row copies the activity only when the row
 * is created.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CommonUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;

public class CourseSessionView extends LinearLayout {

    private Activity activity;
    private Context context;
    /**
     * The first attribute of the CourseSessionView styleable selects the period: 0 uses the
     * shangwu/sw keys, 1 uses the xiawu/xw keys, and any other value uses the wanshang/ws keys.
     */
    private int sessionPeriod;
    private float spacing;
    private CourseSettings courseSettingData;
    /**
     * Row count for this view's period, set by refreshSessions once data is present; it stays 0
     * before then.
     */
    private int sessionNumber;

    public CourseSessionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseSessionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CourseSessionView);
        sessionPeriod = a.getInt(0, 0);
        // courseSettingData is still null at this point, so this call only clears the children;
        // rows appear once setCourseSettingData runs.
        refreshSessions();
        a.recycle();
        ScreenUtils.setViewNightMode(this, 0);
    }

    public void refreshSessions() {
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        removeAllViews();
        if (courseSettingData == null)
            return;

        int shangwuSessionNum = courseSettingData.getSessionCount("course_session_num_shangwu");
        int xiawuSessionNum = courseSettingData.getSessionCount("course_session_num_xiawu");
        int wanshangSessionNum = courseSettingData.getSessionCount("course_session_num_wanshang");

        // Example: counts of 4, 4 and 3 number period 0 rows 1–4, period 1 rows 5–8 and the last
        // period rows 9–11. A count of 0 leaves endIndex below startIndex, so the loop adds no
        // rows.
        int startIndex = 1;
        int endIndex;
        if (sessionPeriod == 0) {
            endIndex = shangwuSessionNum;
            sessionNumber = shangwuSessionNum;
        }
        else if (sessionPeriod == 1) {
            startIndex += shangwuSessionNum;
            endIndex = shangwuSessionNum + xiawuSessionNum;
            sessionNumber = xiawuSessionNum;
        }
        else {
            startIndex = shangwuSessionNum + xiawuSessionNum + 1;
            endIndex = shangwuSessionNum + xiawuSessionNum + wanshangSessionNum;
            sessionNumber = wanshangSessionNum;
        }

        setOrientation(VERTICAL);
        spacing = CommonUtils.scaleFontSize(getContext(), 5, context.getResources().getDimensionPixelSize(R.dimen.course_session_view_spacing));
        CalendarTime start = new CalendarTime();
        // The two CalendarTime objects are reused for every row: seconds are fixed at 0 once, and
        // each row overwrites the hour and minute.
        start.setSecond(0);
        CalendarTime end = new CalendarTime();
        end.setSecond(0);

        for (int i = startIndex; i <= endIndex; i++) {
            CourseSessionItemView sessionView = new CourseSessionItemView(context);
            sessionView.setActivity(activity);
            sessionView.setFocusable(true);
            sessionView.getTitleView().setText(String.valueOf(i));

            // The first row hides its divider, so lines appear only between rows.
            if(startIndex == i) {
                sessionView.getDividerView().setVisibility(View.GONE);
            } else {
                sessionView.getDividerView().setVisibility(View.VISIBLE);
            }

            TextView startView = sessionView.getStartTimeView();
            TextView endView = sessionView.getEndTimeView();
            String startTime;
            String[] startArrays;
            String endTime;
            String[] endArrays;
            // -1 from getSessionTime is treated as "not set": a start hour that is set, paired
            // with an end hour of -1, triggers a derived end time.
            int startHour = -1;
            int startMinute = -1;
            int endHour;
            int endMinute;

            if (sessionPeriod == 0) {
                // For period 0 the row number is already the 1-based session index, because its
                // numbering starts at 1.
                startHour = courseSettingData.getSessionTime("course_session_start_sw_h", i);
                startMinute = courseSettingData.getSessionTime("course_session_start_sw_m", i);
                start.setHour(startHour);
                start.setMinute(startMinute);
                endHour = courseSettingData.getSessionTime("course_session_end_sw_h", i);
                endMinute = courseSettingData.getSessionTime("course_session_end_sw_m", i);
                // Example: a start of 9:50 with a 45-minute duration gives (50+45)/60+9 = 10 and
                // (50+45)%60 = 35, so the end is 10:35. The value is written back so that later
                // reads find a stored end.
                if (startHour != -1 && endHour == -1) {
                    endHour = (startMinute + courseSettingData.getSessionDuration()) / 60 + startHour;
                    endMinute = (startMinute + courseSettingData.getSessionDuration()) % 60;
                    courseSettingData.setSessionTime("course_session_end_sw_h", i, endHour);
                    courseSettingData.setSessionTime("course_session_end_sw_m", i, endMinute);
                }
                end.setHour(endHour);
                end.setMinute(endMinute);
            } else if (sessionPeriod == 1) {
                // i - startIndex + 1 turns the continuous row number into a 1-based index within
                // the period; for example, with 4 morning sessions, row 5 reads afternoon session
                // 1.
                startHour = courseSettingData.getSessionTime("course_session_start_xw_h", i - startIndex + 1);
                startMinute = courseSettingData.getSessionTime("course_session_start_xw_m", i - startIndex + 1);
                start.setHour(startHour);
                start.setMinute(startMinute);
                endHour = courseSettingData.getSessionTime("course_session_end_xw_h", i - startIndex + 1);
                endMinute = courseSettingData.getSessionTime("course_session_end_xw_m", i - startIndex + 1);
                if (startHour != -1 && endHour == -1) {
                    endHour = (startMinute + courseSettingData.getSessionDuration()) / 60 + startHour;
                    endMinute = (startMinute + courseSettingData.getSessionDuration()) % 60;
                    courseSettingData.setSessionTime("course_session_end_xw_h", i - startIndex + 1, endHour);
                    courseSettingData.setSessionTime("course_session_end_xw_m", i - startIndex + 1, endMinute);
                }
                end.setHour(endHour);
                end.setMinute(endMinute);
            } else {
                startHour = courseSettingData.getSessionTime("course_session_start_ws_h", i - startIndex + 1);
                startMinute = courseSettingData.getSessionTime("course_session_start_ws_m", i - startIndex + 1);
                start.setHour(startHour);
                start.setMinute(startMinute);
                endHour = courseSettingData.getSessionTime("course_session_end_ws_h", i - startIndex + 1);
                endMinute = courseSettingData.getSessionTime("course_session_end_ws_m", i - startIndex + 1);
                if (startHour != -1 && endHour == -1) {
                    endHour = (startMinute + courseSettingData.getSessionDuration()) / 60 + startHour;
                    endMinute = (startMinute + courseSettingData.getSessionDuration()) % 60;
                    courseSettingData.setSessionTime("course_session_end_ws_h", i - startIndex + 1, endHour);
                    courseSettingData.setSessionTime("course_session_end_ws_m", i - startIndex + 1, endMinute);
                }
                end.setHour(endHour);
                end.setMinute(endMinute);
            }
            startTime = Utils.formatDateTime(context, start.getMillisTruncated(), 1);
            startView.setText(startTime);
            // Splitting on ":" gives the hour and minute parts for the spoken description. If
            // either formatted time has no colon, the row gets no content description.
            startArrays = startTime.split(":");

            endTime = Utils.formatDateTime(context, end.getMillisTruncated(), 1);
            endView.setText(endTime);
            endArrays = endTime.split(":");
            if (startArrays.length > 1 && endArrays.length > 1) {
                // The description joins the session name for number i with a time range built from
                // the four split parts.
                sessionView.setContentDescription(context.getResources().getString(R.string.session_name, i) + "," + context.getResources().getString(R.string.course_time_show, startArrays[0], startArrays[1], endArrays[0], endArrays[1]));
            }
            sessionView.setCourseSettingData(courseSettingData);
            addView(sessionView);
        }
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every assignment rebuilds all rows at once, including any end times that must be derived and
     * stored.
     */
    public void setCourseSettingData(CourseSettings courseSettingData) {
        this.courseSettingData = courseSettingData;
        refreshSessions();
    }
}
