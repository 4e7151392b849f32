/*
 * Paints one day cell of a calendar grid: the day number, a festival or lunar line, work and rest
 * labels, an underline stroke, weather dots, an event badge and a selection ring with its
 * background. The constructor runs updateLayout, which takes paints from the environment's
 * CalendarViewStyle and creates this cell's own Paint objects. It then runs updateDrawing, which
 * fills those objects and works out the anchors, bounds and alphas from the environment's cell
 * geometry and animation progress. draw only reads these stored values, so updateLayout must come
 * before updateDrawing, and a change in geometry or selection needs updateDrawing again. onPrepare
 * re-applies the environment alpha to the main paint when the transition is not YearToMonth.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.util.ResourceHolder;
import app.util.TextPaintUtil;
import calendar.util.CalendarHelper;
import com.evmerel.calendar.month.AniCaculator;
import com.evmerel.calendar.util.CalendarViewStyle;
import drawing.DrawCanvas;

public class DayCellBox extends BoxPainter {
    /**
     * Ring rectangle for the selected cell; it stays empty until updateDrawing runs with the cell
     * selected.
     */
    private final Rect ringBounds = new Rect();
    /**
     * Result of getDayDistance; a negative value means julianDay is below environment.rowIndex,
     * and that switches several texts to their dim or outside paints.
     */
    private int dayState;
    /**
     * Vertical shift applied to the whole cell in draw: originY truncated to int, plus paddingTop
     * and paddingBottom.
     */
    private int topOffset;
    private float ringRadius;
    private Paint ringPaint;

    /**
     * Anchor coordinates set in updateDrawing and read by the draw methods; they already include
     * the row and column offsets and any rowExtraHeight.
     */
    protected float lunarX, lunarY, strokeStartX, strokeEndX, strokeY;
    protected float solarX, solarY;
    protected float textStartX, textBaselineY;
    protected Rect backgroundBounds = new Rect();
    protected final Rect dotBounds = new Rect();
    private final WeatherIconPainter dotRenderer = new WeatherIconPainter();

    // ---- normal status paints
    private Paint normalTextPaint;
    /**
     * lunarTextPaint and eventTextPaint are Paint objects owned by this cell and refilled from the
     * style paints by set(), so the alpha changes in drawEventText do not reach the style paints
     * themselves.
     */
    protected Paint lunarTextPaint;
    protected Paint eventTextPaint;
    private Paint otherMonthPaint;
    private Paint otherMonthLunarPaint;
    protected Paint outsideLunarPaint;
    protected Paint lunarPaint;
    protected Paint eventPaint;
    protected Paint outsideEventPaint;
    protected Paint strokePaint;

    // ---- selected status paints
    private Paint selectedTextPaint;
    private Paint selectedLunarPaint;

    // ---- others
    protected Paint headerPaint;
    protected Paint weekTextPaint;
    protected Paint altWeekPaint;
    protected Paint markPaint;
    /**
     * Assigned only while the cell is selected; drawRing uses it only under the same isSelected2
     * check.
     */
    protected Drawable selectedBackground;
    protected Drawable badgeDrawable;
    protected Rect textBounds = new Rect();
    /**
     * Holds one of the style paints directly, not a copy, so the setAlpha, setTextSize and
     * setTypeface calls made on it change that style paint object.
     */
    protected Paint mainTextPaint;

    public DayCellBox(int rowIndex, int colIndex, BoxExternalEnvironment environment, BoxData dayData) {
        super(rowIndex, colIndex, environment, dayData);
        updateLayout();
        updateDrawing();
    }

    /**
     * Draws nothing unless the cell is selected and selectRectAlpha is non-zero; the ring and
     * background sizes and alphas come from the progress block in updateDrawing.
     */
    public void drawRing(DrawCanvas canvas, BoxData data) {
        if (!isSelected2() || getEnvironment().selectRectAlpha == 0) {
            return;
        }
        canvas.drawRoundRect(ringBounds.left, ringBounds.top, ringBounds.right, ringBounds.bottom, ringRadius, ringRadius, ringPaint);
        canvas.drawDrawable(selectedBackground);
    }

    /**
     * Shows the badge at dotBounds only when hasEvent is true and eventDotAlpha is non-zero; the
     * alpha is set on the shared drawable just before each draw.
     */
    public void drawBadge(DrawCanvas canvas, BoxData data) {
        if (getEnvironment().eventDotAlpha == 0 || !hasEvent()) {
            return;
        }
        badgeDrawable.setBounds(dotBounds);
        badgeDrawable.setAlpha(getEnvironment().eventDotAlpha);
        canvas.drawDrawable(badgeDrawable);
    }

    public void drawDayNumber(DrawCanvas canvas, BoxData data) {
        canvas.drawText(data.dayGregorian, textStartX, textBaselineY, mainTextPaint);
    }

    /**
     * The work-leave label uses the dim alpha only during a YearToMonth transition for days before
     * rowIndex; in any other case it gets the full workLeaveAlpha.
     */
    public void drawSolarText(DrawCanvas canvas, BoxData data) {
        String workLeaveText = data.getWorkLeaveLabel();
        if (!(getEnvironment().workLeaveAlpha == 0 || TextUtils.isEmpty(workLeaveText))) {
            boolean outsiderCurrentList = getEnvironment().aniVariationWay == AniCaculator.AniVariationWay.YearToMonth && dayState < 0;
            headerPaint.setAlpha(outsiderCurrentList ? getEnvironment().workLeaveAlphaDim : getEnvironment().workLeaveAlpha);
            canvas.drawText(workLeaveText, solarX, solarY, headerPaint);
        }
    }

    /**
     * A festival name takes priority over the lunar text; the lunar text is used only when there
     * is no festival text or eventAlpha is zero. Unlike the solar label, the dim alpha here
     * depends only on dayState being negative, whatever the animation mode.
     */
    public void drawEventText(DrawCanvas canvas, BoxData data) {
        String eventText;
        // This local variable hides the eventPaint field, so the field itself is never changed
        // here.
        Paint eventPaint;
        if (getEnvironment().eventAlpha == 0 || TextUtils.isEmpty(data.festivalDay)) {
            if (getEnvironment().secondCalendarAlpha == 0 || TextUtils.isEmpty(data.dayLunar)) {
                return;
            } else {
                eventText = data.dayLunar;
                eventPaint = lunarTextPaint;
                lunarTextPaint.setAlpha(dayState < 0 ? getEnvironment().secondCalendarAlphaDim : getEnvironment().secondCalendarAlpha);
            }
        } else {
            eventText = data.festivalDay;
            eventPaint = eventTextPaint;
            eventTextPaint.setAlpha(dayState < 0 ? getEnvironment().eventDimAlpha : getEnvironment().eventAlpha);
        }
        // textPaint gets the chosen paint's size so that ellipsize measures with the same metrics,
        // then cuts the text to cellWidth and ends it with an ellipsis.
        textPaint.setTextSize(eventPaint.getTextSize());
        eventText = TextUtils.ellipsize(eventText, textPaint, getEnvironment().cellWidth, TextUtils.TruncateAt.END).toString();
        canvas.drawText(eventText, lunarX, lunarY, eventPaint);
    }

    /**
     * The line is drawn only at full strokeAlpha. Weather is checked before festival, so a day
     * with both gets the thin width, and a day with neither gets no line.
     */
    public void drawStroke(DrawCanvas canvas, BoxData data) {
        if (getEnvironment().strokeAlpha < 255) {
            return;
        }
        if (data.hasWeather) {
            strokePaint.setStrokeWidth(CalendarViewStyle.strokeWidthThin);
        } else if (data.hasFestival) {
            strokePaint.setStrokeWidth(CalendarViewStyle.strokeWidthThick);
        } else {
            return;
        }
        // While text is fading (alpha not 255), the line follows the text alpha so both fade
        // together.
        int alpha = getEnvironment().alpha != 255 ? getEnvironment().alpha : getEnvironment().strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawLine(strokeStartX, strokeY, strokeEndX, strokeY, strokePaint);
    }

    /**
     * The dot layout was set earlier by layoutWithoutProgress in updateDrawing; only weatherAlpha
     * is given at draw time.
     */
    public void drawDots(DrawCanvas canvas, BoxData data) {
        dotRenderer.drawWeatherIcon(canvas, data, getEnvironment().weatherAlpha);
    }

    public void drawLunarText(DrawCanvas canvas, BoxData data) {
        // Gated on workLeaveAlpha, like drawSolarText. It draws the rest label and a filled circle at
        // the same solarX/solarY anchor.
        String workLeaveText = data.getRestLeaveLabel();
        if (!(getEnvironment().workLeaveAlpha == 0 || TextUtils.isEmpty(workLeaveText))) {
            boolean outsiderCurrentList = getEnvironment().aniVariationWay == AniCaculator.AniVariationWay.YearToMonth && dayState < 0;
            markPaint.setAlpha(outsiderCurrentList ? getEnvironment().workLeaveAlphaDim : getEnvironment().workLeaveAlpha);
            // The circle's centre is one badgeRadius to the right of solarX and one badgeRadius
            // above solarY, then moved by the badge offsets, so it sits above and to the right of
            // the label anchor.
            canvas.drawCircle(solarX + CalendarViewStyle.badgeRadius - CalendarViewStyle.badgeOffsetX, solarY - CalendarViewStyle.badgeRadius + CalendarViewStyle.badgeOffsetY,
                    CalendarViewStyle.badgeRadius, markPaint);
            canvas.drawText(workLeaveText, solarX, solarY, outsiderCurrentList ? altWeekPaint : weekTextPaint);
        }
    }

    /**
     * True when the day has a non-empty event list and eventFlag is 0, or, in beta builds only,
     * when the holidays text is non-empty.
     */
    protected boolean hasEvent() {
        return (getDayData().events != null && !getDayData().events.isEmpty()
                && getEnvironment().eventFlag == 0) || (CalendarHelper.isBetaBuild() && !TextUtils.isEmpty(getDayData().holidays));
    }

    boolean isSelected2() {
        return getDayData().julianDay == getEnvironment().currentIndex;
    }

    /**
     * Difference between the day's julianDay and environment.rowIndex; for example, julianDay 100
     * with rowIndex 103 gives -3.
     */
    int getDayDistance() {
        return getDayData().julianDay - getEnvironment().rowIndex;
    }

    /**
     * Layers are painted in call order, so later ones (badge, labels, rest circle) draw over the
     * ring and the day number; save and restore keep the topOffset translation inside this cell.
     */
    @Override
    public void draw(DrawCanvas canvas) {
        if (!isVisible()) {
            return;
        }
        canvas.save();
        canvas.getCanvas().translate(0, topOffset);
        BoxData data = getDayData();
        drawRing(canvas, data);
        drawDayNumber(canvas, data);
        drawEventText(canvas, data);
        drawStroke(canvas, data);
        drawDots(canvas, data);
        drawBadge(canvas, data);
        drawSolarText(canvas, data);
        drawLunarText(canvas, data);
        canvas.restore();
    }

    /**
     * Must run before updateDrawing, because updateDrawing calls set() on the Paint objects
     * created here.
     */
    @Override
    void updateLayout() {
        CalendarViewStyle styleManager = getEnvironment().dimens;
        normalTextPaint = styleManager.getNormalTextPaint();
        otherMonthPaint = styleManager.getOtherMonthPaint();
        otherMonthLunarPaint = styleManager.getOtherMonthLunarPaint();
        selectedTextPaint = styleManager.getHighlightPaint();
        selectedLunarPaint = styleManager.getMediumDayPaint();
        lunarPaint = styleManager.getLunarPaint();
        outsideLunarPaint = styleManager.getOutsideLunarPaint();
        eventPaint = styleManager.getEventPaint();
        outsideEventPaint = styleManager.getOutsideEventPaint();
        eventTextPaint = new Paint();
        lunarTextPaint = new Paint();
        strokePaint = styleManager.getStrokePaint();
        dotRenderer.loadPaints(styleManager);
        badgeDrawable = styleManager.getBadgeDrawable();
        headerPaint = new Paint();
        weekTextPaint = new Paint();
        altWeekPaint = new Paint();
        markPaint = new Paint();
        ringPaint = styleManager.getRingPaint();
    }

    @Override
    void updateDrawing() {
        BoxExternalEnvironment environment = getEnvironment();
        CalendarViewStyle styleManager = getEnvironment().dimens;
        headerPaint.set(styleManager.getHeaderPaint());
        weekTextPaint.set(styleManager.getWeekTextPaint());
        altWeekPaint.set(styleManager.getAltWeekPaint());
        markPaint.set(styleManager.getMarkPaint());
        // originY is truncated before the paddings are added; for example 10.7 + 4 + 4 gives 18.
        topOffset = (int) environment.originY + environment.paddingTop + environment.paddingBottom;
        dayState = getDayDistance();
        // Picks the main paint. A dayState of 0 uses the highlight paint only when selected during
        // YearToMonth; other days choose between selected and other-month paints, with the "medium
        // day" or lunar variants for days before rowIndex during YearToMonth.
        if (dayState == 0) {
            mainTextPaint = (isSelected2() && getEnvironment().aniVariationWay == AniCaculator.AniVariationWay.YearToMonth) ? selectedTextPaint : normalTextPaint;
        } else {
            mainTextPaint = isSelected2() ? ((getEnvironment().aniVariationWay == AniCaculator.AniVariationWay.YearToMonth && dayState < 0) ? selectedLunarPaint : selectedTextPaint) : ((getEnvironment().aniVariationWay == AniCaculator.AniVariationWay.YearToMonth && dayState < 0) ? otherMonthLunarPaint : otherMonthPaint);
        }
        // During YearToMonth the main paint keeps its own alpha; otherwise it follows
        // environment.alpha, as onPrepare does again later.
        if (environment.aniVariationWay != AniCaculator.AniVariationWay.YearToMonth) {
            mainTextPaint.setAlpha(environment.alpha);
        }
        if (isSelected2()) {
            mainTextPaint.setTextSize(getEnvironment().dayTextSize);
        } else {
            mainTextPaint.setTextSize(getEnvironment().dayTextSize);
        }
        Paint.FontMetrics metrics = mainTextPaint.getFontMetrics();
        // Starts at the horizontal centre of the column: cellWidth * column + originX +
        // halfCellWidth.
        textStartX = environment.cellWidth * getColumn() + environment.originX + environment.halfCellWidth;
        float startY = environment.cellHeight * getRow() + environment.dayTextY;
        // Places the text's vertical centre on startY. Example: ascent -30, descent 8 gives startY
        // + 19 - 8 = startY + 11, so the glyph spans startY-19 to startY+19. rowExtraHeight adds
        // extra spacing per row.
        textBaselineY = startY + (metrics.descent - metrics.ascent) / 2 - metrics.descent + environment.rowExtraHeight * getRow();
        if (dayState < 0) {
            lunarTextPaint.set(outsideLunarPaint);
            eventTextPaint.set(outsideEventPaint);
        } else {
            lunarTextPaint.set(lunarPaint);
            eventTextPaint.set(eventPaint);
        }
        lunarTextPaint.setTextSize(environment.lunarTextSize);
        eventTextPaint.setTextSize(environment.lunarTextSize);
        lunarX = textStartX;
        lunarY = environment.cellHeight * getRow() + environment.endX + environment.rowExtraHeight * getRow();
        strokeStartX = textStartX + environment.endY;
        strokeEndX = textStartX + environment.markerSize;
        // Equals the un-shifted baseline plus the descent, so the stroke lies at the bottom of the
        // glyph box; with ascent -30 and descent 8 it lands startY + 19, which is 8 below the
        // baseline.
        strokeY = environment.cellHeight * getRow() + environment.dayTextY + (metrics.descent - metrics.ascent) / 2 + environment.rowExtraHeight * getRow();
        // Background square of side markerSize, placed markLeft and markTop inside the cell.
        backgroundBounds.left = (int) (environment.cellWidth * getColumn() + environment.originX + environment.markLeft);
        backgroundBounds.top = Math.round(environment.cellHeight * getRow() + environment.markTop + environment.rowExtraHeight * getRow());
        backgroundBounds.right = (int) (environment.cellWidth * getColumn() + environment.originX + (environment.markLeft + environment.markerSize));
        backgroundBounds.bottom = Math.round(environment.cellHeight * getRow() + (environment.markTop + environment.markerSize) + environment.rowExtraHeight * getRow());
        if (isSelected2()) {
            selectedBackground = getDayData().julianDay == environment.rowIndex ? styleManager.getTodayDrawable() : styleManager.getSelectedDrawable();
            // When the selected day equals rowIndex and the style is highlighted, the background
            // grows upward and sideways; the bottom edge stays where it is.
            if (getDayData().julianDay == environment.rowIndex && styleManager.isHighlighted()) {
                backgroundBounds.top -= CalendarViewStyle.todayExtraTop;
                backgroundBounds.left -= CalendarViewStyle.todayExtraSide;
                backgroundBounds.right += CalendarViewStyle.todayExtraSide;
            }
            selectedBackground.setBounds(backgroundBounds);
        }
        boolean showDots = isSelected2() && hasEvent() && environment.dotsEnabled;
        dotRenderer.layoutWithoutProgress(environment, getRow(), getColumn(), showDots ? 2 : 0);
        // Centres a 2*dotRadius square on the cell; for example cellWidth 100, column 2, originX
        // 10 and dotRadius 4 give left 256 and right 264. The cast to int happens before dotRadius
        // is subtracted.
        dotBounds.left = (int) (environment.cellWidth * getColumn() + environment.originX + environment.cellWidth / 2.0f) - CalendarViewStyle.dotRadius;
        dotBounds.top = Math.round(environment.cellHeight * getRow() + environment.eventTop + environment.rowExtraHeight * getRow());
        dotBounds.right = dotBounds.left + CalendarViewStyle.dotRadius * 2;
        dotBounds.bottom = dotBounds.top + CalendarViewStyle.dotRadius * 2;
        // With a null day number, textBounds keeps its previous value, which is an empty rectangle
        // of width 0 the first time.
        if (getDayData().dayGregorian != null) {
            mainTextPaint.getTextBounds(getDayData().dayGregorian, 0, getDayData().dayGregorian.length(), textBounds);
        }
        // Places the solar label solarGap past half the day number's measured width, to the right
        // of textStartX.
        solarX = textStartX + (textBounds.right - textBounds.left) / 2.0f + CalendarViewStyle.solarGap;
        solarY = environment.cellHeight * getRow() + environment.startY + environment.rowExtraHeight * getRow();
        if (isSelected2()) {
            // offsets and ring size follow the month/year transition progress
            float progress = 0;
            // MonthToYear reverses the progress: animProgress 0.25 gives progress 0.75. Any other
            // mode leaves progress at 0, which means no shifts, a zero-size ring and zero alpha.
            if (environment.aniVariationWay == AniCaculator.AniVariationWay.MonthToYear) {
                progress = 1 - environment.animProgress;
            } else if (environment.aniVariationWay == AniCaculator.AniVariationWay.YearToMonth) {
                progress = environment.animProgress;
                mainTextPaint.setTypeface(TextPaintUtil.getWeightTypeface(85));
            }
            // The texts move up and the dot moves down in proportion to progress; strokeY,
            // computed earlier, does not move.
            textBaselineY = textBaselineY - ResourceHolder.paddingLarge * progress;
            solarY = solarY - ResourceHolder.paddingXLarge * progress;
            lunarY = lunarY - ResourceHolder.paddingMedium * progress;
            dotBounds.top += (ResourceHolder.paddingSmall * progress);
            dotBounds.bottom = dotBounds.top + CalendarViewStyle.dotRadius * 2;
            float centerX = environment.cellWidth * getColumn() + environment.originX + environment.centerX;
            float centerY = environment.cellHeight * getRow() + environment.rowExtraHeight * getRow() + environment.dayTextY;
            // The ring is a square of side paddingTiny * progress, centred on the cell's centreX
            // and the dayTextY line.
            ringBounds.left = (int) (centerX - ResourceHolder.paddingTiny / 2 * progress);
            ringBounds.top = (int) (centerY - ResourceHolder.paddingTiny / 2 * progress);
            ringBounds.right = (int) (centerX + ResourceHolder.paddingTiny / 2 * progress);
            ringBounds.bottom = (int) (centerY + ResourceHolder.paddingTiny / 2 * progress);
            ringRadius = ResourceHolder.iconSizeSmall * progress;
            // For example, progress 0.75 gives (int) 191.25, which is 191, for both the ring and
            // the background alpha.
            ringPaint.setAlpha((int) (progress * 255));
            selectedBackground.setAlpha((int) (255 * progress));
        }
    }

    @Override
    void onPrepare() {
        BoxExternalEnvironment environment = getEnvironment();
        // Re-applies alpha before drawing under the same YearToMonth rule as updateDrawing. It
        // is skipped until a main paint has been chosen.
        if (getEnvironment().aniVariationWay != AniCaculator.AniVariationWay.YearToMonth && mainTextPaint != null) {
            mainTextPaint.setAlpha(environment.alpha);
        }

    }

}
