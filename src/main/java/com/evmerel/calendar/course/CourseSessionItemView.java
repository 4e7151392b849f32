/*
 * One numbered row in a course session list: it inflates a layout with a session number, start and
 * end times and a divider, and exposes those child views through getters so that CourseSessionView
 * can fill them in. A click opens CourseStartSettingActivity for the calendar id of the attached
 * CourseSettings. It then reports a click event chosen by the activity that hosts the row. Call
 * setActivity before clicks matter, because the row ignores clicks while no activity is set.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.VcdTracker;
import app.util.TextPaintUtil;

import com.evmerel.calendar.R;

public class CourseSessionItemView extends LinearLayout implements View.OnClickListener {

    private Activity activity;

    private TextView titleView;
    private TextView startTimeView;
    private TextView endTimeView;
    private View dividerView;
    private CourseSettings courseSettingData;
    private RelativeLayout itemLayout;

    public CourseSessionItemView(Context context) {
        this(context, null);
    }

    public CourseSessionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseSessionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.course_session_item_view, this);
        dividerView = findViewById(R.id.divider_line);
        titleView = (TextView) findViewById(R.id.session_title);
        startTimeView = (TextView) findViewById(R.id.session_start_time);
        endTimeView = (TextView) findViewById(R.id.session_end_time);
        itemLayout = (RelativeLayout)findViewById(R.id.item_layout);

        titleView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        startTimeView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        endTimeView.setTypeface(TextPaintUtil.getWeightTypeface(50));

        // The whole row is the click target, and onClick below handles it.
        setOnClickListener(this);
    }

    public View getDividerView() {
        return dividerView;
    }

    public TextView getEndTimeView() {
        return endTimeView;
    }

    public TextView getStartTimeView() {
        return startTimeView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void onClick(View v) {
        // Rows built before setActivity is called stay inert.
        if (activity == null)
            return;

        Intent intent = new Intent();
        intent.setClass(activity, CourseStartSettingActivity.class);
        // REORDER_TO_FRONT brings an existing CourseStartSettingActivity forward instead of
        // stacking another instance on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The extras travel in a nested bundle under "data", which CourseStartSettingActivity
        // hands unchanged to its fragment as arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_overview", true);
        bundle.putLong("_id", courseSettingData.getCalendarId());
        intent.putExtra("data", bundle);
        activity.startActivity(intent);

        // The reported event depends on the host: one event for the overview screen, and for the
        // preview screen one of two events chosen by the return value of handleBackPressed. Any
        // other host reports nothing.
        if (activity instanceof CourseOverviewActivity) {
            VcdTracker.getInstance(activity).reportBtClick68("2");
        } else if (activity instanceof CoursePreviewActivity) {
            if (((CoursePreviewActivity) activity).handleBackPressed()) {
                VcdTracker.getInstance(activity).reportBtClick94("2");
            } else {
                VcdTracker.getInstance(activity).reportBtClick96("2");
            }
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The height is read again from the dimension resource because its value can differ per
        // configuration, and setting the params again makes the view lay out with the new height.
        ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
        params.height =  getResources().getDimensionPixelSize(R.dimen.course_session_item_view_height);
        itemLayout.setLayoutParams(params);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCourseSettingData(CourseSettings courseSettingData) {
        this.courseSettingData = courseSettingData;
    }
}
