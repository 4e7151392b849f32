/*
 * Customizes the month grid view: it loads the style's day-mark paint and highlight drawable, and
 * on each draw it picks up the skin's "today" drawable and text color. Single taps are reported
 * with click code "2", the same number passed to setBigDayMonitor. prepareDraw clears
 * mHasTodayOrHoliday before drawing, and finishDraw starts the big-day monitor only if that flag
 * was set again and the settings have not handled the big day.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;

public class MonthGridView extends BaseMonthGridView {
	private Paint mTextPaint;

	public MonthGridView(MainActivity mainActivity, CalendarController activityHelper, CalendarSettings calendarSettings) {
		super(mainActivity, activityHelper, calendarSettings);
	}

	@Override
	protected void loadPaints() {
		super.loadPaints();
		mTextPaint = mainActivity.getCalendarViewStyle().getDayMarkPaint();
		mCellHighlightDrawable = mainActivity.getCalendarViewStyle().getSelectedDayDrawable();
		// The alternate highlight starts equal to the main one until prepareDraw swaps in the skin
		// drawable.
		mCellHighlightDrawableAlt = mCellHighlightDrawable;
	}

	@Override
	public void handleSingleTap(MotionEvent motionEvent) {
		super.handleSingleTap(motionEvent);
		((CalendarApplication) getContext().getApplicationContext()).getDataReporter().getEventReporter().reportClick("2");
	}

	private Drawable getTodaySelected() {
		Drawable drawable = mainActivity.getSkinManager().getDrawable(mainActivity, "today", -1);
		return drawable != null ? drawable : mCellHighlightDrawable;
	}

	private int getBigdayColor() {
		return mainActivity.getSkinManager().getColor(getContext(), "bigday_text_color", com.evmerel.calendar.R.color.month_view_light_day);
	}

	@Override
	protected void prepareDraw() {
		// Reset at the start of each draw so finishDraw sees only what this pass set.
		mHasTodayOrHoliday = false;
		mCellHighlightDrawableAlt = getTodaySelected();
		// The color is applied to both weekend/holiday paints so they match the skin's big-day
		// color.
		mTextPaint2 = getBigdayColor();
		mWeekendHolidayPaint1.setColor(mTextPaint2);
		mWeekendHolidayPaint2.setColor(mTextPaint2);
	}

	@Override
	protected void finishDraw() {
		// The second argument 2 identifies this grid view to the monitor, as 0 and 1 identify the
		// other month views.
		if (mHasTodayOrHoliday && !settings.isBigDayHandled() && mHasTodayOrHoliday) {
			LogUtil.log("", (Object) "setBigDayMonitor grid onDraw");
			mainActivity.getBigDayMonitor().setBigDayMonitor(true, 2);
		}
	}

	@Override
	protected int getDaysOfYear() {
		// Reads mRealCurrentTime, not currentTime, and always uses the getMonth()+1 form, with no
		// previous-month case.
		return Utils.getDayOfYear(mRealCurrentTime.getYear(), mRealCurrentTime.getMonth() + 1, monthHelper.getDayAt(0, 0));
	}

	@Override
	protected void drawCellContent(int position, CanvasHelper canvas, float x, float y) {
		// Marks are skipped entirely when showDayMarks is off; otherwise 1 draws the positive
		// mark, -1 the negative, and other values nothing.
		if (settings.showDayMarks) {
			int color = Utils.permissionState(currentTime.getYear() + "", position + "");
			if (color == 1) {
				canvas.drawMark(DimenConfig.positiveDayMark, x, y, mTextPaint);
			} else if (color == -1) {
				canvas.drawMark(DimenConfig.negativeDayMark, x, y, mTextPaint);
			}
		}
	}
}
