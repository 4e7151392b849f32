/*
 * Makes a text span switch the paint's typeface, both for measuring and for drawing. A Typeface
 * set through setTypeface takes precedence. Without one, a Typeface is created from familyName in
 * the style the paint already has, and bold or italic is faked on the paint when the created face
 * lacks it.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    private String familyName;
    private Typeface typeface;

    // Fakes bold or italic when the created family cannot supply the requested style itself.
    private void applyFontFamily(Paint p, String family) {
        Typeface current = p.getTypeface();
        int missingStyle = current == null ? 0 : current.getStyle();
        Typeface created = Typeface.create(family, missingStyle);
        // XOR with -1 is bitwise NOT, so this keeps the style bits that were requested but not
        // supplied. For example, BOLD_ITALIC (3) requested from a face that only has bold (1)
        // leaves 3 & ~1 = 2, so only the italic skew is faked.
        missingStyle &= created.getStyle() ^ -1;
        if ((missingStyle & 1) != 0) {
            p.setFakeBoldText(true);
        }

        if ((missingStyle & 2) != 0) {
            p.setTextSkewX(-0.25f);
        }

        p.setTypeface(created);
    }

    /**
     * Leaves the paint unchanged when neither a typeface nor a family name is set.
     */
    private void applyTypeface(TextPaint p) {
        if (this.typeface != null) {
            p.setTypeface(this.typeface);
        } else {
            String family = this.familyName;
            if (family != null) {
                this.applyFontFamily(p, family);
            }
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        this.applyTypeface(p);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        this.applyTypeface(p);
    }
}
