/*
 * Customizes the week row: it loads the day-mark paint and selected-day drawable and, on each
 * background draw, the skin's "today" drawable and color. drawCells walks the selected row's
 * columns with a day-of-year counter that wraps at the year's end, drawing a today marker where a
 * holiday or event flag is set. drawLunarText picks the year passed to Utils.permissionState by
 * whether a cell falls in the previous, current or next month. Taps are reported with click code
 * "3".
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.util.DimenConfig;

public class WeekView extends BaseWeekView {
	private Paint mTextPaint;

	public WeekView(Activity activity, CalendarController activityHelper, CalendarSettings calendarSettings) {
		super(activity, activityHelper, calendarSettings);
	}

	@Override
	protected void initPaints() {
		super.initPaints();
		mTodayDrawable = mainActivity.getCalendarViewStyle().getSelectedDayDrawable();
		// Both drawables start the same until drawWeekBackground swaps mTodayDrawableLeft for the
		// skin drawable.
		mTodayDrawableLeft = mTodayDrawable;
		mTextPaint = mainActivity.getCalendarViewStyle().getDayMarkPaint();
	}

	@Override
	public void handleTapSelection(MotionEvent motionEvent) {
		super.handleTapSelection(motionEvent);
		((CalendarApplication) getContext().getApplicationContext()).getDataReporter().getEventReporter().reportClick("3");
	}

	@Override
	protected void drawCells(CanvasHelper canvas) {
		// offset indexes both mEventFlags and drawDayCell, and advances by one per column.
		int offset = mSelectedDayOffset;
		int daysOfYear;
		int daysInYear;
		// The first cell sets the start count and the wrap limit. In the displayed month the month
		// is passed as getMonth() + 1 and the limit is day 31 of month 12. Otherwise the first
		// cell is in the previous month, and January uses day 31 of month 0 as the limit.
		if (monthHelper.isWithinCurrentMonth(selectedRow, 0)) {
			daysOfYear = Utils.getDayOfYear(mCurrentTime
					.getYear(), mCurrentTime.getMonth() + 1, monthHelper.getDayAt(selectedRow, 0));
			daysInYear = Utils.getDayOfYear(mCurrentTime.getYear(), 12, 31);
		} else {
			daysOfYear = Utils.getDayOfYear(mCurrentTime
					.getYear(), mCurrentTime.getMonth(), monthHelper.getDayAt(selectedRow, 0));
			if (mCurrentTime.getMonth() == 0) {
				daysInYear = Utils.getDayOfYear(mCurrentTime.getYear(), 0, 31);
			} else {
				daysInYear = Utils.getDayOfYear(mCurrentTime.getYear(), 12, 31);
			}
		}
		for (int col = 0; col < columns; col++) {
			// mEventFlags may be null; a missing entry reads as false.
			if (holidayFlags[col] || (mEventFlags != null && mEventFlags.get(offset, false))) {
				drawTodayMarker(col, canvas);
			}
			// Wrap the day-of-year count past the end of the year
			if (daysOfYear > daysInYear) {
				// The check runs before drawing, so with a limit of 365 a count of 366 is drawn as
				// 1.
				daysOfYear -= daysInYear;
			}
			drawDayCell(offset, daysOfYear, selectedRow, col, canvas);
			daysOfYear++;
			offset++;
		}
		if (mNeedSelectToday && isTodaySelected()) {
			// Posted rather than run inline, so today is selected after this draw pass finishes.
			handler.post(mSelectTodayRunnable);
		}
	}

	private Drawable getTodaySelected() {
		Drawable drawable = mainActivity.getSkinManager().getDrawable(mainActivity, "today", -1);
		return drawable != null ? drawable : mTodayDrawable;
	}

	private int getBigdayColor() {
		return mainActivity.getSkinManager().getColor(getContext(), "bigday_text_color", com.evmerel.calendar.R.color.month_view_light_day);
	}

	@Override
	protected void drawWeekBackground() {
		mTodayDrawableLeft = getTodaySelected();
		mDivider = getBigdayColor();
		mWeekdayTextPaintLight.setColor(mDivider);
		mLunarWeekdayTextPaint.setColor(mDivider);
	}

	@Override
	protected void drawLunarText(int position, boolean isCurrentMonth, int column, CanvasHelper canvas, float x, float y) {
		int color;
		// Only column 0 is treated as the previous month: in January it uses year − 1, otherwise
		// the current year. Any other out-of-month cell is treated as the following month, using
		// year + 1 when the month is 11.
		if (isCurrentMonth) {
			color = Utils.permissionState(mCurrentTime.getYear() + "", position + "");
		} else if (column < 1) {
			if (mCurrentTime.getMonth() == 0) {
				color = Utils.permissionState((mCurrentTime.getYear() - 1) + "", position + "");
			} else {
				color = Utils.permissionState(mCurrentTime.getYear() + "", position + "");
			}
		} else if (mCurrentTime.getMonth() == 11) {
			color = Utils.permissionState((mCurrentTime.getYear() + 1) + "", position + "");
		} else {
			color = Utils.permissionState(mCurrentTime.getYear() + "", position + "");
		}
		// 1 draws the positive mark, -1 the negative, and other values draw nothing.
		if (color == 1) {
			canvas.drawMark(DimenConfig.positiveDayMark, x, y, mTextPaint);
		} else if (color == -1) {
			canvas.drawMark(DimenConfig.negativeDayMark, x, y, mTextPaint);
		}
	}

	@Override
	protected void drawOverlay() {
	}
}
