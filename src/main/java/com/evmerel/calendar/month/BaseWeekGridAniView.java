/*
 * Draws a grid of day cells, totalRows by 7, while the month view animates, with animationScale
 * blending every position, text size and alpha between two layouts. The (1 - animationScale) terms
 * vanish at scale 1 and are fully applied at 0. setFragment and setTotalRows must come before
 * setSelectedDate, which fixes the grid's first Julian day, builds monthHelper and trailingRows,
 * and calls loadData to fill the label arrays, cached by year, month and pattern key. onDraw only
 * paints after setAnimationState has turned animating on. It walks displayDate one day per cell
 * and calls drawDayCell, which draws the selection marks, secondary label, day number and, when
 * enabled, the weather entry that setWeather stored in weatherMap.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;

import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.holiday.HolidayPreferenceReader;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import app.islamiccalendar.IslamicCalendarUtil;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.ResourceHolder;
import app.util.TimeZoneUtils;

import calendar.util.CalendarHelper;

import drawing.DrawCanvas;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseWeekGridAniView extends RtlAdaptedView {

    /**
     * Static, so every instance shares these and each onDraw overwrites them; drawWeatherIcon
     * reads gridLeft as set by the latest draw.
     */
    static protected int gridTop;
    static protected int gridLeft;

    protected float animationOffset;
    protected float cellWidth;
    protected int cachedMonth;
    protected Paint dayTextPaint;
    protected Paint weatherPaint;
    protected MonthFragment fragment;
    protected Paint holidayTextPaint;
    protected Paint lunarTextPaint;
    protected boolean animating;
    protected Paint borderPaint;
    private Paint todayBoxPaint;
    protected Paint selectedDayPaint;
    protected Paint gridLinePaint;
    protected int selectedColumn;
    protected float viewHeight;
    /**
     * 1.0 at rest, so the (1 - animationScale) offsets start at zero.
     */
    protected float animationScale;
    private int totalRows;
    protected MonthDisplayHelper monthHelper;
    protected Paint selectedSubPaint;
    protected Paint tertiaryTextPaint;
    private Paint monthNumberPaint;
    String cachedDateKey;
    private Paint slashPaint;
    private boolean hasEvents;
    protected int trailingRows;
    protected boolean needsReload;
    protected float viewWidth;
    protected Paint todayTextPaint;
    protected Paint holidayAltPaint;
    protected CalendarTime selectedDate;
    protected Paint secondaryTextPaint;
    protected CalendarTime displayDate;
    protected int firstColumn;
    protected Paint weatherAltPaint;
    protected boolean hasUpcomingEvents;
    protected Drawable selectedBackground;
    /**
     * One list of Event per grid day, appended by fillEventRows in cell order.
     */
    ArrayList eventRows;
    protected String[][] festivalLabels;
    protected Drawable todayBackground;
    protected Paint selectedLunarPaint;
    protected Paint lunarTodayPaint;
    protected Paint selectedTextPaint;
    protected int todayJulian;
    protected int selectedRow;
    protected TextPaint subtitlePaint;
    /**
     * cachedYear, cachedMonth and cachedDateKey start at -1, -1 and "", so the first loadData call
     * always reloads.
     */
    protected int cachedYear;
    protected String[][] lunarLabels;
    private final Rect todayRect = new Rect();
    private int firstRowTop;
    private int offsetRows;
    protected MainActivity mainActivity;
    private boolean showLunarText;
    private boolean showWeather;
    protected float rowHeight;
    protected TextPaint ellipsizePaint;
    private NumberFormat numberFormat;
    private int festivalTopOffset;
    protected TextPaint titlePaint;
    private boolean[][] holidayFlags;
    private int lunarTopOffset;
    protected int firstDayJulian;
    protected Paint highlightPaint;
    private int weatherOffsetX;
    private int weatherOffsetBottom;
    private int splitOffsetY;
    private int weatherOffsetY;
    private final HashMap weatherMap;
    private int solarBottomOffset;
    private int weatherBaseX;
    private int weatherBaseY;
    private int weatherTextAlpha;
    private Paint weatherTextPaint;
    private float maxCellWidth;
    private int lunarBottomOffset;
    private List festivalInfoList;

    public BaseWeekGridAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventRows = new ArrayList();
        animating = false;
        animationScale = 1.0F;
        lunarLabels = null;
        festivalLabels = null;
        monthNumberPaint = new Paint();
        hasUpcomingEvents = false;
        hasEvents = false;
        selectedDate = new CalendarTime();
        displayDate = new CalendarTime();
        numberFormat = NumberFormat.getInstance();
        needsReload = false;
        cachedYear = -1;
        cachedMonth = -1;
        cachedDateKey = "";
        ellipsizePaint = new TextPaint();
        weatherMap = new HashMap();
        mainActivity = (MainActivity) context;
        loadDisplayFlags();
        refreshPaints();
    }

    /**
     * f1 is the row's full animation offset from getRowOffsetY, applied scaled by (1 -
     * animationScale); oldDay marks cells before today's Julian day. At most one secondary label,
     * the day number and the weather entry are drawn per call.
     */
    private void drawDayCell(int julianDay, int dayOfMonth, int dayOfYear, int row,
                             int column, DrawCanvas canvas, int year, int month, float f1, boolean oldDay) {
        boolean onSelectMonth = month == fragment.fragmentMonth;
        // Top of this row: row 3 with rowHeight 100 and firstRowTop 20 gives 320.
        float f2 = firstRowTop + rowHeight * row;
        boolean isItemSelected = selectedRow == row && selectedColumn == column;

        if (isItemSelected) {
            Rect rect = todayRect;
            // Centres a bar of width maxCellWidth on the cell: column 2, cellWidth 100 and
            // gridLeft 10 put the centre at 10 + 100 * 5 / 2 = 260.
            rect.left = (int) (gridLeft + cellWidth * (column * 2 + 1) / 2.0f - maxCellWidth / 2);
            rect.top = Math.round(f2 + ResourceHolder.iconSizeMedium + (1.0f - animationScale) * f1);
            rect.right = (int) (rect.left + maxCellWidth);
            rect.bottom = rect.top + ResourceHolder.paddingTiny;
            canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, ResourceHolder.iconSizeSmall, ResourceHolder.iconSizeSmall, todayBoxPaint);
        }

        // Box of width Y2, centred in the cell, behind the day number; i4..i6 is its horizontal
        // span and i5..i7 its vertical one.
        float d2 = gridLeft + column * cellWidth + (cellWidth - CalendarViewStyle.Y2) / 2;
        float d3 = f2 + CalendarViewStyle.T2;
        int i4 = (int) d2;
        int i5 = (int) (d3 + (1.0F - animationScale) * f1);
        int i6 = CalendarViewStyle.Y2 + (int) d2;
        int i7 = CalendarViewStyle.X1 + i5;
        float left;
        boolean time = false;
        boolean fragmentTouchEnabled = fragment.isTouchEnabled;
        boolean fragmentTouchReady = fragment.isReady;
        left = cellWidth / 2 + (column * cellWidth + gridLeft);
        // Compared field by field against the activity's current time, so a cell is "today" only
        // when day, month and year all match.
        boolean isTheSameDate = dayOfMonth == mainActivity.getCurrentTime().getDayOfMonth() && year == mainActivity.getCurrentTime().getYear() && month == mainActivity.getCurrentTime().getMonth();

        if (isTheSameDate) {
            time = true;
            // Today gets selectedBackground only when it is the selected cell and lies in the
            // fragment's month; with upcoming events that box is widened by s4 on both sides and
            // raised by r4.
            if (isItemSelected && onSelectMonth) {
                if (hasUpcomingEvents) {
                    i4 -= CalendarViewStyle.s4;
                    i5 -= CalendarViewStyle.r4;
                    i6 += CalendarViewStyle.s4;
                }

                selectedBackground.setBounds(i4, i5, i6, i7);
                canvas.drawDrawable(selectedBackground);
            }
        } else if (isItemSelected) {
            todayBackground.setBounds(i4, i5, i6, i7);
            canvas.drawDrawable(todayBackground);
        }

        Object str = null;
        Paint dayNumberPaint = null;

        // Festival label
        if (festivalLabels != null) {
            str = festivalLabels[row][column];
        }

        // Whenever str is set, a paint is set too, so the draw below never meets a null paint.
        if (str != null) {
            if (oldDay) {
                dayNumberPaint = lunarTodayPaint;
            } else {
                dayNumberPaint = lunarTextPaint;
            }
        }

        // Without a festival, fall back to the secondary calendar day label
        if (str == null && (fragmentTouchEnabled || fragmentTouchReady)) {
            // Only the isTouchEnabled branch checks lunarLabels for null; the isReady branch
            // relies on loadData having filled it under isReady.
            if (fragmentTouchEnabled) {
                if (lunarLabels != null) {
                    str = lunarLabels[row][column];
                }
            } else {
                str = lunarLabels[row][column];
            }

            if (oldDay) {
                dayNumberPaint = holidayAltPaint;
            } else {
                dayNumberPaint = holidayTextPaint;
            }
        }

        if (str != null && showLunarText) {

            // The label sits Q2 below the row top and moves up by paddingMedium in the selected
            // cell.
            float d5 = f2 + CalendarViewStyle.Q2;

            if (isItemSelected) {
                d5 -= ResourceHolder.paddingMedium;
            }

            // Ellipsizing is measured with a paint of the same size as the draw paint, so text
            // wider than maxCellWidth is cut with an ellipsis.
            ellipsizePaint.setTextSize(dayNumberPaint.getTextSize());
            canvas.drawText(TextUtils.ellipsize((String) str, ellipsizePaint, maxCellWidth, TextUtils.TruncateAt.END).toString(), left, d5 + (1.0f - animationScale) * f1, dayNumberPaint);
        }

        float f4 = f2 + CalendarViewStyle.I2;
        Paint dayNumberTextPaint = null;

        // Paint choice: today wins over past days, and the selected cell uses its own set of three
        // paints.
        if (isItemSelected) {
            if (time) {
                dayNumberTextPaint = selectedTextPaint;
            } else if (oldDay) {
                dayNumberTextPaint = selectedLunarPaint;
            } else {
                dayNumberTextPaint = selectedSubPaint;
            }

            // applyDimension in pixels returns the value unchanged. The size is a
            // linear blend between the two style sizes, weighted by animationScale.
            dayNumberTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), 4,
                    animationScale * CalendarViewStyle.o2 + (1.0f - animationScale) * CalendarViewStyle.n2), getContext().getResources().getDisplayMetrics()));
        } else {
            if (time) {
                dayNumberTextPaint = selectedDayPaint;
            } else if (oldDay) {
                dayNumberTextPaint = todayTextPaint;
            } else {
                dayNumberTextPaint = dayTextPaint;
            }

            dayNumberTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getContext(), 4,
                    animationScale * CalendarViewStyle.m2 + (1.0f - animationScale) * CalendarViewStyle.l2), getContext().getResources().getDisplayMetrics()));
        }

        // numberFormat follows the default locale, so digits may not be ASCII.
        String sb = numberFormat.format(dayOfMonth);
        Paint.FontMetrics fontMetrics = dayNumberTextPaint.getFontMetrics();
        int originTextAlpha = dayNumberTextPaint.getAlpha();
        // Shifts the baseline so the glyph box is centred on f4: ascent -30 and descent 8 give 38
        // / 2 - 8 = 11 below f4.
        float d6 = f4 + (1.0f - animationScale) * f1 + (fontMetrics.descent - fontMetrics.ascent) / 2.0f - fontMetrics.descent;
        float d7 = f2 + CalendarViewStyle.D2 + f1 * (1.0f - animationScale);

        if (isItemSelected) {
            d6 -= ResourceHolder.paddingLarge;
            d7 -= ResourceHolder.paddingXLarge;
        }

        // The 1st of a later month is drawn as month + 1, a slash and "1". The month and slash
        // fade in with animationScale while the "1" slides right.
        if (month > fragment.fragmentMonth && dayOfMonth == 1) {
            monthNumberPaint.set(dayNumberTextPaint);
            monthNumberPaint.setAlpha((int) (originTextAlpha * animationScale));
            slashPaint.set(dayNumberTextPaint);
            slashPaint.setAlpha((int) (255.0f * animationScale));
            String format2 = NumberFormat.getInstance().format(month + 1);
            String format3 = NumberFormat.getInstance().format(1L);
            float measureText1 = dayNumberTextPaint.measureText(format2);
            float measureText2 = dayNumberTextPaint.measureText(format3);
            float gridLeftInCurrRow = gridLeft + column * cellWidth;
            // With A = cell centre + d3, d8 = A - d3 * (1 - animationScale): the "1" starts at the
            // cell centre at scale 0 and reaches A at scale 1.
            float d8 = (gridLeftInCurrRow + (cellWidth / 2.0f + CalendarViewStyle.d3 )) - (gridLeftInCurrRow + (cellWidth / 2.0f + CalendarViewStyle.d3) - left) * (1.0f - animationScale);
            float d9 = gridLeftInCurrRow + (cellWidth / 2.0f - CalendarViewStyle.d3);
            float measureText3 = (measureText1 / 2.0f) + d9;
            canvas.drawText(format2, d9, d6, monthNumberPaint);
            // The slash x is the midpoint between measureText3 and A minus half the width of "1".
            canvas.drawText("/", (((gridLeftInCurrRow + (cellWidth / 2.0f + CalendarViewStyle.d3)) - (measureText2 / 2.0f)) - measureText3) / 2.0f + measureText3, d6, slashPaint);
            canvas.drawText(format3, d8, d6, dayNumberTextPaint);
            if (fragmentTouchEnabled) {
                // drawSubLabel is an empty hook here, so only subclasses that override it draw
                // anything.
                drawSubLabel(dayOfYear, canvas, d8, d7, sb, dayNumberTextPaint, oldDay);
            }
        } else {
            canvas.drawText(sb, left, d6, dayNumberTextPaint);
            if (fragmentTouchEnabled) {
                drawSubLabel(dayOfYear, canvas, left, d7, sb, dayNumberTextPaint, oldDay);
            }
        }

        if (showWeather) {
            // The alternate weather placement is used only when the selected cell also has events.
            boolean alt = isItemSelected && hasEvents;
            drawWeatherIcon(canvas, (WeatherInfo2) weatherMap.get(julianDay), row, column, f2, f1, alt);
        }
    }

    /**
     * Starting day-of-year count for the grid's first cell; onDraw wraps it at the year's length.
     */
    abstract int getDaysOfYear();

    protected boolean loadData() {
        // Part of the cache key, so a change in this pattern forces a reload even within the same
        // month.
        String dateKey = CalendarHelper.getNarrowWeekdayPattern();

        // Reloads when forced, when monthHelper's year or month differ from the cached ones, or
        // when the key changed. Returns true only after a reload.
        if (needsReload || cachedYear != monthHelper.getYear() || cachedMonth != monthHelper.getMonth() || !cachedDateKey.equals(dateKey)) {
            CalendarManager calendarManager = CalendarManager.getInstance(mainActivity);
            // Only one of holidayFlags or festivalLabels is rebuilt per load; the other keeps its
            // earlier contents, null before the first fill.
            if (CalendarHelper.isBetaBuild()) {
                holidayFlags = new boolean[totalRows][7];
                HolidayPreferenceReader.getInstance(mainActivity).fillHolidayGrid(firstDayJulian, holidayFlags, dateKey);
            } else {
                festivalLabels = new String[totalRows][7];
                CalendarManager.getInstance(mainActivity).loadLunarTexts(monthHelper, festivalLabels, CalendarHelper.isDebugMode(), festivalInfoList);
            }

            // isTouchEnabled takes precedence over isReady; with neither set, lunarLabels keeps
            // its previous value.
            if (fragment.isTouchEnabled) {
                lunarLabels = new String[totalRows][7];
                calendarManager.loadEventTexts(monthHelper, lunarLabels, CalendarHelper.isDebugMode());
            } else if (fragment.isReady) {
                lunarLabels = new String[totalRows][7];
                IslamicCalendarUtil.fillIslamicDays(mainActivity, monthHelper, lunarLabels, null);
            }

            // The cache is updated only after all arrays are filled, so a throw during loading
            // leaves the next call still reloading.
            cachedYear = monthHelper.getYear();
            cachedMonth = monthHelper.getMonth();
            cachedDateKey = dateKey;
            needsReload = false;
            return true;
        }
        return false;
    }

    /**
     * row is the number of day slots, not a row index. Each event is added to every slot it
     * covers, counted from firstDayJulian, with an exclusive end.
     */
    protected void fillEventRows(ArrayList list, int row) {
        ArrayList stripeEvent = new ArrayList();
        for (int i = 0; i < row; i++) {
            stripeEvent.add(new ArrayList());
        }

        for (int eventIndex = 0; eventIndex < list.size(); eventIndex++) {
            Event event = (Event) list.get(eventIndex);
            int startDay = event.startDay - firstDayJulian;
            int endDay = event.endDay - firstDayJulian + 1;
            // In effect keeps events with startDay <= row and endDay >= 0. A clamped range with
            // startDay == row or endDay == 0 adds nothing.
            if ((startDay < row || endDay >= 0) && startDay <= row && endDay >= 0) {
                // Example: firstDayJulian 100, event days 98..101, row 35: startDay -2 becomes 0
                // and endDay 101 - 100 + 1 = 2, so slots 0 and 1 get the event.
                if (startDay < 0) {
                    startDay = 0;
                }

                if (endDay > row) {
                    endDay = row;
                }

                while (startDay < endDay) {
                    ((ArrayList) stripeEvent.get(startDay)).add(event);
                    startDay++;
                }
            }
        }

        // Appends, not replaces; loadEventRows clears eventRows before the two calls.
        for (int i = 0; i < row; i++) {
            eventRows.add((ArrayList) stripeEvent.get(i));
        }
    }

    void drawSubLabel(int dayOfYear, DrawCanvas canvas, float left, float d7, String dayString, Paint dayNumberTextPaint, boolean oldDay) {}

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Paints and offsets depend on resources and screen mode, so they are rebuilt after a
        // configuration change.
        refreshPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted outside an animation started by setAnimationState.
        if (!animating) {
            return;
        }

        // Local copy advanced per cell and compared with todayJulian to mark past days; the field
        // itself is unchanged.
        int firstDayJulian = this.firstDayJulian;

        layoutHelper.setCanvas(canvas);

        if (fragment.isActive) {
            gridLeft = CalendarViewStyle.Q1;
        } else {
            gridLeft = CalendarViewStyle.N1;
        }

        // gridTop moves from Y1 at scale 0 to X1 at scale 1.
        gridTop = (int) (CalendarViewStyle.X1 + (CalendarViewStyle.Y1 - CalendarViewStyle.X1) * (1.0f - animationScale));

        canvas.save();
        // Clips to animationOffset in height, so rows below it are hidden during the transition.
        canvas.clipRect(0.0f, 0.0f, viewWidth, animationOffset);
        displayDate.setJulianDay(this.firstDayJulian);

        // Day index of Dec 31, which equals the number of days in the first cell's year.
        int dayOfYear = Utils.getDayOfYear(displayDate.getYear(), 12, 31);
        int cntDaysOfYear = getDaysOfYear();
        // The marker bar and label ellipsizing never exceed paddingTiny, even in wide cells.
        maxCellWidth = Math.min(cellWidth, ResourceHolder.paddingTiny);

        for (int row = 0; row < totalRows; row++) {
            for (int column = 0; column < 7; column++) {
                // Wraps the day-of-year count into the next year: with 365 days, 366 becomes 1
                // before the cell is drawn.
                if (cntDaysOfYear > dayOfYear) {
                    cntDaysOfYear -= dayOfYear;
                }

                drawDayCell(CalendarTime.julianDayOffset(displayDate.getMillisTruncated(), displayDate.getGmtOffset()), displayDate.getDayOfMonth(), cntDaysOfYear, row, column, layoutHelper, displayDate.getYear(), displayDate.getMonth(), getRowOffsetY(row), firstDayJulian < todayJulian);
                // Steps displayDate to the next cell's date along with the counters below.
                displayDate.addField(6, 1);
                cntDaysOfYear++;
                firstDayJulian++;
            }
        }

        // Restore and detach in reverse order of setup, so the clip and the helper's canvas don't
        // outlive this pass.
        canvas.restore();
        layoutHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        float d = viewWidth;
        int gridLeftInSpecificRow = 0;
        int gridRightInSpecificRow = 0;
        // Margins depend on fragment.isActive, so fragment must be set before the first measure.
        if (fragment.isActive) {
            gridLeftInSpecificRow = CalendarViewStyle.Q1;
            gridRightInSpecificRow = CalendarViewStyle.U1;
        } else {
            gridLeftInSpecificRow = CalendarViewStyle.N1;
            gridRightInSpecificRow = CalendarViewStyle.P1;
        }
        // Seven equal columns within the margins: width 1080 with margins 40 and 40 gives 1000 / 7
        // ≈ 142.86.
        cellWidth = (d - (gridLeftInSpecificRow + gridRightInSpecificRow)) / 7.0f;
        rowHeight = mainActivity.defaultRowHeight;
    }

    /**
     * i is unused. i2 is the column, f the row top and f2 the row's animation offset. Returns
     * without drawing if either the info or its icon is null.
     */
    public void drawWeatherIcon(DrawCanvas canvas, WeatherInfo2 weatherInfo, int i, int i2, float f, float f2, boolean alt) {
        if (weatherInfo == null) {
            return;
        }

        Drawable weatherIcon = weatherInfo.getWeatherIcon();
        if (weatherIcon == null) {
            return;
        }

        float f3;
        float f4;
        float f5 = this.animationScale;

        // f3 is the icon's side length and f4 its horizontal shift. Each mode either fixes them or
        // blends them by (1 - animationScale) using offsets from refreshPaints.
        if (this.mainActivity.isLargeWindow() && this.mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SplitScreen) {
            f3 = CalendarViewStyle.e4 + (this.splitOffsetY * (1.0f - f5));
            f4 = CalendarViewStyle.S3 - (this.weatherOffsetY * (1.0f - f5));
        } else {
            if (this.mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
                f3 = CalendarViewStyle.d4;
                f4 = CalendarViewStyle.P3;
            } else {
                if (this.mainActivity.isLargeWindow()) {
                    f3 = CalendarViewStyle.e4;
                } else {
                    f3 = CalendarViewStyle.e4 + (this.splitOffsetY * (1.0f - f5));
                }

                f4 = this.mainActivity.isLargeWindow() ? CalendarViewStyle.S3 : CalendarViewStyle.Q3 - (this.weatherOffsetY * (1.0f - f5));
            }
        }

        float f6 = this.weatherBaseX + (this.weatherOffsetX * (1.0f - f5));
        float f7 = this.weatherBaseY + (this.weatherOffsetBottom * (1.0f - f5));

        // Only outside large windows, and only in the alternate placement, is the icon nudged by
        // up to paddingSmall at scale 0.
        if (!this.mainActivity.isLargeWindow() && alt) {
            f6 += ResourceHolder.paddingSmall * (1.0f - f5);
            f7 += ResourceHolder.paddingSmall * (1.0f - f5);
        }
        // Icon box: i3/i5 are left/right, i4/i6 are top/bottom, all square with side f3; the
        // temperature text starts I3 right of the icon.
        int i3 = (int) ((i2 * this.cellWidth) + ((this.cellWidth - CalendarViewStyle.d4) / 2.0f) + f4 + gridLeft);
        f6 = f + (f2 * (1.0f - f5)) + f6;
        int i4 = (int) f6;
        float f8 = f3;
        int i5 = (int) (i3 + f8);
        int i6 = (int) (i4 + f8);
        float i7 = i5 + CalendarViewStyle.I3;
        float f10 = Math.round(f + f2 * (1.0f - f5) + f7);
        String str = weatherInfo.getHighTemp();
        // In these modes the temperature fades out as animationScale rises. The alpha is set on
        // weatherTextPaint and stays there until refreshPaints rebuilds it.
        if ((!this.mainActivity.isLargeScreenMode() && this.mainActivity.getScreenStyle() != ScreenUtils.ScreenStyle.SmallWindow) || (this.mainActivity.isLargeScreenMode() && this.mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SplitScreen)) {
            this.weatherTextPaint.setAlpha((int) (this.weatherTextAlpha * (1.0f - this.animationScale)));
        }

        canvas.drawText(str + "℃", i7, f10, this.weatherTextPaint);
        weatherIcon.setBounds(i3, i4, i5, i6);
        canvas.drawDrawable(weatherIcon);
    }

    /**
     * Re-reads selectedBackground, then sets the flag when any event starts after now. A null list
     * clears it; an empty list or one with only past events leaves it unchanged.
     */
    protected void updateHasUpcoming(ArrayList events) {
        selectedBackground = mainActivity.getCalendarViewStyle().getSelectedDrawable();
        if (events != null) {
            if (!events.isEmpty()) {
                long currentMis = System.currentTimeMillis();
                for (int i = 0; i < events.size(); i++) {
                    if (((Event) events.get(i)).startMillis > currentMis) {
                        hasUpcomingEvents = true;
                        return;
                    }
                }
            }
        } else {
            hasUpcomingEvents = false;
        }
    }

    public void setHasEvents(ArrayList events) {
        hasEvents = events != null && !events.isEmpty();
    }

    /**
     * Rows at or above the selected row move up by their distance to the top, rows below move
     * down. With rowHeight 100, firstRowTop 20, 6 rows and selectedRow 2, row 1 gets -220 and row
     * 4 gets 100 * 3 + 20 = 320.
     */
    protected float getRowOffsetY(int row) {
        float offsetY;

        if (row <= selectedRow) {
            if (selectedRow == 0) {
                offsetY = -firstRowTop;
            } else {
                offsetY = -(selectedRow * rowHeight + firstRowTop);
            }
        } else {
            offsetY = (rowHeight * (totalRows - 1 - selectedRow)) + firstRowTop;
        }

        return offsetY;
    }

    /**
     * Forces an immediate reload, so monthHelper must already be set by setSelectedDate.
     */
    public void setFestivalInfoList(List<FestivalInfo> list) {
        festivalInfoList = list;
        needsReload = true;
        loadData();
    }

    public void setFirstViewTop(int firstViewTop) {
        firstRowTop = firstViewTop;
    }

    protected void setFragment(MonthFragment fragment) {
        this.fragment = fragment;
    }

    public void setOffsetRows(int rows) {
        offsetRows = rows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    /**
     * Keys each entry by its Julian day. The map is never cleared here, so a later entry for the
     * same day replaces an earlier one, and other days persist.
     */
    public void setWeather(ArrayList<WeatherInfo2> data) {
        if (data != null && !data.isEmpty()) {
            // Dates must be yyyyMMdd. An entry that fails to parse is logged and skipped, and the
            // rest are still stored.
            DateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            inputFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
            for (int i = 0; i < data.size(); i++) {
                try {
                    Date day = inputFormat.parse(data.get(i).getDate());
                    // Uses displayDate's GMT offset so the key matches the Julian days that onDraw
                    // computes for each cell.
                    int julianDay = CalendarTime.julianDayOffset(day.getTime(), displayDate.getGmtOffset());
                    weatherMap.put(julianDay, data.get(i));
                } catch (ParseException e) {
                    CalLog.error("WeekGridAniView", "setWeather ParseException");
                }
            }
        }
    }

    protected void refreshPaints() {
        ScreenUtils.setViewNightMode(this, 0);
        selectedBackground = mainActivity.getCalendarViewStyle().getSelectedDrawable();
        todayBackground = mainActivity.getCalendarViewStyle().getTodayDrawable();
        todayBackground.setAlpha(255);
        dayTextPaint = mainActivity.getCalendarViewStyle().getDayTextPaint();
        todayTextPaint = mainActivity.getCalendarViewStyle().getSecondaryPaint();
        holidayTextPaint = mainActivity.getCalendarViewStyle().getWeekdayPaint();
        holidayAltPaint = mainActivity.getCalendarViewStyle().getIconPaint();
        lunarTextPaint = mainActivity.getCalendarViewStyle().getLunarTextPaint();
        lunarTodayPaint = mainActivity.getCalendarViewStyle().getLightPaint();
        secondaryTextPaint = mainActivity.getCalendarViewStyle().getSecondaryPaint();
        tertiaryTextPaint = mainActivity.getCalendarViewStyle().getDimDayPaint();
        selectedTextPaint = mainActivity.getCalendarViewStyle().getHighlightPaint();
        selectedSubPaint = mainActivity.getCalendarViewStyle().getDayNumberPaint();
        selectedLunarPaint = mainActivity.getCalendarViewStyle().getMediumDayPaint();
        selectedDayPaint = mainActivity.getCalendarViewStyle().getFooterPaint();
        titlePaint = mainActivity.getCalendarViewStyle().getTitleTextPaint();
        subtitlePaint = mainActivity.getCalendarViewStyle().getSubTextPaint();
        gridLinePaint = mainActivity.getCalendarViewStyle().getGridLinePaint();
        borderPaint = mainActivity.getCalendarViewStyle().getBorderPaint();
        slashPaint = mainActivity.getCalendarViewStyle().getSlashPaint();
        weatherPaint = mainActivity.getCalendarViewStyle().getEventTextPaint();
        weatherAltPaint = mainActivity.getCalendarViewStyle().getEventPaint();
        // Own copy of weatherPaint, so the alpha changes in drawWeatherIcon don't touch the
        // style's paint; weatherTextAlpha keeps the base alpha for scaling.
        weatherTextPaint = new Paint();
        weatherTextPaint.set(weatherPaint);
        weatherTextAlpha = weatherTextPaint.getAlpha();
        highlightPaint = mainActivity.getCalendarViewStyle().getHighlightPaint();
        // These four are style constants minus Z2 and are recomputed on every refresh.
        lunarTopOffset = CalendarViewStyle.T2 - CalendarViewStyle.X2 - CalendarViewStyle.Z2;
        festivalTopOffset = CalendarViewStyle.Q2 - CalendarViewStyle.R2 - CalendarViewStyle.Z2;
        lunarBottomOffset = CalendarViewStyle.I2 - CalendarViewStyle.O2 - CalendarViewStyle.Z2;
        solarBottomOffset = CalendarViewStyle.D2 - CalendarViewStyle.H2 - CalendarViewStyle.Z2;
        weatherBaseX = CalendarViewStyle.Z3;
        weatherBaseY = CalendarViewStyle.N3;
        // Sets the base weather position and per-mode offsets. A zero offset keeps that coordinate
        // fixed during the animation.
        if (mainActivity.isLargeWindow()) {
            weatherOffsetX = 0;
            weatherOffsetY = 0;
            weatherOffsetBottom = 0;
            splitOffsetY = 0;
            if (mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SplitScreen) {
                weatherOffsetX = CalendarViewStyle.Y3 - CalendarViewStyle.Z3;
                weatherOffsetBottom = CalendarViewStyle.M3 - CalendarViewStyle.N3;
                weatherBaseX = CalendarViewStyle.Z3;
                weatherBaseY = CalendarViewStyle.N3;
                weatherOffsetY = CalendarViewStyle.S3 - CalendarViewStyle.R3;
                splitOffsetY = CalendarViewStyle.d4 - CalendarViewStyle.e4;
            } else if (mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
                weatherBaseX = CalendarViewStyle.Y3;
                weatherBaseY = CalendarViewStyle.M3;
            }
        } else {
            weatherOffsetX = CalendarViewStyle.U3 - CalendarViewStyle.Z3;
            weatherOffsetY = CalendarViewStyle.Q3 - CalendarViewStyle.P3;
            splitOffsetY = CalendarViewStyle.d4 - CalendarViewStyle.e4;
            weatherOffsetBottom = CalendarViewStyle.J3 - CalendarViewStyle.N3;
            if (mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
                weatherOffsetX = 0;
                weatherOffsetBottom = 0;
                weatherBaseX = CalendarViewStyle.U3;
                weatherBaseY = CalendarViewStyle.J3;
                weatherOffsetY = 0;
                splitOffsetY = 0;
            }
        }
        // New paint on each refresh, coloured with the default text colour for the selected-cell
        // bar.
        todayBoxPaint = new Paint();
        todayBoxPaint.setColor(ResourceHolder.textColorDefault);
    }

    /**
     * Tests two bits of the stored flags: LUNAR_INFO_FLAG controls secondary labels and
     * HOLIDAY_INFO_FLAG controls weather drawing.
     */
    public void loadDisplayFlags() {
        int addInfoFLag = CalendarSettingsFragment2.getAddInfoFlags(mainActivity);
        showLunarText = (addInfoFLag & CalendarSettingsFragment2.LUNAR_INFO_FLAG) == CalendarSettingsFragment2.LUNAR_INFO_FLAG;
        showWeather = (addInfoFLag & CalendarSettingsFragment2.HOLIDAY_INFO_FLAG) == CalendarSettingsFragment2.HOLIDAY_INFO_FLAG;
    }

    /**
     * b gates onDraw, f becomes animationScale and offset is the clip height.
     */
    protected void setAnimationState(boolean b, float f, float offset) {
        animating = b;
        animationScale = f;
        animationOffset = offset;
    }

    /**
     * The first list fills (totalRows - trailingRows) * 7 slots and the second trailingRows * 7,
     * giving totalRows * 7 lists, both counted from firstDayJulian.
     */
    protected void loadEventRows(ArrayList eventList1, ArrayList eventList2) {
        eventRows.clear();
        fillEventRows(eventList1, (totalRows - trailingRows) * 7);
        fillEventRows(eventList2, trailingRows * 7);
    }

    protected void setSelectedCell(int row, int column) {
        selectedRow = row;
        selectedColumn = column;
    }

    /**
     * Computes the grid start from the 1st of the selected month, then restores the full selected
     * date, because setDay(1) was only needed for that.
     */
    protected void setSelectedDate(CalendarTime selectedTime, int row, int column) {
        selectedDate.copyFrom(selectedTime);
        selectedDate.setDay(1);
        // Steps back from the 1st by the weekday index of its day of week, so the grid's first
        // cell precedes the 1st by that many days.
        firstDayJulian = CalendarTime.julianDayOffset(selectedDate.getMillis(true), selectedDate.getGmtOffset()) - Utils.weekdayIndex(selectedDate.getDayOfWeek());
        CalLog.verbose("WeekGridAniView", "============setSelectedTime=" + selectedDate.getYear() + "-" + selectedDate.getMonth() + "-" + selectedDate.getDayOfMonth());
        selectedDate.copyFrom(selectedTime);
        monthHelper = new MonthDisplayHelper(selectedDate.getYear(), selectedDate.getMonth(), Utils.getFirstDayOfWeek());
        todayJulian = CalendarTime.julianDayOffset(System.currentTimeMillis(), selectedDate.getGmtOffset());
        firstColumn = monthHelper.getColumnOf(1);
        setSelectedCell(row, column);
        // Rows after the last day's row out of 6: last day in row 4 gives 2, one fewer when it
        // falls in the final column.
        trailingRows = 6 - monthHelper.getRowOf(monthHelper.getNumberOfDaysInMonth());
        if (monthHelper.getColumnOf(monthHelper.getNumberOfDaysInMonth()) + 1 == 7) {
            trailingRows--;
        }

        // Runs after monthHelper and firstDayJulian are set, since loadData reads both.
        loadData();
    }
}
