/*
 * Lays out and fills a month grid that shows weather and day markers. applyBaseLayout and
 * computeCellSize write offsets, heights and cell sizes into the shared environment, choosing
 * between animated, split and normal values, and computeCellSize then calls layoutBoxes. The
 * WeatherItemFactory returned by createMonthConfig builds and configures a painter for each cell,
 * reading the view back through a weak reference, and applyDefaultAlpha decides which layers are
 * drawn. setWeather binds weather data to today's Julian day and redraws.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.box.BoxData;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.CellBoxPainter;
import com.evmerel.calendar.box.MonthBoxPainter;
import com.evmerel.calendar.box.NoteBoxPainter;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.LocaleUtils;
import app.util.SettingsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BoxWeatherView extends BoxMonthView {

    /**
     * Last cell height chosen by the split or normal layout branch. On large windows
     * computeCellSize restores it, so that choice survives a remeasure.
     */
    private float cachedCellSize;
    private WeatherItemFactory weatherItemFactory;

    /**
     * Animation fractions of -1 mean no animation is running, and a collapse is checked before an
     * expand. During a collapse each value starts from its split value at fraction 0 and shifts by
     * its delta as the fraction grows: for example, offsetX goes from splitOffsetX to splitOffsetX
     * - offsetXDelta at fraction 1. An expand shifts the normal values the other way. Only the two
     * static branches also change cellHeight and cachedCellSize.
     */
    @Override
    protected void applyBaseLayout() {
        if (getCollapseAnimFraction() != -1) {
            environment.offsetX = CalendarViewStyle.splitOffsetX - CalendarViewStyle.offsetXDelta * getCollapseAnimFraction();
            environment.offsetY = CalendarViewStyle.splitOffsetY + CalendarViewStyle.offsetYDelta * getCollapseAnimFraction();
            environment.boxY = CalendarViewStyle.splitY - CalendarViewStyle.yDelta * getCollapseAnimFraction();
            // centerY is half of the cell width less the vertical padding, plus an offset. It
            // therefore follows the measured cellWidth as well as the animation.
            environment.centerY = (cellWidth - CalendarViewStyle.verticalPadding) / 2f + (CalendarViewStyle.splitCenterOffset + CalendarViewStyle.centerOffsetDelta * getCollapseAnimFraction());
            environment.bottomY = CalendarViewStyle.splitBottom - CalendarViewStyle.bottomDelta * getCollapseAnimFraction();
            environment.expanded = false;
        } else if (getExpandAnimFraction() != -1) {
            environment.offsetX = CalendarViewStyle.normalOffsetX + CalendarViewStyle.offsetXDelta * getExpandAnimFraction();
            environment.offsetY = CalendarViewStyle.normalOffsetY - CalendarViewStyle.offsetYDelta * getExpandAnimFraction();
            environment.boxY = CalendarViewStyle.normalY + CalendarViewStyle.yDelta * getExpandAnimFraction();
            environment.centerY = (cellWidth - CalendarViewStyle.verticalPadding) / 2f + (CalendarViewStyle.normalCenterOffset - CalendarViewStyle.centerOffsetDelta * getExpandAnimFraction());
            environment.bottomY = CalendarViewStyle.normalBottom + CalendarViewStyle.bottomDelta * getExpandAnimFraction();
            environment.expanded = true;
        } else if (mainActivity.isSplitShowing() || mainActivity.getScreenStyle() != ScreenUtils.ScreenStyle.Normal) {
            environment.boxY = CalendarViewStyle.splitY;
            environment.centerY = (cellWidth - CalendarViewStyle.verticalPadding) / 2f + CalendarViewStyle.splitCenterOffset;
            environment.bottomY = CalendarViewStyle.splitBottom;

            environment.offsetX = CalendarViewStyle.splitOffsetX;
            environment.offsetY = CalendarViewStyle.splitOffsetY;

            cellHeight = cachedCellSize = CalendarViewStyle.splitCellHeight;
            environment.expanded = true;
        } else {
            environment.offsetY = CalendarViewStyle.normalOffsetY;
            environment.boxY = CalendarViewStyle.normalY;
            environment.centerY = (cellWidth - CalendarViewStyle.verticalPadding) / 2f + CalendarViewStyle.normalCenterOffset;
            environment.bottomY = CalendarViewStyle.normalBottom;

            environment.offsetX = CalendarViewStyle.normalOffsetX;
            environment.offsetY = CalendarViewStyle.normalOffsetY;

            cellHeight = cachedCellSize = CalendarViewStyle.normalCellHeight;
            environment.expanded = false;
        }
        // These fields get the same values whichever branch ran above.
        environment.backgroundColor = CalendarViewStyle.cellBackgroundColor;
        environment.endX = CalendarViewStyle.gridEndX;
        environment.startIndex = CalendarViewStyle.firstDayIndex;
        environment.endIndex = CalendarViewStyle.firstDayIndex + CalendarViewStyle.indexSpan;

        environment.startY = CalendarViewStyle.gridStartY;
        environment.lineWidth = CalendarViewStyle.lineWidth;
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        ScreenUtils.setViewNightMode(this, 0);
        if (mainActivity.isLargeWindow()) {
            if (mainActivity.isSplitShowing()) {
                cellHeight = CalendarViewStyle.splitCellHeight;
            } else {
                cellHeight = CalendarViewStyle.normalCellHeight;
            }
            weekExtraHeight = CalendarViewStyle.weekLabelHeight;
        } else {
            cellHeight = CalendarViewStyle.smallCellHeight;
        }
        cachedCellSize = cellHeight;
    }

    @Override
    public void computeCellSize(int width, int height) {
        super.computeCellSize(width, height);
        // Uses the measured width, not the width argument.
        viewWidth = getMeasuredWidth();
        cellWidth = (viewWidth
                - (eventView.weekNumberVisible ? weekNumberLeft + CalendarViewStyle.weekNumberGap : leftPadding + CalendarViewStyle.gridGap)) / 7f;
        if (mainActivity.isLargeWindow()) {
            cellHeight = cachedCellSize;
            weekExtraHeight = CalendarViewStyle.weekLabelHeight;
        }
        else{
            cellHeight = CalendarViewStyle.smallCellHeight;
        }
        layoutBoxes();
    }

    @Override
    protected void setWeather(ArrayList<WeatherInfo> info) {
        CalendarTime time = new CalendarTime();
        weatherLoader.bindWeather(CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset()), info);
        invalidate();
    }

    @Override
    protected MonthBoxGrid createMonthConfig() {
        weatherItemFactory = new WeatherItemFactory(this);
        return weatherItemFactory;
    }

    protected BoxWeatherView() {
        super(null, null, null);
    }

    /**
     * Builds and configures the cell painters. Every method first gets the view back from the weak
     * reference. If the view is gone or its activity is no longer alive, the method gives up,
     * returning null or doing nothing.
     */
    private static class WeatherItemFactory extends MonthBoxGroup {
        private WeakReference viewRef;

        WeatherItemFactory(BoxWeatherView weatherView) {
            viewRef = new WeakReference(weatherView);
        }

        @Override
        public BoxPainter createWeekNumberBox(int itemIndex) {
            BoxWeatherView v = (BoxWeatherView) viewRef.get();
            if (v == null || !Utils.isActivityAlive(v.mainActivity)) {
                return null;
            }
            BoxData data = new BoxData();
            int dayNumber = v.getCellDay(itemIndex);
            // Chinese locales show the day number, a line break and the weekend_name string. Other
            // locales show only the formatted number.
            if (LocaleUtils.isChineseLanguage()) {
                data.weekNumber = (dayNumber + "\n") + v.mainActivity.getString(R.string.weekend_name);
            } else {
                data.weekNumber = v.dayFormatter.format(dayNumber);
            }
            NoteBoxPainter title = new NoteBoxPainter(itemIndex, v.environment, data);
            // The box is highlighted only when the selected day matches and the activity's current
            // year and month equal this view's. The same day number in another month stays plain.
            title.setHighlighted(v.mainActivity.getSelectedDay() == dayNumber
                    && v.mainActivity.getCurrentTime().getYear() == v.currentTime.getYear()
                    && v.mainActivity.getCurrentTime().getMonth() == v.currentTime.getMonth());
            return title;
        }

        @Override
        public BoxPainter createBox(int rowIndex, int columnIndex, int index) {
            BoxWeatherView v = (BoxWeatherView) viewRef.get();
            if (v == null || !Utils.isActivityAlive(v.mainActivity)) {
                return null;
            }
            return new MonthBoxPainter(rowIndex, columnIndex, v.environment, new BoxData());
        }

        @Override
        public BoxPainter createExtraBox(int row, int column, int index) {
            // Only the cells at the environment's current or previous index get an extra
            // CellBoxPainter; every other cell gets null.
            BoxWeatherView v = (BoxWeatherView) viewRef.get();
            if (v == null || !Utils.isActivityAlive(v.mainActivity)) {
                return null;
            } else if (index == v.environment.currentIndex || index == v.environment.previousIndex) {
                return new CellBoxPainter();
            }
            return null;
        }

        @Override
        public void applyDefaultAlpha() {
            BoxWeatherView v = (BoxWeatherView) viewRef.get();
            if (v == null || !Utils.isActivityAlive(v.mainActivity)) {
                return;
            }
            // The environment is first set up for today's cell, the Julian day of this view's
            // currentTime and the display mode. Alpha 0 hides a layer and 1 shows it. Events, the
            // month title and the event-view background are hidden here, and the week number
            // follows weekNumberVisible.
            v.environment.setup(v.todayIndex, CalendarTime.julianDayOffset(v.currentTime.getMillisTruncated(), v.currentTime.getGmtOffset()), v.mainActivity.getDisplayMode());
            v.environment.setAlpha(0, BoxExternalEnvironment.AlphaType.Event);
            v.environment.setAlpha(1, BoxExternalEnvironment.AlphaType.Weather);
            v.environment.setAlpha(1, BoxExternalEnvironment.AlphaType.EventDot);
            v.environment.setAlpha(1, BoxExternalEnvironment.AlphaType.SecondCalendar);
            v.environment.setAlpha(v.eventView.weekNumberVisible ? 1 : 0, BoxExternalEnvironment.AlphaType.WeekNum);
            v.environment.setAlpha(1, BoxExternalEnvironment.AlphaType.WorkLeave);

            v.environment.setAlpha(0, BoxExternalEnvironment.AlphaType.MonthTitle);
            v.environment.setAlpha(1, BoxExternalEnvironment.AlphaType.SelectRect);
            v.environment.setAlpha(0, BoxExternalEnvironment.AlphaType.EventViewBg);
            v.environment.interpolate(1);
        }

        @Override
        public void configureBox(BoxPainter painter, int index, int week, int julianDay) {
            BoxWeatherView v = (BoxWeatherView) viewRef.get();
            if (v == null || !Utils.isActivityAlive(v.mainActivity)) {
                return;
            }

            // The painter's own BoxData is filled in place. setEnvironment runs only after every
            // field has been set.
            BoxData data = painter.getDayData();
            data.julianDay = julianDay;
            painter.getInfo().refreshTitle(julianDay, true);
            // Only the box whose Julian day equals the environment's currentIndex is enabled.
            painter.getInfo().setEnabled(julianDay == v.environment.currentIndex);
            data.dayGregorian = v.dayFormatter.format(v.displayHelper.getDayAt(index, week));
            // Days outside the displayed month are still configured but hidden.
            painter.setVisible(v.displayHelper.isWithinCurrentMonth(index, week));

            // The week mode setting decides what hasFestival and hasWeather mean. For modes other
            // than "2" and "3", both flags keep whatever values the data already had.
            String currentWeekMode = SettingsUtils.getWeekMode(v.mainActivity);
            if ("2".equals(currentWeekMode)) {
                LunarCalendarBase.LunarDate lunar = CalendarManager.getInstance(v.mainActivity).convertToLunar(v.displayHelper.getYear(), v.displayHelper.getMonth() + 1, v.displayHelper.getDayAt(index, week));
                // In mode "2", a null lunar date clears both flags. A lunar 1st sets hasFestival,
                // and a lunar 1st of month 1 also sets hasWeather.
                data.hasFestival = lunar != null && lunar.day == 1;
                data.hasWeather = data.hasFestival && lunar.month == 1;
            } else if ("3".equals(currentWeekMode)) {
                // In mode "3", both flags come from whether the Julian day is in the event view's
                // overflow and trailing-week collections.
                data.hasFestival = v.eventView.overflowPainters.contains(julianDay);
                data.hasWeather = v.eventView.trailingWeekPainters.contains(julianDay);
            }

            painter.setEnvironment(v.environment);
        }

    }

}
