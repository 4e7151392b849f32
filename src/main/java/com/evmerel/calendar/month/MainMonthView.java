/*
 * Customizes a month page: it draws a positive or negative mark per cell from
 * Utils.permissionState, and on each background draw it swaps in the skin's "today" drawable and
 * text color. Taps go to the base handler and are then reported with click code "1", the same
 * number this view passes to setBigDayMonitor. setSelectedTime records which page holds
 * mCurrentTime, so drawOverlay can tell whether this page is the visible one.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;

public class MainMonthView extends BaseMainMonthView {
	private Paint mTextPaint;
	private int mBigDay = -1;

	public MainMonthView(Activity activity, CalendarController activityHelper, CalendarSettings calendarSettings) {
		super(activity, activityHelper, calendarSettings);
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		mMonthS1 = activity.getCalendarViewStyle().getSelectedDayDrawable();
		// Both drawables start out the same; drawBackground later replaces mMonthS2 with the
		// skin's "today" drawable when one exists.
		mMonthS2 = mMonthS1;
		mTextPaint = activity.getCalendarViewStyle().getDayMarkPaint();
	}

	@Override
	public void handleDayTouch(MotionEvent motionEvent) {
		super.handleDayTouch(motionEvent);
		((CalendarApplication) getContext().getApplicationContext()).getDataReporter().getEventReporter().reportClick("1");
	}

	@Override
	protected void drawAnimatedRow(int position, CanvasHelper canvas, float x, float y) {
		// Year and position are passed as strings; a result of 1 draws the positive mark, -1 the
		// negative one, and any other value draws nothing.
		int solarEvent = Utils.permissionState(mCurrentTime.getYear() + "",
				position + "");
		if (solarEvent == 1) {
			canvas.drawMark(DimenConfig.positiveDayMark,
					x, y, mTextPaint);
		} else if (solarEvent == -1) {
			canvas.drawMark(DimenConfig.negativeDayMark, x,
					y, mTextPaint);
		}
	}

	@Override
	public void setSelectedTime(CalendarTime date) {
		super.setSelectedTime(date);
		mBigDay = monthControl.getPageIndex(mCurrentTime);
	}

	@Override
	protected void drawOverlay() {
		// All three conditions must hold: this page is the current main page, the controller has
		// not handled the big day yet, and mHasEvent (cleared in drawBackground) has been set true
		// again.
		if (mBigDay == monthControl.getCurrentMainPageIndex()) {
			if (!monthControl.isBigDayHandled()) {
				if (mHasEvent) {
					LogUtil.log("MainMonthView", (Object) "setBigDayMonitor main onDraw");
					activity.getBigDayMonitor().setBigDayMonitor(true, 1);
				}
			}
		}
	}

	@Override
	protected void drawBackground() {
		mHasEvent = false;
		mMonthS2 = getTodaySelected();
		mDivider = getBigdayColor();
		mOtherMonthTextPaint.setColor(mDivider);
		mLunarHolidayOtherGridPaint.setColor(mDivider);
	}

	@Override
	protected int getDaysOfYear() {
		// If the top-left cell is in the displayed month, the month is passed as getMonth() + 1;
		// otherwise the cell is from the previous month and getMonth() is passed unchanged, one
		// lower.
		if (mDisplayHelper.isWithinCurrentMonth(0, 0)) {
			return Utils.getDayOfYear(mCurrentTime.getYear(), mCurrentTime.getMonth() + 1, mDisplayHelper.getDayAt(0, 0));
		}
		int days = Utils.getDayOfYear(mCurrentTime.getYear(), mCurrentTime
				.getMonth(), mDisplayHelper.getDayAt(0, 0));
		// January's leading cells come from the previous year's last month, so the count is made
		// relative to the value for day 31 of month 0.
		if (mCurrentTime.getMonth() == 0) {
			return days - Utils.getDayOfYear(mCurrentTime.getYear(), 0, 31);
		}
		return days;
	}

	private Drawable getTodaySelected() {
		Drawable drawable = activity.getSkinManager().getDrawable(activity, "today", -1);
		return drawable != null ? drawable : mMonthS1;
	}

	private int getBigdayColor() {
		return activity.getSkinManager().getColor(getContext(), "bigday_text_color", com.evmerel.calendar.R.color.month_view_light_day);
	}
}
