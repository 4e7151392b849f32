/*
 * Text span that sizes text from an integer font size times the current configuration font scale
 * and the paint's density, so the system font scale is applied at every measure and draw. Equality
 * and hash depend only on that font size, so spans built with different contexts but the same size
 * compare equal.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

public class VFontSizeSpan extends AbsoluteSizeSpan {
    private float textSize;
    private int fontSize;
    private Context context;

    /**
     * The base class receives the size as density-independent, but both overridden paint methods
     * compute and set the size themselves.
     */
    public VFontSizeSpan(Context context, int fontSize) {
        super(fontSize, true);
        textSize = 14;
        this.fontSize = fontSize;
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Truncates after scaling: 14 at scale 1.15 gives 16.1, so 16, which at density 3 becomes 48
     * pixels.
     */
    private int scaleFontSize(int fontSize) {
        return (int) (fontSize * getContext().getResources().getConfiguration().fontScale);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }
        return fontSize == ((VFontSizeSpan) object).fontSize;
    }

    @Override
    public int hashCode() {
        return fontSize;
    }

    @Override
    public String toString() {
        return "VFontSizeSpan{" +
                "fontSize: " + fontSize + ", hc = " + hashCode() + "}";
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textSize = scaleFontSize(fontSize) * textPaint.density;
        textPaint.setTextSize(textSize);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textSize = scaleFontSize(fontSize) * textPaint.density;
        textPaint.setTextSize(textSize);
    }

}
