/*
 * Holds the grid views' measurements, colours and mark texts in public static fields, filled in
 * one pass by init from the resources of the context passed to it. init remembers the
 * configuration it last read for and skips every read while the configuration stays equal, so a
 * view can call it before each layout or draw at the cost of one comparison. The fields are shared
 * by all views and are 0 (ints) or null (strings) until the first init.
 */
package com.evmerel.calendar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evmerel.calendar.R;

/**
 * Dimensions, colours and day marks of the month, week and year grids, read from the app's
 * resources and scaled by the display. The grid views call init before they lay out or draw.
 */
public final class DimenConfig {
    /**
     * Pixel measurements. Each comes from getDimensionPixelOffset, which converts the resource to
     * pixels for the display and truncates toward zero: 10.7dp at density 1.5 is 16.05, read as
     * 16, and 0.5dp at density 1.0 is read as 0, not rounded up to 1.
     */
    public static int animBottomAdjust, animLeftAdjust, animRightAdjust, animTopAdjust,
            baseTextSize, cellBackgroundOffsetX, cellBackgroundOffsetY, cellBackgroundSize,
            cellCenterX, cellContentOffsetX, cellContentOffsetY, cellInset, cellOffsetX,
            cellSize, cellTopY, collapsedRowHeight, compactRowOffset, compactTop,
            compactYearHeaderGap, compactYearHeaderTop, dayBackgroundSize, dayBackgroundTop,
            dayBgCompactSize, dayBgCompactTop, dayBgExpandedSize, dayBgTop, dayCellHeight,
            dayCenterX, dayNumberCollapsedY, dayNumberCompactTop, dayNumberTop, dayNumberY,
            dayTextBaseline, dayTextLeft, dayTextOffsetX, dayTextOffsetY, dayTextSize, dayTextY,
            dotCenterY, dotRadius, dotTop, eventBarCornerRadius, eventBarGap, eventBarHeight,
            eventBarInset, eventBarTop, eventCornerRadius, eventCountHeight, eventCountPadding,
            eventDotOffsetX, eventDotOffsetY, eventLineGap, eventLineHeight, eventLineSpacing,
            eventMarkerCollapsedY, eventMarkerRadius, eventPadding, eventTextIndent,
            eventTextInset, eventTextPadding, eventTextSize, eventTop, eventTopPadding,
            extraCollapsedX, extraCollapsedY, extraOffsetX, extraOffsetY, extraX, extraY,
            focusCellTop, focusCellWidth, gridLeftPadding, gridLeftWithWeekNumber,
            gridPaddingEnd, gridPaddingLeft, gridPaddingLeftAlt, gridPaddingRight,
            gridPaddingStart, gridPaddingStartWithWeekNumber, gridRightPadding, gridTopAdjust,
            headerCompactOffset, headerHeight, headerOffsetBottomLandscape,
            headerOffsetBottomPortrait, headerOffsetYLandscape, headerOffsetYPortrait,
            holidayTextY, labelBaseline, labelTextOffsetY, labelTextSize, lunarCollapsedY,
            lunarCompactTop, lunarOffsetX, lunarTextOffsetY, lunarTextSize, lunarTextY,
            lunarTop, lunarY, marginEnd, marginStart, markOffsetX, markSize, markTop,
            markerCenterY, markerCollapsedTop, markerCompactLeft, markerCompactTop,
            markerHalfSize, markerLeft, markerOffsetY, markerRadius, markerSizeCollapsed,
            markerSizeExpanded, markerTop, monthDayTextSize, monthGridHeight, monthPaddingEnd,
            monthPaddingStart, monthPaddingStartWithWeek, monthTitleTextSize, moreEventsHeight,
            moreEventsPadding, moreLabelHeight, moreLineHeight, moreTextIndent, moreTextInset,
            moreTextSize, paddingEnd, paddingStart, restMarkOffsetY, restMarkRadius, rowHeight,
            rowPaddingLandscape, rowPaddingPortrait, rowTopOffset, titleAreaHeight,
            titleBaseline, todayBgOffsetX, todayBgOffsetY, todayBgSize, todayCircleSize,
            todayCircleTop, weekColumnWidth, weekLabelCollapsedY, weekLabelY,
            weekNumberBaseline, weekNumberCompactTop, weekNumberOffsetY, weekNumberTop,
            weekNumberWidth, wideMarginStart, yearCellHeight, yearCellWidth, yearDayCellHeight,
            yearDayCellWidth, yearDayHeight, yearDayOffsetX, yearDayTextSize, yearDayWidth,
            yearGridOffsetLandscape, yearGridOffsetPortrait, yearGridOffsetTop, yearGridOffsetX,
            yearGridPaddingLeft, yearHeaderGap, yearHeaderTop, yearMarginLeft,
            yearMonthPaddingLeft, yearOffsetY, yearTitleOffsetLandscape,
            yearTitleOffsetPortrait, yearTitleOffsetX, yearTitleTextSize,
            yearTodayBgPaddingBottom, yearTodayBgPaddingLeft, yearTodayBgPaddingRight,
            yearTodayBgPaddingTop, yearTodayOffsetBottom, yearTodayOffsetLeft,
            yearTodayOffsetRight, yearTodayOffsetTop, yearTopLandscape, yearTopPortrait,
            yearViewLeftMargin, yearViewTopOffset;
    /**
     * Colours as packed ARGB ints, resolved against the theme of the context given to init.
     */
    public static int currentMonthTitleColor, dayTextColor, eventTextColor, mMainTextColor,
            monthTitleColor, normalTextColor, otherMonthEventTextColor, restDayLabelColor,
            restDayNumberColor, restDayTextColor, selectedTextColor, todaySelectedTextColor,
            todayTextColor, weekendTextColor;
    /**
     * Mark texts read from string resources, so they follow the configuration's locale.
     */
    public static String markTextNegative, markTextPositive, negativeDayMark, positiveDayMark;
    /**
     * A copy of the configuration the fields were last read for; null until the first init.
     */
    private static Configuration loaded;

    private DimenConfig() {
    }

    /**
     * Reads every value for the context's current configuration; a later call with the same
     * configuration keeps the values read before.
     */
    public static synchronized void init(Context context) {
        // Values come from the resources of the context passed in, so all views see what the last
        // context that read them had.
        Resources r = context.getResources();
        // Configuration equality covers orientation, locale, font scale, density and night mode
        // among others, so a rotation or a switch to dark mode makes this false and everything is
        // read again; the first call always reads, since loaded starts null.
        if (loaded != null && loaded.equals(r.getConfiguration())) {
            return;
        }
        // Copied rather than kept by reference, so a later update of the configuration held by the
        // resources cannot also change the saved one and let the check above pass without a
        // re-read.
        loaded = new Configuration(r.getConfiguration());
        // Each read throws Resources.NotFoundException if the id has no value for this
        // configuration; the reads follow the alphabetical order of the field declaration.
        animBottomAdjust = r.getDimensionPixelOffset(R.dimen.dimen_config_anim_bottom_adjust);
        animLeftAdjust = r.getDimensionPixelOffset(R.dimen.dimen_config_anim_left_adjust);
        animRightAdjust = r.getDimensionPixelOffset(R.dimen.dimen_config_anim_right_adjust);
        animTopAdjust = r.getDimensionPixelOffset(R.dimen.dimen_config_anim_top_adjust);
        // Text sizes are whole pixels too; a size given in sp is scaled by the font scale as well
        // as the density, and a font-scale change alters the configuration, so the next init reads
        // it again.
        baseTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_base_text_size);
        cellBackgroundOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_background_offset_x);
        cellBackgroundOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_background_offset_y);
        cellBackgroundSize = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_background_size);
        cellCenterX = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_center_x);
        cellContentOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_content_offset_x);
        cellContentOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_content_offset_y);
        cellInset = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_inset);
        cellOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_offset_x);
        // Cell sizes keep the truncation rule: 48dp at density 2.75 is exactly 132, but 47dp gives
        // 129.25 and is read as 129.
        cellSize = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_size);
        cellTopY = r.getDimensionPixelOffset(R.dimen.dimen_config_cell_top_y);
        collapsedRowHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_collapsed_row_height);
        compactRowOffset = r.getDimensionPixelOffset(R.dimen.dimen_config_compact_row_offset);
        compactTop = r.getDimensionPixelOffset(R.dimen.dimen_config_compact_top);
        compactYearHeaderGap = r.getDimensionPixelOffset(R.dimen.dimen_config_compact_year_header_gap);
        compactYearHeaderTop = r.getDimensionPixelOffset(R.dimen.dimen_config_compact_year_header_top);
        dayBackgroundSize = r.getDimensionPixelOffset(R.dimen.dimen_config_day_background_size);
        dayBackgroundTop = r.getDimensionPixelOffset(R.dimen.dimen_config_day_background_top);
        dayBgCompactSize = r.getDimensionPixelOffset(R.dimen.dimen_config_day_bg_compact_size);
        dayBgCompactTop = r.getDimensionPixelOffset(R.dimen.dimen_config_day_bg_compact_top);
        dayBgExpandedSize = r.getDimensionPixelOffset(R.dimen.dimen_config_day_bg_expanded_size);
        dayBgTop = r.getDimensionPixelOffset(R.dimen.dimen_config_day_bg_top);
        // A negative offset, where a resource holds one, also truncates toward zero, so -2.6
        // pixels is read as -2, not -3.
        dayCellHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_day_cell_height);
        dayCenterX = r.getDimensionPixelOffset(R.dimen.dimen_config_day_center_x);
        dayNumberCollapsedY = r.getDimensionPixelOffset(R.dimen.dimen_config_day_number_collapsed_y);
        dayNumberCompactTop = r.getDimensionPixelOffset(R.dimen.dimen_config_day_number_compact_top);
        dayNumberTop = r.getDimensionPixelOffset(R.dimen.dimen_config_day_number_top);
        dayNumberY = r.getDimensionPixelOffset(R.dimen.dimen_config_day_number_y);
        dayTextBaseline = r.getDimensionPixelOffset(R.dimen.dimen_config_day_text_baseline);
        dayTextLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_day_text_left);
        dayTextOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_day_text_offset_x);
        dayTextOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_day_text_offset_y);
        dayTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_day_text_size);
        dayTextY = r.getDimensionPixelOffset(R.dimen.dimen_config_day_text_y);
        // Radii lose their fraction as well: a radius worth 4.5 pixels is read as 4.
        dotCenterY = r.getDimensionPixelOffset(R.dimen.dimen_config_dot_center_y);
        dotRadius = r.getDimensionPixelOffset(R.dimen.dimen_config_dot_radius);
        dotTop = r.getDimensionPixelOffset(R.dimen.dimen_config_dot_top);
        // A corner radius or bar height worth less than one pixel on a low-density display is read
        // as 0.
        eventBarCornerRadius = r.getDimensionPixelOffset(R.dimen.dimen_config_event_bar_corner_radius);
        eventBarGap = r.getDimensionPixelOffset(R.dimen.dimen_config_event_bar_gap);
        eventBarHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_event_bar_height);
        eventBarInset = r.getDimensionPixelOffset(R.dimen.dimen_config_event_bar_inset);
        eventBarTop = r.getDimensionPixelOffset(R.dimen.dimen_config_event_bar_top);
        eventCornerRadius = r.getDimensionPixelOffset(R.dimen.dimen_config_event_corner_radius);
        eventCountHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_event_count_height);
        eventCountPadding = r.getDimensionPixelOffset(R.dimen.dimen_config_event_count_padding);
        eventDotOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_event_dot_offset_x);
        eventDotOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_event_dot_offset_y);
        eventLineGap = r.getDimensionPixelOffset(R.dimen.dimen_config_event_line_gap);
        eventLineHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_event_line_height);
        eventLineSpacing = r.getDimensionPixelOffset(R.dimen.dimen_config_event_line_spacing);
        eventMarkerCollapsedY = r.getDimensionPixelOffset(R.dimen.dimen_config_event_marker_collapsed_y);
        eventMarkerRadius = r.getDimensionPixelOffset(R.dimen.dimen_config_event_marker_radius);
        eventPadding = r.getDimensionPixelOffset(R.dimen.dimen_config_event_padding);
        eventTextIndent = r.getDimensionPixelOffset(R.dimen.dimen_config_event_text_indent);
        eventTextInset = r.getDimensionPixelOffset(R.dimen.dimen_config_event_text_inset);
        eventTextPadding = r.getDimensionPixelOffset(R.dimen.dimen_config_event_text_padding);
        eventTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_event_text_size);
        eventTop = r.getDimensionPixelOffset(R.dimen.dimen_config_event_top);
        eventTopPadding = r.getDimensionPixelOffset(R.dimen.dimen_config_event_top_padding);
        extraCollapsedX = r.getDimensionPixelOffset(R.dimen.dimen_config_extra_collapsed_x);
        extraCollapsedY = r.getDimensionPixelOffset(R.dimen.dimen_config_extra_collapsed_y);
        extraOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_extra_offset_x);
        extraOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_extra_offset_y);
        extraX = r.getDimensionPixelOffset(R.dimen.dimen_config_extra_x);
        extraY = r.getDimensionPixelOffset(R.dimen.dimen_config_extra_y);
        focusCellTop = r.getDimensionPixelOffset(R.dimen.dimen_config_focus_cell_top);
        focusCellWidth = r.getDimensionPixelOffset(R.dimen.dimen_config_focus_cell_width);
        gridLeftPadding = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_left_padding);
        gridLeftWithWeekNumber = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_left_with_week_number);
        gridPaddingEnd = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_padding_end);
        gridPaddingLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_padding_left);
        gridPaddingLeftAlt = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_padding_left_alt);
        gridPaddingRight = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_padding_right);
        gridPaddingStart = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_padding_start);
        gridPaddingStartWithWeekNumber = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_padding_start_with_week_number);
        gridRightPadding = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_right_padding);
        gridTopAdjust = r.getDimensionPixelOffset(R.dimen.dimen_config_grid_top_adjust);
        // Both members of each landscape/portrait pair are read under the current orientation,
        // whichever it is; the code that reads them picks which one applies.
        headerCompactOffset = r.getDimensionPixelOffset(R.dimen.dimen_config_header_compact_offset);
        headerHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_header_height);
        headerOffsetBottomLandscape = r.getDimensionPixelOffset(R.dimen.dimen_config_header_offset_bottom_landscape);
        headerOffsetBottomPortrait = r.getDimensionPixelOffset(R.dimen.dimen_config_header_offset_bottom_portrait);
        headerOffsetYLandscape = r.getDimensionPixelOffset(R.dimen.dimen_config_header_offset_y_landscape);
        headerOffsetYPortrait = r.getDimensionPixelOffset(R.dimen.dimen_config_header_offset_y_portrait);
        holidayTextY = r.getDimensionPixelOffset(R.dimen.dimen_config_holiday_text_y);
        labelBaseline = r.getDimensionPixelOffset(R.dimen.dimen_config_label_baseline);
        labelTextOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_label_text_offset_y);
        labelTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_label_text_size);
        lunarCollapsedY = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_collapsed_y);
        lunarCompactTop = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_compact_top);
        lunarOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_offset_x);
        lunarTextOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_text_offset_y);
        lunarTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_text_size);
        lunarTextY = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_text_y);
        lunarTop = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_top);
        lunarY = r.getDimensionPixelOffset(R.dimen.dimen_config_lunar_y);
        marginEnd = r.getDimensionPixelOffset(R.dimen.dimen_config_margin_end);
        marginStart = r.getDimensionPixelOffset(R.dimen.dimen_config_margin_start);
        markOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_mark_offset_x);
        markSize = r.getDimensionPixelOffset(R.dimen.dimen_config_mark_size);
        markTop = r.getDimensionPixelOffset(R.dimen.dimen_config_mark_top);
        markerCenterY = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_center_y);
        markerCollapsedTop = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_collapsed_top);
        markerCompactLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_compact_left);
        markerCompactTop = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_compact_top);
        markerHalfSize = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_half_size);
        markerLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_left);
        markerOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_offset_y);
        markerRadius = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_radius);
        markerSizeCollapsed = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_size_collapsed);
        markerSizeExpanded = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_size_expanded);
        markerTop = r.getDimensionPixelOffset(R.dimen.dimen_config_marker_top);
        // monthGridHeight is a fixed pixel value from resources, not a measurement of any view.
        monthDayTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_month_day_text_size);
        monthGridHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_month_grid_height);
        monthPaddingEnd = r.getDimensionPixelOffset(R.dimen.dimen_config_month_padding_end);
        monthPaddingStart = r.getDimensionPixelOffset(R.dimen.dimen_config_month_padding_start);
        monthPaddingStartWithWeek = r.getDimensionPixelOffset(R.dimen.dimen_config_month_padding_start_with_week);
        monthTitleTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_month_title_text_size);
        moreEventsHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_more_events_height);
        moreEventsPadding = r.getDimensionPixelOffset(R.dimen.dimen_config_more_events_padding);
        moreLabelHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_more_label_height);
        moreLineHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_more_line_height);
        moreTextIndent = r.getDimensionPixelOffset(R.dimen.dimen_config_more_text_indent);
        moreTextInset = r.getDimensionPixelOffset(R.dimen.dimen_config_more_text_inset);
        moreTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_more_text_size);
        paddingEnd = r.getDimensionPixelOffset(R.dimen.dimen_config_padding_end);
        paddingStart = r.getDimensionPixelOffset(R.dimen.dimen_config_padding_start);
        restMarkOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_rest_mark_offset_y);
        restMarkRadius = r.getDimensionPixelOffset(R.dimen.dimen_config_rest_mark_radius);
        rowHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_row_height);
        rowPaddingLandscape = r.getDimensionPixelOffset(R.dimen.dimen_config_row_padding_landscape);
        rowPaddingPortrait = r.getDimensionPixelOffset(R.dimen.dimen_config_row_padding_portrait);
        rowTopOffset = r.getDimensionPixelOffset(R.dimen.dimen_config_row_top_offset);
        titleAreaHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_title_area_height);
        titleBaseline = r.getDimensionPixelOffset(R.dimen.dimen_config_title_baseline);
        todayBgOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_today_bg_offset_x);
        todayBgOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_today_bg_offset_y);
        todayBgSize = r.getDimensionPixelOffset(R.dimen.dimen_config_today_bg_size);
        todayCircleSize = r.getDimensionPixelOffset(R.dimen.dimen_config_today_circle_size);
        todayCircleTop = r.getDimensionPixelOffset(R.dimen.dimen_config_today_circle_top);
        // Week-number widths are read whether or not week numbers are shown; that choice is not
        // part of the configuration, so changing it does not cause a re-read.
        weekColumnWidth = r.getDimensionPixelOffset(R.dimen.dimen_config_week_column_width);
        weekLabelCollapsedY = r.getDimensionPixelOffset(R.dimen.dimen_config_week_label_collapsed_y);
        weekLabelY = r.getDimensionPixelOffset(R.dimen.dimen_config_week_label_y);
        weekNumberBaseline = r.getDimensionPixelOffset(R.dimen.dimen_config_week_number_baseline);
        weekNumberCompactTop = r.getDimensionPixelOffset(R.dimen.dimen_config_week_number_compact_top);
        weekNumberOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_week_number_offset_y);
        weekNumberTop = r.getDimensionPixelOffset(R.dimen.dimen_config_week_number_top);
        weekNumberWidth = r.getDimensionPixelOffset(R.dimen.dimen_config_week_number_width);
        wideMarginStart = r.getDimensionPixelOffset(R.dimen.dimen_config_wide_margin_start);
        // Adding truncated widths loses the fractions: seven widths of 29.6 pixels, each read as
        // 29, total 203 instead of 207.2.
        yearCellHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_year_cell_height);
        yearCellWidth = r.getDimensionPixelOffset(R.dimen.dimen_config_year_cell_width);
        yearDayCellHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_year_day_cell_height);
        yearDayCellWidth = r.getDimensionPixelOffset(R.dimen.dimen_config_year_day_cell_width);
        yearDayHeight = r.getDimensionPixelOffset(R.dimen.dimen_config_year_day_height);
        yearDayOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_year_day_offset_x);
        yearDayTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_year_day_text_size);
        yearDayWidth = r.getDimensionPixelOffset(R.dimen.dimen_config_year_day_width);
        // The year grid's landscape and portrait offsets are likewise both read under the current
        // orientation.
        yearGridOffsetLandscape = r.getDimensionPixelOffset(R.dimen.dimen_config_year_grid_offset_landscape);
        yearGridOffsetPortrait = r.getDimensionPixelOffset(R.dimen.dimen_config_year_grid_offset_portrait);
        yearGridOffsetTop = r.getDimensionPixelOffset(R.dimen.dimen_config_year_grid_offset_top);
        yearGridOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_year_grid_offset_x);
        yearGridPaddingLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_year_grid_padding_left);
        yearHeaderGap = r.getDimensionPixelOffset(R.dimen.dimen_config_year_header_gap);
        yearHeaderTop = r.getDimensionPixelOffset(R.dimen.dimen_config_year_header_top);
        yearMarginLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_year_margin_left);
        yearMonthPaddingLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_year_month_padding_left);
        yearOffsetY = r.getDimensionPixelOffset(R.dimen.dimen_config_year_offset_y);
        yearTitleOffsetLandscape = r.getDimensionPixelOffset(R.dimen.dimen_config_year_title_offset_landscape);
        yearTitleOffsetPortrait = r.getDimensionPixelOffset(R.dimen.dimen_config_year_title_offset_portrait);
        yearTitleOffsetX = r.getDimensionPixelOffset(R.dimen.dimen_config_year_title_offset_x);
        yearTitleTextSize = r.getDimensionPixelOffset(R.dimen.dimen_config_year_title_text_size);
        // Each side of today's mark in the year view has its own padding and offset resource, so
        // the four sides may differ.
        yearTodayBgPaddingBottom = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_bg_padding_bottom);
        yearTodayBgPaddingLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_bg_padding_left);
        yearTodayBgPaddingRight = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_bg_padding_right);
        yearTodayBgPaddingTop = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_bg_padding_top);
        yearTodayOffsetBottom = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_offset_bottom);
        yearTodayOffsetLeft = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_offset_left);
        yearTodayOffsetRight = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_offset_right);
        yearTodayOffsetTop = r.getDimensionPixelOffset(R.dimen.dimen_config_year_today_offset_top);
        yearTopLandscape = r.getDimensionPixelOffset(R.dimen.dimen_config_year_top_landscape);
        yearTopPortrait = r.getDimensionPixelOffset(R.dimen.dimen_config_year_top_portrait);
        yearViewLeftMargin = r.getDimensionPixelOffset(R.dimen.dimen_config_year_view_left_margin);
        yearViewTopOffset = r.getDimensionPixelOffset(R.dimen.dimen_config_year_view_top_offset);
        // getColor with the context's theme resolves colours that refer to theme attributes; the
        // equality check at the top compares configuration only, so a call under another theme
        // with the same configuration keeps the colours read before.
        currentMonthTitleColor = r.getColor(R.color.dimen_config_current_month_title_color, context.getTheme());
        dayTextColor = r.getColor(R.color.dimen_config_day_text_color, context.getTheme());
        eventTextColor = r.getColor(R.color.dimen_config_event_text_color, context.getTheme());
        mMainTextColor = r.getColor(R.color.dimen_config_main_text_color, context.getTheme());
        monthTitleColor = r.getColor(R.color.dimen_config_month_title_color, context.getTheme());
        normalTextColor = r.getColor(R.color.dimen_config_normal_text_color, context.getTheme());
        otherMonthEventTextColor = r.getColor(R.color.dimen_config_other_month_event_text_color, context.getTheme());
        restDayLabelColor = r.getColor(R.color.dimen_config_rest_day_label_color, context.getTheme());
        restDayNumberColor = r.getColor(R.color.dimen_config_rest_day_number_color, context.getTheme());
        restDayTextColor = r.getColor(R.color.dimen_config_rest_day_text_color, context.getTheme());
        selectedTextColor = r.getColor(R.color.dimen_config_selected_text_color, context.getTheme());
        todaySelectedTextColor = r.getColor(R.color.dimen_config_today_selected_text_color, context.getTheme());
        todayTextColor = r.getColor(R.color.dimen_config_today_text_color, context.getTheme());
        weekendTextColor = r.getColor(R.color.dimen_config_weekend_text_color, context.getTheme());
        // A locale change fails the equality check, so these texts are read again in the new
        // language on the next init.
        markTextNegative = r.getString(R.string.dimen_config_mark_text_negative);
        markTextPositive = r.getString(R.string.dimen_config_mark_text_positive);
        negativeDayMark = r.getString(R.string.dimen_config_negative_day_mark);
        positiveDayMark = r.getString(R.string.dimen_config_positive_day_mark);
    }
}
