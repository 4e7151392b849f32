/*
 * Lays out and paints a title and an optional subtitle that slide and resize between two
 * rectangles as a collapse fraction moves from 0 to 1. The text, size, line-limit, interpolator
 * and collapsed-fraction setters recalculate at once. The others, such as bounds, gravities,
 * typefaces, text appearances and spacing, take effect at the next recalculate, and colours and
 * alpha take effect at the next draw. recalculate builds both StaticLayouts at the interpolated
 * size and width and works out the block's top-left corner. draw translates there, blends the
 * colours for the fraction and view state, and paints the title and then the subtitle from what
 * the last recalculate built.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import collapsing.CollapsingItem;

/**
 * Draws the title and subtitle of a VCollapsingToolbarLayout. The text moves from its place in the
 * expanded bounds to its place in the collapsed bounds, and its size goes from the expanded to the
 * collapsed size, as the collapsed fraction goes from 0 to 1.
 */
public final class CollapsingTextHelper {
    /**
     * Index 0 is read as the size and index 1 as the colour in every text appearance method, so
     * this order must match those reads.
     */
    private static final int[] TEXT_APPEARANCE_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    /**
     * Supplies the context and layout direction, and is invalidated when the text changes.
     */
    private final View view;
    /**
     * Each item is given the expanded and collapsed sizes and a fraction in recalculate, and the
     * paint size is read back from it. setCollapsingOffset passes its offset to both items.
     */
    private final CollapsingItem titleItem = new CollapsingItem();
    private final CollapsingItem subtitleItem = new CollapsingItem();
    private final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint subtitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Both rectangles are stored as given, and changing them rebuilds nothing until the next
     * recalculate.
     */
    private final Rect expandedBounds = new Rect();
    private final Rect collapsedBounds = new Rect();

    private CharSequence titleText;
    private CharSequence subtitleText;
    private int expandedTextGravity = Gravity.START | Gravity.BOTTOM;
    private int collapsedTextGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    /**
     * Sizes are in pixels: getDimension returns pixels and TextPaint.setTextSize takes them, so
     * these defaults mean 15 px and 12 px.
     */
    private float expandedTextSize = 15;
    private float collapsedTextSize = 15;
    private float expandedSubtitleTextSize = 12;
    private float collapsedSubtitleTextSize = 12;
    private ColorStateList expandedTextColor = ColorStateList.valueOf(Color.BLACK);
    private ColorStateList collapsedTextColor = ColorStateList.valueOf(Color.BLACK);
    private ColorStateList expandedSubtitleTextColor = ColorStateList.valueOf(Color.DKGRAY);
    private ColorStateList collapsedSubtitleTextColor = ColorStateList.valueOf(Color.DKGRAY);
    private Typeface expandedTypeface;
    private Typeface collapsedTypeface;
    private Typeface collapsedSubtitleTypeface;
    /**
     * The gap between the title's bottom and the subtitle's top, blended between these two values
     * by the fraction.
     */
    private int expandedSubtitleMarginTop;
    private int collapsedSubtitleMarginTop;
    private int titleMaxLines = 1;
    private int subtitleMaxLines = 1;
    private int hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE;
    private float lineSpacingAdd;
    private float lineSpacingMultiplier = 1f;
    private TimeInterpolator positionInterpolator;
    private TimeInterpolator expandedTextInterpolator;
    private boolean fadeModeEnabled;
    /**
     * On a 0 to 255 scale, it scales the alpha of both paints in draw.
     */
    private int textAlpha = 255;
    private float expandedFraction;
    private float collapsedFraction;
    private int collapsingOffset;
    /**
     * Null until setState runs, and in that case currentColor uses each list's default colour.
     */
    private int[] state;

    private StaticLayout titleLayout;
    private StaticLayout subtitleLayout;
    /**
     * The top-left corner of the whole text block, set by recalculate and applied as a canvas
     * translation in draw.
     */
    private float currentX;
    private float currentY;

    public CollapsingTextHelper(View view) {
        this.view = view;
    }

    public void setTitleText(CharSequence text) {
        // TextUtils.equals also matches two nulls, so setting the same text again causes no
        // relayout.
        if (!TextUtils.equals(titleText, text)) {
            titleText = text;
            recalculate(false);
        }
    }

    public CharSequence getTitleText() {
        return titleText;
    }

    public void setSubtitleText(CharSequence text) {
        if (!TextUtils.equals(subtitleText, text)) {
            subtitleText = text;
            recalculate(false);
        }
    }

    public void setExpandedBounds(int left, int top, int right, int bottom) {
        expandedBounds.set(left, top, right, bottom);
    }

    public void setExpandedRect(Rect rect) {
        expandedBounds.set(rect);
    }

    public void setCollapsedBounds(Rect rect) {
        collapsedBounds.set(rect);
    }

    /**
     * Returns the held rectangle itself, so writing to it changes the collapsed bounds directly.
     */
    public Rect getCollapsedBounds() {
        return collapsedBounds;
    }

    public void setExpandedTextGravity(int gravity) {
        expandedTextGravity = gravity;
    }

    public int getExpandedTextGravity() {
        return expandedTextGravity;
    }

    public void setCollapsedTextGravity(int gravity) {
        collapsedTextGravity = gravity;
    }

    public int getCollapsedTextGravity() {
        return collapsedTextGravity;
    }

    /** Takes the size and colour of a text appearance style as the expanded title's. */
    public void setExpandedTextAppearance(int resId) {
        // getDimension keeps the current size when the style has no textSize, and the colour is
        // replaced only when the style defines one. Nothing is rebuilt here, so the new size shows
        // after the next recalculate.
        TypedArray a = view.getContext().obtainStyledAttributes(resId, TEXT_APPEARANCE_ATTRS);
        expandedTextSize = a.getDimension(0, expandedTextSize);
        if (a.hasValue(1)) {
            expandedTextColor = a.getColorStateList(1);
        }
        a.recycle();
    }

    public void setCollapsedTextAppearance(int resId) {
        TypedArray a = view.getContext().obtainStyledAttributes(resId, TEXT_APPEARANCE_ATTRS);
        collapsedTextSize = a.getDimension(0, collapsedTextSize);
        if (a.hasValue(1)) {
            collapsedTextColor = a.getColorStateList(1);
        }
        a.recycle();
    }

    public void setExpandedSubtitleTextAppearance(int resId) {
        TypedArray a = view.getContext().obtainStyledAttributes(resId, TEXT_APPEARANCE_ATTRS);
        expandedSubtitleTextSize = a.getDimension(0, expandedSubtitleTextSize);
        if (a.hasValue(1)) {
            expandedSubtitleTextColor = a.getColorStateList(1);
        }
        a.recycle();
    }

    public void setCollapsedSubtitleTextAppearance(int resId) {
        TypedArray a = view.getContext().obtainStyledAttributes(resId, TEXT_APPEARANCE_ATTRS);
        collapsedSubtitleTextSize = a.getDimension(0, collapsedSubtitleTextSize);
        if (a.hasValue(1)) {
            collapsedSubtitleTextColor = a.getColorStateList(1);
        }
        a.recycle();
    }

    public float getExpandedTextSize() {
        return expandedTextSize;
    }

    public void setExpandedTextSize(float size) {
        expandedTextSize = size;
        recalculate(false);
    }

    public void setCollapsedTextSize(float size) {
        collapsedTextSize = size;
        recalculate(false);
    }

    public void setExpandedSubtitleTextSize(float size) {
        expandedSubtitleTextSize = size;
        recalculate(false);
    }

    public void setCollapsedSubtitleTextSize(float size) {
        collapsedSubtitleTextSize = size;
        recalculate(false);
    }

    public void setExpandedTextColor(ColorStateList color) {
        // Colours are read only in draw, so nothing needs rebuilding, although the view is not
        // invalidated here.
        expandedTextColor = color;
    }

    public void setCollapsedTextColor(ColorStateList color) {
        collapsedTextColor = color;
    }

    public void setExpandedSubtitleTextColor(ColorStateList color) {
        expandedSubtitleTextColor = color;
    }

    public void setCollapsedSubtitleTextColor(ColorStateList color) {
        collapsedSubtitleTextColor = color;
    }

    public void setExpandedTypeface(Typeface typeface) {
        expandedTypeface = typeface;
    }

    public Typeface getExpandedTypeface() {
        return expandedTypeface;
    }

    public void setCollapsedTypeface(Typeface typeface) {
        collapsedTypeface = typeface;
    }

    public Typeface getCollapsedTypeface() {
        return collapsedTypeface;
    }

    public void setCollapsedSubtitleTypeface(Typeface typeface) {
        collapsedSubtitleTypeface = typeface;
    }

    public void setExpandedSubtitleMarginTop(int margin) {
        expandedSubtitleMarginTop = margin;
    }

    public void setCollapsedSubtitleMarginTop(int margin) {
        collapsedSubtitleMarginTop = margin;
    }

    public void setTitleMaxLines(int maxLines) {
        titleMaxLines = maxLines;
        recalculate(false);
    }

    public int getTitleMaxLines() {
        return titleMaxLines;
    }

    public void setSubtitleMaxLines(int maxLines) {
        subtitleMaxLines = maxLines;
        recalculate(false);
    }

    public void setHyphenationFrequency(int frequency) {
        // This value and the line spacing are applied only when buildLayout next runs.
        hyphenationFrequency = frequency;
    }

    public int getHyphenationFrequency() {
        return hyphenationFrequency;
    }

    public void setLineSpacingAdd(float spacingAdd) {
        lineSpacingAdd = spacingAdd;
    }

    public float getLineSpacingAdd() {
        return lineSpacingAdd;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public void setPositionInterpolator(TimeInterpolator interpolator) {
        positionInterpolator = interpolator;
        recalculate(false);
    }

    public void setExpandedTextInterpolator(TimeInterpolator interpolator) {
        expandedTextInterpolator = interpolator;
        recalculate(false);
    }

    /** In fade mode the title fades out as it collapses instead of only moving. */
    public void setFadeModeEnabled(boolean enabled) {
        fadeModeEnabled = enabled;
        titleItem.setTextCollapseMode(enabled ? 2 : 0);
    }

    public void setTextAlpha(int alpha) {
        // Alpha is read only in draw, so a redraw is enough.
        textAlpha = alpha;
        view.invalidate();
    }

    public void setExpandedFraction(float fraction) {
        // It is clamped and stored only. recalculate and draw read collapsedFraction instead.
        expandedFraction = Math.max(0f, Math.min(1f, fraction));
    }

    public float getExpandedFraction() {
        return expandedFraction;
    }

    public void setCollapsingOffset(int offset) {
        // It is kept here and handed to both items.
        collapsingOffset = offset;
        titleItem.setOffset(offset);
        subtitleItem.setOffset(offset);
    }

    /** 0 expanded, 1 collapsed. */
    public void setCollapsedFraction(float fraction) {
        // The value is clamped before the comparison, so passing 1.2 while already at 1 becomes 1
        // and causes no relayout.
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (fraction != collapsedFraction) {
            collapsedFraction = fraction;
            recalculate(false);
        }
    }

    public float getCollapsedFraction() {
        return collapsedFraction;
    }

    /** Returns true when a colour depends on the state, so the view redraws. */
    public boolean setState(int[] state) {
        this.state = state;
        // Any stateful list may change colour with the new state, so a redraw is requested. With
        // only plain colours, nothing changes.
        if (expandedTextColor.isStateful() || collapsedTextColor.isStateful()
                || expandedSubtitleTextColor.isStateful() || collapsedSubtitleTextColor.isStateful()) {
            view.invalidate();
            return true;
        }
        return false;
    }

    public int getTitleLineCount() {
        return titleLayout == null ? 0 : titleLayout.getLineCount();
    }

    public int getSubtitleLineCount() {
        return subtitleLayout == null ? 0 : subtitleLayout.getLineCount();
    }

    public float getSubtitleLineHeight() {
        // A copy keeps the drawing paint's animated size untouched. For example, font spacing 20
        // with multiplier 1.2 and add 2 gives 26, always at the expanded subtitle size.
        TextPaint paint = new TextPaint(subtitlePaint);
        paint.setTextSize(expandedSubtitleTextSize);
        return paint.getFontSpacing() * lineSpacingMultiplier + lineSpacingAdd;
    }

    /** The lines the title takes at the given size in the width of the collapsed bounds. */
    public int measureLineCount(CharSequence text, float textSize) {
        // Null or empty text gives 0 without building a layout.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint paint = new TextPaint(titlePaint);
        paint.setTextSize(textSize);
        // Unlimited lines keep ellipsizing from capping the count, which is measured with the
        // expanded typeface at the collapsed width.
        paint.setTypeface(expandedTypeface);
        return buildLayout(text, paint, collapsedBounds.width(), Integer.MAX_VALUE).getLineCount();
    }

    /**
     * Lays the title and subtitle out at the sizes of the current fraction and places them between
     * their expanded and collapsed positions.
     */
    public void recalculate(boolean force) {
        // With no interpolator the raw fraction is used, so 0.3 gives t = 0.3.
        float t = positionInterpolator == null ? collapsedFraction : positionInterpolator.getInterpolation(collapsedFraction);
        // The size curve is applied on top of the position curve, not to the raw fraction.
        float sizeT = expandedTextInterpolator == null ? t : expandedTextInterpolator.getInterpolation(t);
        titleItem.setExpandedSizes(new float[]{expandedTextSize});
        titleItem.setCollapsedSizes(new float[]{collapsedTextSize});
        // The item receives 1 when fully expanded and 0 when fully collapsed.
        titleItem.setFraction(1f - sizeT);
        subtitleItem.setExpandedSizes(new float[]{expandedSubtitleTextSize});
        subtitleItem.setCollapsedSizes(new float[]{collapsedSubtitleTextSize});
        subtitleItem.setFraction(1f - sizeT);

        titlePaint.setTextSize(titleItem.getCurrentSizes()[0]);
        // The typeface switches at the halfway point, so t = 0.5 already uses the collapsed
        // typeface.
        titlePaint.setTypeface(t < 0.5f ? expandedTypeface : collapsedTypeface);
        subtitlePaint.setTextSize(subtitleItem.getCurrentSizes()[0]);
        subtitlePaint.setTypeface(collapsedSubtitleTypeface);
        // For example, an expanded width of 1000 and a collapsed width of 600 at t = 0.25 give
        // 900.
        int width = Math.round(lerp(expandedBounds.width(), collapsedBounds.width(), t));
        // Empty text or a width of zero or less leaves a null layout, which draw and the
        // line-count getters skip.
        titleLayout = TextUtils.isEmpty(titleText) || width <= 0 ? null : buildLayout(titleText, titlePaint, width, titleMaxLines);
        subtitleLayout = TextUtils.isEmpty(subtitleText) || width <= 0 ? null : buildLayout(subtitleText, subtitlePaint, width, subtitleMaxLines);

        // The block is as wide as the widest line of either layout.
        float textWidth = Math.max(lineWidth(titleLayout), lineWidth(subtitleLayout));
        int marginTop = Math.round(lerp(expandedSubtitleMarginTop, collapsedSubtitleMarginTop, t));
        // The margin counts only when there is a subtitle, so a lone title is exactly its own
        // height.
        float textHeight = (titleLayout == null ? 0 : titleLayout.getHeight())
                + (subtitleLayout == null ? 0 : marginTop + subtitleLayout.getHeight());
        // Each end is placed within its own bounds by its own gravity and then blended, so an
        // expanded x of 48 and a collapsed x of 16 at t = 0.5 give 32.
        currentX = lerp(gravityX(expandedBounds, expandedTextGravity, textWidth), gravityX(collapsedBounds, collapsedTextGravity, textWidth), t);
        currentY = lerp(gravityY(expandedBounds, expandedTextGravity, textHeight), gravityY(collapsedBounds, collapsedTextGravity, textHeight), t);
        // Schedules the redraw for the next animation frame instead of drawing now.
        view.postInvalidateOnAnimation();
    }

    public void draw(Canvas canvas) {
        if (titleLayout == null && subtitleLayout == null) {
            return;
        }
        // draw uses the raw fraction, not the interpolated t, for colour, fade and the margin.
        float t = collapsedFraction;
        // For example, textAlpha 255 at t = 0.4 in fade mode gives round(153) = 153.
        int alpha = fadeModeEnabled ? Math.round(textAlpha * (1f - t)) : textAlpha;
        // Saving and restoring keeps the translations below from affecting whatever the view draws
        // next.
        int saveCount = canvas.save();
        canvas.translate(currentX, currentY);
        if (titleLayout != null) {
            titlePaint.setColor(blend(currentColor(expandedTextColor), currentColor(collapsedTextColor), t));
            // The fade alpha is multiplied by the colour's own alpha, so 153 with a colour alpha
            // of 128 gives 76.
            titlePaint.setAlpha(alpha * Color.alpha(titlePaint.getColor()) / 255);
            titleLayout.draw(canvas);
            // Moves down past the title and the blended margin so the subtitle starts below it.
            canvas.translate(0, titleLayout.getHeight() + lerp(expandedSubtitleMarginTop, collapsedSubtitleMarginTop, t));
        }
        if (subtitleLayout != null) {
            subtitlePaint.setColor(blend(currentColor(expandedSubtitleTextColor), currentColor(collapsedSubtitleTextColor), t));
            subtitlePaint.setAlpha(alpha * Color.alpha(subtitlePaint.getColor()) / 255);
            subtitleLayout.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    private StaticLayout buildLayout(CharSequence text, TextPaint paint, int width, int maxLines) {
        // Math.max keeps the builder's width at least 1. Lines past maxLines are cut, and the last
        // one ends in an ellipsis.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width))
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setHyphenationFrequency(hyphenationFrequency)
                .setLineSpacing(lineSpacingAdd, lineSpacingMultiplier)
                .build();
    }

    private static float lineWidth(Layout layout) {
        float width = 0;
        // A null layout gives 0.
        for (int i = 0; layout != null && i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        return width;
    }

    private float gravityX(Rect bounds, int gravity, float textWidth) {
        // START and END are resolved against the view's layout direction, so START becomes RIGHT
        // in right-to-left. Anything other than centre or right is placed at the left edge.
        int horizontal = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            return bounds.centerX() - textWidth / 2f;
        }
        return horizontal == Gravity.RIGHT ? bounds.right - textWidth : bounds.left;
    }

    private static float gravityY(Rect bounds, int gravity, float textHeight) {
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            return bounds.top;
        }
        // CENTER_VERTICAL, or no vertical gravity at all, centres the block.
        return vertical == Gravity.BOTTOM ? bounds.bottom - textHeight : bounds.centerY() - textHeight / 2f;
    }

    private int currentColor(ColorStateList colors) {
        // When the state has no entry in the list, the default colour is used.
        return state == null ? colors.getDefaultColor() : colors.getColorForState(state, colors.getDefaultColor());
    }

    private static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    private static int blend(int from, int to, float t) {
        // Each channel is blended on its own and rounded, so blending black into white at t = 0.5
        // gives 128 in every colour channel.
        return Color.argb(Math.round(lerp(Color.alpha(from), Color.alpha(to), t)),
                Math.round(lerp(Color.red(from), Color.red(to), t)),
                Math.round(lerp(Color.green(from), Color.green(to), t)),
                Math.round(lerp(Color.blue(from), Color.blue(to), t)));
    }
}
