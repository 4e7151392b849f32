package app.util;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** A text colour span whose colour can change after it is set, for fading and highlighting text. */
public class SpanColorHolder extends CharacterStyle implements UpdateAppearance {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
    }
}
