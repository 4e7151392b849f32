/*
 * One day cell of the course week header, holding two labels whose color shows whether the cell is
 * selected. The field names are crossed: setDate writes to weekdayView, and setWeekday writes to
 * the UnderlineTextView field dateView. CourseWeekView fills each cell by calling setDate,
 * setWeekday and setAccessibilityContent in that order.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.CommonUtils;
import app.util.TextPaintUtil;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.UnderlineTextView;

public class CourseWeekDateView extends RelativeLayout {

    private Context context;
    private UnderlineTextView dateView;
    private TextView weekdayView;
    private int selectedColor;
    private int normalColor;

    public CourseWeekDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseWeekDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.course_week_date_view, this);
        dateView = (UnderlineTextView) findViewById(R.id.date);
        weekdayView = (TextView) findViewById(R.id.weekday);
        // The typeface is set on each label's paint, with a larger weight value for the dateView
        // label than for the weekdayView label.
        dateView.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(70));
        weekdayView.getPaint().setTypeface(TextPaintUtil.getWeightTypeface(50));
        // The selected color is chosen once, at inflation: the theme primary color when system
        // color mode is enabled, otherwise theme_mode_red. A later change of mode does not reach
        // an existing cell.
        selectedColor = this.context.getResources().getColor(CommonUtils.isSystemColorModeEnabled() ? R.color.theme_primary_color : R.color.theme_mode_red);
        normalColor = this.context.getResources().getColor(R.color.course_week_date_text_color);
        ScreenUtils.setViewNightMode(dateView, 0);
        ScreenUtils.setViewNightMode(weekdayView, 0);
    }

    /**
     * 设置日期。
     *
     * @param selected 是否为选中态。
     */
    public void setDate(String date, boolean selected) {
        // Each setter picks its color per call, so a cell can switch between the selected and
        // normal states on every update.
        weekdayView.setTextColor(selected ? selectedColor : normalColor);
        weekdayView.setText(date);
    }

    /**
     * 设置星期。
     *
     * @param selected 是否为选中态。
     */
    public void setWeekday(String weekday, boolean selected) {
        dateView.setTextColor(selected ? selectedColor : normalColor);
        dateView.setTextWithoutUnderline(weekday);
    }

    /**
     * 设置无障碍
     */
    public void setAccessibilityContent(String time) {
        // Both labels are hidden from accessibility so that a screen reader announces only the
        // single description set on this container.
        weekdayView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        dateView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setContentDescription(time);
    }
}
