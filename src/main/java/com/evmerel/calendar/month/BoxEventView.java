/*
 * A month-grid view that turns touches into day selections or drag-to-create day ranges, sizes
 * itself from the activity's row height, and builds its cell painters through a nested factory.
 * setSelectedTime rebuilds the month state (top-left cell julian day, row count, display helper),
 * clears the painter maps and lays out the grid. The factory returned by createMonthConfig then
 * configures each cell painter and files it into those maps by its position. A drag starts in
 * handleTouchDown on the fragment's selected event view, is tracked in onTouchEvent through the
 * fragment's pressedDay and hoverDay, and ends by opening the quick-create activity.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.CalendarUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;

import app.analytics.VcdTracker;
import calendar.cell.CellDetails;
import app.util.CalLog;
import app.util.LocaleUtils;
import app.util.ResourceHolder;
import app.util.SettingsUtils;
import com.evmerel.calendar.R;
import display.DensityUtil;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseview.AnimateCalendarView;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.CellBoxPainter;
import com.evmerel.calendar.box.CellDecorationBox;
import com.evmerel.calendar.box.DateLabelBox;
import com.evmerel.calendar.box.NoteBoxPainter;
import com.evmerel.calendar.box.SubtitlePainter;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.event.QuickCreateEventActivity;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class BoxEventView extends BoxMonthView {
	/**
	 * Painter maps keyed by julian day, cleared in setSelectedTime and filled by configureBox.
	 * This one holds first-row cells outside the month; leadingWeekPainters holds first-row cells
	 * inside the month, but only when day 1 is not in column 0.
	 */
	private final HashMap leadingPainters = new HashMap();
	private final HashMap leadingWeekPainters = new HashMap();
	/**
	 * Holds last-row cells inside the month when that row's column 6 is outside it, plus
	 * middle-row cells whose julian day exceeds 2488069; setSelectedTime drops one display row
	 * when this map is non-empty.
	 */
	private final HashMap trailingPainters = new HashMap();
	/**
	 * Holds last-row cells that fall outside the month.
	 */
	private final HashMap trailingWeekPainters = new HashMap();
	/**
	 * Holds cells of the last row when that row is full through column 6, or of the row before it
	 * when the last row is not; setPaintersInvisibleInAnimation toggles them together.
	 */
	private final HashMap overflowPainters = new HashMap();
	/**
	 * The flag that counts is the one on the fragment's selected event view; onTouchEvent also
	 * reads this instance's own flag to pick which month's days to read during a drag.
	 */
	private boolean isDragCreating = false;
	private boolean isCurrentView = true;
	/**
	 * Stays -1 until the first computeCellSize; onDraw compares it with the current row pitch.
	 */
	private int measuredHeight = -1;

	public BoxEventView(Activity activity, CalendarController controller,
			MonthFragment fragment) {
		super(activity, controller, fragment);
	}

	/**
	 * month counts months from January 1901, so year = 1901 + month / 12 and the zero-based month
	 * is month % 12; for 1462 that is year 2022, month 10. The result is the julian day of the 1st
	 * minus CalendarUtils' offset for its weekday. setToNow runs first so the fields not set here
	 * come from the current time.
	 */
	protected static int getFirstJulianDayOfMonth(int month) {
		int year = 1901 + (month / 12);
		int newMonth = month % 12;
		CalendarTime gc1 = new CalendarTime();
		gc1.setToNow();
		gc1.setYear(year);
		gc1.setMonth(newMonth);
		gc1.setDay(1);
		int day = CalendarTime.getJulianDay(gc1.toMillis(), gc1.getGmtOffset())
				- CalendarUtils.getWeekDayOffset(gc1.getWeekDay());
		return day;
	}

	/**
	 * Redraws the selected event view and the week title together so the drag highlight stays in
	 * step; does nothing if either is missing.
	 */
	private void invalidateViews() {
		if (fragment.getSelectedEventView() == null
				|| fragment.mWeekTitleView == null) {
			return;
		}

		fragment.getSelectedEventView().invalidate();
		fragment.mWeekTitleView.invalidate();
	}

	@Override
	protected void handleTouchDown(MotionEvent event) {
		// No new drag starts while quick create is already in front.
		if (Utils.isTopActivity(getContext(),"com.evmerel.calendar.event.QuickCreateEventActivity")) {
			return;
		}
		// When the touch was recorded on the next month's page, the event is shifted down into
		// this view's rows. The shift is the row of the last day, plus one if that day sits in
		// column 6; a last day at row 4, column 6 shifts by 5 rows.
		if ((fragment.touchedMonthIndex - 1) == lastSelectedIndex) {
			int rowUp = displayHelper
					.getRowOf(displayHelper.getNumberOfDaysInMonth());
			int column = displayHelper
					.getColumnOf(displayHelper.getNumberOfDaysInMonth());
			rowUp = (column + 1 == 7) ? rowUp + 1 : rowUp;
			event.offsetLocation(0, mainActivity.rowHeight * rowUp);
		}

		int row = getRowAt(event);
		int column = getColumnAt(event);

		// Only days of this month can start a drag.
		if (!displayHelper.isWithinCurrentMonth(row, column)) {
			return;
		}

		// Keep the parent from intercepting the drag.
		getParent().requestDisallowInterceptTouchEvent(true);

		// pressedDay and hoverDay start equal, so the drag begins as a one-day range.
		if (fragment != null && fragment.getSelectedEventView() != null) {
			fragment.pressedDay = displayHelper.getDayAt(row, column);
			fragment.hoverDay = fragment.pressedDay;
			// Mark the start of a drag creation.
			fragment.getSelectedEventView().isDragCreating = true;

			Utils.vibrateShort(getContext());
			// Redraw to show the drag selection.
			invalidateViews();
		}
	}

	@Override
	public void handleTouchUp(MotionEvent event) {
		// Before layout gives a cell size, the row and column maths below would divide by zero, so
		// the tap is logged and dropped.
		if (cellWidth == 0 || cellHeight == 0) {
			CalLog.error("BoxEventView", "onSingleTapUp mCellWidth : " + cellWidth
					+ "  mCellHeight : " + cellHeight);
			return;
		}

		int row = getRowAt(event);
		int column = getColumnAt(event);
		CalendarTime startDate = new CalendarTime();
		// 获取选择的时间
		int mIndex = firstCellIndex + row * 7 + column;
		startDate.setJulianDay(mIndex);
		// 边界退走
		if ((startDate.getYear() < 1901)
				|| (startDate.getYear() > 2099)) {
			return;
		}
		if (touchListener != null) {
			touchListener.onTimeSelected(startDate);
		}
		long extraLong;
		// The event type sent to the controller depends on whether the activity is in schedule
		// mode.
		if(mainActivity.isScheduleMode()){
			extraLong = 16384L;
		}else{
		extraLong = 65536L;
		}
		controller.sendEvent(mainActivity, extraLong, startDate, null,
				-1, 0);

		VcdTracker.getInstance(
				mainActivity).reportType1_35("2");
	}

	/**
	 * Same year range as handleTouchUp; the listener, if any, hears of the day before the
	 * controller event is sent, and the controller event is sent either way.
	 */
	@Override
	public void onItemClickAt(int julianDay, int dayX, int dayY) {
		CalendarTime startDate = new CalendarTime();
		startDate.setJulianDay(julianDay);

		long extra = -1;
		// 边界退走
		if ((startDate.getYear() < 1901)
				|| (startDate.getYear() > 2099)) {
			return;
		}

		if (touchListener != null) {
			int[] offset = new int[2];
			getLocationOnScreen(offset);
			touchListener.onTimeSelected(startDate);
			controller.sendEvent(mainActivity,
					65536L, startDate, null,
					extra, 0);
		} else {
			controller.sendEvent(mainActivity,
					65536L, startDate, null,
					extra, 0);
		}
	}

	/**
	 * Maps a point to the julian day of its cell and returns the id of that day's painter from the
	 * grid, or Integer.MIN_VALUE when the grid has no painter for it.
	 */
	@Override
	public int getVirtualViewAt(float x, float y) {
		int row = getRowFromY(y);
		int column = getColumnFromX(x);

		int day = firstCellIndex + row * 7 + column;
		BoxPainter painter = (BoxPainter) monthGrid.getBoxes().get(day);
		if (painter == null) {
			return Integer.MIN_VALUE;
		}

		return painter.getId();
	}

	@Override
	public void computeCellSize(int widthMeasureSpec, int heightMeasureSpec) {
		super.computeCellSize(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// An active fragment reserves space on the right for week numbers; otherwise the left grid
		// padding is taken off. A 1080-pixel view with 80 reserved gives cells of 1000 / 7, about
		// 142.86 pixels.
		if (fragment.isActive) {
			cellWidth = (viewWidth - (gridRight + CalendarViewStyle.weekNumPadding)) / 7.0F;
		} else {
			cellWidth = (viewWidth - (gridLeft + CalendarViewStyle.gridPadding)) / 7.0F;
		}
		// cellHeight is taken from the activity here and again in onDraw, so both places use the
		// same row pitch.
		cellHeight = mainActivity.rowHeight;
		// Height follows the drawn row pitch (the activity's row height and the extra row
		// spacing) times the row count, truncated to whole pixels.
		measuredHeight = (int) ((cellHeight + environment.rowExtraHeight) * displayRow);
		setMeasuredDimension((int) viewWidth, measuredHeight);
		layoutHelper.setWidth((int) viewWidth);
	}

	/**
	 * The column is clamped to 0..6 and then mirrored for right-to-left layouts, so column 1
	 * becomes 5.
	 */
	@Override
	protected int getColumnFromX(float x) {
		int column = (int) ((x - environment.startX) / cellWidth);
		if (column > 6) {
			column = 6;
		}
		if (column < 0) {
			column = 0;
		}
		return rtl ? 6 - column : column;
	}

	/**
	 * Same mapping as getColumnFromX, but x is truncated to whole pixels first.
	 */
	@Override
	protected int getColumnAt(MotionEvent event) {
		int column = (int) (((int) event.getX() - environment.startX) / cellWidth);
		if (column > 6) {
			column = 6;
		}
		if (column < 0) {
			column = 0;
		}
		return rtl ? 6 - column : column;
	}

	/**
	 * Uses the same row pitch as computeCellSize; only the upper bound is clamped, to the sixth
	 * row. With y 300 and a pitch of 128 the row is 2.
	 */
	@Override
	protected int getRowFromY(float y) {
		int row = (int) (y / (cellHeight + environment.rowExtraHeight));
		return row > 5 ? 5 : row;
	}

	@Override
	protected int getRowAt(MotionEvent event) {
		int row = (int) (event.getY() / (cellHeight + environment.rowExtraHeight));
		return row > 5 ? 5 : row;
	}

	@Override
	public void setSelectedTime(CalendarTime timeMillis,
			boolean switchedTime) {
		CalLog.verbose("BoxEventView", "set selected time, " + timeMillis);
		// Day 1 is used first to find the month's starting julian day; the full selected time is
		// restored further down to place the selection.
		this.currentTime.copyFrom(timeMillis);
		this.currentTime.setDay(1);
		this.firstCellDay = Utils.getQuantityDays(
				this.currentTime, Utils.getFirstDayOfWeek());
		displayHelper = new MonthDisplayHelper(
				currentTime.getYear(), currentTime.getMonth(),
				Utils.getFirstDayOfWeek());
		todayIndex = CalendarTime.getJulianDay(
				System.currentTimeMillis(), currentTime.getGmtOffset());
		firstCellIndex = CalendarTime.getJulianDay(this.currentTime.toMillis(),
				this.currentTime.getGmtOffset());
		firstDayOffset = firstCellIndex;
		// Steps back by day 1's column so firstCellIndex is the top-left cell, while
		// firstDayOffset keeps the 1st itself; a 1st at column 3 with julian day J gives J - 3.
		firstCellIndex = firstCellIndex - displayHelper.getColumnOf(1);
		this.currentTime.copyFrom(timeMillis);
		int day = currentTime.getMonthDay();
		shiftSelection(displayHelper.getRowOf(day),
				displayHelper.getColumnOf(day));
		// This value is provisional; displayRow is set again once the grid has been laid out.
		displayRow = displayHelper.getRowOf(displayHelper
				.getNumberOfDaysInMonth());
		firstDayColumn = displayHelper.getColumnOf(1);
		lastSelectedIndex = fragment.getMonthIndex(currentTime);
		// Month index 2387 always gets six rows; any other month gets the row of its last day plus
		// one. A 31-day month starting in column 5 ends at row 5, so it gets six rows.
		if (2387 != lastSelectedIndex) {
			rowCount = displayHelper.getRowOf(displayHelper
					.getNumberOfDaysInMonth()) + 1;
		} else {
			rowCount = 6;
		}
		pendingRefresh = false;
		titlePaint.setAlpha(255);
		lunarPaint.setAlpha(255);
		// All position maps are emptied before monthGrid.layout so the factory fills them only for
		// this month.
		leadingPainters.clear();
		trailingPainters.clear();
		leadingWeekPainters.clear();
		trailingWeekPainters.clear();
		overflowPainters.clear();
		// 重置边界
		monthGrid.layout(rowCount, firstCellIndex);
		displayRow = rowCount - (trailingPainters.isEmpty() ? 0 : 1);
		int gapDay = lastSelectedIndex;
		// The offset passed to updateItems is seven cells per row, taking the row from
		// Utils.lastRowOfMonth for this month's index.
		int offsets = Utils.lastRowOfMonth(gapDay) * 7;
		updateItems(monthGrid.getBoxes(), false, firstCellIndex, offsets, true, true);
		loadHolidays();
		layoutDirty = false;
		// When the time was switched and this is the fragment's current month, schedule mode
		// animates this view and the second event view, while otherwise only this view is animated
		// if its column differs from today. In every other case the column index is simply reset
		// to today.
		if (switchedTime && mainActivity.isScheduleMode()
				&& lastSelectedIndex == ((MonthTypeCFragment) fragment).getCurrentMonthIndex()) {
			updateAnimationTarget();
			animateSelection(0.0F);
			AnimateCalendarView calendarView = fragment.getCurrentEventView2();
			if (calendarView != null) {
				calendarView.animateSelection(0.0F);
			}
		} else if (switchedTime && environment.columnIndex != todayIndex
				&& lastSelectedIndex == ((MonthTypeCFragment) fragment).getCurrentMonthIndex()) {
			updateAnimationTarget();
			animateSelection(0.0F);
		} else {
			environment.columnIndex = todayIndex;
		}
		// Only a setEvent call, which sets selectPending, leads to the posted day selection below.
		if (!selectPending) {
			return;
		}
		// Pending events are refreshed only when not scrolling, the fragment is on this month and
		// no switch is running. When pendingRefresh is set, one refreshAllowed is consumed first.
		if (!fragment.isDateSelectable()) {
			if (pendingRefresh) {
				if (!refreshAllowed) {
					return;
				}

				refreshAllowed = false;
			}

			if (fragment.fragmentMonth != displayHelper.getMonth()
					|| mainActivity.isSwitching()) {
				return;
			}

			handler.post(selectDayTask);
		}
	}

	@Override
	protected void updateAnimationTarget() {
		if (monthGrid != null) {
			// The now-flags are pushed to the grid only when the environment's column differs from
			// the activity's selected column.
			if (environment.columnIndex != mainActivity.getSelectedColumn()) {
				monthGrid.updateNowFlags(environment.columnIndex, mainActivity
						.getSelectedColumn());
			}
		}
	}

	@Override
	protected void prepareExtraLayout() {
		environment.eventTop = CalendarViewStyle.eventTop;
		environment.eventHeight = CalendarViewStyle.eventHeight;
		environment.eventTextSize = CalendarViewStyle.eventTextSize;
		environment.eventLineHeight = environment.eventTextSize + CalendarViewStyle.eventLineSpacing;
		environment.eventGap = CalendarViewStyle.eventGap;
		environment.eventRadius = CalendarViewStyle.eventRadius;
		environment.dayTextY = CalendarViewStyle.dateTop;
		environment.secondLineTop = CalendarViewStyle.lunarTop;
		environment.smallWindow = false;
		environment.markCenterY = ResourceHolder.paddingTiny + ResourceHolder.iconSizeSmall
				/ 2.0F;
		environment.markOffset = 0;
		environment.markPadding = ResourceHolder.paddingSmall;
		if (mainActivity.isLargeLayout()) {
			environment.markLeft = CalendarViewStyle.selectRectOffset
					+ (cellWidth - CalendarViewStyle.selectRectWidthSmall)
					/ 2;
			environment.markTop = CalendarViewStyle.selectRectTop;
			// A fraction of -1 means no animation is running. Collapsing fades lunar text in as
			// fraction * 127 and expanding fades it out as 127 - fraction * 127, so a fraction of
			// 0.5 gives 63 either way.
			if (getCollapseAnimFraction() != -1.0f) {
				environment.lunarAlpha = (int) (getCollapseAnimFraction() * 127);
			} else if (getExpandAnimFraction() != -1.0f) {
				environment.lunarAlpha = (int) (127 - getExpandAnimFraction() * 127);
			} else if (mainActivity.isExpanded()) {
				environment.lunarAlpha = 0;
			} else {
				environment.lunarAlpha = 127;
			}

			environment.markerSize = CalendarViewStyle.selectRectWidth;
			// A small window overrides size, alpha and text positions in both layouts.
			if (mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
				environment.markerSize = CalendarViewStyle.selectRectWidthSmall;
				environment.lunarAlpha = 127;
				environment.markTop = CalendarViewStyle.selectRectTop;
				environment.dayTextY = CalendarViewStyle.dateTopSmallWindow;
				environment.markLeft = CalendarViewStyle.selectRectOffsetSmallWindow
						+ (cellWidth - CalendarViewStyle.selectRectWidthSmall)
						/ 2;
				environment.secondLineTop = CalendarViewStyle.lunarTopSmallWindow;
				environment.smallWindow = true;
			}
		} else {
			// The compact layout hides lunar text unless in a small window, and sets markTop only
			// for a small window.
			environment.lunarAlpha = 0;
			environment.markLeft = CalendarViewStyle.selectRectOffsetCompact
					+ (cellWidth - CalendarViewStyle.selectRectWidthSmall)
					/ 2;

			environment.markerSize = CalendarViewStyle.selectRectWidth;
			if (mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
				environment.markerSize = CalendarViewStyle.selectRectWidthSmall;
				environment.lunarAlpha = 127;
				environment.markTop = CalendarViewStyle.selectRectTop;
				environment.dayTextY = CalendarViewStyle.dateTopSmallWindowCompact;
				environment.markLeft = CalendarViewStyle.selectRectOffsetSmallWindow
						+ (cellWidth - CalendarViewStyle.selectRectWidthSmall)
						/ 2;
				environment.secondLineTop = CalendarViewStyle.lunarTopSmallWindowCompact;
				environment.smallWindow = true;
			}
			environment.eventAreaTop = CalendarViewStyle.eventAreaTop;
		}
	}

	/**
	 * Sets the alpha of both event text and event background, then redraws; a view with no
	 * environment yet is left as it is.
	 */
	public void setEventAlpha(float alpha) {
		if (environment != null) {
			environment.setAlpha(alpha, BoxExternalEnvironment.AlphaType.Event);
			environment.setAlpha(alpha, BoxExternalEnvironment.AlphaType.EventViewBg);
			invalidate();
		}
	}

	/**
	 * 获取arrangeTime所处的行，所处位置在 0 - displayRow 之间
	 */
	public int getRowOfTime(CalendarTime arrangeTime) {
		// With firstCellIndex 1000, day 1016 gives row 2.
		int dayIndex = CalendarTime.getJulianDay(
				arrangeTime.toMillis(), arrangeTime.getGmtOffset());

		// Days at or before the first cell give 0. Days at or past the last counted row give
		// displayRow.
		if (dayIndex <= firstCellIndex) {
			return 0;
		} else if (dayIndex >= (firstCellIndex + displayRow * 7)) {
			return displayRow;
		} else {
			return (dayIndex - firstCellIndex) / 7;
		}
	}

	/**
	 * true selects the first-row cells outside the month, false the trailing last-row cells; each
	 * gets needAnim as its visibility.
	 */
	public void setLeadingPaintersVisible(boolean addEventFlag,
			boolean needAnim) {
		HashMap painters = addEventFlag ? leadingPainters
				: trailingPainters;

		Iterator iter = painters.values().iterator();
		while (iter.hasNext()) {
			BoxPainter p = (BoxPainter) iter.next();
			p.setVisible(needAnim);

		}
	}

	/**
	 * Returns the environment's cell height, which may differ from this view's cellHeight field.
	 */
	public float getCellHeight() {
		return environment.cellHeight;
	}

	/**
	 * Julian day of the top-right cell, the last column of the first row.
	 */
	protected int getFirstJulianDayOfCol7() {
		return firstCellIndex + 6;
	}

	/**
	 * true selects the first-row in-month cells, false the last-row cells outside the month.
	 */
	public void setTrailingPaintersVisible(boolean animIn, boolean needAnim) {
		HashMap painters = animIn ? leadingWeekPainters
				: trailingWeekPainters;

		Iterator iter = painters.values().iterator();
		while (iter.hasNext()) {
			BoxPainter p = (BoxPainter) iter.next();
			p.setVisible(needAnim);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The row height is reread before drawing so the height check below uses the current
		// value.
		cellHeight = mainActivity.rowHeight;
		super.onDraw(canvas);
		// The row pitch is settled while drawing; a page measured with another one is measured again.
		if ((int) ((cellHeight + environment.rowExtraHeight) * displayRow) != measuredHeight) {
			requestLayout();
		}

		// layoutBoxes is posted so it runs after this draw pass, once per draw.
		post(new Runnable() {
			@Override
			public void run() {
				layoutBoxes();
			}
		});
	}

	// While a drag creation is running, track the end day and open quick
	// create on release; otherwise pass the event to the fragment.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener is told this view's month index on every touch event, drag or not.
		if (touchListener != null) {
			touchListener.onDayTouched(lastSelectedIndex);
		}
		if (fragment != null && fragment.getSelectedEventView() != null
				&& fragment.getSelectedEventView().isDragCreating) {
			// ACTION_UP ends a drag and opens quick create; CANCEL ends it and opens nothing.
			// DOWN and other actions pass through with no effect.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action != MotionEvent.ACTION_UP) {
				if (action == MotionEvent.ACTION_MOVE) {
					int row = getRowAt(event);
					int column = getColumnAt(event);
					// The pressed month's view holds the drag and reads its own days; the next
					// month's view, which shows that month's last days, reads the month before.
					int dayAt = (!isDragCreating
							? new MonthDisplayHelper(currentTime.getYear(),
									currentTime.getMonth() - 1, Utils.getFirstDayOfWeek())
							: new MonthDisplayHelper(currentTime.getYear(),
									currentTime.getMonth(), Utils.getFirstDayOfWeek()))
							.getDayAt(row, column);
					// The hover day moves only when one is set, differs from the new day and is
					// within 8 days of it; a hover of 10 accepts 17 but not 20.
					int endDay = fragment.hoverDay;
					if (endDay != -1 && endDay != dayAt
							&& Math.abs(endDay - dayAt) <= 8) {
						fragment.hoverDay = dayAt;
						invalidateViews();
					}
				} else if (action == MotionEvent.ACTION_CANCEL) {
					isDragCreating = false;
					fragment.getSelectedEventView().isDragCreating = false;
					invalidateViews();
				}
			} else {
				// Both the local and the selected view's flags are cleared before the activity is
				// opened, so later events go back to the fragment.
				isDragCreating = false;
				fragment.getSelectedEventView().isDragCreating = false;
				Intent intent = new Intent(mainActivity, QuickCreateEventActivity.class);
				int startDay = fragment.pressedDay;
				// With no pressed day, quick create opens without begin and end times.
				if (startDay != -1) {
					CalendarTime startTime = Utils.getNewEventStartTime(startDay,
							startDay, controller);
					long beginMillis = startTime.toMillis();
					// The end is worked out by Utils.maxDateOf from the pressed and hover days
					// against the start time.
					long endMillis = Utils.maxDateOf(fragment.pressedDay,
							fragment.hoverDay, startTime).toMillis();
					intent.putExtra("beginTime", beginMillis);
					intent.putExtra("endTime", endMillis);
				}
				mainActivity.startActivity(intent);
			}
			return true;
		}
		// Recording this month as the touched one is what handleTouchDown compares against to
		// shift touches from the next page.
		fragment.touchedMonthIndex = lastSelectedIndex;
		fragment.gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Work and leave marks show when the window is at least 300 wide or its width is unknown
		// (0 or less), the same rule prepareCells uses.
		boolean showWorkLeave = false;
		if (DensityUtil.windowWidth >= 300.0F || 
				DensityUtil.windowWidth <= 0) {
			showWorkLeave = true;
		}
		CalLog.debug("BoxEventView", "onConfigurationChanged, windowWidth : " 
				+ DensityUtil.windowWidth + ", showWorkLeave : " + showWorkLeave);
		environment.setAlpha(showWorkLeave ? 1f : 0f, BoxExternalEnvironment.AlphaType.WorkLeave);
	}
	
	/**
	 * Receives the month index on every touch and the chosen day on a tap or item click.
	 */
	public interface OnViewTouchListener {
		void onDayTouched(int position);

		void onTimeSelected(CalendarTime time);
	}

	/**
	 * Holds the view only weakly; every callback returns null or does nothing once the view is
	 * gone or its activity is no longer alive.
	 */
	private static class EventViewPainterFactory extends MonthSingleBoxGroup {

		private WeakReference viewRef;

		EventViewPainterFactory(BoxEventView view) {
			viewRef = new WeakReference(view);
		}

		@Override
		public CellDecorationBox createController(int row) {
			BoxEventView view = (BoxEventView) viewRef
					.get();
			if (view == null || !Utils.isActivityAlive(view.mainActivity)) {
				return null;
			}

			// The decoration moves up one row when column 6 of the row above lies outside the
			// month.
			int anchorRow = row;
			if (!view.displayHelper.isWithinCurrentMonth(anchorRow - 1, 6)) {
				anchorRow = anchorRow - 1;
			}

			return new CellDecorationBox(anchorRow,
					view.environment, null);
		}

		@Override
		public BoxPainter createHeader() {
			BoxEventView view = (BoxEventView) viewRef
					.get();
			if (view == null || !Utils.isActivityAlive(view.mainActivity)) {
				return null;
			}
			int myYear = view.displayHelper.getYear();
			int myMonth = view.displayHelper.getMonth();
			// The month title is highlighted when its year and month equal the activity's selected
			// time.
			boolean weepOff = myYear == view.mainActivity.getSelectedTime()
					.getYear()
					&& myMonth == view.mainActivity.getSelectedTime()
					.getMonth();
			BoxData data = new BoxData();
			data.monthName = view.mainActivity.getString(Utils.monthNameResIds[myMonth]);
			SubtitlePainter painter = new SubtitlePainter(-1,
					view.firstDayColumn, view.environment, data);
			painter.setHighlighted(weepOff);
			return painter;
		}

		@Override
		public BoxPainter createBox(int i) {
			BoxEventView view = (BoxEventView) viewRef
					.get();
			if (view == null || !Utils.isActivityAlive(view.mainActivity)) {
				return null;
			}

			// Builds the label for row i: in Chinese locales the cell day plus an abbreviation on
			// a second line, otherwise the formatted number.
			BoxData data = new BoxData();
			int day = view.getCellDay(i);

			if (LocaleUtils.isChinese()) {
				data.weekNumber = day + "\n" + view.mainActivity.getString(R.string.abbrev_in_week);
			} else {
				data.weekNumber = view.numberFormat.format(day);
			}
			NoteBoxPainter painter = new NoteBoxPainter(i,
					view.environment, data);
			// Highlighted when the activity's selected cell day is this day and the selected year
			// is this view's year.
			painter.setHighlighted(view.mainActivity.getSelectedCellDay() == day
					&& view.mainActivity.getSelectedTime().getYear() == view.currentTime
							.getYear());
			// The last row's label is hidden when that row's column 6 is outside the month.
			if (((view.rowCount == i + 1) && (!view.displayHelper
					.isWithinCurrentMonth(i, 6)))) {
				painter.setVisible(false);
			}

			return painter;
		}

		@Override
		public BoxPainter createBox(int row, int col, int juilanDay) {
			BoxEventView view = (BoxEventView) viewRef
					.get();
			if (view == null || !Utils.isActivityAlive(view.mainActivity)) {
				return null;
			}

			// The date label starts with empty data; configureBox fills it in.
			BoxPainter painter = new DateLabelBox(row, col,
					view.environment, new BoxData());
			return painter;
		}

		@Override
		public BoxPainter createExtraBox(int row, int col, int juilanDay) {
			BoxEventView view = (BoxEventView) viewRef
					.get();
			if (view == null || !Utils.isActivityAlive(view.mainActivity)) {
				return null;
			}

			// A highlight painter is made only for the environment's current and previous cells.
			if (juilanDay == view.environment.currentIndex
					|| juilanDay == view.environment.previousIndex) {
				BoxPainter highLight = new CellBoxPainter();
				return highLight;
			}

			return null;
		}

		@Override
		public void configureBox(BoxPainter painter, int row, int col,
				int julianDay) {
			boolean visible;
			BoxEventView view = (BoxEventView) viewRef
					.get();
			if (view == null || !Utils.isActivityAlive(view.mainActivity)) {
				return;
			}

			BoxData data = painter.getDayData();
			data.julianDay = julianDay;
			CellDetails details = painter.getInfo();
			details.refreshTitle(julianDay, true);

			// A last-row cell is hidden unless the month index is 2387 or the month's last day
			// falls in column 6.
			int mDayOfMonth = view.displayHelper.getDayAt(row, col);
			data.dayGregorian = view.numberFormat.format(mDayOfMonth);
			int weekEndIndex = view.displayHelper.getColumnOf(view.displayHelper.getNumberOfDaysInMonth());
			visible = 2387 == view.lastSelectedIndex 
					|| weekEndIndex + 1 == 7 
					|| view.rowCount != row + 1;
			painter.setVisible(visible);

			if (((view.rowCount == (row + 2)) && (!view.displayHelper
					.isWithinCurrentMonth(row + 1, 6)))
					|| ((view.rowCount == (row + 1)) && (view.displayHelper
							.isWithinCurrentMonth(row, 6)))) {
				view.overflowPainters.put(julianDay, painter);
			}

			// Sorts the painter into the maps: first row by whether it is inside the month, last
			// row by whether it is outside the month or in a row ending before column 6, and other
			// rows by the julian-day threshold.
			if (row == 0) {
				if (view.displayHelper.isWithinCurrentMonth(row, col)) {
					if (view.firstDayColumn > 0) {
						view.leadingWeekPainters.put(julianDay,
								painter);
					}
				} else {
					view.leadingPainters.put(julianDay, painter);
				}
			} else if (view.rowCount == (row + 1)) {
				if (view.displayHelper.isWithinCurrentMonth(row, col)) {
					if (!view.displayHelper.isWithinCurrentMonth(row, 6)) {
						view.trailingPainters.put(julianDay,
								painter);
					}
				} else {
					view.trailingWeekPainters.put(julianDay,
							painter);
				}
			} else if (julianDay > 2488069) {
				view.trailingPainters.put(julianDay, painter);
			}

			// Every cell sets rowIndex to today, and only the environment's current cell is
			// enabled.
			view.environment.rowIndex = view.todayIndex;
			painter.getInfo().setEnabled(
					julianDay == view.environment.currentIndex);

			String weekMode = SettingsUtils.getViewMode(view.mainActivity);
			// In mode "2" a cell has a festival on lunar day 1 and weather only on the 1st of
			// lunar month 1; in mode "3" both come from the fragment's day sets.
			if ("2".equals(weekMode)) {
				// CalendarTime months are zero-based, so one is added for the lunar lookup.
				CalendarTime cellTime = new CalendarTime();
				cellTime.setJulianDay(julianDay);
				LunarCalendarBase.LunarDate LunarDate = CalendarManager
						.getInstance(view.mainActivity).convertToLunar(
								cellTime.getYear(),
								cellTime.getMonth() + 1,
								cellTime.getMonthDay());
				
				boolean isHoliday = (LunarDate != null && 	
						LunarDate.day == 1);
				data.hasFestival = isHoliday;
				visible = isHoliday &&  (LunarDate.month == 1);
				data.hasWeather = visible;
			
			} else if ("3".equals(weekMode)) {
				data.hasFestival = view.fragment.festivalDayIds
						.contains(julianDay);
				data.hasWeather = view.fragment.weatherDayIds
						.contains(julianDay);
			}

			painter.setEnvironment(view.environment);
		}

		@Override
		public void prepareCells() {
			BoxEventView view = (BoxEventView) viewRef
					.get();
			if (view == null || !Utils.isActivityAlive(view.mainActivity)) {
				return;
			}

			// The environment is set up with today and the selected time's julian day before any
			// alpha is applied; viewType 2 turns on expanded mode.
			view.environment.setup(view.todayIndex, CalendarTime
					.getJulianDay(view.currentTime.toMillis(),
							view.currentTime.getGmtOffset()), view.mainActivity.getCalendarViewStyle());

			if (view.fragment.viewType == 2) {
				view.environment.setExpandedMode(true);
			}

			view.environment.interpolate(1.0f);
			// Each alpha layer gets its starting value here: events, background and selection rect
			// fully on, event dots and month title off, and the rest follow the week-number,
			// lunar, active-fragment and window-width settings.
			view.environment.setAlpha(1f, BoxExternalEnvironment.AlphaType.Event);
			view.environment.setAlpha(view.showWeekNum ? 1f : 0f,
					BoxExternalEnvironment.AlphaType.Weather);
			view.environment.setAlpha(view.showLunarInfo ? 1f : 0f,
					BoxExternalEnvironment.AlphaType.SecondCalendar);
			view.environment.setAlpha(0f, BoxExternalEnvironment.AlphaType.EventDot);
			if (view.fragment.isActive) {
				view.environment.setAlpha(1f, BoxExternalEnvironment.AlphaType.WeekNum);
			} else {
				view.environment.setAlpha(0f, BoxExternalEnvironment.AlphaType.WeekNum);
			}
			boolean showWorkLeave = false;
			if (DensityUtil.windowWidth >= 300.0F
					|| DensityUtil.windowWidth <= 0) {
				showWorkLeave = true;
			}
			CalLog.debug("BoxEventView", "prepareEnvironment, windowWidth : "
                    + DensityUtil.windowWidth + ", showWorkLeave : " + showWorkLeave);
			view.environment.setAlpha(showWorkLeave ? 1f : 0f,
					BoxExternalEnvironment.AlphaType.WorkLeave);
			view.environment.setAlpha(0f,
					BoxExternalEnvironment.AlphaType.MonthTitle);
			view.environment.setAlpha(1f,
					BoxExternalEnvironment.AlphaType.SelectRect);
			view.environment.setAlpha(1f, BoxExternalEnvironment.AlphaType.EventViewBg);
			view.environment.alpha = 255;
		}
	}

	public void setIsCurrentView(boolean isCurrentView) {
		this.isCurrentView = isCurrentView;
	}

	protected void setOnViewTouchListener(
			BoxEventView.OnViewTouchListener onViewTouchListener) {
		touchListener = onViewTouchListener;
	}

	/**
	 * Gives every overflow painter the same visibility as the argument.
	 */
	public void setPaintersInvisibleInAnimation(boolean isCurretView) {
		for (Object obj : overflowPainters.values()) {
			((BoxPainter) obj).setVisible(isCurretView);
		}
	}

	/**
	 * 设置月视图的事件数据
	 */
	public void setEvent(MonthEventsData eventData) {
		// Null data is ignored. Otherwise the day map goes to the base class, the data is swapped
		// into the grid, the view is redrawn only if the swap reports a change, and selectPending
		// lets the next setSelectedTime post the day selection.
		if (eventData != null) {
			super.applyEventData(eventData.getDayEventMap(),
					"MonthTypeCFragment");
			MonthSingleBoxGroup group = (MonthSingleBoxGroup) monthGrid;
			boolean isEvents = group.swapBox((MonthEventsLayer) eventData);
			if (isEvents) {
				invalidate();
			}
			selectPending = true;
		}
	}

	/**
	 * The factory is both stored and returned, so the grid built from it calls back into this
	 * view.
	 */
	@Override
	protected MonthBoxGrid createMonthConfig() {
		painterFactory = new BoxEventView.EventViewPainterFactory(
				this);
		return painterFactory;
	}

	private BoxEventView.EventViewPainterFactory painterFactory;

	protected BoxEventView.OnViewTouchListener touchListener;
}
