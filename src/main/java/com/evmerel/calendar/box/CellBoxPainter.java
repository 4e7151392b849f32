/*
 * Paints one day cell of a calendar grid on top of the ProgressClipper base. updateLayout pulls
 * shared paints and drawables from the environment's CalendarViewStyle. updateDrawing turns the
 * cell's row, column and day data into text baselines and into badge, icon and circle bounds, and
 * it also lays out a WeatherIconPainter and a BasePainter for the same cell. draw then paints the
 * layers inside a canvas shifted down by the top and bottom padding. updateLayout must run before
 * updateDrawing, because updateDrawing writes into the description, title and icon background
 * paints that updateLayout creates. Once dimens is set, a cell matching neither currentIndex nor
 * previousIndex gets progress -1 and is hidden.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.ArrayList;

import app.drawable.clip.ProgressClipper;
import drawing.DrawCanvas;
import calendar.util.CalendarHelper;
import app.util.CommonUtils;
import app.util.ResourceHolder;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.util.CalendarViewStyle;

public class CellBoxPainter extends ProgressClipper {

    /**
     * Horizontal center of the cell. The date, the title line (labelX) and the subtitle offset all
     * start from it.
     */
    protected float textX;
    protected float titleY;
    protected float subtitleX;
    protected float subtitleY;
    protected float labelX;
    protected float labelY;
    /**
     * Bottom edge of this cell's row in pixels. drawWeather skips weather whose laid-out bottom
     * passes it.
     */
    protected float bottomLimit;

    /**
     * Paint for the date numeral, chosen in updateDrawing from the cell's today, past or future
     * state. Its font metrics give titleY and its text bounds give subtitleX.
     */
    protected Paint textPaint3;
    protected Paint subtitlePaint;
    /**
     * descriptionPaint and titlePaint are this cell's own objects, filled with Paint.set in
     * updateDrawing. Size and alpha changes made to them therefore leave the shared
     * CalendarViewStyle paints untouched.
     */
    protected Paint descriptionPaint;
    protected Paint titlePaint;
    protected Paint labelBackgroundPaint;
    protected Paint labelPaint;
    protected Drawable iconDrawable;

    /**
     * Last measured bounds of the date text. When dayGregorian is null they keep their old value,
     * which is zero width at first.
     */
    protected Rect textBounds = new Rect(0, 0, 0, 0);

    protected Drawable badgeDrawable;
    protected final Rect badgeBounds = new Rect();

    protected Paint headerPaint;
    protected Paint futurePaint;
    protected Paint pastPaint;
    protected Paint normalPaint;
    protected Paint todayPaint;
    protected Paint weekendPaint;
    protected Paint cellPaintAlt;
    protected Paint lightPaint;
    protected Paint strokePaint;
    protected Paint lightStrokePaint;
    protected Paint lunarPaint;
    protected Paint boundaryPaint;
    protected Rect iconBounds = new Rect();
    /**
     * Rounded backdrop centered in the cell. It is ellipsisWidth wide and paddingTiny high, with
     * its top iconSizeMedium below the row top.
     */
    private final Rect circleBounds = new Rect();
    protected Rect cellBounds = new Rect();

    /**
     * Cached getDayOffset(). A negative value means a day before rowIndex and selects the past
     * paints and dim alpha.
     */
    private int offsetFromToday;
    /**
     * Vertical shift applied by draw through canvas translate; it equals paddingTop +
     * paddingBottom.
     */
    private int offsetTop;

    private final WeatherIconPainter weatherPainter = new WeatherIconPainter();
    private final BasePainter festivalPainter = new BasePainter();

    /**
     * min(paddingTiny, cellWidth). It is both the width at which the title line is cut with an
     * ellipsis and the width of circleBounds.
     */
    private float ellipsisWidth;

    private Paint iconBackgroundPaint;

    /**
     * Draws the rounded rect in circleBounds with corner radius iconSizeSmall, then the clipped
     * icon. iconDrawable is null for cells that are neither the currentIndex nor the previousIndex
     * day, so those cells draw nothing here.
     */
    public void drawBackground(DrawCanvas canvas, BoxData data) {

        if (iconDrawable != null && iconBackgroundPaint != null && isInCurrentMonth()) {

            canvas.drawRoundRect(circleBounds.left, circleBounds.top, circleBounds.right, circleBounds.bottom,
                    ResourceHolder.iconSizeSmall, ResourceHolder.iconSizeSmall, iconBackgroundPaint);

            canvas.drawDrawable(iconDrawable);

        }

    }

    public void drawBadge(DrawCanvas canvas, BoxData data) {

        // An eventDotAlpha of 0 turns badges off for every cell, whatever hasBadge() says.
        if (getEnvironment().eventDotAlpha == 0) {
            return;
        }

        // hasBadge reads events, hideEventBadge and holidays at draw time. badgeBounds was fixed
        // by updateDrawing.
        if (hasBadge()) {

            badgeDrawable.setBounds(badgeBounds);
            canvas.drawDrawable(badgeDrawable);
        }
    }

    public void drawExtra(DrawCanvas canvas, BoxData data) {
        // Do nothing by default
    }

    public void drawDate(DrawCanvas canvas, BoxData data) {

        if (isInCurrentMonth()) {

            canvas.drawText(data.dayGregorian, textX, titleY, textPaint3);

        }

    }

    /**
     * The work label sits just right of the date, at the same anchor drawLabel uses. Both are
     * gated by workLeaveAlpha.
     */
    public void drawSubtitle(DrawCanvas canvas, BoxData data) {

        String workLabel = data.getWorkLeaveLabel();

        if (getEnvironment().workLeaveAlpha != 0
                && !TextUtils.isEmpty(workLabel) && isInCurrentMonth()) {

            canvas.drawText(workLabel, subtitleX, subtitleY, subtitlePaint);

        }

    }

    /**
     * A festival name wins while festivalAlpha is non-zero. Otherwise the lunar day is used, but only
     * if secondCalendarAlpha is non-zero. With neither, nothing is drawn.
     */
    public void drawTitle(DrawCanvas canvas, BoxData data) {

        Paint paint = null;
        String label = null;

        if (getEnvironment().festivalAlpha != 0
                && !TextUtils.isEmpty(data.festivalDay)) {

            paint = titlePaint;
            label = data.festivalDay;

        } else if (getEnvironment().secondCalendarAlpha != 0) {

            if (!TextUtils.isEmpty(data.dayLunar)) {

                paint = descriptionPaint;
                label = data.dayLunar;
                // Days before rowIndex get the dim alpha. It is written to the private
                // descriptionPaint copy, so the shared lunar or light paint keeps its alpha.
                descriptionPaint.setAlpha(offsetFromToday < 0
                        ? getEnvironment().secondCalendarAlphaDim
                        : getEnvironment().secondCalendarAlpha);

            } else {

                return;

            }

        } else {

            return;

        }

        // extraText replaces the chosen label but keeps that branch's paint. It is reached only
        // after a festival or lunar branch picked a paint, so with both alphas at 0 it is not
        // drawn.
        if (data.extraText != null && !data.extraText.isEmpty()) {

            label = data.extraText;

        }

        if (isInCurrentMonth()) {

            // The cut is measured with the inherited textPaint, which updateDrawing sizes the same
            // as descriptionPaint and titlePaint. For example, with ellipsisWidth 40 a label
            // measuring 55 px is cut to end in an ellipsis within 40 px.
            canvas.drawText(TextUtils.ellipsize(label, textPaint,
                    ellipsisWidth, TextUtils.TruncateAt.END).toString(),
                    labelX, labelY, paint);

        }

    }

    public void drawWeather(DrawCanvas canvas, BoxData data) {

        // Skips past days (offset below zero) and weather whose bottom would pass below this row.
        // weatherAlpha is handed on, and the painter returns at 0.
        if (getDayOffset() < 0 || weatherPainter.bottom > bottomLimit) {
            return;
        }

        weatherPainter.drawWeatherIcon(canvas, data,
                getEnvironment().weatherAlpha);

    }

    public void drawLabel(DrawCanvas canvas, BoxData data) {

        String label = data.getRestLeaveLabel();

        if (getEnvironment().workLeaveAlpha != 0
                && !TextUtils.isEmpty(label) && isInCurrentMonth()) {

            // The dot's center is moved from the label anchor by DOT_RADIUS right and up,
            // corrected by DOT_SHIFT_X and DOT_SHIFT_Y. It is drawn before the text so the label
            // lies over it.
            canvas.drawCircle(subtitleX + CalendarViewStyle.DOT_RADIUS - CalendarViewStyle.DOT_SHIFT_X,
                    subtitleY - CalendarViewStyle.DOT_RADIUS + CalendarViewStyle.DOT_SHIFT_Y,
                    CalendarViewStyle.DOT_RADIUS, labelBackgroundPaint);

            canvas.drawText(label, subtitleX, subtitleY, labelPaint);

        }

    }

    /**
     * Events count only while hideEventBadge is 0. Holiday text also counts when
     * CalendarHelper.isBetaBuild() returns true. updateDrawing uses the result to pick the weather
     * shift state.
     */
    protected boolean hasBadge() {

        ArrayList events = getDayData().events;

        if (events != null && !events.isEmpty() && getEnvironment().hideEventBadge == 0) {
            return true;
        }

        if (CalendarHelper.isBetaBuild() && !TextUtils.isEmpty(getDayData().holidays)) {
            return true;
        }

        return false;

    }

    boolean isSelectedMonth() {
        return getDayData().julianDay == getEnvironment().previousIndex;
    }

    /**
     * With no calendarConfig every cell counts as in month. Otherwise the shared env.animator is
     * set to this cell's julianDay and its month is compared with the config time's month, so each
     * call overwrites the animator's day.
     */
    boolean isInCurrentMonth() {

        CalendarController config = getEnvironment().calendarConfig;

        if (config == null) {
            return true;
        }

        getEnvironment().animator.setJulianDay(getDayData().julianDay);

        return getEnvironment().animator.getMonth() == getEnvironment().calendarConfig
                .getTime().getMonth();

    }

    boolean isToday() {
        return getDayData().julianDay == getEnvironment().currentIndex;
    }

    /**
     * Signed distance in days from rowIndex: 0 is the rowIndex day and negative is earlier. For
     * example, julianDay 100 with rowIndex 102 gives -2, which uses the past paints.
     */
    int getDayOffset() {
        return getDayData().julianDay - getEnvironment().rowIndex;
    }

    @Override
    public void draw(DrawCanvas canvas) {

        if (!isVisible()) {
            return;
        }

        canvas.save();

        // The translate sits between save and restore, so every coordinate computed in
        // updateDrawing is measured below the paddingTop+paddingBottom offset.
        canvas.getCanvas().translate(0, offsetTop);

        BoxData data = getDayData();

        // Background goes first so the date and text layers paint over the rounded backdrop and
        // icon.
        drawBackground(canvas, data);

        drawDate(canvas, data);
        drawTitle(canvas, data);
        drawBadge(canvas, data);
        drawSubtitle(canvas, data);
        drawLabel(canvas, data);

        drawWeather(canvas, data);

        drawExtra(canvas, data);

        canvas.restore();

    }

    @Override
    void updateLayout() {

        CalendarViewStyle dimens = getEnvironment().dimens;
        if(dimens == null){
            // Without dimens nothing is loaded and the paint fields keep their previous values,
            // which are null on the first call.
            return;
        }
        futurePaint = dimens.getFuturePaint();
        pastPaint = dimens.getPastPaint();
        normalPaint = dimens.getNormalPaint();
        headerPaint = dimens.getHeaderPaint();
        todayPaint = dimens.getTodayPaint();
        weekendPaint = dimens.getWeekendPaint();
        cellPaintAlt = dimens.getCellPaintAlt();
        lightPaint = dimens.getLightPaint();
        lunarPaint = dimens.getLunarPaint();
        lightStrokePaint = dimens.getLightStrokePaint();
        strokePaint = dimens.getStrokePaint();
        badgeDrawable = dimens.getBadgeDrawable();

        boundaryPaint = dimens.getBoundaryPaint();

        weatherPainter.loadPaints(dimens);
        festivalPainter.initPaints(dimens);

        // Fresh paints owned by this cell; updateDrawing copies shared paints into them before
        // resizing.
        descriptionPaint = new Paint();
        titlePaint = new Paint();

        iconBackgroundPaint = new Paint();
        // Color only here. The alpha is set from progress in updateDrawing.
        iconBackgroundPaint.setColor(ResourceHolder.textColorDefault);

    }

    @Override
    void updateDrawing() {

        final BoxExternalEnvironment env = getEnvironment();

        // progress is env.scale for the currentIndex and previousIndex days and -1 otherwise. It
        // drives every animated offset below and the final visibility.
        if (isToday() || isSelectedMonth()) {
            progress = env.scale;
        } else {
            progress = -1;
        }

        CalendarViewStyle dimens = getEnvironment().dimens;
        // Stopping here leaves progress updated but setVisible uncalled, so visibility keeps its
        // last value.
        if(dimens == null){
            return;
        }

        offsetTop = env.paddingTop + env.paddingBottom;

        ellipsisWidth = Math.min(ResourceHolder.paddingTiny,
                env.cellWidth);

        // The row pitch is cellHeight + rowExtraHeight. For example, cellHeight 80 and extra 4.4
        // round to 84, so row 2 gets bottomLimit 252.
        int bottom = Math.round(env.cellHeight + env.rowExtraHeight);
        bottomLimit = bottom * (getRow() + 1);

        cellBounds.left = (int) ((getColumn() * env.cellWidth) + env.originX);
        // Rows are stacked at pitch cellHeight + rowExtraHeight. For example, row 2 with
        // cellHeight 80 and extra 4 spans 168 to 252.
        cellBounds.top = Math.round((getRow() * env.cellHeight)
                + env.rowExtraHeight * getRow());
        cellBounds.right = (int) (cellBounds.left + env.cellWidth);
        cellBounds.bottom = Math
                .round(cellBounds.top + env.cellHeight + env.rowExtraHeight);

        subtitlePaint = dimens.getSubtitlePaint();
        labelPaint = dimens.getLabelPaint();
        labelBackgroundPaint = dimens.getLabelBackgroundPaint();

        offsetFromToday = getDayOffset();

        // For the currentIndex day the date paint is the header paint at offset 0, the weekend
        // paint before rowIndex, and the today paint after. Each is passed through
        // interpolateTextSize with dayTextSize as both sizes.
        if (isToday()) {

            if (offsetFromToday == 0) {

                textPaint3 = interpolateTextSize(headerPaint,
                        env.dayTextSize, env.dayTextSize);

            } else if (offsetFromToday < 0) {

                textPaint3 = interpolateTextSize(weekendPaint,
                        env.dayTextSize, env.dayTextSize);

                subtitlePaint = dimens.getPastSubtitlePaint();

                labelBackgroundPaint = dimens.getPastLabelBackgroundPaint();

                labelPaint = dimens.getPastLabelPaint();

            } else {

                textPaint3 = interpolateTextSize(todayPaint,
                        env.dayTextSize, env.dayTextSize);

            }

        } else {

            Paint paint;

            if (offsetFromToday == 0) {

                paint = normalPaint;

            } else if (offsetFromToday < 0) {

                paint = pastPaint;

                subtitlePaint = dimens.getPastSubtitlePaint();

                labelBackgroundPaint = dimens.getPastLabelBackgroundPaint();

                labelPaint = dimens.getPastLabelPaint();

            } else {

                paint = futurePaint;

            }

            // Only the previousIndex day goes through interpolateTextSize. Other cells use the
            // state paint as it is.
            if (isSelectedMonth()) {

                textPaint3 = interpolateTextSize(paint,
                        env.dayTextSize, env.dayTextSize);

            } else {

                textPaint3 = paint;

            }

        }

        final Paint.FontMetrics metrics = textPaint3.getFontMetrics();

        // For example, column 3 with cellWidth 100, originX 10 and halfCellWidth 50 gives 360.
        textX = (getColumn() * env.cellWidth) + env.originX
                + env.halfCellWidth;

        float textY = (getRow() * env.cellHeight) + env.dayTextY;

        // Centers the glyph box on textY. For example, ascent -30 and descent 8 give (38 / 2) - 8
        // = 11, so the baseline lies 11 px below textY.
        float baseTitleY = textY + (metrics.descent - metrics.ascent) / 2 - metrics.descent
                + env.rowExtraHeight * getRow();

        // Past days use their own description and title paints
        if (offsetFromToday < 0) {

            descriptionPaint.set(lunarPaint);
            titlePaint.set(strokePaint);

        } else {
            descriptionPaint.set(lightPaint);
            titlePaint.set(lightStrokePaint);
        }

        labelX = textX;
        float baseLabelY = (getRow() * env.cellHeight) + env.secondLineTop
                + env.rowExtraHeight * getRow();

        // All three paints get the same size, from CommonUtils.scaleFontSize(context, 4,
        // lunarTextSize). applyDimension with COMPLEX_UNIT_PX returns that value unchanged, and
        // textPaint must match so the ellipsis width in drawTitle is measured at the drawn size.
        descriptionPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,CommonUtils.scaleFontSize(
                        getEnvironment().dimens.getContext(), 4, getEnvironment().lunarTextSize),
                getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,CommonUtils.scaleFontSize(
                        getEnvironment().dimens.getContext(), 4, getEnvironment().lunarTextSize),
                getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));
        titlePaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,CommonUtils.scaleFontSize(
                        getEnvironment().dimens.getContext(), 4, getEnvironment().lunarTextSize),
                getEnvironment().dimens.getContext().getResources().getDisplayMetrics()));

        // A 2 * ICON_RADIUS square, horizontally centered in the cell, with its top eventTop below
        // the row top.
        badgeBounds.left = (int) (((getColumn() * env.cellWidth)
                + env.originX) + env.cellWidth / 2)
                - CalendarViewStyle.ICON_RADIUS;
        badgeBounds.top = Math.round((getRow() * env.cellHeight)
                + env.eventTop + env.rowExtraHeight * getRow());
        badgeBounds.right = badgeBounds.left + CalendarViewStyle.ICON_RADIUS * 2;
        badgeBounds.bottom = badgeBounds.top + CalendarViewStyle.ICON_RADIUS * 2;

        String dayGregorian = getDayData().dayGregorian;

        if (dayGregorian != null) {
            textPaint3.getTextBounds(dayGregorian, 0, dayGregorian.length(),
                    textBounds);
        }

        // Places the subtitle just past the right half of the date text. For example, a date 24 px
        // wide with TITLE_GAP 4 puts it at textX + 16.
        subtitleX = textX + (textBounds.right - textBounds.left) / 2.f
                + CalendarViewStyle.TITLE_GAP;

        subtitleY = (getRow() * env.cellHeight) + env.iconCenterY
                + env.rowExtraHeight * getRow();

        // A markerSize square offset by markLeft and markTop from the cell's top-left corner.
        iconBounds.left = (int) (((getColumn() * env.cellWidth)
                + env.originX) + env.markLeft);
        iconBounds.top = Math.round((getRow() * env.cellHeight) + env.markTop
                + env.rowExtraHeight * getRow());
        iconBounds.right = (int) ((getColumn() * env.cellWidth)
                + env.originX + (env.markLeft + env.markerSize));
        iconBounds.bottom = Math
                .round((getRow() * env.cellHeight) + (env.markTop + env.markerSize)
                        + env.rowExtraHeight * getRow());

        // circle bounds
        circleBounds.left = (int) (env.originX
                + env.cellWidth * ((2 * getColumn() + 1) / 2f) - ellipsisWidth / 2);
        circleBounds.top = Math
                .round((getRow() * env.cellHeight) + env.rowExtraHeight * getRow() + ResourceHolder.iconSizeMedium);
        circleBounds.right = circleBounds.left + (int) ellipsisWidth;
        circleBounds.bottom = circleBounds.top + ResourceHolder.paddingTiny;


        // Weather shift state passed to weatherPainter.layout: 0 means no shift, 2 means shift
        // with progress, and 1 means shift with 1 - progress.
        int state = 0;

        // Clip icon
        if (isToday()) {

            if (hasBadge() && getEnvironment().showCourseBadge) {
                state = 2;
            }

            // On the rowIndex day the selected drawable is used. With selectedFlag its bounds grow
            // by BADGE_OFFSET_X on each side and by BADGE_OFFSET_Y upward, while the bottom stays
            // put.
            if (getDayData().julianDay == getEnvironment().rowIndex) {

                iconDrawable = dimens.getSelectedBadgeDrawable(getEnvironment().selectedFlag);

                if (getEnvironment().selectedFlag) {
                    iconBounds.top -= CalendarViewStyle.BADGE_OFFSET_Y;
                    iconBounds.left -= CalendarViewStyle.BADGE_OFFSET_X;
                    iconBounds.right += CalendarViewStyle.BADGE_OFFSET_X;
                }

            } else {

                iconDrawable = dimens.getDefaultBadgeDrawable();

            }

            iconDrawable = clipDrawable(iconDrawable, iconBounds, 0,
                    1);

            // For example, progress 0.5 gives alpha 127.
            iconBackgroundPaint.setAlpha((int) (255 * progress));

            // Text slides up as progress grows. For example, progress 0.25 with paddingLarge 20
            // puts titleY 5 px above its base.
            titleY = baseTitleY - ResourceHolder.paddingLarge * progress;
            subtitleY -= ResourceHolder.paddingXLarge * progress;
            labelY = baseLabelY - ResourceHolder.paddingMedium * progress;

            // The badge moves down by paddingSmall * progress, the same amount weatherPainter adds
            // for state 2, so the two stay aligned.
            badgeBounds.top += (int) (ResourceHolder.paddingSmall * progress);
            badgeBounds.bottom = badgeBounds.top + CalendarViewStyle.ICON_RADIUS * 2;

        } else if (isSelectedMonth()) {

            if (hasBadge() && getEnvironment().showCourseBadge) {
                state = 1;
            }

            if (getDayData().julianDay == getEnvironment().rowIndex) {

                iconDrawable = dimens.getSelectedBadgeDrawable(getEnvironment().selectedFlag);

                if (getEnvironment().selectedFlag) {
                    iconBounds.top -= CalendarViewStyle.BADGE_OFFSET_Y;
                    iconBounds.left -= CalendarViewStyle.BADGE_OFFSET_X;
                    iconBounds.right += CalendarViewStyle.BADGE_OFFSET_X;
                }

            } else if (getDayData().julianDay == getEnvironment().pressedIndex) {

                // The pressed drawable goes to the pressedIndex day and grows the same way while
                // pressed is true.
                iconDrawable = dimens.getPressedBadgeDrawable(getEnvironment().pressed);

                if (getEnvironment().pressed) {
                    iconBounds.top -= CalendarViewStyle.BADGE_OFFSET_Y;
                    iconBounds.left -= CalendarViewStyle.BADGE_OFFSET_X;
                    iconBounds.right += CalendarViewStyle.BADGE_OFFSET_X;
                }

            } else {

                iconDrawable = dimens.getAltBadgeDrawable();

            }

            // The last two arguments are swapped compared with the currentIndex branch, and every
            // offset below uses 1 - progress.
            iconDrawable = clipDrawable(iconDrawable, iconBounds, 1,
                    0);

            // Mirror of the other branch. For example, progress 0.25 gives alpha 191 and moves
            // titleY 15 px up with paddingLarge 20.
            iconBackgroundPaint.setAlpha((int) (255 * (1 - progress)));

            titleY = baseTitleY - ResourceHolder.paddingLarge * (1 - progress);
            subtitleY -= ResourceHolder.paddingXLarge * (1 - progress);
            labelY = baseLabelY - ResourceHolder.paddingMedium * (1 - progress);

            badgeBounds.top += (int) (ResourceHolder.paddingSmall * (1 - progress));
            badgeBounds.bottom = badgeBounds.top + CalendarViewStyle.ICON_RADIUS * 2;

        } else {
            // A null icon makes drawBackground skip both the backdrop and the icon.
            iconDrawable = null;
        }

        // Layout the weather
        weatherPainter.layout(env, getRow(), getColumn(), progress, state);

        // Update the layout for the festival
        festivalPainter.updateBounds(env, getRow(), getColumn(),
                offsetFromToday > 0 && !isInCurrentMonth(), this);

        // Hides every cell whose progress is -1, that is, any day other than the currentIndex and
        // previousIndex days.
        setVisible(progress == -1 ? false : true);

    }

}
