/*
 * Draws an animated six-row by seven-column month grid that morphs between an expanded layout
 * (animProgress 1, rows cellHeight tall) and a collapsed layout (animProgress 0, rows as tall as
 * the activity's getRowHeight()). Most y positions blend the two layouts as expanded *
 * animProgress + collapsed * (1 - animProgress). Callers first set the settings fragment and
 * selected time, then onDraw walks all 42 cells and sends each one to a leading, current-month or
 * trailing cell painter. Those painters share the interpolation state, the static layout values
 * and the paints taken from the activity's style, and call back into event-bar drawing and the
 * subclass hooks.
 */
package com.evmerel.calendar.month;

import com.evmerel.calendar.Utils;
import calendar.util.CalendarHelper;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.canvas.CanvasHelper;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import restday.RestDayManager;
import com.evmerel.calendar.util.DimenConfig;
import com.evmerel.calendar.util.LogUtil;
import com.evmerel.calendar.util.ScreenUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The context passed in must be a MainActivity, because the constructor casts it. Nothing is
 * painted until a subclass sets ready and gridHeightFloat. A subclass supplies the overlay, the
 * per-cell extras and the starting day counter.
 */
public abstract class BaseMonthGridAniView extends RtlAdaptedView {
    protected final String TAG = "MonthGridAniView";
    /**
     * Six rows of seven days; drawEventsForDay only draws when cellEvents holds exactly this many
     * lists.
     */
    protected final int CELL_COUNT = 42;
    protected int cellWidth;
    protected int cellHeight;
    protected int gridWidth;
    protected int gridHeight;
    protected float gridHeightFloat;
    /**
     * One event list per cell, indexed row * 7 + column. A null or empty inner list means nothing
     * is drawn for that cell.
     */
    protected ArrayList<ArrayList<Event>> cellEvents = new ArrayList();
    protected CalendarSettings fragment;
    protected boolean ready = false;
    /**
     * Zero-based grid row that holds the month's last day, as found by setSelectedTime.
     */
    protected int lastRowIndex;
    /**
     * How far trailing cells are pushed down, in cell heights, at animProgress 0; see
     * setSelectedTime for how it is counted.
     */
    protected int trailingWeekRows;
    /**
     * 1 draws the fully expanded grid and 0 the collapsed one. Several fades assume that values
     * between 0.5 and 1 are the visible range for bars and labels.
     */
    protected float animProgress = 1f;
    protected MainActivity activity;
    /**
     * Indexed [row][column]. It may be null, and so may single entries; every cell painter checks
     * both before drawing.
     */
    protected String[][] lunarTexts = (String[][])null;
    protected CalendarTime selectedDate = new CalendarTime();
    /**
     * Julian day of the grid's first cell, found by setSelectedTime and used by onDraw to seed
     * cursorDate.
     */
    protected int selectedDayOffset;
    /**
     * Reused on every frame as the date of the cell being drawn, so that onDraw creates no
     * CalendarTime objects.
     */
    protected CalendarTime cursorDate = new CalendarTime();
    /**
     * Week number of the first day of the selected month; getCellDay counts week labels from it.
     */
    protected int todayOffset = -1;
    /**
     * Number of cells in the month's last row that belong to the month, e.g. 3 when the last day
     * is in column 2.
     */
    protected int firstColumnOffset = 0;
    protected MonthDisplayHelper monthHelper;
    /**
     * Uses the default locale, so day and week numbers come out in that locale's digits.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * These statics are shared by every instance. onDraw recomputes gridStartX and markerSize at
     * the start of each frame, before any cell uses them.
     */
    protected static int extraOffset;
    protected static int gridStartX;
    protected static int markerSize;

    protected Paint normalTextPaint;
    protected Paint restDayTextPaint;
    protected Paint lunarTextPaint;
    protected Paint restDayLunarPaint;
    protected Paint selectedTextPaint;
    protected Paint selectedLunarPaint;
    protected Paint lunarLabelPaint;
    protected Paint highlightLabelPaint;
    protected Paint weekLabelPaint;
    protected TextPaint eventTextPaint;
    protected TextPaint eventTextAltPaint;
    protected Paint numberPaint;
    protected Paint lunarTextAltPaint;
    protected Paint selectedDimPaint;
    protected Paint selectedLunarDimPaint;
    protected TextPaint eventCountPaint;

    protected Drawable extraBg;
    protected Drawable eventMarkerBg;

    protected Drawable todayBg;

    protected Drawable singleStartBg;
    protected Drawable singleStartBgAlt;
    protected Drawable singleEndBg;
    protected Drawable singleEndBgAlt;

    protected Drawable rangeStartBg;
    protected Drawable rangeStartBgAlt;
    protected Drawable rangeMiddleLeftBg;
    protected Drawable rangeMiddleLeftBgAlt;
    protected Drawable rangeEndBg;
    protected Drawable rangeEndBgAlt;
    protected Drawable rangeMiddleRightBg;
    protected Drawable rangeMiddleRightBgAlt;

    protected Drawable labelStartBg;
    protected Drawable labelStartBgAlt;
    protected Drawable labelEndBg;
    protected Drawable labelEndBgAlt;

    /**
     * DimenConfig is initialised before reloadThemeDrawables, so the dimension values read during
     * drawing exist before the first frame.
     */
    public BaseMonthGridAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DimenConfig.init(getContext());
        this.activity = (MainActivity)context;
        this.reloadThemeDrawables();
    }

    /**
     * Reloads drawables and paints after a configuration change, so the grid picks up the style
     * the activity now supplies.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.reloadThemeDrawables();
    }

    /**
     * Copies every background drawable and paint out of the activity's current calendar style into
     * fields. The draw methods then reach them directly and pick the normal or Alt variant per
     * cell.
     */
    protected void reloadThemeDrawables() {
        ScreenUtils.applyViewStyle(this, 0);
        rangeStartBg = activity.getCalendarViewStyle().getRangeStartBg();
        rangeStartBgAlt = activity.getCalendarViewStyle().getRangeStartBgAlt();
        rangeMiddleLeftBg = activity.getCalendarViewStyle().getRangeMiddleLeftBg();
        rangeMiddleLeftBgAlt = activity.getCalendarViewStyle().getRangeMiddleLeftBgAlt();
        rangeEndBg = activity.getCalendarViewStyle().getRangeEndBg();
        rangeEndBgAlt = activity.getCalendarViewStyle().getRangeEndBgAlt();
        rangeMiddleRightBg = activity.getCalendarViewStyle().getRangeMiddleRightBg();
        rangeMiddleRightBgAlt = activity.getCalendarViewStyle().getRangeMiddleRightBgAlt();
        singleStartBg = activity.getCalendarViewStyle().getSingleStartBg();
        singleStartBgAlt = activity.getCalendarViewStyle().getSingleStartBgAlt();
        singleEndBg = activity.getCalendarViewStyle().getSingleEndBg();
        singleEndBgAlt = activity.getCalendarViewStyle().getSingleEndBgAlt();
        labelStartBg = activity.getCalendarViewStyle().getLabelStartBg();
        labelStartBgAlt = activity.getCalendarViewStyle().getLabelStartBgAlt();
        labelEndBg = activity.getCalendarViewStyle().getLabelEndBg();
        labelEndBgAlt = activity.getCalendarViewStyle().getLabelEndBgAlt();
        this.todayBg = activity.getCalendarViewStyle().getTodayBg();
        this.eventMarkerBg = activity.getCalendarViewStyle().getEventMarkerBg();
        this.normalTextPaint = activity.getCalendarViewStyle().getNormalTextPaint();
        this.restDayTextPaint = activity.getCalendarViewStyle().getRestDayTextPaint();
        this.lunarTextPaint = activity.getCalendarViewStyle().getLunarTextPaint();
        this.restDayLunarPaint = activity.getCalendarViewStyle().getRestDayLunarPaint();
        this.selectedTextPaint = activity.getCalendarViewStyle().getSelectedTextPaint();
        this.selectedLunarPaint = activity.getCalendarViewStyle().getSelectedLunarPaint();
        this.lunarLabelPaint = activity.getCalendarViewStyle().getLunarLabelPaint();
        this.highlightLabelPaint = activity.getCalendarViewStyle().getHighlightLabelPaint();
        this.weekLabelPaint = activity.getCalendarViewStyle().getWeekLabelPaint();
        this.eventTextPaint = activity.getCalendarViewStyle().getEventTextPaint();
        this.eventTextAltPaint = activity.getCalendarViewStyle().getEventTextAltPaint();
        this.eventCountPaint = activity.getCalendarViewStyle().getEventCountPaint();
        this.numberPaint = activity.getCalendarViewStyle().getNumberPaint();
        this.lunarTextAltPaint = activity.getCalendarViewStyle().getLunarTextAltPaint();
        this.selectedDimPaint = activity.getCalendarViewStyle().getSelectedDimPaint();
        this.selectedLunarDimPaint = activity.getCalendarViewStyle().getSelectedLunarDimPaint();
    }

    /**
     * Cell sizes use integer division, so leftover pixels are dropped. For example, width 1080
     * with 20 + 20 padding gives (1080 - 40) / 7 = 148, and height 900 gives 150 per row.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.gridWidth = this.getMeasuredWidth();
        this.gridHeight = this.getMeasuredHeight();
        this.cellWidth = (this.gridWidth - DimenConfig.gridPaddingStart - DimenConfig.gridPaddingEnd) / 7;
        this.cellHeight = this.gridHeight / 6;
    }

    /**
     * Paints nothing until ready is true. The CanvasHelper is bound to this frame's canvas at the
     * start and unbound at the end, so it never holds a canvas between frames.
     */
    protected void onDraw(Canvas canvas) {
        if (this.ready) {
            canvasHelper.setCanvas(canvas);
            // The grid starts after the week-number column when one is shown, otherwise after the
            // start padding; drawDateLabels centres labels at half this width.
            if (this.fragment.showWeekNumber) {
                gridStartX = DimenConfig.weekColumnWidth;
            } else {
                gridStartX = DimenConfig.gridPaddingStart;
            }
            // Blends between the two marker sizes. With expanded 40, collapsed 20 and animProgress
            // 0.25, the size is 40 + (20 - 40) * 0.75 = 25.
            markerSize = (int)(DimenConfig.markerSizeExpanded + (DimenConfig.markerSizeCollapsed - DimenConfig.markerSizeExpanded) * (1f - this.animProgress));
            // The overlay is drawn before the clip is set, so it is not limited to the grid
            // rectangle.
            this.drawOverlay();
            canvas.save();
            // Clipping to gridHeightFloat hides leading and trailing cells as they slide out of
            // the grid during the animation.
            canvas.clipRect(0f, 0f, (float)this.gridWidth, this.gridHeightFloat);
            if (this.fragment.showWeekNumber) {
                this.drawDateLabels(canvasHelper);
            }
            // The alpha formula (2 * animProgress - 1) * 255 gives 255 at 1, about 127 at 0.75 and
            // 0 at 0.5. It only falls in 0..255 while animProgress is at least 0.5, which is also
            // the range in which bars are drawn.
            this.rangeStartBg.setAlpha((int)((animProgress * 2f - 1) * 255));
            this.rangeMiddleLeftBg.setAlpha((int)((animProgress * 2f - 1) * 255));
            this.rangeEndBg.setAlpha((int)((animProgress * 2f - 1) * 255));
            this.rangeMiddleRightBg.setAlpha((int)((animProgress * 2f - 1) * 255));
            this.singleStartBg.setAlpha((int)((animProgress * 2f - 1) * 255));
            this.singleEndBg.setAlpha((int)((animProgress * 2f - 1) * 255));
            int year = this.monthHelper.getYear();
            int month = this.monthHelper.getMonth();
            // Starts the cursor on the first grid cell, which may fall in the previous month.
            this.cursorDate.setJulianDay(this.selectedDayOffset);
            // The subclass picks the starting value of the day counter that is passed to
            // drawExtras for each cell.
            int cellDay = this.getRowOffset(month);
            // This limit comes from cursorDate's year, which is the first cell's year; for a
            // January grid that can be the previous year.
            int lastDayOfYear = Utils.getDayOfYear(this.cursorDate.getYear(), 12, 31);

            for(int row = 0; row < 6; ++row) {
                for(int column = 0; column < 7; ++column) {
                    // Wraps the counter once past the year's end. With a limit of 365, a counter
                    // of 366 becomes 1 and then keeps counting up.
                    if (cellDay > lastDayOfYear) {
                        cellDay -= lastDayOfYear;
                    }

                    // Only row 0 can hold days of the previous month. A different month in any
                    // later row means the cell belongs to the next month and is drawn as trailing.
                    if (row == 0 && this.cursorDate.getMonth() != month) {
                        this.drawDayCell(this.cursorDate.getMonthDay(), cellDay, row, column, canvasHelper);
                    } else if (this.cursorDate.getMonth() == month) {
                        this.drawSelectedDayCell(this.cursorDate.getMonthDay(), cellDay, row, column, canvasHelper, year, month);
                    } else {
                        this.drawTrailingDayCell(this.cursorDate.getMonthDay(), cellDay, row, column, canvasHelper);
                    }

                    // Moves cursorDate on for the next cell, keeping it in step with cellDay.
                    this.cursorDate.add(6, 1);
                    ++cellDay;
                }
            }
            canvas.restore();
            canvasHelper.setCanvas((Canvas) null);
            return;
        }
    }

    /**
     * Draws one week number per row, centred horizontally in the week column. A row whose number
     * equals the activity's current week number uses the highlight paint.
     */
    protected void drawDateLabels(CanvasHelper canvas) {
        int rowHeight = this.activity.getRowHeight();
        int row;
        int currentDay;
        // Rows up to the month's last row blend from their expanded y to the collapsed row
        // position, so at animProgress 0.5 each label sits halfway between the two.
        for(row = 0; row <= this.lastRowIndex; ++row) {
            currentDay = this.getCellDay(row);
            if (this.activity.getCurrentWeekNumber() == currentDay) {
                canvas.drawText(this.numberFormat.format((long)currentDay), (float)gridStartX / 2f, (this.cellHeight * row + DimenConfig.weekLabelY) * this.animProgress + (rowHeight * row + DimenConfig.weekLabelCollapsedY) * (1.0F - this.animProgress), this.highlightLabelPaint);
            } else {
                canvas.drawText(this.numberFormat.format((long)currentDay), (float)gridStartX / 2f, (this.cellHeight * row + DimenConfig.weekLabelY) * this.animProgress + (rowHeight * row + DimenConfig.weekLabelCollapsedY) * (1.0F - this.animProgress), this.lunarLabelPaint);
            }
        }

        // Rows after the month's last row do not collapse. They slide down by cellHeight *
        // trailingWeekRows * (1 - animProgress) and out of the clip, matching drawTrailingDayCell.
        for(row = this.lastRowIndex + 1; row < 6; ++row) {
            currentDay = this.getCellDay(row);
            if (this.activity.getCurrentWeekNumber() == currentDay) {
                canvas.drawText(this.numberFormat.format((long)currentDay), (float)gridStartX / 2f, this.cellHeight * row + DimenConfig.weekLabelY + (float)this.cellHeight * this.trailingWeekRows * (1.0F - this.animProgress), this.highlightLabelPaint);
            } else {
                canvas.drawText(this.numberFormat.format((long)currentDay), (float)gridStartX / 2f, this.cellHeight * row + DimenConfig.weekLabelY + (float)this.cellHeight * this.trailingWeekRows * (1.0F - this.animProgress), this.lunarLabelPaint);
            }
        }
    }

    /**
     * Subclass hook for extra per-cell decoration at anchor (x, y); it receives the running day
     * counter from onDraw.
     */
    abstract void drawExtras(int day, CanvasHelper canvas, float x, float y);

    /**
     * Subclass hook called once per frame, before the grid clip and before any cell is drawn.
     */
    abstract void drawOverlay();

    /**
     * offset is 0 for current-month cells, negative for leading cells and positive for trailing
     * cells. It selects how bars move and whether the normal or Alt paints and drawables are used.
     */
    protected void drawEventsForDay(CanvasHelper canvas, int rowIndex, int columnIndex, int offset) {
        if (this.cellEvents != null) {
            // Returns without drawing unless the list has one entry per cell, so a partly filled
            // list never gives an index out of range.
            if (this.cellEvents.size() == 42) {
                ArrayList thisCellEvents = (ArrayList)this.cellEvents.get(rowIndex * 7 + columnIndex);
                if (thisCellEvents != null) {
                    if (thisCellEvents.size() != 0) {
                        // Collapsed day-number y minus expanded day-number y for this row. For
                        // example, row 2 with row height 100, collapsed y 30, cellHeight 150 and
                        // expanded y 40 gives 230 - 340 = -110.
                        int unexpandedOffset = this.activity.getRowHeight() * rowIndex + DimenConfig.dayNumberCollapsedY - (this.cellHeight * rowIndex + DimenConfig.dayNumberY);
                        float cellLeft;
                        // Below 0.5 only current-month cells show an event, as a single dot. Above
                        // it, full bars replace the dot; leading and trailing cells show nothing
                        // in the lower half.
                        if (this.animProgress < 0.5) {
                            if (offset == 0) {
                                // The dot starts at the collapsed marker y and moves by
                                // animProgress * unexpandedOffset, so at 0.5 it is halfway toward
                                // the expanded layout. The current-month bars also start halfway
                                // there at 0.5, so the hand-off between dot and bars keeps its
                                // position.
                                this.eventMarkerBg.setBounds(this.cellWidth * columnIndex + gridStartX + DimenConfig.cellCenterX - DimenConfig.eventMarkerRadius, this.activity.getRowHeight() * rowIndex + DimenConfig.eventMarkerCollapsedY - DimenConfig.eventMarkerRadius - (int)(this.animProgress * unexpandedOffset), this.cellWidth * columnIndex + gridStartX + DimenConfig.cellCenterX + DimenConfig.eventMarkerRadius, this.activity.getRowHeight() * rowIndex + DimenConfig.eventMarkerCollapsedY + DimenConfig.eventMarkerRadius - (int)(unexpandedOffset * this.animProgress));
                                canvas.drawDrawable(this.eventMarkerBg);
                            }
                        } else {
                            float cellRight;
                            // The bar box spans the cell minus eventBarInset on the right, and
                            // starts eventBarTop below the top of the expanded row.
                            cellLeft = (float)(gridStartX + this.cellWidth * columnIndex);
                            float rectTop = (float)(DimenConfig.eventBarTop + this.cellHeight * rowIndex);
                            cellRight = (float)(gridStartX + this.cellWidth * columnIndex + this.cellWidth) - DimenConfig.eventBarInset;
                            float rectBottom = rectTop + (float)DimenConfig.eventBarHeight;
                            // Current-month bars move from the halfway point to the expanded y.
                            // Leading bars rise by up to one cell height, and trailing bars drop
                            // by trailingWeekRows cells, each scaled by (1 - animProgress).
                            if (offset == 0) {
                                rectTop += unexpandedOffset * (1.0F - this.animProgress);
                                rectBottom += unexpandedOffset * (1.0F - this.animProgress);
                            } else if (offset < 0) {
                                rectTop -= this.cellHeight * (1.0F - this.animProgress);
                                rectBottom -= this.cellHeight * (1.0F - this.animProgress);
                            } else {
                                rectTop += this.cellHeight * this.trailingWeekRows * (1.0F - this.animProgress);
                                rectBottom += this.cellHeight * this.trailingWeekRows * (1.0F - this.animProgress);
                            }

                            // Current-month text fades in from alpha 0 at 0.5 to 255 at 1. Other
                            // cells stay opaque, because they slide under the clip instead.
                            if (offset == 0) {
                                this.eventCountPaint.setAlpha((int)((2 * this.animProgress - 1) * 255));
                                this.eventTextPaint.setAlpha((int)((2 * this.animProgress - 1) * 255));
                            } else {
                                this.eventCountPaint.setAlpha(255);
                                this.eventTextPaint.setAlpha(255);
                            }

                            // Caps the shown events at maxEventLines; any extra events are counted
                            // in the "+N" line of the branch below.
                            int eventCount = thisCellEvents.size() < CalendarSettings.maxEventLines ? thisCellEvents.size() : CalendarSettings.maxEventLines;
                            String title;
                            float baseLine;
                            Event event;
                            // With a single event, the whole line budget goes to its title.
                            if (eventCount == 1) {
                                event = (Event)thisCellEvents.get(0);
                                title = event.getTitle();
                                // Wraps the title to the usable text width, which is the cell
                                // width less the text padding and both insets, into at most
                                // maxEventLines lines.
                                ArrayList<String> line = CalendarUtils.splitLines(this.eventTextPaint, title, this.cellWidth - DimenConfig.eventTextPadding - 2 * DimenConfig.eventBarInset, CalendarSettings.maxEventLines);
                                if (line != null) {
                                    // The bar is stretched to cover every wrapped line. Each extra
                                    // line adds one bar height plus the gap, and the gap is
                                    // doubled when single spacing is off.
                                    this.drawEventBar(canvas, event.allDay, cellLeft, rectTop, cellRight, rectBottom + (line.size() - 1) * (DimenConfig.eventBarHeight + (this.activity.useSingleSpacing() ? DimenConfig.eventBarGap : DimenConfig.eventBarGap * 2)), offset, 0);

                                    for(int i = 0; i < line.size(); ++i) {
                                        // Centres each line's baseline in its own bar-height slot,
                                        // which is then moved down by one bar height plus the gap.
                                        baseLine = CalendarUtils.getBaseline(this.eventTextPaint.getFontMetrics(), (rectBottom - rectTop) / 2.0F + rectTop);
                                        this.drawEventText(canvas, line.get(i), cellLeft, rectTop, cellRight, rectBottom, baseLine, false, offset);
                                        if (this.activity.useSingleSpacing()) {
                                            rectTop = rectBottom + DimenConfig.eventBarGap;
                                        } else {
                                            rectTop = rectBottom + DimenConfig.eventBarGap * 2;
                                        }

                                        rectBottom = rectTop + (float)DimenConfig.eventBarHeight;
                                    }
                                }
                            } else {
                                int eventIndex;
                                // This covers two or more events that still leave a spare line, so
                                // each event may wrap. An event's budget is what the earlier
                                // events left, keeping one line for each later event. With
                                // maxEventLines 3, the first of two events gets up to 2 lines; if
                                // it takes 2, the second gets 1.
                                if (eventCount <= CalendarSettings.maxEventLines - 1) {
                                    // lines still available for the next event's title
                                    int maxLines = CalendarSettings.maxEventLines - (eventCount - 1);

                                    for(eventIndex = 0; eventIndex < eventCount; ++eventIndex) {
                                        event = (Event)thisCellEvents.get(eventIndex);
                                        title = event.getTitle();
                                        ArrayList<String> integers = CalendarUtils.splitLines(this.eventTextPaint, title, this.cellWidth - DimenConfig.eventTextPadding - 2 * DimenConfig.eventBarInset, maxLines);
                                        if (integers != null) {
                                            // Gives back the unused part of this event's share.
                                            // With maxEventLines 4 and three events, the budget
                                            // starts at 2; if the first event takes 1 line, the
                                            // second may take 2.
                                            maxLines = maxLines - integers.size() + 1;
                                            // eventIndex is passed as the order, so only the first
                                            // event gets the start drawable in drawEventBar and
                                            // all later ones get the end drawable.
                                            this.drawEventBar(canvas, event.allDay, cellLeft, rectTop, cellRight, rectBottom + (integers.size() - 1) * (DimenConfig.eventBarHeight + (this.activity.useSingleSpacing() ? DimenConfig.eventBarGap : DimenConfig.eventBarGap * 2)), offset, eventIndex);

                                            for(int i = 0; i < integers.size(); ++i) {
                                                baseLine = CalendarUtils.getBaseline(this.eventTextPaint.getFontMetrics(), (rectBottom - rectTop) / 2.0F + rectTop);
                                                this.drawEventText(canvas, integers.get(i), cellLeft, rectTop, cellRight, rectBottom, baseLine, false, offset);
                                                if (this.activity.useSingleSpacing()) {
                                                    rectTop = rectBottom + DimenConfig.eventBarGap;
                                                } else {
                                                    rectTop = rectBottom + DimenConfig.eventBarGap * 2;
                                                }

                                                rectBottom = rectTop + (float)DimenConfig.eventBarHeight;
                                            }
                                        }
                                    }
                                } else {
                                    // When events fill every line, each gets exactly one row.
                                    // Titles are cut down to one line by drawEventText's
                                    // ellipsizing, not wrapped.
                                    for(eventIndex = 0; eventIndex < eventCount; ++eventIndex) {
                                        event = (Event)thisCellEvents.get(eventIndex);
                                        // drawEventBarEdge only has drawables for orders 0, 1 and
                                        // 2, so a fourth or later row shows text with no bar.
                                        this.drawEventBarEdge(canvas, event.allDay, cellLeft, rectTop, cellRight, rectBottom, offset, eventIndex);
                                        baseLine = CalendarUtils.getBaseline(this.eventTextPaint.getFontMetrics(), (rectBottom - rectTop) / 2.0F + rectTop);
                                        this.drawEventText(canvas, event.getTitle(), cellLeft, rectTop, cellRight, rectBottom, baseLine, false, offset);
                                        if (this.activity.useSingleSpacing()) {
                                            rectTop = rectBottom + DimenConfig.eventBarGap;
                                        } else {
                                            rectTop = rectBottom + DimenConfig.eventBarGap * 2;
                                        }

                                        rectBottom = rectTop + (float)DimenConfig.eventBarHeight;
                                    }

                                    // Adds a count line under the last bar when events were left
                                    // out; for example, 5 events with 3 lines shows "+2".
                                    if (thisCellEvents.size() > eventCount) {
                                        baseLine = rectTop + DimenConfig.eventCountHeight;
                                        float countBaseLine = CalendarUtils.getBaseline(this.eventCountPaint.getFontMetrics(), (baseLine - rectTop) / 2.0F + rectTop);
                                        // The count text is clipped to a box eventCountHeight tall
                                        // that starts where the next bar would have begun.
                                        this.drawEventText(canvas, "+" + (thisCellEvents.size() - eventCount), cellLeft, rectTop, cellRight, baseLine, countBaseLine, true, offset);
                                    }
                                }
                            }
                        }

                        return;
                    }
                }

                return;
            }
        }

    }

    /**
     * The clip is applied between save and restore, so it limits only this text and does not
     * change the canvas state for later drawing.
     */
    protected void drawEventText(CanvasHelper canvas, String title, float rectLeft, float rectTop, float rectRight, float rectBottom, float baseLine, boolean isEventCount, int offset) {
        canvas.save();
        canvas.clipRect(rectLeft, rectTop, rectRight, rectBottom);
        if (isEventCount) {
            canvas.drawText(title, rectLeft + DimenConfig.eventBarInset + DimenConfig.eventCountPadding, baseLine, this.eventCountPaint);
        } else {
            // Ellipsizes to the same width that was used for wrapping, so a wrapped line normally
            // fits and a single-line title is shortened with an ellipsis.
            String newTitle = CalendarUtils.ellipsize(this.eventTextPaint, title, this.cellWidth - DimenConfig.eventTextPadding - 2 * DimenConfig.eventBarInset);
            // Current-month text uses the normal paint, whose alpha drawEventsForDay has just set;
            // leading and trailing cells use the Alt paint.
            if (offset == 0) {
                canvas.drawText(newTitle, rectLeft + DimenConfig.eventBarInset + DimenConfig.eventTextPadding, baseLine, this.eventTextPaint);
            } else {
                canvas.drawText(newTitle, rectLeft + DimenConfig.eventBarInset + DimenConfig.eventTextPadding, baseLine, this.eventTextAltPaint);
            }
        }

        canvas.restore();
    }

    /**
     * The isSchedule argument receives event.allDay from drawEventsForDay. An all-day event gets a
     * full-width bar, and any other event gets only a narrow strip at the left edge.
     */
    protected void drawEventBar(CanvasHelper canvas, boolean isSchedule, float rectLeft, float rectTop, float rectRight, float rectBottom, int offset, int order) {
        // Order 0 uses the start drawable and every other order uses the end drawable, each chosen
        // in its normal or Alt variant by offset.
        if (isSchedule) {
            if (order == 0) {
                if (offset == 0) {
                    this.labelStartBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                    canvas.drawDrawable(this.labelStartBg);
                } else {
                    this.labelStartBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                    canvas.drawDrawable(this.labelStartBgAlt);
                }
            } else if (offset == 0) {
                this.labelEndBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                canvas.drawDrawable(this.labelEndBg);
            } else {
                this.labelEndBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                canvas.drawDrawable(this.labelEndBgAlt);
            }
        } else if (order == 0) {
            if (offset == 0) {
                this.rangeMiddleLeftBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectTop + DimenConfig.eventBarHeight);
                canvas.drawDrawable(this.rangeMiddleLeftBg);
            } else {
                this.rangeMiddleLeftBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectTop + DimenConfig.eventBarHeight);
                canvas.drawDrawable(this.rangeMiddleLeftBgAlt);
            }
        } else if (offset == 0) {
            this.rangeMiddleRightBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectTop + DimenConfig.eventBarHeight);
            canvas.drawDrawable(this.rangeMiddleRightBg);
        } else {
            this.rangeMiddleRightBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectTop + DimenConfig.eventBarHeight);
            canvas.drawDrawable(this.rangeMiddleRightBgAlt);
        }

    }

    /**
     * Used when every line holds exactly one event: order 0, 1 and 2 each get their own pair of
     * drawables, with a full-width bar for all-day events and a left strip otherwise. Other orders
     * draw nothing.
     */
    protected void drawEventBarEdge(CanvasHelper canvas, boolean isSchedule, float rectLeft, float rectTop, float rectRight, float rectBottom, int offset, int order) {
        switch(order) {
            case 0:
                if (isSchedule) {
                    if (offset == 0) {
                        this.rangeStartBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                        canvas.drawDrawable(this.rangeStartBg);
                    } else {
                        this.rangeStartBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                        canvas.drawDrawable(this.rangeStartBgAlt);
                    }
                } else if (offset == 0) {
                    // The strip here takes its height from rectBottom, which in the
                    // one-line-per-event branch is exactly one bar height.
                    this.rangeMiddleLeftBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectBottom);
                    canvas.drawDrawable(this.rangeMiddleLeftBg);
                } else {
                    this.rangeMiddleLeftBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectBottom);
                    canvas.drawDrawable(this.rangeMiddleLeftBgAlt);
                }
                break;
            case 1:
                if (isSchedule) {
                    if (offset == 0) {
                        this.rangeEndBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                        canvas.drawDrawable(this.rangeEndBg);
                    } else {
                        this.rangeEndBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                        canvas.drawDrawable(this.rangeEndBgAlt);
                    }
                } else if (offset == 0) {
                    this.rangeMiddleRightBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectBottom);
                    canvas.drawDrawable(this.rangeMiddleRightBg);
                } else {
                    this.rangeMiddleRightBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectBottom);
                    canvas.drawDrawable(this.rangeMiddleRightBgAlt);
                }
                break;
            // Third row: all-day events use singleStartBg; other events use singleEndBg as a
            // narrow strip.
            case 2:
                if (isSchedule) {
                    if (offset == 0) {
                        this.singleStartBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                        canvas.drawDrawable(this.singleStartBg);
                    } else {
                        this.singleStartBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectRight - DimenConfig.eventBarInset), (int)rectBottom);
                        canvas.drawDrawable(this.singleStartBgAlt);
                    }
                } else if (offset == 0) {
                    this.singleEndBg.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectBottom);
                    canvas.drawDrawable(this.singleEndBg);
                } else {
                    this.singleEndBgAlt.setBounds((int)(rectLeft + DimenConfig.eventBarInset), (int)rectTop, (int)(rectLeft + 2 * DimenConfig.eventBarInset + 1), (int)rectBottom);
                    canvas.drawDrawable(this.singleEndBgAlt);
                }
        }

    }

    /**
     * Paints a leading (previous-month) cell. The day number is always drawn, but lunar text,
     * event bars and extras only appear above 0.5 progress. Everything is shifted up by cellHeight
     * * (1 - animProgress), so at 0.6 the cell sits 0.4 of a cell higher and the clip starts to
     * hide it.
     */
    protected void drawDayCell(int cellValue, int cellDay, int row, int column, CanvasHelper canvas) {
        float x;
        if ((double)this.animProgress > 0.5) {
            x = (float)(gridStartX + this.cellWidth * column + DimenConfig.cellCenterX);
            float y = (float)(this.cellHeight * row + DimenConfig.lunarY);
            if (this.fragment.showLunar && this.lunarTexts != null && this.lunarTexts[row][column] != null) {
                canvas.drawText(this.lunarTexts[row][column], x, y - (float)this.cellHeight * (1.0F - this.animProgress), this.lunarTextAltPaint);
            }

            this.drawEventsForDay(canvas, row, column, -1);
            // The extras anchor is fixed in x and only slides vertically, like the rest of the
            // leading cell.
            this.drawExtras(cellDay, canvas, (float)(gridStartX + this.cellWidth * column + DimenConfig.cellCenterX) + DimenConfig.extraX, (float)(this.cellHeight * row) + DimenConfig.extraY - (float)this.cellHeight * (1.0F - this.animProgress));
        }

        // The day number is drawn last, above the lunar text and the bars.
        x = (float)(gridStartX + this.cellWidth * column + DimenConfig.cellCenterX);
        float y = (float)(this.cellHeight * row + DimenConfig.dayNumberY);
        canvas.drawText(this.numberFormat.format((long)cellValue), x, y - (float)this.cellHeight * (1.0F - this.animProgress), this.numberPaint);
    }

    /**
     * Paints a day of the shown month in draw order: marker, lunar text, extras, events, then the
     * day number. Each of these blends between its expanded and collapsed positions.
     */
    protected void drawSelectedDayCell(int cellValue, int cellDay, int row, int column, CanvasHelper canvas, int year, int monthOfYear) {
        int expandedOffset = this.activity.getRowHeight() * row;
        // Centres a markerSize square in the cell horizontally. For example, cellWidth 148 and
        // markerSize 30 put its left edge 59 pixels into the cell.
        int foreverLeft = gridStartX + this.cellWidth * column + (int)((float)this.cellWidth / 2.0F - (float)markerSize / 2.0F);
        // The marker top blends from markerTop inside the expanded row to markerCollapsedTop
        // inside the collapsed row.
        int foreverTop = (int)((float)(DimenConfig.markerTop + this.cellHeight * row) * this.animProgress + (float)(DimenConfig.markerCollapsedTop + expandedOffset) * (1.0F - this.animProgress));
        int foreverRight = foreverLeft + markerSize;
        int foreverBottom = foreverTop + markerSize;
        // Which marker is drawn depends on two things: whether the day has events (from the
        // activity's event-day set) and whether it matches the activity's today date.
        boolean hasEvent = this.activity.getEventDays().hasEvent(year, monthOfYear, cellValue);
        boolean isToday = false;
        // An event day gets the style's today drawable when it is today and the plain marker
        // otherwise. A day that is only today gets todayBg, and any other day gets no marker.
        if (hasEvent) {
            if (cellValue == this.activity.getTodayTime().getMonthDay() && year == this.activity.getTodayTime().getYear() && monthOfYear == this.activity.getTodayTime().getMonth()) {
                this.activity.getCalendarViewStyle().getTodayDrawable().setBounds(foreverLeft, foreverTop, foreverRight, foreverBottom);
                canvas.drawDrawable(this.activity.getCalendarViewStyle().getTodayDrawable());
                isToday = true;
            } else {
                this.activity.getCalendarViewStyle().getMarkerDrawable().setBounds(foreverLeft, foreverTop, foreverRight, foreverBottom);
                canvas.drawDrawable(this.activity.getCalendarViewStyle().getMarkerDrawable());
            }
        } else if (cellValue == this.activity.getTodayTime().getMonthDay() && year == this.activity.getTodayTime().getYear() && monthOfYear == this.activity.getTodayTime().getMonth()) {
            todayBg.setBounds(foreverLeft, foreverTop, foreverRight, foreverBottom);
            canvas.drawDrawable(todayBg);
            isToday = true;
        }

        float x2;
        float y2;
        // Lunar text is drawn only when the fragment enables it and a string exists for this cell.
        if (this.fragment.showLunar && this.lunarTexts != null && this.lunarTexts[row][column] != null) {
            x2 = (float)(this.cellWidth * column) + (float)gridStartX + DimenConfig.cellCenterX;
            y2 = ((float)(this.cellHeight * row) + DimenConfig.lunarY) * this.animProgress + (DimenConfig.lunarCollapsedY + expandedOffset) * (1.0F - this.animProgress);
            // Event days use the selected lunar paint when the day is today and the dimmed one
            // otherwise. Other days use the selected paint for today, the rest-day paint when
            // RestDayManager marks this column, and the normal lunar paint otherwise.
            Paint lunarPaint = hasEvent ? (isToday ? selectedLunarPaint : selectedLunarDimPaint)
                    : (isToday ? selectedLunarPaint : RestDayManager.getInstance().isRestDay(column) ? this.restDayLunarPaint : this.lunarTextPaint);

            canvas.drawText(this.lunarTexts[row][column], x2, y2, lunarPaint);
        }

        // Unlike leading and trailing cells, the extras anchor blends in both x and y between its
        // expanded and collapsed offsets.
        this.drawExtras(cellDay, canvas, (float)(this.cellWidth * column) + (float)gridStartX + DimenConfig.cellCenterX + DimenConfig.extraX * this.animProgress + DimenConfig.extraCollapsedX * (1.0F - this.animProgress), ((float)(this.cellHeight * row) + DimenConfig.extraY) * this.animProgress + (DimenConfig.extraCollapsedY + expandedOffset) * (1.0F - this.animProgress));
        // Offset 0 selects the current-month bar motion, fade and paints in drawEventsForDay.
        this.drawEventsForDay(canvas, row, column, 0);
        x2 = (float)(this.cellWidth * column) + (float)gridStartX + DimenConfig.cellCenterX;
        y2 = (float)(this.cellHeight * row) + DimenConfig.dayNumberY;
        // Follows the same choice as the lunar paint, except that rest-day colouring of the number
        // also needs the fragment's highlightRestDays to be on.
        Paint eventPaint = hasEvent ? (isToday ? selectedTextPaint : selectedDimPaint)
                : (isToday ? selectedTextPaint : this.fragment.highlightRestDays && RestDayManager.getInstance().isRestDay(column) ? this.restDayTextPaint : this.normalTextPaint);

        // The day number blends from dayNumberY in the expanded row to dayNumberCollapsedY in the
        // collapsed row.
        canvas.drawText(this.numberFormat.format((long)cellValue), x2, y2 * this.animProgress + (DimenConfig.dayNumberCollapsedY + expandedOffset) * (1.0F - this.animProgress), eventPaint);
    }

    /**
     * Paints a next-month cell the same way as drawDayCell, but it slides down by cellHeight *
     * trailingWeekRows * (1 - animProgress) instead of up.
     */
    protected void drawTrailingDayCell(int cellValue, int cellDay, int row, int column, CanvasHelper canvas) {
        float x;
        if ((double)this.animProgress > 0.5) {
            x = (float)(gridStartX + this.cellWidth * column + DimenConfig.cellCenterX);
            float y = (float)(this.cellHeight * row + DimenConfig.lunarY);
            if (this.fragment.showLunar && this.lunarTexts != null && this.lunarTexts[row][column] != null) {
                canvas.drawText(this.lunarTexts[row][column], x, y + (float)this.cellHeight * (float)this.trailingWeekRows * (1.0F - this.animProgress), this.lunarTextAltPaint);
            }

            // Offset 1 makes drawEventsForDay move bars down by the same trailingWeekRows amount
            // and use the Alt drawables.
            this.drawEventsForDay(canvas, row, column, 1);
            this.drawExtras(cellDay, canvas, (float)(gridStartX + this.cellWidth * column + DimenConfig.cellCenterX) + DimenConfig.extraX, (float)(this.cellHeight * row) + DimenConfig.extraY + (float)this.cellHeight * (float)this.trailingWeekRows * (1.0F - this.animProgress));
        }

        x = (float)(gridStartX + this.cellWidth * column + DimenConfig.cellCenterX);
        float y = (float)(this.cellHeight * row + DimenConfig.dayNumberY);
        canvas.drawText(this.numberFormat.format((long)cellValue), x, y + (float)this.cellHeight * (float)this.trailingWeekRows * (1.0F - this.animProgress), this.numberPaint);
    }

    /**
     * Must be called before the first draw with ready set, because onDraw and the cell painters
     * read the fragment's display flags.
     */
    protected void setFragment(CalendarSettings fragment2) {
        this.fragment = fragment2;
    }

    /**
     * Works out all the per-month layout values from a date. It briefly moves selectedDate to the
     * first of the month to get the week number and first grid cell, then restores the full date
     * for later readers.
     */
    protected void setSelectedTime(CalendarTime time) {
        this.selectedDate.set(time);
        this.selectedDate.setMonthDay(1);
        // Week number of the first of the month under the user's first weekday; getCellDay uses it
        // as the label for row 0.
        this.todayOffset = CalendarHelper.getWeekNumber2(this.selectedDate, Utils.getFirstDayOfWeek());
        // Steps back from the first of the month by its weekday offset to get the Julian day of
        // the grid's first cell. onDraw passes that day to cursorDate.
        this.selectedDayOffset = CalendarTime.getJulianDay(this.selectedDate.toMillis(true), this.selectedDate.getGmtOffset()) - CalendarUtils.getWeekDayOffset(this.selectedDate.getWeekDay());
        LogUtil.log("MonthGridAniView", "============setSelectedTime=" + this.selectedDate.getYear() + "-" + this.selectedDate.getMonth() + "-" + this.selectedDate.getMonthDay());
        this.selectedDate.set(time);
        // MonthDisplayHelper takes months in Calendar's zero-based form and gives zero-based rows
        // and columns.
        this.monthHelper = new MonthDisplayHelper(this.selectedDate.getYear(), this.selectedDate.getMonth(), Utils.getFirstDayOfWeek());
        this.lastRowIndex = this.monthHelper.getRowOf(this.monthHelper.getNumberOfDaysInMonth());
        this.firstColumnOffset = this.monthHelper.getColumnOf(this.monthHelper.getNumberOfDaysInMonth()) + 1;
        // Counts from the row after the month's last row: 6 - lastRowIndex, one fewer when the
        // last day ends its row. For example, a last day in row 4, column 2 gives 2, and in row 4,
        // column 6 it gives 1.
        this.trailingWeekRows = 6 - this.lastRowIndex;
        if (this.monthHelper.getColumnOf(this.monthHelper.getNumberOfDaysInMonth()) + 1 == 7) {
            --this.trailingWeekRows;
        }

    }

    /**
     * Returns the week-number label for a grid row. Rows usually count up from the first row's
     * week number, with special cases at the year's boundaries.
     */
    protected int getCellDay(int row) {
        if (row == 0) {
            return this.todayOffset;
        } else if (this.monthHelper.getMonth() == 0 && this.todayOffset != 1) {
            return row;
        } else {
            // In December, rows from the one holding the 31st onward count from the week number of
            // 31 December. For example, if that week is 1 and it sits in row 4, row 5 gets 2.
            if (11 == this.monthHelper.getMonth() && this.monthHelper.getRowOf(31) <= row) {
                CalendarTime decemberTime = new CalendarTime();
                decemberTime.setDate(31, 11, this.monthHelper.getYear());
                row = CalendarHelper.getWeekNumber2(decemberTime, Utils.getFirstDayOfWeek()) + (row - this.monthHelper.getRowOf(31));
            } else {
                // Otherwise rows count up from the first row's week, e.g. week 14 in row 0 makes
                // row 3 week 17.
                row += this.todayOffset;
            }

            return row;
        }
    }

    /**
     * Holds the array by reference; cells read it as [row][column] during later draws.
     */
    protected void setLunar(String[][] lunar) {
        this.lunarTexts = lunar;
    }

    /**
     * Supplies the starting value of onDraw's day counter for the given zero-based month.
     */
    abstract int getRowOffset(int month);
}
