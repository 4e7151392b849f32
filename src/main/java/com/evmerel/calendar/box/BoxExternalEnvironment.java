/*
 * Carries the per-cell state that box painters and animations read: layout measurements,
 * per-element alpha levels, grid transition values and the shape of the selection marker. setup
 * records the row, style and column, then fills layout fields with style defaults that a view's
 * layout pass may overwrite. setAlpha turns a 0 to 1 fraction into paint alphas for one element
 * group at a time. interpolate and setCollapseProgress move the marker shape between its start,
 * normal and expanded sizes, choosing targets by expandedMode, so setExpandedMode should come
 * first. clone gives a shallow copy a painter can change without touching the original's primitive
 * fields.
 */
package com.evmerel.calendar.box;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.month.AniCaculator;
import com.evmerel.calendar.util.CalendarViewStyle;

import app.util.CalLog;
import app.util.ResourceHolder;

public class BoxExternalEnvironment implements Cloneable {
    public float rectLeft;
    public AniCaculator.AniVariationWay aniVariationWay;
    public float rectTop;
    public Fragment fragment;
    public float rectRight;
    public int fromIndex;
    public float rectBottom;
    public int toIndex;
    public float scaleFactor;
    public boolean animating;
    public float animScaleX;
    public float animScaleY;
    public float strokeWidth;
    public float fromSpacing;
    public float textX;
    public float toSpacing;
    public float textY;
    public float extraPaddingX;
    public float iconX;
    public float extraPaddingY;
    public float iconY;
    public int cellIndex;
    public float startScale;
    public int anchorIndex;
    public float endAlpha;
    public int anchorOffset;
    public float startX;
    public float startY;
    public float dragX;
    public float dragY;
    public float animOffsetX;
    public float animOffsetY;
    public float endX;
    public float endY;
    public float scaleX;
    public float scaleY;
    public float radius;
    public boolean selectedFlag;
    public CalendarController calendarConfig;
    public CalendarViewStyle dimens;
    public int rowIndex;
    /**
     * Package-private alpha fields like this one are written by setAlpha from a 0 to 1 fraction.
     */
    int eventDotAlpha;
    public int columnIndex;
    int weekNumAlpha;
    public boolean pressed;
    public int workLeaveAlpha;
    public int currentIndex;
    public int workLeaveAlphaDim;
    public int previousIndex;
    public float paddingX;
    public float cellWidth;
    public float paddingY;
    public float cellHeight;
    public int secondCalendarAlpha;
    public int dayIndex;
    public int secondCalendarAlphaDim;
    public int itemIndex;
    public int weatherAlpha;
    public int groupIndex;
    public int eventAlpha;
    public float originX;
    int selectRectAlpha; // 选择框alpha值
    public float originY;
    int eventViewBgAlpha;
    public float startPadding;
    int monthTitleAlpha;
    public float endPadding;
    int lunarUnderScoreAlpha;
    /**
     * shapeX, shapeY and shapeRadius are written only by interpolate and setCollapseProgress.
     */
    float shapeY;
    public float cornerRadius;
    float shapeX;
    public float startSpacing;
    float shapeRadius;
    public float offsetRatio;
    /**
     * Each instance creates its own CalendarTime, but clone copies the reference, so a clone
     * shares it with the original.
     */
    public CalendarTime animator = new CalendarTime();
    public boolean visible = true;
    public int alpha = 255;
    public int shadowAlpha = 127;
    public float scale = -1.0F;
    /**
     * These defaults equal what setAlpha(1, Festival) writes: 255 full and 102 dim.
     */
    int festivalAlpha = 255;
    int festivalAlphaDim = 102;
    float baseScale = 1.0F;
    boolean disabled = false;
    public boolean expandedMode = false;
    public int defaultAlpha = 255;

    // Layout values the box views set in their layout pass and the painters read.
    public float animProgress, baseOffsetX, baseOffsetY, bottomInset, bottomY;
    public float centerOffset, centerOffsetX, centerX, contentHeight, dayRowHeight, dayTextSize;
    public float dayTextY, dotRadius, eventAreaTop, eventBottom, eventDotRadius, eventDotSize;
    public float eventGap, eventHeight, eventLineHeight, eventRadius, eventTextSize, eventTop;
    public float gridGap, gridTop, halfCellWidth, halfCellWidthAlt, headerOffset, iconCenterX;
    public float iconCenterY, indicatorLeft, indicatorRight, innerLeft, innerRight, labelOffset;
    public float lineOffset, lunarTextSize, lunarTextTop, markCenterY, markLeft, markOffset;
    public float markPadding, markTop, markerMargin, markerSize, monthTitleSize, monthTitleX;
    public float monthTitleY, noteOffset, noteX, rowBottom, rowExtraHeight, rowTop;
    public float scaleE, secondLineTop, selectFraction, selectRadius, selectStrokeWidth, sideGap;
    public float textOffsetX, textOffsetY, topOffset, weatherIconPadding, weatherOffsetX, weatherOffsetY;
    public float weatherTextX, weatherTextY, weekNumTextSize, weekdayOffset;
    public int alphaIndexC, alphaIndexD, clipMode, drawState, eventDimAlpha, eventFlag;
    public int eventsHidden, hideEventBadge, lunarAlpha, paddingBottom, paddingTop, pressedIndex;
    public int transitionAlpha;
    public boolean compactLayout, smallWindow, splitEnabled;
    public boolean dotsEnabled = true;
    public boolean showCourseBadge = true;
    public int strokeAlpha = 255;
    public int showEventText = 1;
    // The year page's month cells: selection style and month title colour.
    public int selectStyle, monthTitleColor;
    // The month/year/grid transition state AniCaculator interpolates between two grids.
    public int size, row, column, week, paddingLeft, paddingRight;
    public float dayAlpha, dotX, dotY, lineX, lineY, color, centerY, rotation, yearOffset;
    public float gridX, gridY, gridWidth, gridHeight, finalGridWidth, finalGridHeight, gridProgress;
    public boolean keepCurrent;
    // The month fragments' transition offsets: list edges and the layout top the animation starts from.
    public float bottomOffset, visibleOffset, layoutTop, animLayoutTop;

    public void setGridProgress(float gridProgress) {
        this.gridProgress = gridProgress;
    }

    /**
     * Selects which alpha field, or full and dim pair, setAlpha writes.
     */
    public enum AlphaType {
        SecondCalendar,
        Festival,
        Weather,
        Event,
        EventViewBg,
        EventDot,
        WeekNum,
        WorkLeave,
        MonthTitle,
        SelectRect,
        LunarUnderScore
    }

    /**
     * setIndex moves the old currentIndex into previousIndex, so a repeated setup keeps the
     * earlier column there; the style defaults are applied last and overwrite any layout values
     * set before.
     */
    public void setup(int row, int column, CalendarViewStyle dimens) {
        this.rowIndex = row;
        this.dimens = dimens;
        setIndex(column);
        applyStyleDefaults();
    }

    /**
     * The style's plain values for the cell layout. A view's layout pass overwrites those it
     * computes itself; the others keep these.
     */
    private void applyStyleDefaults() {
        alphaIndexC = CalendarViewStyle.alphaIndexC;
        alphaIndexD = CalendarViewStyle.alphaIndexD;
        dayTextSize = CalendarViewStyle.dayTextSizeDefault;
        lunarTextSize = CalendarViewStyle.lunarTextSize;
        monthTitleSize = CalendarViewStyle.monthTitleSize;
        dayTextY = CalendarViewStyle.dayTextYDefault;
        secondLineTop = CalendarViewStyle.secondLineTopDefault;
        eventTop = CalendarViewStyle.eventTop;
        // Derived rather than copied: the bottom is the top plus the style's event height.
        eventBottom = eventTop + CalendarViewStyle.eventHeight;
        eventDotRadius = CalendarViewStyle.eventDotRadius;
        // The icon centre sits half the tiny padding below the medium icon size.
        iconCenterY = ResourceHolder.iconSizeMedium + ResourceHolder.paddingTiny / 2.0F;
        markTop = CalendarViewStyle.markTopDefault;
        markerSize = CalendarViewStyle.markWidthSplit;
        // Half of markerSize, which itself comes from the split mark width.
        lineOffset = markerSize / 2.0F;
        noteX = CalendarViewStyle.startPaddingWeekNum / 2.0F;
        noteOffset = CalendarViewStyle.dayTextYDefault;
        weatherIconPadding = ResourceHolder.iconSizeSmall;
        weatherOffsetX = ResourceHolder.paddingSmall;
        weatherOffsetY = ResourceHolder.paddingSmall;
        weatherTextX = ResourceHolder.paddingTiny;
        weatherTextY = ResourceHolder.iconSizeSmall;
    }

    /**
     * Scales the fraction to 255 for the full alpha and to 102 for the dim alpha where a group has
     * one, truncating toward zero: 0.5 gives 127 and 51. Nothing here clamps the input, and groups
     * not named in the call keep their values.
     */
    public void setAlpha(float alpha, AlphaType type) {
        switch (type) {
            case SecondCalendar:
                secondCalendarAlpha = (int) (255 * alpha);
                secondCalendarAlphaDim = (int) (102 * alpha);
                return;
            case Festival:
                festivalAlpha = (int) (255 * alpha);
                festivalAlphaDim = (int) (102 * alpha);
                return;
            case Weather:
                weatherAlpha = (int) (255 * alpha);
                return;
            case Event:
                eventAlpha = (int) (255 * alpha);
                eventDimAlpha = (int) (102 * alpha);
                return;
            case EventViewBg:
                eventViewBgAlpha = (int) (255 * alpha);
                return;
            case EventDot:
                eventDotAlpha = (int) (255 * alpha);
                return;
            case WeekNum:
                weekNumAlpha = (int) (255 * alpha);
                return;
            case WorkLeave:
                workLeaveAlpha = (int) (255 * alpha);
                workLeaveAlphaDim = (int) (102 * alpha);
                return;
            case MonthTitle:
                monthTitleAlpha = (int) (255 * alpha);
                return;
            case SelectRect:
                selectRectAlpha = (int) (255 * alpha);
                return;
            case LunarUnderScore:
                lunarUnderScoreAlpha = (int) (255 * alpha);
                return;
            default:
                return;
        }
    }

    public void setAniVariationWay(AniCaculator.AniVariationWay aniVariationWay) {
        this.aniVariationWay = aniVariationWay;
    }

    /**
     * Object.clone copies field by field, so references such as fragment, dimens, animator and
     * calendarConfig are shared with the copy. Because the class implements Cloneable the catch
     * branch does not run in practice; if it did, null would be returned after logging.
     */
    @Override
    protected Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            CalLog.error("BoxExternalEnvironment", "clone failed");
        }
        return o;
    }

    /**
     * Moves the marker shape linearly from the style's start point toward the expanded or normal
     * target, while radius and padding grow from 0 in proportion to progress. With a start x of 0,
     * a target of 20 and progress 0.25, shapeX becomes 5; progress 0 gives the start point with
     * zero radius and padding.
     */
    public void interpolate(float progress) {
        if (expandedMode) {
            shapeX = CalendarViewStyle.shapeStartX
                    + (CalendarViewStyle.shapeExpandedX - CalendarViewStyle.shapeStartX) * progress;
            shapeY = CalendarViewStyle.shapeStartY
                    + (CalendarViewStyle.shapeExpandedY - CalendarViewStyle.shapeStartY) * progress;
            shapeRadius = CalendarViewStyle.shapeExpandedRadius * progress;
        } else {
            shapeX = CalendarViewStyle.shapeStartX
                    + (CalendarViewStyle.shapeNormalX - CalendarViewStyle.shapeStartX) * progress;
            shapeY = CalendarViewStyle.shapeStartY
                    + (CalendarViewStyle.shapeNormalY - CalendarViewStyle.shapeStartY) * progress;
            shapeRadius = CalendarViewStyle.shapeNormalRadius * progress;
        }
        paddingX = CalendarViewStyle.shapePaddingX * progress;
        paddingY = CalendarViewStyle.shapePaddingY * progress;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setExpandedMode(boolean expandedMode) {
        this.expandedMode = expandedMode;
    }

    /**
     * Moves the shape position from the expanded point toward the normal one, but sets the radius
     * straight to the final value for the current mode and leaves paddingX and paddingY unchanged.
     */
    public void setCollapseProgress(float collapseProgress) {
        shapeX = CalendarViewStyle.shapeExpandedX
                + (CalendarViewStyle.shapeNormalX - CalendarViewStyle.shapeExpandedX) * collapseProgress;
        shapeY = CalendarViewStyle.shapeExpandedY
                + (CalendarViewStyle.shapeNormalY - CalendarViewStyle.shapeExpandedY) * collapseProgress;
        if (expandedMode) {
            shapeRadius = CalendarViewStyle.shapeExpandedRadius;
        } else {
            shapeRadius = CalendarViewStyle.shapeNormalRadius;
        }
    }

    /**
     * previousIndex takes the old currentIndex, so two calls with the same index make both equal.
     */
    public void setIndex(int index) {
        previousIndex = currentIndex;
        currentIndex = index;
    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }
}
