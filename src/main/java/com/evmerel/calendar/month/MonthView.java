/*
 * Customizes the month view: it loads the day-mark paint and the selected-day drawable, and uses
 * the skin's "today" drawable when present. Day clicks are reported with code "0", matching the id
 * passed to setBigDayMonitor. drawBeforeContent clears mFirstSelection and restyles weekday paints
 * each pass; drawAfterContent starts the big-day monitor only for the current month page once the
 * animation offset is zero. updateAlpha and applyAnimationState carry animation progress into
 * paint opacity and text size.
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
import com.evmerel.calendar.util.LogUtil;

public class MonthView extends BaseMonthView {
	private Paint mTextPaint;

	public MonthView(Activity activity, CalendarController activityHelper, CalendarSettings calendarSettings) {
		super(activity, activityHelper, calendarSettings);
	}

	@Override
	public void reloadPaints() {
		super.reloadPaints();
		mTextPaint = this.mainActivity.getCalendarViewStyle().getDayMarkPaint();
		mHolidayCss = this.mainActivity.getCalendarViewStyle().getSelectedDayDrawable();
		// Must follow the mHolidayCss assignment, because getTodaySelected falls back to
		// mHolidayCss when the skin has no "today" drawable.
		mTodayCss = getTodaySelected();
	}

	@Override
	public void dispatchDayClick(MotionEvent motionEvent) {
		super.dispatchDayClick(motionEvent);
		((CalendarApplication) getContext().getApplicationContext()).getDataReporter().getEventReporter().reportClick("0");
	}

	@Override
	protected void drawBeforeContent() {
		// Cleared each pass so drawAfterContent triggers only if this draw set it again.
		this.mFirstSelection = false;
		this.mTodayCss = getTodaySelected();
		this.mDivider = getBigdayColor();
		this.mWeekdayTextPaint.setColor(this.mDivider);
		this.mLunarWeekdayTextPaint.setColor(this.mDivider);
	}

	@Override
	protected void drawAfterContent() {
		// The offset check keeps the monitor from starting while the page is mid-animation, even
		// if it is the current page.
		if (this.mPosition == this.mSettings.getCurrentMonthPageIndex() && this.mAnimationOffset == 0.0f) {
			if (!this.mSettings.isBigDayHandled()) {
				if (this.mFirstSelection) {
					LogUtil.log("", (Object) "setBigDayMonitor month onDraw");
					this.mainActivity.getBigDayMonitor().setBigDayMonitor(true, 0);
				}
			}
		}
	}

	public void updateAlpha(boolean animating, float animationStage) {
		this.mFestivalCardViewAnimating = animating;
		// Once the animation stops, both paints and both drawables are restored to full opacity
		// (255), so no faded state carries over.
		if (!this.mFestivalCardViewAnimating) {
			this.mMonthSwitchDirection = true;
			this.misLunarEventPaint.setAlpha(255);
			this.mLunarFestivalCardViewPaint.setAlpha(255);
			this.mTodayCss.setAlpha(255);
			this.mHolidayCss.setAlpha(255);
		}
		this.mAnimationStage = animationStage;
	}

	@Override
	protected void applyAnimationState(boolean calendarViewAnimating, float animationStage) {
		if (calendarViewAnimating) {
			// Text size is the stage times baseTextSize, truncated by the int cast; for example
			// 0.75 × 30 = 22.5 gives 22.
			this.mAnimatedTextPaint.setTextSize((int) (animationStage * DimenConfig.baseTextSize));
		}
	}

	@Override
	protected int getDaysOfYear() {
		// As in the other month views, the month is passed as getMonth() + 1 when the first cell
		// is in this month; otherwise it is passed unchanged.
		if (this.mDisplayHelper.isWithinCurrentMonth(0, 0)) {
			return Utils.getDayOfYear(this.mCurrentTime.getYear(), this.mCurrentTime.getMonth() + 1, this.mDisplayHelper.getDayAt(0, 0));
		}
		int days = Utils.getDayOfYear(this.mCurrentTime.getYear(), this.mCurrentTime
				.getMonth(), this.mDisplayHelper.getDayAt(0, 0));
		// In January the leading cells belong to the prior year's last month, so the count is
		// taken relative to day 31 of month 0.
		if (this.mCurrentTime.getMonth() == 0) {
			return days - Utils.getDayOfYear(this.mCurrentTime.getYear(), 0, 31);
		}
		return days;
	}

	@Override
	protected void drawWeekRow(int row, CanvasHelper canvasHelper, float x, float y) {
		// The row index and year are passed as strings; 1 draws the positive mark, -1 the
		// negative, and anything else nothing.
		int color = Utils.permissionState(this.mCurrentTime.getYear() + "",
				row + "");
		if (color == 1) {
			canvasHelper.drawMark(DimenConfig.positiveDayMark,
					x, y, this.mTextPaint);
		} else if (color == -1) {
			canvasHelper.drawMark(DimenConfig.negativeDayMark,
					x, y, this.mTextPaint);
		}
	}

	protected Drawable getTodaySelected() {
		Drawable drawable = this.mainActivity.getSkinManager().getDrawable(this.mainActivity, "today", -1);
		if (drawable == null) {
			return this.mHolidayCss;
		}
		return drawable;
	}

	private int getBigdayColor() {
		return this.mainActivity.getSkinManager().getColor(getContext(), "bigday_text_color", com.evmerel.calendar.R.color.month_view_light_day);
	}
}
