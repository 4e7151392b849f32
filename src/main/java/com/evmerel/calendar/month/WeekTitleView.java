/*
 * Draws a row of seven weekday names, one per equal-width column. applyTheme picks the name set,
 * colour and weight and fills the labels starting from firstDayOfWeek; updateLabels rotates them
 * to a new start day. onMeasure and setInsets derive the column width that onDraw and
 * getVirtualViewAt share, and all touches are consumed without clicks.
 */
package com.evmerel.calendar.month;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseview.AccessibilityView;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.CommonUtils;
import app.util.TextPaintUtil;
import display.DensityUtil;

import java.util.HashMap;

public class WeekTitleView extends AccessibilityView  {
    protected HashMap extras = new HashMap();
    protected final BoxExternalEnvironment externalEnvironment = new BoxExternalEnvironment();

    public float getmCellWidth() {
        return cellWidth;
    }
    /**
     * Width of one column: measured width minus start and end padding and insets, divided by 7.
     */
    private float cellWidth;
    private float cellHeight;

    @Override
    public int getmonth() {
        return 0;
    }

    private TextPaint textPaint10;

    /**
     * Index into the name arrays, which start at Sunday; labels begin at this index and wrap with
     * modulo 7.
     */
    private int firstDayOfWeek;
    /**
     * Filled only by applyTheme or updateLabels; onDraw reads every entry.
     */
    private final String[] weekdayLabels = new String[7];
    private static final int[] weekdayNames = new int[]{
            R.string.weekday_short_sunday, R.string.weekday_short_monday, R.string.weekday_short_tuesday,
            R.string.weekday_short_wednesday, R.string.weekday_short_thursday,
            R.string.weekday_short_friday, R.string.weekday_short_saturday};

    private static final int[] weekdayNamesAlt = new int[]{
            R.string.weekday_short_rtl_sunday, R.string.weekday_short_rtl_monday, R.string.weekday_short_rtl_tuesday,
            R.string.weekday_short_rtl_wednesday, R.string.weekday_short_rtl_thursday,
            R.string.weekday_short_rtl_friday, R.string.weekday_short_rtl_saturday};

    private static final int[] weekdayNamesDim = new int[]{
            R.string.weekday_short_dim_sunday, R.string.weekday_short_dim_monday, R.string.weekday_short_dim_tuesday,
            R.string.weekday_short_dim_wednesday, R.string.weekday_short_dim_thursday,
            R.string.weekday_short_dim_friday, R.string.weekday_short_dim_saturday};

    private int textInset;
    private int startInset;
    private int endInset;
    private Context viewContext;
    private boolean compactMode = false;
    /**
     * Assigned only in applyTheme, so updateLabels needs applyTheme to have run first.
     */
    private int[] weekdayResIds;

    /**
     * The context is cast to Activity for the background helper, so this view needs an Activity
     * context.
     */
    public WeekTitleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        initPaint(context);
        // Set title background via centralized helper
        CommonUtils.setMainTitleBackground((Activity) context, this);
        ScreenUtils.setViewNightMode(this,0);
    }

    private void initPaint(final Context context) {
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Shifts the first day value down by one to index the Sunday-first arrays, and clamps
        // results below zero to 0.
        firstDayOfWeek = Utils.getFirstDayOfWeek() - 1;
        if (firstDayOfWeek < 0) {
            firstDayOfWeek = 0;
        }

        textPaint10 = new TextPaint();
        textPaint10.setTypeface(TextPaintUtil.getWeightTypeface(60));
        textPaint10.setStyle(Paint.Style.FILL);
        textPaint10.setAntiAlias(true);
        textPaint10.setTextAlign(Paint.Align.CENTER);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.title_view_text_size);
        textInset = context.getResources().getDimensionPixelSize(R.dimen.text_inset);
        // COMPLEX_UNIT_PX returns the size unchanged, so the scaled value is already in pixels.
        textPaint10.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,CommonUtils.scaleFontSize(context,5,textSize),
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        layoutHelper.setCanvas(canvas);
        float textY;
        final Paint.FontMetrics fontMetrics = textPaint10.getFontMetrics();
        // Compact mode puts the baseline one text height below the top; otherwise the text is
        // centred: for cellHeight 40, ascent -12 and descent 4, textY is 20 + 8 - 4 = 24.
        if (compactMode) {
            textY = fontMetrics.descent - fontMetrics.ascent;
        } else {
            textY = cellHeight / 2.0f + (fontMetrics.descent - fontMetrics.ascent)
                    / 2.0f - fontMetrics.descent;
        }
        for (int i = 0; i < 7; i++) {
            // For paddingStart 0, startInset 10 and cellWidth 50, column 2 is centred at 135.
            float centerX = getPaddingStart() + startInset + i * cellWidth + (cellWidth / 2.0f);
            CharSequence ellipsizedText = TextUtils.ellipsize(
                    weekdayLabels[i], textPaint10,cellWidth - textInset * 2, TextUtils.TruncateAt.END);
            layoutHelper.drawText(ellipsizedText.toString(), centerX, textY, textPaint10);
        }
        layoutHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int paddingHorizontal = getPaddingStart()
                + startInset + getPaddingEnd() + endInset;
        // For width 370 with no padding and insets of 10 each, cellWidth is 50.
        cellWidth = (getMeasuredWidth() - paddingHorizontal) / 7.0f;
        cellHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so touches landing here do not fall through to the parent.
        return true;
    }

    /**
     * Returns the column index at the provided coordinates. The coordinates
     * are relative to the top-left corner of this View.
     *
     * @param coordinateX The relative x position of the point (in pixels).
     * @param coordinateY The relative y position of the point (in pixels).
     * @return the column index, or {@link Integer#MIN_VALUE} if the point
     * lies left of the start padding.
     */
    @Override
    public int getVirtualViewAt(final float coordinateX, final float coordinateY) {
        if (coordinateX < getPaddingStart()) {
            return Integer.MIN_VALUE;
        }
        // With padding 16 and cellWidth 50, x 120 gives (120 - 16) / 50 = column 2; there is no
        // upper clamp.
        return (int) ((coordinateX - getPaddingStart()) / cellWidth);
    }

    @Override
    public void onItemClickAt(final int setDay, final int dayAyForSetDay, final int month) {
        // Title cells are not clickable
    }

    public void updateLabels(final int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        for (int i = 0; i < 7; i++) {
            // Position i shows name (first + i) mod 7, so first 1 gives Monday through Sunday.
            weekdayLabels[i] = getContext().getString(weekdayResIds[(this.firstDayOfWeek + i) % 7]);
        }
        invalidate();
    }

    public void setInsets(final int left, final int top, final int right, final int bottom) {
        startInset = left;
        // Top and bottom are ignored; cellWidth is recomputed from the current measured width
        // without invalidating.
        endInset = right;

        final int paddingHorizontal = getPaddingStart()
                + startInset + getPaddingEnd() + endInset;
        cellWidth = (getMeasuredWidth() - paddingHorizontal) / 7.0f;
    }

    public void applyTheme(final boolean isDimTheme, final Context context) {
        if (firstDayOfWeek < 0) {
            firstDayOfWeek = 0;
        }
        // The dim theme uses the dim colour, weight 50 instead of 60, and the dim name set.
        textPaint10.setColor(context.getColor(isDimTheme ? R.color.calendar_button_text_color_dim : R.color.calendar_button_text_color));
        textPaint10.setTypeface(TextPaintUtil.getWeightTypeface(isDimTheme ? 50 : 60));
        weekdayResIds = isDimTheme ? weekdayNamesDim : weekdayNames;
        for (int i = 0; i < 7; i++) {
            weekdayLabels[i] = context.getString(weekdayResIds[(firstDayOfWeek + i) % 7]);
        }

        if (CommonUtils.isCardStyleEnabled()) {
            // Only with card style: dim gets a black background, otherwise the background is
            // cleared.
            this.setBackground(isDimTheme ? new ColorDrawable(ContextCompat.getColor(getContext(), R.color.calendar_black_background)) : null);
        }
       // Compact layout applies only outside the dim theme at screen level 4 or more, and a redraw
       // is requested only when it changes.
       boolean compact = !isDimTheme && DensityUtil.getScreenLevel(viewContext) >= 4;
        if (compact != compactMode) {
            compactMode = compact;
            invalidate();
        }
    }
}
