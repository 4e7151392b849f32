/*
 * Measures and draws calendar text onto a DrawCanvas inside a Rect, and builds spanned time
 * strings. TextPaintConfig turns sp, px and dp inputs into pixel sizes for a primary and a
 * secondary paint. The draw methods read its fields directly and return a TextLayoutResult whose
 * height is an absolute y coordinate that starts at rect.top and grows with each drawn line. When
 * space runs out they wrap text character by character and end the last line with "...".
 * drawWrappedTextLines hands over to drawWrappedLinesFallback, which uses a second config's
 * secondary paint, when the primary font cannot fit even one line.
 */
package com.evmerel.calendar.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseview.RtlAdaptedView;

import app.util.CommonUtils;
import app.util.TextPaintUtil;
import drawing.DrawCanvas;

/**
 * Centralized text layout and rendering utilities.
 */
public abstract class TextLayoutUtils {

    // === Paint Config ===

    public static class TextPaintConfig {
        /**
         * Primary paint, used by drawEllipsizedLines and drawWrappedTextLines; only the first two
         * constructors configure it, so in a config from the secondary-only constructor it keeps
         * TextPaint defaults.
         */
        private final Paint paint;
        /**
         * Secondary paint, drawn only by drawWrappedLinesFallback; the first two constructors
         * leave it as a default TextPaint, and its derived widths and offsets stay 0.
         */
        private final Paint secondaryPaint;
        /**
         * Pixels, public because the draw methods add it once before the first line; getLineHeight
         * also includes it when asked for the top padding.
         */
        public float topPadding;
        private float middlePadding;
        private float bottomPadding;
        /**
         * Distance from a line's top to its baseline for the primary font, used both as baseline
         * offset and as the text part of every line height.
         */
        private float fontOffset;
        /**
         * Width of "..." in the primary paint; a line is only allowed to grow while this much room
         * is left, so an ellipsis can still be appended after it.
         */
        private float ellipsisWidth;
        /**
         * Secondary-paint counterparts of fontOffset and ellipsisWidth, set only by the
         * secondary-only constructor and otherwise 0.
         */
        private float fontOffsetSecondary;
        private float ellipsisWidthSecondary;

        /**
         * Builds the primary paint with a size in sp scaled by displayMetrics; all three paddings
         * are given in dp and stored in pixels.
         */
        public TextPaintConfig(DisplayMetrics displayMetrics, int color, int spTextSize,
                               int topPaddingDp, int middlePaddingDp, int bottomPaddingDp) {
            paint = new TextPaint();
            paint.setColor(color);
            paint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, spTextSize, displayMetrics));
            paint.setAntiAlias(true);
            // The same mirrored LEFT value is compared by the draw methods to decide whether lines
            // start at rect.left or at rect.right.
            paint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
            // Measured after setTextSize, because the width of "..." depends on the text size.
            ellipsisWidth = paint.measureText("...");

            topPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, topPaddingDp, displayMetrics);
            middlePadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, middlePaddingDp, displayMetrics);
            bottomPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, bottomPaddingDp, displayMetrics);

            // Computed from the metrics of the already-sized paint; computing it before
            // setTextSize would use the default size.
            fontOffset = TextLayoutUtils.getFontOffset(paint.getFontMetrics());

            secondaryPaint = new TextPaint();
        }

        /**
         * Same as the sp constructor, except that the size is taken as raw pixels (COMPLEX_UNIT_PX
         * returns the value unchanged).
         */
        public TextPaintConfig(DisplayMetrics displayMetrics, int color, int pixelTextSize,
                               int topPaddingDp, int middlePaddingDp, int bottomPaddingDp,
                               boolean isPixelSize) {
            paint = new TextPaint();
            paint.setColor(color);
            paint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, pixelTextSize, displayMetrics));
            paint.setAntiAlias(true);
            paint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
            ellipsisWidth = paint.measureText("...");

            topPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, topPaddingDp, displayMetrics);
            middlePadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, middlePaddingDp, displayMetrics);
            bottomPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, bottomPaddingDp, displayMetrics);

            fontOffset = TextLayoutUtils.getFontOffset(paint.getFontMetrics());

            secondaryPaint = new TextPaint();
        }

        /**
         * Configures only the secondary paint, at a fixed 7 dp (scaled as dp, not sp), for use as
         * the fallbackConfig of drawWrappedTextLines; paddings stay 0 unless set later.
         */
        public TextPaintConfig(DisplayMetrics displayMetrics, int secondaryColor) {
            paint = new TextPaint();
            secondaryPaint = new TextPaint();
            secondaryPaint.setColor(secondaryColor);
            secondaryPaint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 7.0f, displayMetrics));
            secondaryPaint.setAntiAlias(true);
            secondaryPaint.setTextAlign(RtlAdaptedView.mirrorAlign(Paint.Align.LEFT));
            ellipsisWidthSecondary = secondaryPaint.measureText("...");
            fontOffsetSecondary = TextLayoutUtils.getFontOffset(secondaryPaint.getFontMetrics());
        }

        // Without bottom padding the middle padding is used instead
        public float getLineHeight(boolean addTopPadding, boolean addBottomPadding) {
            // Example with topPadding 4, fontOffset 22, middlePadding 2 and bottomPadding 6:
            // (true, true) gives 32, (true, false) 28, (false, true) 28 and (false, false) 24.
            return (addTopPadding ? topPadding : 0.0f) + fontOffset
                    + (addBottomPadding ? bottomPadding : middlePadding);
        }

        float getSecondaryFontOffset() { return fontOffsetSecondary; }
        public Paint getPaint() { return paint; }
        public int getSecondaryColor() { return secondaryPaint.getColor(); }
        public int getColor() { return paint.getColor(); }
        public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        /**
         * Takes pixels, unlike the constructors, which take dp.
         */
        public void setMiddlePadding(float padding) { middlePadding = padding; }
        public void setSecondaryAlpha(int alpha) { secondaryPaint.setAlpha(alpha); }
        public void setSecondaryColor(int color) { secondaryPaint.setColor(color); }
        public void setSecondaryTypeface(Typeface typeface) { secondaryPaint.setTypeface(typeface); }
        /**
         * Mirrors the requested alignment, like the constructors, so the draw methods' comparison
         * with mirrored LEFT stays meaningful.
         */
        public void setTextAlign(Paint.Align align) { paint.setTextAlign(RtlAdaptedView.mirrorAlign(align)); }
        public void setColor(int color) { paint.setColor(color); }
        public void setTopPadding(float padding) { topPadding = padding; }
        public void setTypeface(Typeface typeface) { paint.setTypeface(typeface); }
    }

    // === Layout Result ===

    public static class TextLayoutResult {
        public float width;
        /**
         * Y coordinate where drawing ended, counted from the canvas origin, not the height of the
         * drawn text alone.
         */
        public float height;
    }

    // === Font ===

    public static float getFontOffset(Paint.FontMetrics metrics) {
        // Ascent-style top is negative and bottom positive, so with top -30 and bottom 8 this
        // gives 22.
        return -(metrics.bottom + metrics.top);
    }

    public static float getBaselineY(Paint.FontMetrics metrics, float top) {
        return top + getFontOffset(metrics);
    }

    public static float getCenteredY(Paint.FontMetrics metrics, float top) {
        // Half the font offset below top; with top 10 and offset 22 this returns 21.
        return top + getFontOffset(metrics) / 2.0f;
    }

    public static boolean isSuffixMatch(String text, String pattern) {
        // The leading dot lets a pattern such as ".ics" match text that is exactly "ics" as well
        // as "a.ics", while "bics" does not match.
        return ("." + text).endsWith(pattern);
    }

    public static String toDisplayText(String text) {
        String trimmed = text.trim();
        // Needs more than five trimmed characters, so the bare string "<html" is returned as it
        // is; null text throws at trim.
        if (trimmed.length() > 5 && trimmed.substring(0, 5).equalsIgnoreCase("<html")) {
            // Parses the untrimmed text and returns plain text, so any styling produced by the
            // HTML is dropped.
            return androidx.core.text.HtmlCompat.fromHtml(text, 63).toString();
        }
        return text;
    }

    // === Styled Text ===

    public static SpannableStringBuilder buildStyledText(Context context, String time) {
        // Assumes time has at least five chars, as in "09:30"; spans ending at index 5 throw on
        // shorter input.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(time);
        if (CommonUtils.isFeatureForOs4()) {
            builder.setSpan(new TypefaceSpan(TextPaintUtil.getWeightTypeface(70)), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Chars 0-1 and 3-4 get the Barlow typeface and index 2 (the ':' in "09:30") is set to
            // normal style.
            builder.setSpan(new TypefaceSpan(ScreenUtils.getBarlowTypeface(context)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.NORMAL), 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new TypefaceSpan(ScreenUtils.getBarlowTypeface(context)), 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder buildHighlightedText(Context context, String time, boolean shouldHighlight) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(time);
        // Colours only index 2, and this is applied before and independently of the typeface spans
        // below.
        if (shouldHighlight) {
            builder.setSpan(new ForegroundColorSpan(context.getColor(R.color.cal_appwidget_divider_color)), 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (CommonUtils.isFeatureForOs4()) {
            builder.setSpan(new TypefaceSpan(TextPaintUtil.getWeightTypeface(70)), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Index 2 is bold and the two digit pairs get Barlow; spans do not overlap here, so
            // their order does not matter.
            builder.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new TypefaceSpan(ScreenUtils.getBarlowTypeface(context)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new TypefaceSpan(ScreenUtils.getBarlowTypeface(context)), 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    // === Ellipsized Lines ===

    public static TextLayoutResult drawEllipsizedLines(DrawCanvas canvas, TextPaintConfig config,
                                                        Rect rect, CharSequence text, Context context,
                                                        int ellipsisType, int searchEllipsisType, int rtlAdjustPx) {
        TextLayoutResult result = new TextLayoutResult();

        // Nothing drawn: width 0 and the y position left at rect.top.
        if (TextUtils.isEmpty(text)) {
            result.width = 0.0f;
            result.height = rect.top;
            return result;
        }

        Paint paint = config.paint;
        // One line with both paddings must fit between rect.top and rect.bottom, otherwise nothing
        // is drawn.
        float lineHeight = config.getLineHeight(true, true);

        if (rect.top + lineHeight > rect.bottom) {
            result.width = 0.0f;
            result.height = rect.top;
            return result;
        }

        // From here on result.height is the top of the current line, below the top padding.
        result.height = rect.top + config.topPadding;
        int areaWidth = rect.right - rect.left;
        boolean isLeftAligned = paint.getTextAlign() == RtlAdaptedView.mirrorAlign(Paint.Align.LEFT);
        // Any alignment other than mirrored LEFT anchors text at rect.right.
        int drawStartX = isLeftAligned ? rect.left : rect.right;

        // Case 1: Text fits in one line
        float totalWidth = paint.measureText(text, 0, text.length());
        if (totalWidth <= areaWidth) {
            float baselineY = TextLayoutUtils.getBaselineY(paint.getFontMetrics(), result.height);
            // The rtl shift is used only if the text still fits with it: area 100 and text 90 keep
            // a shift of 8, but drop a shift of 12, since 102 is over 100.
            int xOffset = areaWidth < rtlAdjustPx + totalWidth ? 0 : rtlAdjustPx;
            canvas.drawTextRange(text, 0, text.length(),
                    drawStartX + xOffset, baselineY, paint);
            result.width = totalWidth;
            // Returned height includes top and bottom padding: rect.top + 32 with the example
            // paddings.
            result.height = lineHeight + rect.top;
            return result;
        }

        // Case 2: Text too wide, fall back to a shorter label
        CharSequence ellipsisText = null;
        // When the given text is too wide it is never wrapped; one of three resource labels is
        // chosen instead, and with no match the method returns width 0 and height rect.top +
        // topPadding without drawing.
        if (ellipsisType == 100) {
            ellipsisText = context.getResources().getString(R.string.year_and_week);
        } else if (ellipsisType == 1 || searchEllipsisType == 1) {
            ellipsisText = context.getResources().getString(R.string.last_week_only_minute);
        } else if (ellipsisType == 2 || searchEllipsisType == 2) {
            ellipsisText = context.getResources().getString(R.string.last_week_minute);
        } else {
            return result;
        }

        float timeWidth = paint.measureText(ellipsisText, 0, ellipsisText.length());
        // The label must fit with rtlAdjustPx free on both sides: with area 100 and a shift of 10
        // it may be at most 80 wide.
        if (timeWidth <= areaWidth - rtlAdjustPx * 2) {
            float baselineY = TextLayoutUtils.getBaselineY(paint.getFontMetrics(), result.height);
            int xOffset = areaWidth < timeWidth + rtlAdjustPx ? 0 : rtlAdjustPx;
            canvas.drawTextRange(ellipsisText, 0, ellipsisText.length(),
                    drawStartX + xOffset, baselineY, paint);
            result.width = timeWidth;
            result.height = lineHeight + rect.top;
            return result;
        }

        // Case 3: Need postfix ellipsis, draw line by line
        if (areaWidth < config.ellipsisWidth) {
            result.width = 0.0f;
            result.height = rect.top;
            return result;
        }

        int lineCount = 0;
        int lineStart = 0;
        // offset is the index of the last char of the candidate line and lineStart the first; the
        // line grows one char per step.
        for (int offset = 0; offset < ellipsisText.length(); offset++) {
            float measuredWidth = paint.measureText(ellipsisText, lineStart, offset + 1);
            float remaining = areaWidth - measuredWidth;
            boolean needsEllipsis = false;
            boolean lineEndReached = false;

            // Example, chars 10 px wide, area 35, "..." 12 px: offsets 0 and 1 leave 25 and 15.
            // Offset 2 leaves 5, which is under 12 but not negative, so the line keeps growing.
            // Offset 3 gives -5 and wraps after char 2.
            if (remaining < config.ellipsisWidth) {
                // Wrapping is allowed only if this line plus room for a final line with bottom
                // padding still fits above rect.bottom.
                float lineHeightWithPadding = config.getLineHeight(true, false);
                float bottomPadding = config.getLineHeight(false, true);
                if (result.height + lineHeightWithPadding <= rect.bottom - bottomPadding) {
                    // Room for another line: wrap before the overflowing character
                    if (remaining < 0.0f) {
                        // Puts the overflowing char back; the loop's offset++ makes it the first
                        // char of the next line. offset drops below 0 only if the very first char
                        // overflows.
                        offset--;
                        needsEllipsis = offset < 0;
                        lineEndReached = true;
                    }
                } else {
                    // Last line: draw the rest if it fits, otherwise cut it with an ellipsis
                    float totalMeasured = paint.measureText(ellipsisText, lineStart, ellipsisText.length());
                    if (areaWidth >= totalMeasured) {
                        // The rest of the label fits on this last line, so offset jumps to the end
                        // and the whole tail is drawn.
                        offset = ellipsisText.length() - 1;
                    } else {
                        // The tail does not fit, so the current char is dropped and the line is
                        // finished with "...".
                        offset--;
                        needsEllipsis = true;
                    }
                }
            }

            boolean isLastChar = offset == ellipsisText.length() - 1;
            boolean isEmptyResult = offset < 0;
            boolean finished = needsEllipsis || isLastChar || isEmptyResult;

            float lineWidth = 0.0f;
            if (finished || lineEndReached) {
                float baselineY = TextLayoutUtils.getBaselineY(paint.getFontMetrics(), result.height);
                lineWidth = 0.0f;
                // After offset-- the line can be empty, for example when its first char already
                // overflows; then only the ellipsis, if any, is drawn.
                if (offset >= lineStart) {
                    lineWidth = paint.measureText(ellipsisText, lineStart, offset + 1);
                    canvas.drawTextRange(ellipsisText, lineStart, offset + 1,
                            drawStartX, baselineY, paint);
                    lineCount++;
                }
                if (needsEllipsis) {
                    // An ellipsis with no drawn line at all reports nothing drawn, even if "..."
                    // would fit.
                    if (lineCount <= 0) {
                        result.width = 0.0f;
                        result.height = rect.top;
                        return result;
                    }
                    // "..." follows the line in its reading direction: right of it when anchored
                    // left, left of it when anchored right.
                    float ellipsisX = isLeftAligned ? rect.left + lineWidth : rect.right - lineWidth;
                    canvas.drawText("...", ellipsisX, baselineY, paint);
                }
            }

            if (finished) {
                float ellipsisExtra = 0.0f;
                if (needsEllipsis) {
                    ellipsisExtra = config.ellipsisWidth;
                }
                result.width = lineWidth + ellipsisExtra;
                // Final line adds fontOffset and bottom padding; with the example values two lines
                // from rect.top 0 end at 4 + 24 + 28 = 56.
                result.height += config.getLineHeight(false, true);
                break;
            }
            if (lineEndReached) {
                lineStart = offset + 1;
                // A wrapped line adds fontOffset and middle padding only.
                result.height += config.getLineHeight(false, false);
            }
        }

        return result;
    }

    // === Wrapped Lines Fallback ===

    public static TextLayoutResult drawWrappedLinesFallback(DrawCanvas canvas,
                                                             TextLayoutResult initialResult,
                                                             TextPaintConfig config, Rect rect,
                                                             CharSequence text, boolean isCenter) {
        // The caller's result object is reused and returned, so the caller and this method share
        // one instance.
        TextLayoutResult result = initialResult;

        if (config == null) {
            result.width = 0.0f;
            result.height = rect.top;
            return result;
        }

        Paint paint = config.secondaryPaint;
        // Lines here have no padding: each is exactly the secondary font offset tall, although the
        // config's topPadding is still added once before the first line.
        float lineHeight = config.getSecondaryFontOffset();

        if (rect.top + lineHeight > rect.bottom) {
            result.width = 0.0f;
            result.height = rect.top;
            return result;
        }

        // Callers in this class reach this only with non-empty text.
        result.height = rect.top + config.topPadding;
        int areaWidth = rect.right - rect.left;
        boolean isLeftAligned = paint.getTextAlign() == RtlAdaptedView.mirrorAlign(Paint.Align.LEFT);
        int drawStartX = isLeftAligned ? rect.left : rect.right;

        float totalWidth = paint.measureText(text, 0, text.length());
        if (totalWidth <= areaWidth) {
            // With isCenter the baseline comes from the rect's vertical center and the text's
            // glyph bounds, not from result.height.
            float baselineY = isCenter ? TextLayoutUtils.getCenteredBaseline(rect, text, paint)
                    : TextLayoutUtils.getBaselineY(paint.getFontMetrics(), result.height);
            canvas.drawTextRange(text, 0, text.length(), drawStartX, baselineY, paint);
            result.width = totalWidth;
            // This single-line height leaves out topPadding, unlike the y position used to draw
            // it.
            result.height = lineHeight + rect.top;
            return result;
        }

        if (areaWidth < config.ellipsisWidthSecondary) {
            result.width = 0.0f;
            result.height = rect.top;
            return result;
        }

        int lineStart = 0;
        for (int offset = 0; offset < text.length(); offset++) {
            float measuredWidth = paint.measureText(text, lineStart, offset + 1);
            float remaining = areaWidth - measuredWidth;
            boolean needsEllipsis = false;
            boolean lineEndReached = false;

            // A '\r' forces a break even when width remains; the '\r' stays at the end of the
            // drawn line, because offset is not moved back.
            if (remaining < config.ellipsisWidthSecondary || text.charAt(offset) == '\r') {
                float bottomPadding = lineHeight;
                // A wrap needs room for this line and one more below it, for example y 20 + 10 ≤
                // bottom 40 - 10.
                if (result.height + lineHeight <= rect.bottom - bottomPadding) {
                    if (remaining < 0.0f) {
                        offset--;
                        needsEllipsis = offset < 0;
                        lineEndReached = true;
                    } else if (text.charAt(offset) == '\r') {
                        // A carriage return forces a line break
                        needsEllipsis = offset < 0;
                        lineEndReached = true;
                    }
                } else {
                    float totalMeasured = paint.measureText(text, lineStart, text.length());
                    if (areaWidth >= totalMeasured) {
                        // Last available line and the tail fits, so everything that is left is
                        // drawn.
                        offset = text.length() - 1;
                    } else {
                        offset--;
                        needsEllipsis = true;
                    }
                }
            }

            boolean isLastChar = offset == text.length() - 1;
            boolean isEmptyResult = offset < 0;
            boolean finished = needsEllipsis || isLastChar || isEmptyResult;

            float lineWidth = 0.0f;
            if (finished || lineEndReached) {
                // Centered mode measures only this line's own chars for its glyph bounds.
                float baselineY = isCenter ? TextLayoutUtils.getCenteredBaseline(rect,
                        text.subSequence(lineStart, offset + 1), paint)
                        : TextLayoutUtils.getBaselineY(paint.getFontMetrics(), result.height);
                lineWidth = 0.0f;
                if (offset >= lineStart) {
                    lineWidth = paint.measureText(text, lineStart, offset + 1);
                    canvas.drawTextRange(text, lineStart, offset + 1,
                            drawStartX, baselineY, paint);
                }
                if (needsEllipsis) {
                    float ellipsisX = isLeftAligned ? rect.left + lineWidth : rect.right - lineWidth;
                    canvas.drawText("...", ellipsisX, baselineY, paint);
                }
            }

            if (finished) {
                float ellipsisExtra = 0.0f;
                if (needsEllipsis) {
                    ellipsisExtra = config.ellipsisWidthSecondary;
                }
                result.width = lineWidth + ellipsisExtra;
                // Every line, including the last, advances y by exactly one secondary font offset.
                result.height += lineHeight;
                break;
            }
            if (lineEndReached) {
                lineStart = offset + 1;
                result.height += lineHeight;
            }
        }

        return result;
    }

    // === Wrapped Text ===

    public static TextLayoutResult drawWrappedText(DrawCanvas canvas,
                                                    TextPaintConfig primaryConfig,
                                                    TextPaintConfig fallbackConfig,
                                                    Rect rect, CharSequence text) {
        // Top-aligned form of drawWrappedTextLines.
        return drawWrappedTextLines(canvas, primaryConfig, fallbackConfig, rect, text, false);
    }

    public static TextLayoutResult drawWrappedTextLines(DrawCanvas canvas, TextPaintConfig primaryConfig,
                                                         TextPaintConfig fallbackConfig, Rect rect,
                                                         CharSequence text, boolean isCenter) {
        TextLayoutResult result = new TextLayoutResult();

        if (TextUtils.isEmpty(text)) {
            result.width = 0.0f;
            result.height = rect.top;
            return result;
        }

        Paint paint = primaryConfig.paint;
        float lineHeight = primaryConfig.getLineHeight(true, true);

        if (rect.top + lineHeight > rect.bottom) {
            // The primary font cannot fit one full line, so the fallback draws with
            // fallbackConfig's secondary paint into the same result object.
            return TextLayoutUtils.drawWrappedLinesFallback(canvas, result, fallbackConfig,
                    rect, text, isCenter);
        }

        result.height = rect.top + primaryConfig.topPadding;
        int areaWidth = rect.right - rect.left;
        boolean isLeftAligned = paint.getTextAlign() == RtlAdaptedView.mirrorAlign(Paint.Align.LEFT);
        int drawStartX = isLeftAligned ? rect.left : rect.right;

        float totalWidth = paint.measureText(text, 0, text.length());
        if (totalWidth <= areaWidth) {
            float baselineY = isCenter ? TextLayoutUtils.getCenteredBaseline(rect, text, paint)
                    : TextLayoutUtils.getBaselineY(paint.getFontMetrics(), result.height);
            canvas.drawTextRange(text, 0, text.length(), drawStartX, baselineY, paint);
            result.width = totalWidth;
            result.height = lineHeight + rect.top;
            return result;
        }

        if (areaWidth < primaryConfig.ellipsisWidth) {
            // Narrower than the primary "...", so the fallback's smaller font gets a try instead
            // of returning nothing.
            return TextLayoutUtils.drawWrappedLinesFallback(canvas, result, fallbackConfig,
                    rect, text, isCenter);
        }

        int lineStart = 0;
        for (int offset = 0; offset < text.length(); offset++) {
            // Measures up to the end of the code point that starts at offset, so a surrogate pair
            // is measured as a whole; offset still advances by one char per step.
            int codePoint = Character.codePointAt(text, offset);
            int charCount = Character.charCount(codePoint);
            int endOffset = offset + charCount;
            float measuredWidth = paint.measureText(text, lineStart, endOffset);
            float remaining = areaWidth - measuredWidth;
            boolean needsEllipsis = false;
            boolean lineEndReached = false;

            if (remaining < primaryConfig.ellipsisWidth || text.charAt(offset) == '\r') {
                // Despite its name, this holds topPadding + fontOffset + middlePadding, and the
                // next value holds fontOffset + bottomPadding.
                float bottomPadding = primaryConfig.getLineHeight(true, false);
                float topPadding = primaryConfig.getLineHeight(false, true);
                // Wraps only if the current line and a final line with bottom padding both fit
                // above rect.bottom.
                if (result.height + bottomPadding <= rect.bottom - topPadding) {
                    if (remaining < 0.0f) {
                        offset--;
                        needsEllipsis = offset < 0;
                        lineEndReached = true;
                    } else if (text.charAt(offset) == '\r') {
                        // A carriage return forces a line break
                        needsEllipsis = offset < 0;
                        lineEndReached = true;
                    }
                } else {
                    float totalMeasured = paint.measureText(text, lineStart, text.length());
                    if (areaWidth >= totalMeasured) {
                        // The remaining text fits on this last line, so the loop ends after
                        // drawing it all.
                        offset = text.length() - 1;
                    } else {
                        offset--;
                        needsEllipsis = true;
                    }
                }
            }

            boolean isLastChar = offset == text.length() - 1;
            boolean isEmptyResult = offset < 0;
            boolean finished = needsEllipsis || isLastChar || isEmptyResult;

            float lineWidth = 0.0f;
            if (finished || lineEndReached) {
                float baselineY = isCenter ? TextLayoutUtils.getCenteredBaseline(rect,
                        text.subSequence(lineStart, offset + 1), paint)
                        : TextLayoutUtils.getBaselineY(paint.getFontMetrics(), result.height);
                lineWidth = 0.0f;
                if (offset >= lineStart) {
                    lineWidth = paint.measureText(text, lineStart, offset + 1);
                    canvas.drawTextRange(text, lineStart, offset + 1,
                            drawStartX, baselineY, paint);
                }
                if (needsEllipsis) {
                    float ellipsisX = isLeftAligned ? rect.left + lineWidth : rect.right - lineWidth;
                    canvas.drawText("...", ellipsisX, baselineY, paint);
                }
            }

            if (finished) {
                float ellipsisExtra = 0.0f;
                if (needsEllipsis) {
                    ellipsisExtra = primaryConfig.ellipsisWidth;
                }
                result.width = lineWidth + ellipsisExtra;
                // The final line adds fontOffset plus bottom padding, matching
                // drawEllipsizedLines.
                result.height += primaryConfig.getLineHeight(false, true);
                break;
            }
            if (lineEndReached) {
                lineStart = offset + 1;
                // A line that is not the last adds fontOffset plus middle padding.
                result.height += primaryConfig.getLineHeight(false, false);
            }
        }

        return result;
    }

    // === Centered Baseline ===

    private static float getCenteredBaseline(Rect rect, CharSequence text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Puts the center of the glyph box on the rect's center: rect 0..100 and bounds -20..4
        // give center -8, so the baseline is 58 and the glyphs span 38..62.
        return rect.centerY() - bounds.exactCenterY();
    }
}
