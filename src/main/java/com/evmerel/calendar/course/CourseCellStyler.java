/*
 * Loads the colors, alphas, text configurations and pixel sizes that the course renderers read,
 * and adds a selectedColor that every blend moves toward or away from. init fills the fields from
 * resources, converting dp values with the display metrics. applyFraction, blendToColors and
 * blendToSelected take a fraction from 0 to 1 and interpolate alphas with intEvaluator and colors
 * with argbEvaluator. blendToColors moves from the normal colors to selectedColor, and
 * blendToSelected moves the other way. restoreStyle applies the superclass reset, then overrides
 * it with course-specific alpha and colors.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.TextLayoutUtils.TextPaintConfig;
import com.evmerel.calendar.weekview.WeekEventStyle;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

public class CourseCellStyler extends WeekEventStyle {
    /**
     * End point of every color blend here, read from the selected background color resource in
     * init.
     */
    private int selectedColor;

    public CourseCellStyler(Context context) {
        super(context);
    }

    /**
     * Builds a style from an existing one; CourseFadeRenderer.prepare uses it to make a separate
     * style to animate.
     */
    public CourseCellStyler(Context context, WeekEventStyle other) {
        super(context, other, false);
    }

    @Override
    public void applyFraction(float fraction, boolean grow) {
        // When grow is set, background and main alpha rise from 0 to 255 with the fraction, so 0.5
        // gives 127. Otherwise both stay at 255.
        setBackgroundAlpha(grow ? intEvaluator.evaluate(fraction, 0, 255).intValue() : 255);
        setMainAlpha(grow ? intEvaluator.evaluate(fraction, 0, 255).intValue() : 255);
        // Secondary alpha always follows the fraction, but the main and outline colors switch to
        // selectedColor at once, whatever the fraction.
        setSecondaryAlpha(intEvaluator.evaluate(fraction, 0, 255));
        setMainColor(selectedColor);
        setOutlineColor(selectedColor);
    }

    @Override
    protected void init(Context context, boolean regular, boolean condensed) {
        Resources resources = context.getResources();
        this.context = context;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        maxAlpha = resources.getInteger(R.integer.weekview_events_neighbormonth_active_fade);
        // Main alpha starts at the resource-defined maximum.
        mainAlpha = maxAlpha;
        fadeAlpha = 127;
        backgroundAlpha = 127;
        primaryColor = context.getColor(R.color.weekview_events_text_color);
        accentColor = context.getColor(R.color.weekview_events_title_color);
        tintColor = context.getColor(R.color.weekview_events_tint);
        tertiaryColor = context.getColor(R.color.weekview_events_stroke);
        dayColor = context.getColor(R.color.weekview_events_day_bg);
        selectedColor = context.getColor(R.color.weekview_selected_bg);
        eventAlpha = 127;
        ghostAlpha = 64;
        auxDrawer = new TextPaintConfig(displayMetrics, primaryColor);
        auxDrawer.setSecondaryTypeface(TextPaintUtil.getWeightTypeface(60));
        lowAlpha = 154;
        mediumAlpha = 154;
        shadeAlpha = 10;
        // One secondary text color serves as both textColor, which drawEventBlock uses for its
        // backing shape, and fadeColor.
        int color = context.getColor(R.color.weekview_events_text_secondary_color);
        textColor = color;
        fadeColor = color;
        gridColor = context.getColor(R.color.weekview_timeline_stroke_color);
        titleOffset = context.getColor(R.color.weekview_top_corner_bg);
        icon = context.getDrawable(R.drawable.drawable_e_recycle_list_edit);
        // bottomInset is the height of the split-cell strip, badgeMargin the icon side and
        // innerGap the icon and text margin. CourseCellRenderer reads all three in pixels.
        bottomInset = context.getResources().getDimensionPixelSize(R.dimen.padding_24);
        badgeMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_20);
        innerGap = context.getResources().getDimensionPixelSize(R.dimen.padding_3);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        // Sizes given in dp are converted to pixels for the current display density.
        indicatorSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.75f, displayMetrics);
        indicatorOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.25f, displayMetrics);
        int mainFontSize = context.getResources().getDimensionPixelSize(R.dimen.font_20);
        // Font sizes pass through CommonUtils.scaleFontSize, so text can follow the user's font
        // scale, not just the dimension resource.
        mainDrawer = new TextPaintConfig(displayMetrics, primaryColor, (int) CommonUtils.scaleFontSize(context, 5, mainFontSize), 0, 4, 7, true);
        mainDrawer.setTypeface(TextPaintUtil.getWeightTypeface(70));
        float detailFontSize = context.getResources().getDimensionPixelSize(R.dimen.font_18);
        // The outline and secondary drawers share a color, size and padding; they differ only in
        // the fourth integer argument and in the outline drawer's typeface.
        outlineDrawer = new TextPaintConfig(displayMetrics, accentColor, (int) CommonUtils.scaleFontSize(context, 5, detailFontSize), resources.getInteger(R.integer.bbk_story_tab_text_right_padding), 4, 5, true);
        outlineDrawer.setTypeface(TextPaintUtil.getWeightTypeface(50));
        secondaryDrawer = new TextPaintConfig(displayMetrics, accentColor, (int) CommonUtils.scaleFontSize(context, 5, detailFontSize), resources.getInteger(R.integer.bbk_story_tab_text_right_padding), 4, 0, true);
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics);
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.event_text_vertical_padding), displayMetrics);
        ratio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics);
        // Stroke width is lineSpacing minus ratio, both in pixels. At density 2, ratio is 4
        // pixels, so a padding resource of 4 gives 8 minus 4, a 4-pixel stroke.
        linePaint.setStrokeWidth(lineSpacing - ratio);
        int ghostFontSize = context.getResources().getDimensionPixelSize(R.dimen.font_13);
        // The ghost drawer renders the label and measures it in drawTitle.
        ghostDrawer = new TextPaintConfig(displayMetrics, context.getColor(R.color.weekview_events_ghost_color), (int) CommonUtils.scaleFontSize(context, 5, ghostFontSize), 0, 0, 0, true);
        ghostDrawer.setTypeface(TextPaintUtil.getWeightTypeface(50));
        // tempRect holds per-side pixel values that drawEventBlock combines with the event rect.
        tempRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics);
        tempRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics);
        tempRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics);
        tempRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics);
        // innerRect holds the per-side values that drawEventText combines with the event rect to
        // place its text.
        innerRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.event_horizontal_padding), displayMetrics);
        innerRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.group_item_list_item_height), displayMetrics);
        innerRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.list_section_divider_margin_top), displayMetrics);
        innerRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.event_vertical_padding), displayMetrics);
        titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.week_event_title_view_height);
        eventGap = context.getResources().getDimensionPixelOffset(R.dimen.week_event_title_view_bottom_padding);
        // Text drawTitle places in the bottom strip of split cells.
        label = context.getString(R.string.course_more);
        // Top and bottom padding share one resource value, and left and right share another.
        paddingRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.event_text_horizontal_padding), displayMetrics);
        paddingRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.event_text_horizontal_padding), displayMetrics);
        paddingRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.event_steam_gap), displayMetrics);
        paddingRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.event_steam_gap), displayMetrics);
    }

    @Override
    public void blendToColors(float fraction) {
        // At fraction 0, background alpha is fadeAlpha (127); at 1 it is 255. Secondary text is
        // hidden throughout, and main and outline colors move from primary and accent to
        // selectedColor. CourseFadeRenderer uses 1.0 to finish.
        setBackgroundAlpha(this.intEvaluator.evaluate(fraction, Integer.valueOf(fadeAlpha), (Integer) 255).intValue());
        setSecondaryAlpha(0);
        setMainColor((Integer) this.argbEvaluator.evaluate(fraction, Integer.valueOf(primaryColor), Integer.valueOf(selectedColor)));
        setOutlineColor((Integer) this.argbEvaluator.evaluate(fraction, Integer.valueOf(accentColor), Integer.valueOf(selectedColor)));
    }

    @Override
    public void blendToSelected(float fraction) {
        // Runs the opposite way, starting from selected: background alpha falls from 255 to
        // fadeAlpha (0.5 gives 255 minus 64, 191), secondary alpha falls from 255 to 0, and all
        // three drawers move from selectedColor back to their normal colors.
        backgroundAlpha = this.intEvaluator.evaluate(fraction, 255, Integer.valueOf(fadeAlpha)).intValue();
        secondaryAlpha = this.intEvaluator.evaluate(fraction, 255, 0).intValue();
        mainDrawer.setColor((Integer) this.argbEvaluator.evaluate(fraction, Integer.valueOf(selectedColor), Integer.valueOf(primaryColor)));
        outlineDrawer.setColor((Integer) this.argbEvaluator.evaluate(fraction, Integer.valueOf(selectedColor), Integer.valueOf(accentColor)));
        secondaryDrawer.setColor((Integer) this.argbEvaluator.evaluate(fraction, Integer.valueOf(selectedColor), Integer.valueOf(accentColor)));
    }

    @Override
    public void restoreStyle() {
        // The superclass reset runs first so the course values set below are the ones that remain.
        super.restoreStyle();
        mainAlpha = eventAlpha;
        textColor = gridColor;
        mainDrawer.setColor(tintColor);
        outlineDrawer.setColor(tertiaryColor);
        secondaryDrawer.setColor(tertiaryColor);
    }
}
