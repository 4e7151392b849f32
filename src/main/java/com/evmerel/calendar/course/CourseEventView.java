/*
 * A LinearLayout for one course page. It inflates the content view, week header, drag handle,
 * nested scroll containers and divider, then passes data and callbacks on to them. No child exists
 * until setCourseSettingData stores the settings and inflates the layout. Before that call,
 * bindItem, setFirstAddInfo and setPosition do nothing, while refreshContent,
 * setAccessibilityListener and setCourseFragment use the children without checking them.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.DividerDrawable;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import calendar.cell.GestureListener;
import app.util.CommonUtils;

public class CourseEventView extends LinearLayout {

    private Context context;
    private CourseWeekView weekView;
    private CourseContentView contentView;
    private DragView dragView;
    private int position;
    private NestedScrollLayout nestedLayout;
    private CourseSettings settingData;
    private boolean isCourseDividerEnabled;
    private VDivider divider;
    private NestedScrollView scrollView;

    public CourseEventView(Context context) {
        this(context, null);
    }

    public CourseEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The constructor only stores the context; inflation waits for the settings, because the
     * children need them.
     */
    public CourseEventView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        this.context = context;
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.calendar_course_event_item, this);
        LinearLayout layout = findViewById(R.id.course_view_item_layout);
        ScreenUtils.setViewNightMode(layout, 0);
        contentView = (CourseContentView) findViewById(R.id.course_content_view);
        contentView.setCourseSettingData(settingData);
        ScreenUtils.setViewNightMode(contentView, 0);
        dragView = (DragView) findViewById(R.id.drag_flag);
        scrollView = findViewById(R.id.scroll_view);
        nestedLayout = findViewById(R.id.nested_layout);
        weekView = (CourseWeekView) findViewById(R.id.course_week_view);
        weekView.setCourseSettingData(settingData);
        divider = findViewById(R.id.vdivider);
        // With card style on, the week view is made transparent and the divider keeps its layout
        // visibility; with it off, the divider is shown.
        isCourseDividerEnabled = CommonUtils.isCardStyleEnabled();
        if (isCourseDividerEnabled) {
            weekView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // The background drawable gets 7 when the settings have weekend courses and 5 otherwise.
        DividerDrawable drawable = new DividerDrawable(nestedLayout, context, settingData.hasWeekendCourse() ? 7 : 5, true);
        nestedLayout.setBackground(drawable);
    }

    public void refreshContent() {
        contentView.resumePendingCourse();
    }

    /**
     * 绑定数据
     */
    public void bindItem(CourseInfo info, String dayString) {
        // Null until setCourseSettingData has inflated the layout, so early binds are dropped.
        if (contentView != null) {
            contentView.onDataChanged(info, dayString);
        }
    }

    public CourseContentView getCourseContentView() {
        return contentView;
    }

    public DragView getDragView() {
        return dragView;
    }

    public NestedScrollLayout getNestedScrollLayout() {
        return nestedLayout;
    }

    public NestedScrollView getNestedScrollView() {
        return scrollView;
    }

    public void setAccessibilityListener(GestureListener listener){
        contentView.setAccessibilityListener(listener);
        // The content view is also made clickable so accessibility services can act on it.
        contentView.setClickableForAccessibility(true);
    }


    public void setCourseDividerVisible(int visible) {
        // With card style off, the divider stays visible whatever value is passed.
        if (!isCourseDividerEnabled) {
            visible = View.VISIBLE;
        }
        if (divider != null){
            divider.setVisibility(visible);
        }
    }

    public void setCourseFragment(CourseViewCallbacks fragment) {
        contentView.setFragment(fragment);
        dragView.setFragment(fragment);
    }

    public void setCourseSettingData(CourseSettings data) {
        settingData = data;
        initViews();
    }

    public void setFirstAddInfo(boolean needTip) {
        if (null != contentView){
            contentView.setFirstAddInfo(needTip);
        }
    }

    public void setPosition(int position) {
        if (null != weekView){
            // The week view gets the new and previous positions, so this.position must be updated
            // only afterwards.
            weekView.updateWeek(position,this.position);
        }
        this.position = position;

    }
}
