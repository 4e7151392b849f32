/*
 * Adapts the animated month grid with skin-based today and big-day styling and per-row text marks.
 * loadThemeResources points both the rest-day and holiday backgrounds at the style's
 * today-selected drawable, and updateTheme then uses the skin's "today" drawable when the skin has
 * one and recolours both event bar paints with the skin's big-day colour.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.util.DimenConfig;

public class MainGridAniView extends BaseMainGridAniView {
    private Paint markerPaint;

    public MainGridAniView(Context context, AttributeSet attribute_set) {
        super(context, attribute_set);
    }

    @Override
    public void loadThemeResources() {
        super.loadThemeResources();
        restDayBackground = mainActivity.getCalendarViewStyle().getTodaySelectedDrawable();
        holidayBackground = restDayBackground;
        markerPaint = mainActivity.getCalendarViewStyle().getMarkerPaint();
    }

    @Override
    protected int getRowStartDay(int row) {
        // Returns a day of year for the helper's top-left day, using displayTime's month unless
        // currentTime's month equals row, in which case it uses the month after it.
        if (currentTime.getMonth() != row) {
            return Utils.getDayOfYear(displayTime.getYear(), displayTime.getMonth(),
                    monthHelper.getDayAt(0, 0));
        } else {
            return Utils.getDayOfYear(displayTime.getYear(), displayTime.getMonth() + 1,
                    monthHelper.getDayAt(0, 0));
        }
    }

    @Override
    protected void drawRowMarker(int row, CanvasHelper canvas, float defaultx, float defaulty) {
        // Marks are drawn only when showDayMarks is on; permissionState gets the year and the row
        // as strings, and a result of 1 or -1 picks the positive or negative mark text, while any
        // other result draws nothing.
        if (this.fragment.showDayMarks) {
            int monthSchedule = Utils.permissionState(displayTime.getYear() + "", row + "");
            if (monthSchedule == 1) {
                canvas.drawText(DimenConfig.markTextPositive, defaultx, defaulty, markerPaint);
            } else if (monthSchedule == -1) {
                canvas.drawText(DimenConfig.markTextNegative, defaultx, defaulty, markerPaint);
            }
        }
    }

    @Override
    protected void updateTheme() {
        holidayBackground = getTodaySelected();
        bigdayColor = getBigdayColor();
        eventBarPaint.setColor(bigdayColor);
        eventBarFillPaint.setColor(bigdayColor);
    }

    /**
     * Falls back to the background set in loadThemeResources when the skin has no "today"
     * drawable.
     */
    private Drawable getTodaySelected() {
        Drawable drawable = mainActivity.getSkinManager().getDrawable(mainActivity,
                "today", -1);
        if (drawable == null) {
            drawable = restDayBackground;
        }
        return drawable;
    }

    /**
     * Reads the skin's big-day text colour, passing a colour resource as the third argument.
     */
    private int getBigdayColor() {
        int color = mainActivity.getSkinManager().getColor(
                getContext(),
                "bigday_text_color",
                com.evmerel.calendar.R.color.month_view_light_day);
        return color;
    }
}
