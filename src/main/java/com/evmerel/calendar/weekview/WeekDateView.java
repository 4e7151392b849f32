/*
 * Renders one day cell of a week row: an inflated layout holding weekday, date, lunar and day-type
 * texts that callers fill through setters. setIsToday switches the date text between an underlined
 * style at the textpxsize_28 base size and a plain style at textpxsize_26. It remembers the last
 * style applied, so a repeated call with the same flag does nothing. setDayType shows, hides and
 * styles the day-type badge, picking its colors by night mode.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.TypefaceUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.view.UnderlineTextView;

public class WeekDateView extends RelativeLayout {
    private TextView dayTypeText;
    private TextView lunarText;
    private UnderlineTextView dateText;
    private TextView weekText;
    /**
     * Kept from construction so setDayType and setIsToday can load drawables, colors and
     * dimensions.
     */
    private Context context;
    /**
     * Last style applied by setIsToday: 0 before any call, 1 for today, 2 otherwise; since it
     * starts at 0, the first call always applies a style.
     */
    private int todayState = 0;

    public WeekDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public WeekDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Both constructors come here; the findViewById lookups only succeed after the layout is
     * inflated into this view, so inflate has to run first.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.week_date_view_layout, this);
        weekText = (TextView) findViewById(R.id.week_text);
        dateText = (UnderlineTextView) findViewById(R.id.date_text);
        lunarText = (TextView) findViewById(R.id.lunar_text);
        dayTypeText = (TextView) findViewById(R.id.day_type_text);
    }

    /**
     * 设置周视图中每天的contentDescription
     * @param  info 整个日期单元的无障碍描述
     */
    public void setAccessibilityContent(String info) {
        // 子控件不单独朗读，由父控件统一写入contentDescription
        dateText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        lunarText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        dayTypeText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        weekText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        this.setContentDescription(info);
    }

    /**
     * @param date 日期数字内容
     */
    public void setDate(String date) {
        dateText.setTextWithUnderline(date);
    }

    /**
     * 0 hides the badge; -1 shows the rest-day label in white on a filled background; any other
     * value shows the work-day label as colored text with no background.
     */
    public void setDayType(int jiaShiType) {
        if (jiaShiType == 0) {
            dayTypeText.setVisibility(View.GONE);
        } else {
            dayTypeText.setVisibility(View.VISIBLE);
            if (jiaShiType == -1) {
                // 带背景的标记，背景颜色在代码中设置
                GradientDrawable drawable = (GradientDrawable) context.getDrawable(R.drawable.appear_rest_day);
                // The fill color follows night mode, and the same color pair is used for the
                // work-day text in the other branch.
                drawable.setColor(ScreenUtils.isNightMode() ? context.getColor(R.color.dark_factory_color) : context.getColor(R.color.tab_title_selected_color));
                dayTypeText.setBackground(drawable);
                dayTypeText.setTextColor(context.getColor(R.color.white));
                dayTypeText.setText(CalendarViewStyle.restDayLabel);
            } else {
                // Clears a background left by an earlier -1 call on this view, so the work-day
                // label shows without the filled badge.
                dayTypeText.setBackground(null);
                dayTypeText.setTextColor(ScreenUtils.isNightMode() ? context.getColor(R.color.dark_factory_color) : context.getColor(R.color.tab_title_selected_color));
                dayTypeText.setText(CalendarViewStyle.workDayLabel);
            }
        }
    }

    /**
     * 用于获取当前日期的时候show 不同的UI显示
     *
     * @param isToday 是否为今天
     */
    public void setIsToday(boolean isToday) {
        // Maps the flag to the todayState codes so the early returns below can skip restyling when
        // the state has not changed.
        int state = isToday ? 1 : 2;
        switch (state) {
            case 1:
                if (todayState == 1)
                    return;
                // Today uses typeface 75 and the textpxsize_28 size scaled through ScreenUtils,
                // with the underline shown; other days use typeface 70, textpxsize_26 and no
                // underline.
                dateText.getPaint()
                        .setTypeface(TypefaceUtils.getTypeface(75));
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ScreenUtils.getScaledTextSize(context, 4, this.getResources().getDimensionPixelSize(R.dimen.textpxsize_28)));
                dateText.setUnderlineVisible(true);
                dateText.setTextColor(context.getResources().getColor(R.color.day_value_color, null));
                lunarText.setTextColor(context.getResources().getColor(R.color.accessibility_text_highlight_color, null));
                break;
            case 2:
                if (todayState == 2)
                    return;
                dateText.getPaint()
                        .setTypeface(TypefaceUtils.getTypeface(70));
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ScreenUtils.getScaledTextSize(context, 4, this.getResources().getDimensionPixelSize(R.dimen.textpxsize_26)));
                dateText.setUnderlineVisible(false);
                dateText.setTextColor(context.getResources().getColor(R.color.day_value_color, null));
                // The date and lunar colors are the same in both states; only the typeface, size
                // and underline differ.
                lunarText.setTextColor(context.getResources().getColor(R.color.accessibility_text_highlight_color, null));
                break;
            default:
                break;
        }
        // Reached only when a style was applied; the early returns leave todayState unchanged.
        todayState = state;
    }

    public void setLunar(String lunar) {
        lunarText.setText(lunar);
    }

    public void setWeek(String week) {
        weekText.setText(week);
    }
}
