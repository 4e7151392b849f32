/*
 * Customizes the animated month grid with the style's selected-day drawable and day-mark paint.
 * When the fragment's showDayMarks flag is on, it draws a positive or negative mark per cell from
 * Utils.permissionState. drawOverlay re-reads the skin's "today" drawable and color on every call
 * and pushes the color into two text paints.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.util.DimenConfig;

public class MonthGridAniView extends BaseMonthGridAniView {
	private Paint mTextPaint;

	public MonthGridAniView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void reloadThemeDrawables() {
		super.reloadThemeDrawables();
		mSelectedDrawable = activity.getCalendarViewStyle().getSelectedDayDrawable();
		// Both drawables start the same; drawOverlay later replaces mTodayDrawable with the skin
		// drawable when one exists.
		mTodayDrawable = mSelectedDrawable;
		mTextPaint = activity.getCalendarViewStyle().getDayMarkPaint();
	}

	@Override
	protected int getRowOffset(int i) {
		// When the cursor month differs from i, the selected month is passed unchanged; when it
		// matches, it is passed plus one.
		if (cursorDate.getMonth() != i) {
			return Utils.getDayOfYear(selectedDate.getYear(), selectedDate.getMonth(), monthHelper.getDayAt(0, 0));
		}
		return Utils.getDayOfYear(selectedDate.getYear(), selectedDate.getMonth() + 1, monthHelper.getDayAt(0, 0));
	}

	@Override
	protected void drawExtras(int position, CanvasHelper canvas, float x, float y) {
		if (fragment.showDayMarks) {
			// A result of 1 draws the positive mark, -1 the negative one, and other values draw
			// nothing.
			int color = Utils.permissionState(selectedDate.getYear() + "", position + "");
			if (color == 1) {
				canvas.drawMark(DimenConfig.positiveDayMark, x, y, mTextPaint);
			} else if (color == -1) {
				canvas.drawMark(DimenConfig.negativeDayMark, x, y, mTextPaint);
			}
		}
	}

	@Override
	protected void drawOverlay() {
		mTodayDrawable = getTodaySelected();
		mTodayHighlightPaint = getBigdayColor();
		mTodayWeekendHolidayPaint.setColor(mTodayHighlightPaint);
		restDayLunarPaint.setColor(mTodayHighlightPaint);
	}

	private Drawable getTodaySelected() {
		Drawable drawable = activity.getSkinManager().getDrawable(activity, "today", -1);
		// A null lookup (the skin has no "today" drawable) falls back to the style's selected-day
		// drawable.
		return drawable != null ? drawable : mSelectedDrawable;
	}

	private int getBigdayColor() {
		return activity.getSkinManager().getColor(getContext(), "bigday_text_color", com.evmerel.calendar.R.color.month_view_light_day);
	}
}
