/*
 * Paints one day cell of a month grid. It draws the Gregorian day number and a festival or
 * second-calendar label, or cycles through the titles when the day has two or more events. It also
 * draws work and rest leave labels with a dot, an event dot drawable and weather icons, and a
 * scaled highlight background on today's date. updateLayout fetches the style's paints and creates
 * this box's own paints. updateDrawing then works out every coordinate and paint for the cell's
 * row and column. draw runs the individual draw steps in a fixed order, reading only those cached
 * values and the live alphas in the environment.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.ResourceHolder;

import calendar.util.CalendarHelper;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.month.AniCaculator;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.util.CalendarViewStyle;

import drawing.DrawCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MonthBoxPainter extends BoxPainter implements TextSwitcher.UpdateListener {
    private final WeatherIconPainter eventPainter = new WeatherIconPainter();
    private final BasePainter markPainter = new BasePainter();
    protected Paint solarPaint;
    protected Paint dayTextPaint;
    protected Paint lunarTextPaint;
    protected Paint holidayPaint;
    private final Paint selectPaint = new Paint();
    /**
     * Reset and set by drawHighlight on every draw, then read by drawHolidayLabel (to skip the
     * underline) and isHighlightDrawn; true only when a today highlight was painted in this pass.
     */
    private boolean hasBackground;
    private float highlightRadius;
    /**
     * Event titles last taken from the day data in drawHolidayLabel; with two or more entries they
     * are handed to multiLineHelper to be cycled.
     */
    private List EVENTS;
    /**
     * Label width limit, the smaller of ResourceHolder.paddingTiny and the environment's cell
     * width; it also gives the full width of the today highlight bar.
     */
    private float cellWidth;
    /**
     * Created only when a day first shows two or more events; until then the flip methods and
     * onUpdate path do nothing.
     */
    private TextSwitcher multiLineHelper;
    protected Paint negativeLinePaint;
    /**
     * Pixel bottom of this row of cells; drawEventMarks skips weather icons whose bottom lies
     * below it, and a value of zero turns that check off.
     */
    protected float cellBottomLimit;
    protected Paint positiveLinePaint;
    protected Paint altTextPaint;
    protected Drawable selectDrawable;

    protected Paint todayTextPaint;
    protected Paint primaryPaint;
    protected Paint secondaryPaint;

    protected Paint weekendPaint;
    protected Rect textBounds = new Rect();
    protected Paint negativeSubPaint;
    protected Paint positiveTextPaint;
    protected Paint negativeTextPaint;

    /**
     * Computed by updateDrawing and only read by the draw steps, so a change of size, row or
     * animation progress needs updateDrawing again before it shows.
     */
    protected float solarTextX, solarTextY, lunarTextX, dayTextY, labelX, holidayX, festivalX, topLineY, bottomLineY, underlineY, textBaselineY, markerSize;
    protected Drawable cellDrawable;
    protected final Rect dotBounds = new Rect();
    /**
     * Cached julianDay minus rowIndex from getDayOffset: negative selects dimmed alphas and the
     * negative paints, zero marks the rowIndex day itself.
     */
    protected int dayOffset;
    /**
     * Sum of the environment's top and bottom padding, applied as a vertical translation around
     * all drawing in draw.
     */
    protected int boxVerticalOffset;

    protected Paint dotPaint;
    protected float dotRadius;
    protected Paint auxPaint;

    protected Paint weekendSubPaint;
    protected Paint holidaySubPaint;
    /**
     * Day-number paint picked in updateDrawing from one of the style's paints; its text size is
     * set there as well, so it is never built per box.
     */
    protected Paint activePaint;
    protected Paint markPaint, underlinePaint;
    /**
     * Bounds of the today marker drawable (cellDrawable), set only while this cell shows today's
     * date.
     */
    protected   Rect holidayRect = new Rect();
    /**
     * 实际渲染的高亮范围
     */
    private final Rect highlightRect = new Rect();

    /**
     * updateLayout must run first: updateDrawing calls set() on the paints it creates and reads
     * the style paints it stores.
     */
    public MonthBoxPainter(int row, int column, BoxExternalEnvironment environment,
            BoxData dayData) {
        super(row, column, environment, dayData);
        updateLayout();
        updateDrawing();
    }

    /**
     * Unpadded cell bounds in grid coordinates, used as the layer bounds when draw fades a
     * selected box.
     */
    protected RectF cellRect = new RectF();

    /**
     * Fills this cell when its day lies inside the range dragged from pressedDay to hoverDay;
     * alphaIndexC is used as inset and corner radius, alphaIndexD as the fill colour.
     */
    private void drawSelectRect(DrawCanvas canvas, BoxData data) {
        if (getEnvironment().fragment != null
                && getEnvironment().fragment instanceof MonthFragment) {
            MonthFragment monthFragment = (MonthFragment) getEnvironment().fragment;
            int offset = getEnvironment().alphaIndexC;
            int color = getEnvironment().alphaIndexD;
            selectPaint.setColor(color);
            // pressedDay of -1 means no press is active; days outside the displayed month are
            // never filled.
            if (isInCurrentMonth() && monthFragment.pressedDay != -1) {
                int select1 = monthFragment.pressedDay;
                int select2 = monthFragment.hoverDay;
                // The range works in either drag direction: pressed 12 and hover 9 give small 9
                // and big 12, so days 9 to 12 are filled.
                int small = select1 > select2 ? select2 : select1;
                int big = select1 > select2 ? select1 : select2;

                try {
                    // dayGregorian is parsed as the day number; a label that is not a number is
                    // logged and the cell is left unfilled.
                    if (small <= Integer.parseInt(data.dayGregorian)
                            && Integer.parseInt(data.dayGregorian) <= big) {
                        float cellTop =
                                getEnvironment().cellHeight * getRow() + offset + getEnvironment().rowExtraHeight * getRow();
                        float cellLeft =
                                getEnvironment().cellWidth * getColumn() + getEnvironment().originX + offset;
                        // The rectangle is inset by offset on each side, so with a cell width of
                        // 100 and offset 4 it spans 92 pixels starting 4 in.
                        float cellRight = cellLeft + getEnvironment().cellWidth - offset * 2;
                        float cellBottom =
                                cellTop + getEnvironment().cellHeight - offset * 2 + getEnvironment().rowExtraHeight;
                        canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, offset, offset, selectPaint);
                    }
                } catch (NumberFormatException e) {
                    CalLog.error("ModeBoxPainter", "drawSelectRect NumberFormatException for " + e);
                }
            }
        }
    }

    /**
     * 绘制高亮背景和选中图标
     */
    public void drawHighlight(DrawCanvas canvas, BoxData data) {
        // Cleared first so a cell that stops being today no longer reports a background;
        // cellDrawable is non-null only when updateDrawing found today's date.
        hasBackground = false;
        if (cellDrawable != null && selectionPaint != null) {
            hasBackground = true;
            canvas.drawRect(highlightRect.left, highlightRect.top, highlightRect.right,
                    highlightRect.bottom, highlightRadius, highlightRadius, selectionPaint);
            canvas.drawDrawable(cellDrawable);
        }
    }
    private Paint selectionPaint;
    public void drawSelectDrawable(DrawCanvas canvas, BoxData data) {
        // Drawn at dotBounds, and only while eventDotAlpha is non-zero and hasEvents() holds.
        if (getEnvironment().eventDotAlpha != 0 && hasEvents()) {
            selectDrawable.setBounds(dotBounds);
            selectDrawable.setAlpha(getEnvironment().eventDotAlpha);
            canvas.drawDrawable(selectDrawable);
        }
    }

    public void drawBeforeBox(DrawCanvas canvas) {

    }

    public void drawAfterBox(DrawCanvas canvas, BoxData data) {

    }

    public void drawSolarText(DrawCanvas canvas, BoxData data) {
        // Day number at the cell's horizontal centre (lunarTextX) and the row's day baseline, both
        // from updateDrawing.
        canvas.drawText(data.dayGregorian, lunarTextX, dayTextY, activePaint);
    }

    public void drawLunarText(DrawCanvas canvas, BoxData data) {
        // Draws the work leave label to the right of the day number; hidden while workLeaveAlpha
        // is zero or the day has no label.
        String leave = data.getWorkLeaveLabel();
        if (getEnvironment().workLeaveAlpha == 0 || TextUtils.isEmpty(leave)) {
            return;
        }
        // Past days (dayOffset < 0) fade to workLeaveAlphaDim, except during the MonthToYear animation,
        // which keeps workLeaveAlpha.
        boolean isPast = getEnvironment().aniVariationWay != AniCaculator.AniVariationWay.MonthToYear && dayOffset < 0;
        int primary = getEnvironment().workLeaveAlpha;
        solarPaint.setAlpha(isPast ? getEnvironment().workLeaveAlphaDim : primary);
        canvas.drawText(leave, solarTextX, solarTextY,solarPaint);
    }

    public void drawHolidayLabel(DrawCanvas canvas, BoxData data) {
        Paint.FontMetrics metrics;
        String fullLabel;
        CharSequence labelSequence;
        Paint paint;
        // A festival name takes priority; the second-calendar day is shown only when there is no
        // festival or festivals are faded out, and with neither nothing is drawn.
        if (getEnvironment().festivalAlpha != 0
                && !TextUtils.isEmpty(data.getFestivalName())) {
            fullLabel = data.getFestivalName();
            lunarTextPaint.setAlpha(dayOffset < 0 ? getEnvironment().festivalAlphaDim : getEnvironment().festivalAlpha);
            // Trimmed with an end ellipsis to fit cellWidth as measured by textPaint, which
            // updateDrawing gives the same text size as the label paints.
            labelSequence = TextUtils.ellipsize(fullLabel, textPaint, cellWidth, TextUtils.TruncateAt.END);
            paint = lunarTextPaint;
        } else if (getEnvironment().secondCalendarAlpha != 0 && !TextUtils.isEmpty(data.dayLunar)) {
            fullLabel = data.dayLunar;
            holidayPaint.setAlpha(dayOffset < 0 ? getEnvironment().secondCalendarAlphaDim : getEnvironment().secondCalendarAlpha);
            labelSequence = TextUtils.ellipsize(fullLabel, textPaint, cellWidth, TextUtils.TruncateAt.END);
            paint = holidayPaint;
        } else {
            return;
        }
        EVENTS = data.getEvents();
        // With two or more events the switcher cycles their titles in place of the label; each
        // title is first trimmed to the environment's full cell width.
        if (EVENTS != null && EVENTS.size() >= 2) {
            // Entries of the list returned by getEvents are replaced in place by their ellipsized
            // text.
            EVENTS.replaceAll((UnaryOperator<String>) str -> ellipsizeText(str));
            if (multiLineHelper == null) {
                multiLineHelper = new TextSwitcher(this);
            }
            multiLineHelper.start(EVENTS, this);
            multiLineHelper.draw(canvas, paint, data, labelX, textBaselineY);
        } else {
            // extraText is cleared when only the single label is shown.
            data.extraText = "";
            canvas.drawText(labelSequence.toString(), labelX, textBaselineY, paint);
        }
        // A highlighted today cell gets no underline.
        if (hasBackground) {
            return;
        }
        // Weather takes priority over a festival for the underline width; with neither flag set no
        // underline is drawn.
        if (data.hasWeather) {
            underlinePaint.setStrokeWidth(CalendarViewStyle.weatherUnderlineWidth);
        } else if (data.hasFestival) {
            underlinePaint.setStrokeWidth(CalendarViewStyle.festivalUnderlineWidth);
        } else {
            return;
        }
        float bottom, len;
        metrics = paint.getFontMetrics();
        // The underline length is measured from the ellipsized label, not from the cycled event
        // titles.
        len = paint.measureText(labelSequence.toString());
        bottom = metrics.descent;
        underlineY = textBaselineY + bottom;
        underlinePaint.setAlpha(getEnvironment().aniVariationWay != AniCaculator.AniVariationWay.MonthToYear && dayOffset < 0 ? getEnvironment().workLeaveAlphaDim : getEnvironment().workLeaveAlpha);
        // Centred on labelX just under the text: a 40 pixel label at labelX 100 runs from 80 to
        // 120 at baseline plus descent.
        canvas.drawLine(labelX - len / 2, underlineY, labelX + len / 2, underlineY, underlinePaint);

    }

    private String ellipsizeText(String string) {
        // Measures against the environment's full cell width, unlike the cached cellWidth used for
        // the single label.
        return TextUtils.ellipsize(string, textPaint, getEnvironment().cellWidth, TextUtils.TruncateAt.END).toString();
    }

    public void drawEventMarks(DrawCanvas canvas, BoxData data) {
        // Weather icons appear only for days with dayOffset zero or above and only while they fit
        // above the row's bottom limit.
        if (getDayOffset() >= 0 && (eventPainter.bottom <= cellBottomLimit || cellBottomLimit == 0)) {
            eventPainter.drawWeatherIcon(canvas, data, getEnvironment().eventAlpha);
        }
    }

    public void drawDot(DrawCanvas canvas, BoxData data) {
        boolean isPast;
        int alpha;
        String leave1;
        Paint p;
        // Same visibility rule and dimming as drawLunarText, but for the rest leave label, drawn
        // over a filled dot.
        leave1 = data.getRestLeaveLabel();
        if (getEnvironment().workLeaveAlpha == 0 || TextUtils.isEmpty(leave1)) {
            return;
        }
        isPast = getEnvironment().aniVariationWay != AniCaculator.AniVariationWay.MonthToYear && dayOffset < 0;
        alpha = isPast ? getEnvironment().workLeaveAlphaDim : getEnvironment().workLeaveAlpha;
        dotPaint.setAlpha(alpha);
        // The dot sits dotRadius right of and above the label start, nudged by the style's
        // dotShiftX and dotShiftY.
        canvas.drawCircle(solarTextX + dotRadius - CalendarViewStyle.dotShiftX, solarTextY - dotRadius + CalendarViewStyle.dotShiftY, dotRadius, dotPaint);
        // The text paint still changes for past days: altTextPaint instead of dayTextPaint.
        p = isPast ? altTextPaint : dayTextPaint;
        // The dot fades for past days, but the text alpha is always workLeaveAlpha.
        p.setAlpha(getEnvironment().workLeaveAlpha);
        canvas.drawText(leave1, solarTextX, solarTextY, p);
    }

    protected boolean hasEvents() {
        ArrayList events = getDayData().events;
        // By operator precedence this reads (events present and eventsHidden is 0) or (beta build
        // and holidays non-empty), so the holiday case ignores eventsHidden.
        return events != null && !events.isEmpty() && getEnvironment().eventsHidden == 0 || (CalendarHelper.isBetaBuild() && !TextUtils.isEmpty(getDayData().holidays));

    }

    public boolean isHighlightDrawn() {
        return hasBackground;
    }

    public boolean isToday() {
        // Compares against the environment's previousIndex, not the clock; isTodayDate uses the
        // calendar time.
        return getDayData().julianDay == getEnvironment().previousIndex;
    }

    public boolean isInCurrentMonth() {
        // With no calendar configuration every day counts as in the current month.
        if (getEnvironment().calendarConfig == null) {
            return true;
        }
        // Moves the shared animator to this day before reading its month, so the animator's julian
        // day is changed as a side effect.
        getEnvironment().animator.setJulianDay(getDayData().julianDay);
        int month = getEnvironment().animator.getMonth();
        int localMonth = getEnvironment().calendarConfig.getTime().getMonth();
        return (month == localMonth);
    }

    public boolean isTodayDate() {
        CalendarTime time = getEnvironment().calendarConfig.getTime();
        // Converts the configured time, truncated and with its GMT offset, to a julian day and
        // compares it with this cell's day.
        return getDayData().julianDay == CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
    }

    int getDayOffset() {
        // Days beyond this fixed julian day are always treated as lying before rowIndex.
        if (getDayData().julianDay > 2488069) {
            return -1;
        }
        return getDayData().julianDay - getEnvironment().rowIndex;
    }

    /**
     * The three flip methods forward to the event switcher and do nothing when it was never
     * created.
     */
    public void setFlipping(boolean animating) {
        if (multiLineHelper != null) {
            multiLineHelper.stop(animating);
        }
    }

    public void startFlip() {
        if (multiLineHelper != null) {
            multiLineHelper.release();
        }
    }

    public void stopFlip() {
        if (multiLineHelper != null) {
            multiLineHelper.resume();
        }
    }

    /**
     * Called by the event switcher when its shown title changes, so the owner can redraw through
     * refreshListener if one is set.
     */
    @Override
    public void onUpdate() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void draw(DrawCanvas canvas) {
        if (!isVisible()) {
            return;
        }
        // The save here is matched by the restore at the end, so the translation does not reach
        // later boxes.
        canvas.save();
        canvas.getCanvas().translate(0, boxVerticalOffset);
        int saveCount = -1;
        if (isSelected()) {
            // A selected box draws into an offscreen layer clipped to cellRect with the
            // environment's alpha, fading all its parts together.
            saveCount = canvas.getCanvas().saveLayerAlpha(cellRect,getEnvironment().alpha);
        }
        drawBeforeBox(canvas);
        BoxData data = getDayData();
        // drawHighlight must run before drawHolidayLabel, since it sets hasBackground that decides
        // the underline.
        drawSelectRect(canvas, data);
        drawHighlight(canvas, data);
        drawSolarText(canvas, data);
        drawHolidayLabel(canvas, data);
        drawSelectDrawable(canvas, data);
        drawLunarText(canvas, data);
        drawDot(canvas, data);
        drawEventMarks(canvas, data);
        drawAfterBox(canvas, data);
        // saveCount stays -1 when no layer was pushed, so restoreToCount is only called for a
        // selected box.
        if (saveCount >= 0) {
            canvas.getCanvas().restoreToCount(saveCount);
        }
        canvas.restore();
    }



    @Override
    void updateLayout() {
        // Without style dimensions the box keeps its current paints; updateDrawing also returns
        // early in that case.
        CalendarViewStyle dimens = getEnvironment().dimens;
        if (dimens == null) {
            return;
        }
        this.weekendSubPaint = dimens.getWeekendSubPaint();
        this.holidaySubPaint = dimens.getHolidaySubPaint();
        this.todayTextPaint = dimens.getTodayTextPaint();
        this.primaryPaint = dimens.getPrimaryPaint();
        this.secondaryPaint = dimens.getSecondaryPaint();
        this.negativeSubPaint = dimens.getNegativeSubPaint();
        this.weekendPaint = dimens.getWeekendPaint();
        this.positiveTextPaint = dimens.getPositiveTextPaint();
        this.negativeTextPaint = dimens.getNegativeTextPaint();
        this.positiveLinePaint = dimens.getPositiveLinePaint();
        this.negativeLinePaint = dimens.getNegativeLinePaint();
        this.selectDrawable = dimens.getSelectDrawable();
        this.markPaint = dimens.getMarkPaint();
        this.eventPainter.loadPaints(dimens);
        this.markPainter.initPaints(dimens);
        // These are fresh Paint objects filled by updateDrawing with set(), so their alpha and
        // size changes stay within this box.
        this.lunarTextPaint = new Paint();
        this.holidayPaint = new Paint();
        this.selectPaint.setAntiAlias(true);
        this.selectPaint.setStrokeCap(Paint.Cap.ROUND);
        this.solarPaint = new Paint();
        this.dayTextPaint = new Paint();
        this.altTextPaint = new Paint();
        this.dotPaint = new Paint();
        this.underlinePaint = dimens.getUnderlinePaint();
        this.selectionPaint = dimens.getSelectionPaint();

    }

    @Override
    void updateDrawing() {
        // Hidden boxes keep their previous layout until updateDrawing runs again while visible.
        if (!isVisible()) {
            return;
        }
        final BoxExternalEnvironment env = getEnvironment();
        CalendarViewStyle dimens = env.dimens;
        if (dimens == null) {
            return;
        }
        boxVerticalOffset = env.paddingTop + env.paddingBottom;
        this.cellWidth = Math.min(ResourceHolder.paddingTiny, env.cellWidth);
        // For example, cellHeight 80.4 and rowExtraHeight 10 round to 90, so row 2 gets limit 270.
        cellBottomLimit = Math.round(env.cellHeight + env.rowExtraHeight) * (getRow() + 1);
        // Left and right are truncated to whole pixels, top and bottom rounded.
        this.cellRect.left = (int) (env.cellWidth * getColumn() + env.originX);
        this.cellRect.top = Math.round(env.cellHeight * getRow() + env.rowExtraHeight * getRow());
        this.cellRect.right = (int) (this.cellRect.left + env.cellWidth);
        this.cellRect.bottom = Math.round(this.cellRect.top + env.cellHeight + env.rowExtraHeight);

        this.solarPaint.set(dimens.getSolarPaint());
        this.dayTextPaint.set(dimens.getDayTextPaint());
        this.altTextPaint.set(dimens.getAltTextPaint());
        this.dotPaint.set(dimens.getDotPaint());
        // Computed before paint selection, which depends on it.
        this.dayOffset = getDayOffset();
        boolean isToday = isTodayDate();
        if (isToday) {
            // For today's date, dayOffset 0 picks todayTextPaint during the month-to-year
            // animation and primaryPaint otherwise; other offsets pick secondaryPaint when zero or
            // above (or animating) and negativeSubPaint when below.
            boolean onMonthAnim = env.aniVariationWay == AniCaculator.AniVariationWay.MonthToYear;
            boolean isPast = onMonthAnim || dayOffset >= 0;
            if (dayOffset == 0) {
                activePaint = onMonthAnim ? todayTextPaint : primaryPaint;
            } else {
                activePaint = isPast ? secondaryPaint : negativeSubPaint;
            }
            // Font size is the scaled dayTextSize applied in pixels, so both branches give the
            // same size to whichever paint was chosen.
            activePaint.setTextSize(TypedValue.applyDimension(TypedValue.
                    COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getEnvironment().dimens.getContext(), 4, (int) getEnvironment().dayTextSize),
                    getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));
        } else {
            if (dayOffset == 0) {
                this.activePaint = todayTextPaint;
            } else {
                boolean onMonthAnim = env.aniVariationWay == AniCaculator.AniVariationWay.MonthToYear;
                // For other dates: negative offsets outside the month-to-year animation use
                // holidaySubPaint, the rest weekendSubPaint.
                this.activePaint = onMonthAnim || dayOffset >= 0 ? weekendSubPaint : holidaySubPaint;
            }
            activePaint.setTextSize(TypedValue.applyDimension(TypedValue.
                    COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getEnvironment().dimens.getContext(), 4, (int) getEnvironment().dayTextSize),
                    getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));
        }
        solarPaint.setTextSize(env.lunarTextSize);
        dayTextPaint.setTextSize(env.lunarTextSize);
        dotRadius = env.eventDotRadius;

        Paint.FontMetrics activeMetrics = activePaint.getFontMetrics();
        lunarTextX = (env.cellWidth * getColumn() + env.originX) + env.halfCellWidth;
        // Moves the baseline so the text's ascent-to-descent box is centred on dayTextY: ascent
        // -30 and descent 8 give (38 / 2) - 8 = 11, a baseline 11 pixels lower.
        float dayTextBaseY = env.cellHeight * getRow() + env.dayTextY + (activeMetrics.descent - activeMetrics.ascent) / 2 - activeMetrics.descent + env.rowExtraHeight * getRow();
        // A month's first day reads "month/1" (DateLabelBox): the month stands left of the cell's
        // centre and the day right of it, two thirds of the day's text size each way.
        holidayX = env.cellWidth * getColumn() + env.originX + env.halfCellWidth - env.dayTextSize * 2 / 3;
        festivalX = env.cellWidth * getColumn() + env.originX + env.halfCellWidth + env.dayTextSize * 2 / 3;
        solarTextY = env.cellHeight * getRow() + env.iconCenterY + env.rowExtraHeight * getRow();

        markerSize = env.markerSize;
        final float animProgress = env.animProgress;
        topLineY = env.cellHeight * getRow() + env.dayTextY - env.lineOffset;

        bottomLineY = env.cellHeight * getRow() + env.dayTextY + env.lineOffset;

        // Days with dayOffset zero or above take the positive text and line paints for the holiday
        // and festival labels; negative ones take the negative paints.
        boolean isPastDate = dayOffset >= 0; //  今日包括在内

        if (isPastDate) {
            holidayPaint.set(positiveTextPaint);
            lunarTextPaint.set(positiveLinePaint);
        } else {
            holidayPaint.set(negativeTextPaint);
            lunarTextPaint.set(negativeLinePaint);
        }
        labelX = lunarTextX;

        float holidaysBaseY = env.cellHeight * getRow() + env.secondLineTop + env.rowExtraHeight * getRow();
        holidayPaint.setTextSize(TypedValue.applyDimension(TypedValue.
                COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getEnvironment().dimens.getContext(), 4, (int) getEnvironment().lunarTextSize),
                getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));
        // textPaint gets the same size as the label paints so ellipsizing measures what is drawn.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.
                COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getEnvironment().dimens.getContext(), 4, (int) getEnvironment().lunarTextSize),
                getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));
        lunarTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.
                COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(getEnvironment().dimens.getContext(), 4, (int) getEnvironment().lunarTextSize),
                getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));
        // The dot drawable is centred horizontally in the cell, 2 * dotHalfSize square, at the
        // row's eventTop.
        dotBounds.left = (int) (env.cellWidth * getColumn() + env.originX + env.cellWidth / 2.0F) - CalendarViewStyle.dotHalfSize;
        dotBounds.top = Math.round(env.cellHeight * getRow() + env.eventTop + env.rowExtraHeight * getRow());
        dotBounds.right = dotBounds.left + CalendarViewStyle.dotHalfSize * 2;
        dotBounds.bottom = dotBounds.top + CalendarViewStyle.dotHalfSize * 2;


        // With a null day label textBounds keeps its previous measurement.
        String dayGregorian = getDayData().dayGregorian;
        if (dayGregorian != null) {
            activePaint.getTextBounds(dayGregorian, 0, dayGregorian.length(), textBounds);
        }
        // Leave labels start right of the day number: a 24 pixel wide number at lunarTextX 100
        // puts them at 112 plus solarTextPadding.
        solarTextX = lunarTextX + (textBounds.right - textBounds.left) / 2F + CalendarViewStyle.solarTextPadding;
        if (isToday) {
            holidayRect.left = (int) (env.cellWidth * getColumn() + env.originX + env.markLeft);
            holidayRect.top = Math.round(env.cellHeight * getRow() + env.markTop + env.rowExtraHeight * getRow());
            holidayRect.right = (int) (env.cellWidth * getColumn() + env.originX + (env.markLeft + env.markerSize));
            holidayRect.bottom = Math.round(env.cellHeight * getRow() + (env.markTop + env.markerSize) + env.rowExtraHeight * getRow());
            // The rowIndex day uses the selected or plain cell drawable, widened upward and
            // sideways when selectedFlag is set; other days use the flat drawable.
            boolean clicked = getDayData().julianDay == env.rowIndex;
            if (clicked) {
                cellDrawable = dimens.getCellDrawable(env.selectedFlag);
                if (env.selectedFlag) {
                    holidayRect.top -= CalendarViewStyle.holidayRectTopShift;
                    holidayRect.left -= CalendarViewStyle.holidayRectHorizontalShift;
                    holidayRect.right += CalendarViewStyle.holidayRectHorizontalShift;
                }
            } else {
                cellDrawable = dimens.getFlatDrawable();
            }

            cellDrawable.setBounds(holidayRect);

            // Scale is 1 without animation, 1 - animProgress going to the year view and
            // animProgress coming back; at progress 0.25 toward the year view it is 0.75 and the
            // alphas become 191.
            float scale = 1.0F;
            if (env.aniVariationWay == AniCaculator.AniVariationWay.MonthToYear) {
                scale = 1 - animProgress;
            } else if (env.aniVariationWay == AniCaculator.AniVariationWay.YearToMonth) {
                scale = animProgress;
            }
            // Texts move up and the dot moves down by scaled paddings, so they return to their
            // plain positions as scale reaches zero.
            solarTextY -= ResourceHolder.paddingLarge * scale;
            dayTextY = dayTextBaseY - ResourceHolder.paddingXLarge * scale;
            //内容行Y
            holidaysBaseY -= ResourceHolder.paddingMedium * scale;
            textBaselineY = holidaysBaseY;
            this.dotBounds.top += ResourceHolder.paddingSmall * scale;
            this.dotBounds.bottom = dotBounds.top + CalendarViewStyle.dotHalfSize * 2;

            // The highlight bar is centred at the cell's centerX and the day text line, scale *
            // cellWidth wide and paddingTiny * scale tall.
            float highlightX = env.cellWidth * getColumn() + env.originX + env.centerX;
            float highlightY = env.cellHeight * getRow() + env.rowExtraHeight * getRow() + env.dayTextY;
            highlightRect.left = (int) (highlightX - scale * this.cellWidth / 2.0f);
            highlightRect.top = (int) (highlightY - ResourceHolder.paddingTiny / 2 * scale);
            highlightRect.right = (int) (highlightX + scale * this.cellWidth / 2.0f);
            highlightRect.bottom = (int) (highlightY + ResourceHolder.paddingTiny / 2 * scale);
            highlightRadius = ResourceHolder.iconSizeSmall * scale;
            // The style's selectionPaint is changed here, not a copy held by this box.
            selectionPaint.setAlpha((int) (255.0f * scale));
            cellDrawable.setAlpha((int) (255.0f * scale));
        } else {
            // Other days drop the marker drawable, which also stops drawHighlight, and use
            // unshifted positions.
            this.cellDrawable = null;
            dayTextY = dayTextBaseY;
            textBaselineY = holidaysBaseY;
        }
        // Two event dots are requested only for today's date with events and dots enabled;
        // otherwise none.
        int dots = (isToday && hasEvents() && env.dotsEnabled) ? 2 : 0;
        eventPainter.layoutWithoutProgress(env, getRow(), getColumn(), dots);
        // The mark painter is told whether this is a later day that falls outside the displayed
        // month.
        markPainter.updateBounds(env, getRow(), getColumn(), (dayOffset > 0 && !isInCurrentMonth()), this);
        getInfo().setToday(isToday);

    }

}
