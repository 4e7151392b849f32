/*
 * Builds a StaticLayout from fluent settings. obtain returns a new builder with defaults: normal
 * alignment, no line limit, default spacing, normal hyphenation, included padding and end
 * ellipsis. setText supplies the text, paint, width and the character range. build ellipsizes
 * single-line text, detects the text direction, chooses an alignment by comparing the text
 * direction with the isRtl flag, and passes everything to StaticLayout.Builder.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

public final class VStaticLayoutBuilder {
    private CharSequence text;
    private int start;
    private int end;
    private TextPaint paint;
    private int width;
    private Layout.Alignment alignment;
    private int maxLines ;
    private float lineSpacingAdd ;
    private float lineSpacingMult ;
    /**
     * Matches the value of Layout.HYPHENATION_FREQUENCY_NORMAL.
     */
    public static final int HYPHENATION_FREQUENCY_NORMAL = 1;
    private int hyphenationFrequency ;
    private boolean includePad ;
    private TextUtils.TruncateAt ellipsize;
    private boolean isRtl ;
    private VStaticLayoutBuilder() {
        alignment = Layout.Alignment.ALIGN_NORMAL;
        maxLines = Integer.MAX_VALUE;
        lineSpacingAdd = 0f;
        lineSpacingMult = 1f;
        hyphenationFrequency = HYPHENATION_FREQUENCY_NORMAL;
        includePad = true;
        ellipsize = TextUtils.TruncateAt.END;
    }

    private  boolean isRtlText(CharSequence text) {
        // The first-strong heuristics decide from the first character with a strong direction; the
        // isRtl flag only chooses the result when the text has none.
        return (this.isRtl ? androidx.core.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL : androidx.core.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR).isRtl(text, 0, text.length());
    }

    public static VStaticLayoutBuilder obtain() {
        return new VStaticLayoutBuilder();
    }

    public StaticLayout build() {
        if (text == null) {
            text = "";
        }
        // A negative width is clamped to 0.
        final int svalue = Math.max(0, width);
        CharSequence text = this.text;
        // Only single-line text is cut to the width here with TextUtils.ellipsize; multi-line text
        // relies on the builder's ellipsize together with maxLines.
        if (maxLines == 1) {
            text = TextUtils.ellipsize(this.text, paint, svalue, ellipsize);
        }
        // Ellipsizing can shorten the text, so end is clamped to the new length; e.g. 20
        // characters shortened to 12 gives end 12. The field keeps this value for later builds.
        end = Math.min(text.length(), end);
        
        boolean isRTLText = isRtlText(text);
        boolean isRTLLayout = this.isRtl;
        // The direction is fixed to LTR or RTL from the detection, so the layout does not detect
        // it again.
        TextDirectionHeuristic textDirHeuristic = isRTLText ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
        // Text running the same way as the layout gets ALIGN_NORMAL; otherwise it gets
        // ALIGN_OPPOSITE, which puts it on the layout's start side. For example, LTR text in an
        // RTL layout is aligned right. This overwrites the alignment field on every build.
        if (isRTLLayout) {
            alignment = isRTLText ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            alignment = isRTLText ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        }
        StaticLayout.Builder layout = StaticLayout.Builder.obtain(text, start, end, paint, svalue);
        
        layout.setAlignment(alignment);

        layout.setIncludePad(includePad);

        layout.setTextDirection(textDirHeuristic);
        layout.setEllipsize(this.ellipsize);

        layout.setMaxLines(maxLines);

        // Line spacing is passed only when it differs from the defaults of 0 extra and a
        // multiplier of 1.
        if (lineSpacingAdd != 0f || lineSpacingMult != 1f) {
            layout.setLineSpacing(lineSpacingAdd, lineSpacingMult);
        }
        // Hyphenation matters only when lines can wrap, so it is set only for more than one line.
        if (maxLines > 1) {
            layout.setHyphenationFrequency(hyphenationFrequency);
        }
        return layout.build();
    }

    public VStaticLayoutBuilder setText(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        this.start = 0;
        // The range is reset to the whole text; text must not be null, because its length is read
        // here.
        this.end = text.length();
        return this;
    }

    public VStaticLayoutBuilder setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }

    public VStaticLayoutBuilder setHyphenationFrequency(int hyphenationFrequency) {
        this.hyphenationFrequency = hyphenationFrequency;
        return this;
    }

    public VStaticLayoutBuilder setIncludePad(boolean includePad) {
        this.includePad = includePad;
        return this;
    }

    public VStaticLayoutBuilder setRtl(boolean isRtl) {
        this.isRtl = isRtl;
        return this;
    }

    public VStaticLayoutBuilder setLineSpacing(float lineSpacingAdd, float lineSpacingMult) {
        this.lineSpacingAdd = lineSpacingAdd;
        this.lineSpacingMult = lineSpacingMult;
        return this;
    }

    public VStaticLayoutBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }
    /**
     * Wraps a failure with a message that appends the cause's message; the cause must not be null,
     * because its message is read.
     */
    public static class StaticLayoutBuilderCompatException extends Exception {
        private static final long serialVersionUID = 2411278277891586705L;

        StaticLayoutBuilderCompatException(Throwable cause) {
            super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
        }
    }
}
