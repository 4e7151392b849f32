/*
 * Holds the year grid's pixel sizes and text colours as public static fields that drawing code
 * reads directly, with no getters. init fills every field from the dimension and colour resources
 * of the given context and stores a copy of the configuration it read them for. A later call with
 * an equal configuration returns at once, while any change, such as rotation, density, locale or
 * night mode, causes a full re-read. Until the first init every field holds zero.
 */
package com.evmerel.calendar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evmerel.calendar.R;

/**
 * Dimensions and colours of the year grid, read from the app's resources and scaled by the
 * display. The year view calls init before it lays out or draws.
 */
public final class ViewStyle {
    /**
     * Each value comes from getDimensionPixelOffset, which converts the dimension to pixels and
     * truncates toward zero, so 10.6 px becomes 10. Text sizes are kept as whole pixels in the
     * same way.
     */
    public static int compactSelectionTopShift, compactSelectionWidthExtend,
            connectorHalfHeight, connectorHalfWidth, dayTextSize, dayTextTop, defaultViewWidth,
            eventCornerRadius, eventLineHeight, eventLineSpacing, eventMargin, eventTextPadding,
            eventTextSize, eventTop, gridLeft, gridRight, gridTopPadding, lunarTextSize,
            lunarTextTop, monthLabelGap, moreLineHeight, moreTextPadding, moreTextSize,
            rtlGridLeft, rtlGridRight, selectedDayTextSize, selectionHeight, selectionTop,
            selectionWidth, weekNumberPadding, weekNumberTop, yearDayCellHeight,
            yearDayCellWidth, yearDayTextShift, yearDayTextSize, yearGridTopAdjust,
            yearHeaderOffset, yearHeaderOffsetAlt, yearMonthStart, yearPageStart,
            yearSelectedDayTextSize, yearSelectionBottom, yearSelectionLeft, yearSelectionRight,
            yearSelectionTop, yearTitleOffset, yearTopInset, yearTopInsetAlt;
    /**
     * ARGB colour ints, resolved against the context's theme when init runs.
     */
    public static int eventTextColor, normalTextColor, otherMonthEventTextColor, pastTextColor,
            todaySelectedTextColor, todayTextColor;
    /**
     * Snapshot of the configuration the fields were last read for; null before the first init, so
     * that call always reads.
     */
    private static Configuration loaded;

    /**
     * No instances; all state is static and shared by every caller in the process.
     */
    private ViewStyle() {
    }

    /**
     * Reads every value for the context's current configuration; a later call with the same
     * configuration keeps the values read before.
     */
    public static synchronized void init(Context context) {
        // Dimensions are resolved for this context's resources, so the pixel values follow its
        // density and qualifiers.
        Resources r = context.getResources();
        // Configuration.equals compares every field, so a change in orientation, densityDpi,
        // uiMode or locale each counts as different and forces the re-read below.
        if (loaded != null && loaded.equals(r.getConfiguration())) {
            return;
        }
        // A copy is kept, so a later in-place change to the resources' configuration cannot alter
        // the snapshot and make the check above match wrongly.
        loaded = new Configuration(r.getConfiguration());
        // Each read is independent of the others, so their order does not matter; the snapshot is
        // stored before them.
        compactSelectionTopShift = r.getDimensionPixelOffset(R.dimen.view_style_compact_selection_top_shift);
        compactSelectionWidthExtend = r.getDimensionPixelOffset(R.dimen.view_style_compact_selection_width_extend);
        connectorHalfHeight = r.getDimensionPixelOffset(R.dimen.view_style_connector_half_height);
        connectorHalfWidth = r.getDimensionPixelOffset(R.dimen.view_style_connector_half_width);
        dayTextSize = r.getDimensionPixelOffset(R.dimen.view_style_day_text_size);
        dayTextTop = r.getDimensionPixelOffset(R.dimen.view_style_day_text_top);
        defaultViewWidth = r.getDimensionPixelOffset(R.dimen.view_style_default_view_width);
        eventCornerRadius = r.getDimensionPixelOffset(R.dimen.view_style_event_corner_radius);
        eventLineHeight = r.getDimensionPixelOffset(R.dimen.view_style_event_line_height);
        eventLineSpacing = r.getDimensionPixelOffset(R.dimen.view_style_event_line_spacing);
        eventMargin = r.getDimensionPixelOffset(R.dimen.view_style_event_margin);
        eventTextPadding = r.getDimensionPixelOffset(R.dimen.view_style_event_text_padding);
        eventTextSize = r.getDimensionPixelOffset(R.dimen.view_style_event_text_size);
        eventTop = r.getDimensionPixelOffset(R.dimen.view_style_event_top);
        gridLeft = r.getDimensionPixelOffset(R.dimen.view_style_grid_left);
        gridRight = r.getDimensionPixelOffset(R.dimen.view_style_grid_right);
        gridTopPadding = r.getDimensionPixelOffset(R.dimen.view_style_grid_top_padding);
        lunarTextSize = r.getDimensionPixelOffset(R.dimen.view_style_lunar_text_size);
        lunarTextTop = r.getDimensionPixelOffset(R.dimen.view_style_lunar_text_top);
        monthLabelGap = r.getDimensionPixelOffset(R.dimen.view_style_month_label_gap);
        moreLineHeight = r.getDimensionPixelOffset(R.dimen.view_style_more_line_height);
        moreTextPadding = r.getDimensionPixelOffset(R.dimen.view_style_more_text_padding);
        moreTextSize = r.getDimensionPixelOffset(R.dimen.view_style_more_text_size);
        rtlGridLeft = r.getDimensionPixelOffset(R.dimen.view_style_rtl_grid_left);
        rtlGridRight = r.getDimensionPixelOffset(R.dimen.view_style_rtl_grid_right);
        selectedDayTextSize = r.getDimensionPixelOffset(R.dimen.view_style_selected_day_text_size);
        selectionHeight = r.getDimensionPixelOffset(R.dimen.view_style_selection_height);
        selectionTop = r.getDimensionPixelOffset(R.dimen.view_style_selection_top);
        selectionWidth = r.getDimensionPixelOffset(R.dimen.view_style_selection_width);
        weekNumberPadding = r.getDimensionPixelOffset(R.dimen.view_style_week_number_padding);
        weekNumberTop = r.getDimensionPixelOffset(R.dimen.view_style_week_number_top);
        yearDayCellHeight = r.getDimensionPixelOffset(R.dimen.view_style_year_day_cell_height);
        yearDayCellWidth = r.getDimensionPixelOffset(R.dimen.view_style_year_day_cell_width);
        yearDayTextShift = r.getDimensionPixelOffset(R.dimen.view_style_year_day_text_shift);
        yearDayTextSize = r.getDimensionPixelOffset(R.dimen.view_style_year_day_text_size);
        yearGridTopAdjust = r.getDimensionPixelOffset(R.dimen.view_style_year_grid_top_adjust);
        yearHeaderOffset = r.getDimensionPixelOffset(R.dimen.view_style_year_header_offset);
        yearHeaderOffsetAlt = r.getDimensionPixelOffset(R.dimen.view_style_year_header_offset_alt);
        yearMonthStart = r.getDimensionPixelOffset(R.dimen.view_style_year_month_start);
        yearPageStart = r.getDimensionPixelOffset(R.dimen.view_style_year_page_start);
        yearSelectedDayTextSize = r.getDimensionPixelOffset(R.dimen.view_style_year_selected_day_text_size);
        yearSelectionBottom = r.getDimensionPixelOffset(R.dimen.view_style_year_selection_bottom);
        yearSelectionLeft = r.getDimensionPixelOffset(R.dimen.view_style_year_selection_left);
        yearSelectionRight = r.getDimensionPixelOffset(R.dimen.view_style_year_selection_right);
        yearSelectionTop = r.getDimensionPixelOffset(R.dimen.view_style_year_selection_top);
        yearTitleOffset = r.getDimensionPixelOffset(R.dimen.view_style_year_title_offset);
        yearTopInset = r.getDimensionPixelOffset(R.dimen.view_style_year_top_inset);
        yearTopInsetAlt = r.getDimensionPixelOffset(R.dimen.view_style_year_top_inset_alt);
        // getColor with a theme resolves colour resources that refer to theme attributes, so the
        // colours follow the context's theme.
        eventTextColor = r.getColor(R.color.view_style_event_text_color, context.getTheme());
        normalTextColor = r.getColor(R.color.view_style_normal_text_color, context.getTheme());
        otherMonthEventTextColor = r.getColor(R.color.view_style_other_month_event_text_color, context.getTheme());
        pastTextColor = r.getColor(R.color.view_style_past_text_color, context.getTheme());
        todaySelectedTextColor = r.getColor(R.color.view_style_today_selected_text_color, context.getTheme());
        todayTextColor = r.getColor(R.color.view_style_today_text_color, context.getTheme());
    }
}
