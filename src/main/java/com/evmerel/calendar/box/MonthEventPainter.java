/*
 * Draws a month grid's event layer row by row: multi-day event bars with wrapped titles and a "+N"
 * overflow label per day, or, in a small window, only a marker for each occupied day. drawEvents
 * is the entry point; it reads each row's MonthWeekRow from the MonthEventsLayer and passes bars
 * to drawEventRect and labels to drawLabel from the base class. initPaints must run first. The
 * text paint configs are shared between events and get their colour and paddings reset for every
 * bar before its title is drawn.
 */
package com.evmerel.calendar.box;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.month.MonthEvent;
import com.evmerel.calendar.month.MonthEventsLayer;
import com.evmerel.calendar.month.MonthEventsLayer.MonthWeekRow;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.util.TextLayoutUtils.TextPaintConfig;
import com.torviria.core.utils.DensityUtils;

import app.util.ColorUtils;
import drawing.DrawCanvas;

import java.util.ArrayList;

public class MonthEventPainter extends BasePainter {
    TextPaintConfig selectedTextPaint2;
    TextPaintConfig titlePaint;
    TextPaintConfig normalTextPaint;
    private Drawable selectedBackground;

    @Override
    void initPaints(CalendarViewStyle dimens) {
        super.initPaints(dimens);
        titlePaint = dimens.getRightAlignedLabel();
        selectedTextPaint2 = dimens.getCenteredBoldLabel();
        normalTextPaint = dimens.getBoldLabel();
        // Widens the insets by the event margins: dotPaddingX is the left inset and dotPaddingY
        // the right inset used in drawEventBars.
        dotPaddingX = CalendarViewStyle.eventInnerPadding + CalendarViewStyle.eventMarginStart;
        dotPaddingY = CalendarViewStyle.eventInnerPadding + CalendarViewStyle.eventMarginEnd;
        selectedBackground = dimens.getSelectedDrawable();
    }

    private void drawEventBars(DrawCanvas canvas, BoxExternalEnvironment environment, int row, ArrayList events, int startDay, int contentAlpha) {
        Rect rect = new Rect();
        int eventCount = events.size();
        // Each row is one cell plus rowExtraHeight tall: with cellHeight 100, rowExtraHeight 20
        // and rowContentTop 30, row 2 starts at 270.
        float rowTop = (environment.cellHeight + environment.rowExtraHeight) * row + CalendarViewStyle.rowContentTop;

        for (int i = 0; i < eventCount; i++) {
            MonthEvent event = (MonthEvent) events.get(i);
            if (event.isVisible()) {
                // The bar spans its start to end column inclusive, so originX 0, cellWidth 100 and
                // columns 1 to 3 give left 100 and right 400. Each layer moves the bar down by one
                // bar height plus the gap.
                rect.left = (int) (environment.originX + environment.cellWidth * event.getStartColumn());
                rect.right = (int) (environment.originX + environment.cellWidth * (event.getEndColumn() + 1));
                rect.top = Math.round(rowTop
                        + (CalendarViewStyle.eventBarHeight + CalendarViewStyle.eventBarGap) * event.getLayer());
                rect.bottom = rect.top + CalendarViewStyle.eventBarHeight;
                // An expanded event takes the height of two bars plus the gap between them.
                if (event.isExpanded()) {
                    rect.bottom += CalendarViewStyle.eventBarHeight + CalendarViewStyle.eventBarGap;
                }
                int noLeftRounded = rect.left;
                int noRightRounded = rect.right;
                boolean isNotLefRound = event.isLeftSquare() || event.isRightSquare();
                // The event's end julian day is compared with environment.rowIndex to choose the
                // bright or dimmed look for both bar and text.
                boolean isFutureEvent = event.getEndJulianDay() >= environment.rowIndex;
                // The stored bounds cover the full cell span, before the insets applied for
                // drawing.
                event.setBounds(rect.left, rect.top, rect.right, rect.bottom);
                drawEventRect(canvas, isNotLefRound, isFutureEvent, event.getColor(),
                        rect.left + dotPaddingX, rect.top,
                        rect.right - dotPaddingY, rect.bottom, contentAlpha);

                // 其中留白
                rect.right = noRightRounded - dotPaddingY - cellPaddingY;
                rect.left = noLeftRounded + dotPaddingX + cellPaddingX;

                // 绘制文字
                TextPaintConfig textPaint;
                if (isFutureEvent) {
                    textPaint = selectedTextPaint2;
                    textPaint.setColor(ColorUtils.withAlpha(event.getColor(), contentAlpha));
                } else {
                    textPaint = normalTextPaint;
                    textPaint.setColor(ColorUtils.withDimmedAlpha(event.getColor(), contentAlpha));
                }

                // The shared config still holds padding from the previous event, so both paddings
                // are set for each event. Expanded bars get a 4 dp top margin and a middle padding
                // of the height left after both margins and twice the font offset, never below 0.
                if (event.isExpanded()) {
                    int margin = DensityUtils.dp2Px(4);
                    textPaint.setTopPadding(margin);
                    textPaint.setMiddlePadding(
                            Math.max(
                                    0,
                                    rect.height() - margin * 2
                                            - TextLayoutUtils.getFontOffset(textPaint.getPaint().getFontMetrics()) * 2
                            )
                    );
                } else {
                    // A single bar centres one line vertically: a bar height of 20 and a line
                    // height of 14 give a top padding of 3.
                    textPaint.setTopPadding(0);
                    textPaint.setTopPadding(
                            (CalendarViewStyle.eventBarHeight - textPaint.getLineHeight(true, true)) / 2f
                    );
                    textPaint.setMiddlePadding(CalendarViewStyle.eventTitleHeight);
                }
                TextLayoutUtils.drawWrappedText(canvas, textPaint, null, rect, event.getTitle2());
            }
        }
    }

    /**
     * Draws the "+N" count for one day in the bar slot given by line, inset by the event margins,
     * with the baseline centred on the slot's middle; a count below 1 draws nothing.
     */
    private void drawMoreCount(DrawCanvas canvas, BoxExternalEnvironment ee, int row, int line, int column,
                               int eventCount, int startDay, int contentAlpha) {
        if (eventCount < 1) {
            return;
        }

        boolean isFutureEvent = startDay >= ee.rowIndex;
        String text = "+" + eventCount;

        float rowTop = (ee.cellHeight + ee.rowExtraHeight) * row + CalendarViewStyle.rowContentTop;
        float left = ee.originX + ee.cellWidth * column + CalendarViewStyle.eventMarginStart;
        float right = ee.originX + ee.cellWidth * (column + 1) - CalendarViewStyle.eventMarginEnd;
        float top = rowTop + (CalendarViewStyle.eventBarHeight + CalendarViewStyle.eventBarGap) * line;
        float bottom = top + CalendarViewStyle.eventBarHeight;
        float mid = (top + (bottom - top) / 2);
        float baseline = TextLayoutUtils.getCenteredY(basicTextPaint.getFontMetrics(), mid);

        // drawLabel receives the negation, so a start day at or after rowIndex picks
        // lightTextPaint and an earlier one selectedTextPaint.
        drawLabel(canvas, text, left, top, right, bottom, baseline, !isFutureEvent, contentAlpha);
    }

    /**
     * Places a square of side twice todayRadius, centred horizontally in each occupied day's cell
     * and starting two radii below the row's content top. With originX 0, cellWidth 100, column 1
     * and radius 10 it spans x 140 to 160. The one drawable is given new bounds and drawn for each
     * day.
     */
    public void drawTodayBackground(DrawCanvas canvas, BoxExternalEnvironment environment,
                                    int rowIndex, MonthWeekRow rowData) {
        Rect rect = new Rect();
        for (int i = 0; i < 7; i++) {
            if (rowData.isDayOccupied(i)) {
                rect.left = (int) (environment.originX + environment.cellWidth * i + environment.cellWidth / 2)
                        - CalendarViewStyle.todayRadius;
                rect.right = rect.left + CalendarViewStyle.todayRadius * 2;
                rect.top = Math.round((environment.cellHeight + environment.rowExtraHeight) * rowIndex) + CalendarViewStyle.rowContentTop
                        + CalendarViewStyle.todayRadius * 2;
                rect.bottom = rect.top + CalendarViewStyle.todayRadius * 2;
                selectedBackground.setBounds(rect);
                canvas.drawDrawable(selectedBackground);
            }
        }
    }

    public void drawEvents(int rowCount, DrawCanvas canvas, BoxExternalEnvironment environment,
                           MonthEventsLayer eventsLayer, int contentAlpha) {
        // Only a MainActivity in the small-window screen style takes this branch; without a
        // fragment, or with any other activity, the full layer is drawn.
        Fragment fragment = environment.fragment;
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof MainActivity
                    && ((MainActivity) activity).getScreenStyle() == ScreenUtils.ScreenStyle.SmallWindow) {
                for (int row = 0; row < rowCount; row++) {
                    MonthWeekRow rowData = eventsLayer.getRowData(row);
                    if (rowData != null) {
                        drawTodayBackground(canvas, environment, row, rowData);
                    }
                }
                return;
            }
        }
        for (int row = 0; row < rowCount; row++) {
            MonthWeekRow rowData = eventsLayer.getRowData(row);
            if (rowData != null) {
                int weekStartDay = eventsLayer.getRowStart(row);
                drawEventBars(canvas, environment, row, rowData.getVisibleEvents(), weekStartDay, contentAlpha);

                for (int column = 0; column < 7; column++) {
                    drawMoreCount(canvas, environment, row, rowData.getMaxRows()[column], column,
                            rowData.getDayEventCounts()[column], weekStartDay, contentAlpha);

                    // weekStartDay advances per column, so with a row start of 100 the seven
                    // columns are handled as days 100 to 106.
                    weekStartDay++;
                }
            }
        }
    }
}
